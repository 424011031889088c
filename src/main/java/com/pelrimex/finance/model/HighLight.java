/*
 * Highlighted range in a section: ids, text, start and end offsets, a key and a date; it does not
 * extend MyBean.
 */
package com.pelrimex.finance.model;

public class HighLight{
	
	
	public String mIds;
	public String mInfor;
	public int start;
	public int end;
	
	public int keyId;
	public String mDate;

	
	public HighLight(String ids,String infor,String date){
		this.mIds=ids;
		this.mInfor=infor;
		this.mDate=date;
	}
	
	public HighLight(String ids,String infor){
		this.mIds=ids;
		this.mInfor=infor;
	}
}
