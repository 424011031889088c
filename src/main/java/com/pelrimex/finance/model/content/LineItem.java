/*
 * Question record holding a list of TuozhuaiITem entries and a list of Answer pairs; getView
 * returns null.
 */
package com.pelrimex.finance.model.content;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

public class LineItem extends Duyin {

	public LineItem(int order, String ids) {
		super(order, ids);
	}
	/**
	 * Pairs an answer string with an integer mInOrder; both are set by the constructor.
	 */
	public static class Answer
	{
		public String mAns;
		public int mInOrder=0;
		public Answer(String ans,int inOrder)
		{
			mAns=ans;
			mInOrder=inOrder;
		}
	}
	public ArrayList<TuozhuaiITem> itemList=new ArrayList<TuozhuaiITem>();
	public ArrayList<Answer> anwsList=new ArrayList<LineItem.Answer>();
	
	@Override
	public View getView(Context context) {
		return null;
	}


}
