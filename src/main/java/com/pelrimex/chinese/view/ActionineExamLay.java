package com.pelrimex.chinese.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrevio.exam.R;
import com.pelrimex.chinese.QuizActionineActivity;
import com.pelrimex.finance.activities.FinanceBaseActivity;
import com.pelrimex.finance.context.Constants;
import com.pelrimex.finance.model.content.QuizActionine;

public class ActionineExamLay extends LinearLayout{
	

	private Context mContext;
	private FinanceBaseActivity mActivity;
	private ExamHead head;
	private RelativeLayout rel;
	private QuizActionine quiz;
	private Button btnJoin;
	public ActionineExamLay(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		// The context must be a FinanceBaseActivity, or this cast throws ClassCastException.
		mActivity=(FinanceBaseActivity) mContext;
		initView();
		mGestureDetector=new GestureDetector(context, onGestureListener);
		this.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch goes through the detector so the fling handler below sees the whole
				// gesture.
				return mGestureDetector.onTouchEvent(event);
			}
		});
	}
	// Horizontal swipes of more than 60px switch to the next or previous question
	GestureDetector.OnGestureListener onGestureListener=new GestureDetector.OnGestureListener() {
			
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}
			
			@Override
			public void onShowPress(MotionEvent e) {
			}
			
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				return false;
			}
			
			@Override
			public void onLongPress(MotionEvent e) {
			}
			
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				boolean isOK=false;
				// A positive difference means the finger moved left. A move of 60px or less in
				// either direction is not consumed.
				if(e1.getX()-e2.getX()>60)
				{
					mActivity.sendActivityMessage(QuizActionineActivity.MSG_ID_NEXT);
					isOK=true;
				}	
				else if(e1.getX()-e2.getX()<-60)
				{
					mActivity.sendActivityMessage(QuizActionineActivity.MSG_ID_PREV);
					isOK=true;
				}

				return isOK;
			}
			
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true here keeps the detector tracking the gesture; if it returned
				// false, onFling would never fire.
				return true;
			}
		};
	GestureDetector mGestureDetector;
	private void initView()
	{
		this.setOrientation(LinearLayout.VERTICAL);
		head=new ExamHead(mContext, null);
		
		LinearLayout.LayoutParams headlp=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.addView(head,headlp);
		
		rel=new RelativeLayout(mContext);
		// Weight 1 lets rel take the height left between the header and the button row.
		LinearLayout.LayoutParams item=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
		item.setMargins(24, 48, 24, 12);
		this.addView(rel,item);
		
		txtArea=new TextView(mContext);

		txtArea.setVisibility(View.VISIBLE);
		
		txtArea.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.normal_text_size);
		txtArea.setLineSpacing(10, 1.2f);
		txtArea.setTextColor(Color.rgb(60, 60, 60));
		int tmppadding=20;
		txtArea.setPadding(tmppadding, this.getPaddingTop(), this.getPaddingRight(), this.getPaddingBottom());
		txtArea.setBackgroundColor(Color.WHITE);
		RelativeLayout.LayoutParams txtLP=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// This replaces the padding set above, so the text area ends up with 30px on every side.
		txtArea.setPadding(30,30,30,30);
		rel.addView(txtArea,txtLP);
		
		LinearLayout layOp=new LinearLayout(mContext);
		layOp.setOrientation(LinearLayout.HORIZONTAL);
		layOp.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams layoplp=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoplp.setMargins(0, 12, 0, 12);
		this.addView(layOp,layoplp);
		
		btnJoin=new Button(mContext);
		btnJoin.setBackgroundResource(R.drawable.btn_ok_selector);
		btnJoin.setTextColor(Color.WHITE);
		btnJoin.setTextSize(TypedValue.COMPLEX_UNIT_PX, 50);
		btnJoin.setText("参加活动");
		
		btnJoin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// quiz is assigned only in setQuiz, so that must run before the button can be
				// clicked.
				Uri uri = Uri.parse(quiz.url);  
				Intent it = new Intent(Intent.ACTION_VIEW, uri);  
				v.getContext().startActivity(it); 
			}
		});
		// Fixed pixel size, not scaled through ScreenAdapter.
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(984, 140);

		layOp.addView(btnJoin,lp);
	}
	
	TextView txtArea;
	public void drawItem(QuizActionine exam)
	{
		txtArea.setText(Html.fromHtml(exam.txt));
		
	}
	
	/**
	 * Stores the exam for the button's link, then refreshes the header and the text and shows the
	 * button.
	 */
	public void setQuiz(QuizActionine exam)
	{
		this.quiz=exam;
		
		txtArea.setTextSize(TypedValue.COMPLEX_UNIT_SP,  Constants.normal_text_size);

		// Lets the text area scroll itself when the text is taller than the view.
		txtArea.setMovementMethod(ScrollingMovementMethod.getInstance());
		txtArea.setLineSpacing(10, 1.2f);
		
		head.setExam(exam);
		

		drawItem(exam);
		btnJoin.setVisibility(VISIBLE);

	}

}
