/*
 * Top-level course part with a code and a name. Having no parent, its ids are just its two-digit
 * order. Its media folder is numbered order plus one, so order 0 uses media/1/.
 */
package com.pelrimex.finance.model;

import com.pelrimex.finance.model.content.VBText;

public class Part extends VBean{
	private static final long serialVersionUID = 1L;
	public boolean working=false;
	public String code;
	public String name;
	public Part(int order,String code,String name){
		super(order,null);
		this.code=code;
		this.name=name;
	}
	
	public String getShowInfor(){
	    return "公司财务"+"  "+"("+name+")";
	}
	
	public String getPartMediaPath(){
		return VBText.SDCARD_BASE_PATH+"media/"+(getOrder()+1)+"/";
	}
	
	
	
}
