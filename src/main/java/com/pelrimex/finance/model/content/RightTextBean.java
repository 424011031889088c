/*
 * Shows mText right-aligned in black, bold, at 22 in raw pixel units (not scaled sp), inside the
 * text layout; toString returns the same text.
 */
package com.pelrimex.finance.model.content;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrevio.exam.R;
import com.pelrimex.common.activities.AbstractBaseActivity;
import com.pelrimex.common.context.AppContext;

public class RightTextBean extends VBText {
	
	
	private static final long serialVersionUID = 1L;

	public RightTextBean(int order, String ids, String text) {
		super(order, ids);
		this.mText=text;
	}

	public String mText;

	@Override
	public View getView(Context context) {
		// The layout is inflated through the globally tracked active activity, not the context
		// argument, so that activity must be set and be an AbstractBaseActivity before this is
		// called.
		AbstractBaseActivity activity=(AbstractBaseActivity)AppContext.activeActivity;
		//获取对应的布局文件
		LinearLayout layout=(LinearLayout)activity.inflateView(R.layout.content_text);
		//获取布局中文本的内容
		TextView textView=(TextView)layout.findViewById(R.id.textContent);
		textView.setText(this.mText);
		//设置右对齐
		textView.setGravity(Gravity.RIGHT);
		//设置字体颜色
		textView.setTextColor(Color.BLACK);
		//设置字体尺寸
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22);
		//设置字体为粗体
		textView.getPaint().setFakeBoldText(true);
		return layout;
	}

	@Override
	public String toString()
	{
		return this.mText;
	}
}
