/*
 * Holds one question item as public fields: category, type, text, analysis, answer, labels, score,
 * difficulty and parent ids. getView returns null, so this record produces no view of its own.
 */
package com.pelrimex.finance.model.content;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

public class Duyin  extends VBText{

	public Duyin(int order, String ids) {
		super(order, ids);
	}

	public String categoryName;
	public int categoryId;
	public String typeName;
	public int orderid;
	public String txt;
	public String analysis;
	public int time;
	public int has_sub;
	/**
	 * Starts empty on every instance; the class itself never adds to it.
	 */
	public ArrayList<String> labList=new ArrayList<String>();
	public String name;
	public String answer;
	public String qstId;
	public int tqId;
	public int qtype;
	public int parentid;
	public String title="";
	public String score="0";
	public String difficultName;
	public int difficultId;
	public int type=0;
	@Override
	public View getView(Context context) {
		return null;
	}
}
