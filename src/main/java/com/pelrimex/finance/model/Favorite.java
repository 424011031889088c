/*
 * A favorited section, stored only as section ids through MyBean.
 */
package com.pelrimex.finance.model;

public class Favorite extends MyBean{
	

	public Favorite(String ids){
		super(ids);
	}
}
