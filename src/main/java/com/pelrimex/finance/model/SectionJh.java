/*
 * Section subtype that adds only one extra text field, mInfor.
 */
package com.pelrimex.finance.model;

public class SectionJh extends  Section{
	private static final long serialVersionUID = 1L;
	public String mInfor;
	
	public SectionJh(int order,String pIds){
		super(order,pIds);
	}
	
	
	
	
}
