/*
 * A horizontal, centered banner with an icon and a message that shows whether the answer was right
 * or wrong. Its text size is scaled by ScreenAdapter.
 */
package com.pelrimex.chinese.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrevio.exam.R;
import com.pelrimex.common.utils.ScreenAdapter;
import com.pelrimex.finance.context.AppContext;

public class TuozhuaiResultLay extends LinearLayout {
	private Context mContext;
	ScreenAdapter adapter=ScreenAdapter.getInstance();
	public TextView text;
	private ImageView img;
	public TuozhuaiResultLay(Context context) {
		super(context);
		mContext=context;
		this.setOrientation(LinearLayout.HORIZONTAL);
		img=new ImageView(context);
		text=new TextView(context);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, adapter.ComputeWidth(20));
		text.setTextColor(AppContext.color_progress);
		// Icon size and side margins are fixed pixel values and are not scaled.
		LinearLayout.LayoutParams imglp=new LinearLayout.LayoutParams(50,50);
        imglp.leftMargin=40; 
        imglp.rightMargin=40;
		this.addView(img,imglp);
		this.addView(text,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		this.setGravity(Gravity.CENTER);
	}
	
	public void setText(String txt){
		text.setText(txt);
	}
	
	/**
	 * Each of setRight and setWrong replaces the text, the text color and the icon, so whichever
	 * is called last decides the whole banner.
	 */
	public void setRight(){
		text.setText("您真棒,答对了。");
		text.setTextColor(AppContext.color_progress);
		img.setBackgroundResource(AppContext.drawable_smile);
	}
	public void setWrong(){
		text.setText("很遗憾,您答错了。");
		text.setTextColor(Color.rgb(0x13, 0x81, 0x6d));
		img.setBackgroundResource(R.drawable.unhappy);
	}
	
}
