package com.pelrimex.chinese.action;

import android.app.Activity;

/**
 * Callback for exam events. The questionId passed in comes from the question's qstId.
 */
public interface ExamAction {
	public void doQuestionAction(String questionId,String result,String correct);
	public void doPaperSubmit();
	public void doPaperBack();
	public void setContext(Activity act);
}
