/*
 * Keeps a button whose label and Boolean tag switch between the show-answer and redo states;
 * getView returns null.
 */
package com.pelrimex.finance.model.content;

import android.content.Context;
import android.view.View;
import android.widget.Button;

public class ShowAnswer extends VBText {

	private static final long serialVersionUID = -2282250547184277483L;
	
	
	Button btn=null;
	
	public void setBtnState(boolean isShow)
	{
		if(btn!=null)
		{
			if(isShow)
			{
				btn.setText("显示答案");
			}
			else
			{
				btn.setText("重新答题");
			}
			// The tag holds the same flag as a Boolean: true goes with the show-answer label,
			// false with the redo label.
			btn.setTag(isShow);
			
		}
	}

	public ShowAnswer(int order, String ids) {
		super(order, ids);
	}

	@Override
	public View getView(Context context) {
		return null;
	}

}
