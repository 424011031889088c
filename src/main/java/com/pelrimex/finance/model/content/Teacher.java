/*
 * Groups a name with a list of content items.
 */
package com.pelrimex.finance.model.content;

import java.util.ArrayList;

public class Teacher {

	public String name;
	public ArrayList<VBText> itemList=new ArrayList<VBText>();
}
