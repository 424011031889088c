/*
 * A note on a section: MyBean ids plus note text and start/end offsets; the extra constructors
 * also set the text and the date.
 */
package com.pelrimex.finance.model;

public class Note extends MyBean{
	
	public int start;
	public int end;
	public String mInfor;
	
	public Note(String ids){
		super(ids);
	}
	
	public Note(String ids,String infor,String date){
		super(ids);
		this.mInfor=infor;
		this.mDate=date;
	}
	
	
	public Note(String ids,String infor){
		super(ids);
		this.mInfor=infor;
	}
}
