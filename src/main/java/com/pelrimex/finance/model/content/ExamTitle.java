/*
 * Shows mText in bold in the subsection layout and returns the same text from toString.
 */
package com.pelrimex.finance.model.content;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velrevio.exam.R;

public class ExamTitle extends VBText{

	private static final long serialVersionUID = 1L;

	public String mText;
	
	public ExamTitle(int order,String ids,String text) {
		super(order,ids);
		this.mText=text;
	}
	
	@Override
	public View getView(Context context) {
		LayoutInflater mInflater = LayoutInflater.from(context);
		View result = mInflater.inflate(R.layout.content_subsection, null);
		TextView textContent=(TextView)result.findViewById(R.id.textContent);
		textContent.setText(mText);
		// Fake bold has the paint thicken its strokes, so no bold typeface is needed.
		textContent.getPaint().setFakeBoldText(true);
		return result;
	}


	@Override
	public String toString()
	{
		return this.mText;
	}

}
