/*
 * A mark on a section, stored as section ids through MyBean.
 */
package com.pelrimex.finance.model;

public class Mark extends MyBean{
	

	public Mark(String ids){
		super(ids);
	}
}
