/*
 * Base class for ordered course nodes: it builds a hyphen-joined hierarchical id from the parent
 * ids and a two-digit order, and derives a media folder numbered by order.
 */
package com.pelrimex.finance.model;

import com.pelrimex.common.context.AppContext;
import com.pelrimex.finance.model.content.VBText;

import java.io.Serializable;

public class VBean implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public static final String SDCARD_BASE_PATH=AppContext.getAppSdPath()+"/pelrimex.nchinese/";
	
	private int mOrder;//0->n
	
	public String mIds;
	
	public VBean(int order,String pIds){
		this.mOrder=order;
		String strOrder=Integer.toString(order);
		// Orders 0 to 9 get a leading zero: order 3 under "02" gives "02-03", while order 12 stays
		// "12".
		if(order<=9){
			strOrder="0"+strOrder;
		}
		
		if(pIds==null||pIds.length()==0){
			mIds=""+strOrder;
		}else{
			mIds=pIds+"-"+strOrder;
		}
		
	}
	
	public String getIds(){
		return this.mIds;
	}
	
	public int getOrder(){
		return this.mOrder;
	}
	
	
	
	public String getMediaBasePath(){
		return VBText.SDCARD_BASE_PATH+"media/"+(mOrder+1)+"/";
	}
	
	
	
}
