package com.pelrimex.chinese.action;

import android.app.Activity;
import android.util.Log;

import com.pelrimex.finance.model.content.Duyin;

/**
 * Static bridge to a single ExamAction callback. When no callback is set, each call is only
 * logged.
 */
public class ActionUtill {

	public static ExamAction action;
	public static String actionId;
	public static void doQuestionAction(Duyin question,String result,String correct)
	{
			if(action!=null)
				action.doQuestionAction(question.qstId, result, correct);
			else
				Log.d("links", "doQuestionAction  没有回调实例");
	}
	public static void doPaperSubmit()
	{
			if(action!=null)
				action.doPaperSubmit();
			else
					Log.d("links", "doPaperSubmit 没有回调实例");
			
	}
	public static void doPaperBack()
	{
		if(action!=null)
			action.doPaperBack();
		else
				Log.d("links", "doPaperBack 没有回调实例");
	}
	
	public static void setContext(Activity act)
	{
		if(action!=null)
			action.setContext(act);
		else
			Log.d("links", "setContext 没有回调实例");
	}
}
