/*
 * Holds question data as public fields, including a url and an int qstId; getView returns null, so
 * it draws no view of its own.
 */
package com.pelrimex.finance.model.content;

import android.content.Context;
import android.view.View;

public class QuizActionine extends VBText {
	
	
	public QuizActionine(int order, String ids) {
		super(order, ids);
	}

	public String categoryName;
	public int categoryId;
	public int qtype;
	public int orderid;
	public String txt;
	public String analysis;
	public int time;
	public int has_sub;
	public String name;
	public String answer;
	public int qstId;
	public int tqId;
	public int parentid;
	public String score;
	public int difficultId;
	public String difficultName;
	public String url;
	@Override
	public View getView(Context context) {
		return null;
	}


}
