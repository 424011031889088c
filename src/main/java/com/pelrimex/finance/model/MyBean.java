/*
 * Base class for per-section user records: section ids, numeric id and date, with the Section
 * resolved by SectionManager.
 */
package com.pelrimex.finance.model;

import com.pelrimex.finance.manager.SectionManager;

import java.io.Serializable;

public class MyBean implements Serializable{
	
	public int mID;
	public String mIds;//similar 02-03-01-00
	public String mDate;
	
	public MyBean(String ids){
		this.mIds=ids;
	}

	public Section getSection(){
		return SectionManager.getSectionByIds(mIds);
	}
	
	
}
