/*
 * Shows the exercises of AppContext.section one at a time in examLay, moving forward or back by
 * the Prev/Next buttons or by a horizontal fling on vAction. Both routes only post MSG_ID_NEXT or
 * MSG_ID_PREV with sendActivityMessage, and processMessage checks curXuanze's order against the
 * bounds of section.childList before stepping. Each step first paints a snapshot of the current
 * item onto viewpager, then loads the neighbouring item into examLay. processMessage also handles
 * the confirm-OK messages that submit the answers or finish the activity.
 */
package com.pelrimex.chinese;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.velrevio.exam.R;
import com.pelrimex.chinese.action.ActionUtill;
import com.pelrimex.chinese.view.RecordView;
import com.pelrimex.chinese.view.RightTopView;
import com.pelrimex.chinese.view.TuozhuaiITemView;
import com.pelrimex.chinese.view.XuanzeExamLay;
import com.pelrimex.common.feature.IFeatureFactory;
import com.pelrimex.common.utils.ScreenAdapter;
import com.pelrimex.finance.activities.CourseContentActivity;
import com.pelrimex.finance.activities.FinanceBaseActivity;
import com.pelrimex.finance.context.AppContext;
import com.pelrimex.finance.context.Constants;
import com.pelrimex.finance.dialogs.FinanceDialogFactory;
import com.pelrimex.finance.model.Section;
import com.pelrimex.finance.model.content.Xuanze;

public class XuanzeActivity extends FinanceBaseActivity implements View.OnClickListener {

	/**
	 * STARTRECORD and STOPRECORD are not handled here; YunMuMediaActivity's processMessage reacts
	 * to them by showing or hiding its recordView.
	 */
	public static final int MSG_ID_STARTRECORD = 12120;
	public static final int MSG_ID_STOPRECORD = 12121;
	public static final int MSG_ID_NEXT = 12122;
	public static final int MSG_ID_PREV = 12123;
	public static final int MSG_ID_TUOZHUAI_MOVE = 12124;
	public static final int MSG_ID_TUOZHUAI_SHOW = 12125;
	public static final int MSG_ID_TUOZHUAI_HIDE = 12126;

	private ScreenAdapter adapter;
	private View viewpager;
	private XuanzeExamLay examLay;

	TuozhuaiITemView examTuozhuai;
	private View vAction;
	GestureDetector mGestureDetector;

	private Xuanze curXuanze;
	private RecordView recordView;
	private Section section;
	/**
	 * On start it shows viewpager above its siblings and reloads curXuanze into examLay; the other
	 * three callbacks do nothing.
	 */
	Animator.AnimatorListener myAnimatorListener = new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animation) {
			viewpager.setVisibility(View.VISIBLE);
			viewpager.bringToFront();
			examLay.setBean(curXuanze, false);
		}

		@Override
		public void onAnimationEnd(Animator animation) {

		}

		@Override
		public void onAnimationCancel(Animator animation) {

		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xuanze);
		
		//获得章节信息
		getIntent().getIntExtra(CourseContentActivity.SECTION_ORDER_KEY,0);
		section = AppContext.section;
		ActionUtill.setContext(this);
		new Bundle();

		adapter = ScreenAdapter.getInstance();
		examLay = (XuanzeExamLay) findViewById(R.id.examDuyin);

		RightTopView rightTopView = (RightTopView) findViewById(R.id.right);
		rightTopView.setBtnForContent();



		// The first child is the starting item, so section.childList must be non-empty and hold
		// Xuanze objects when the activity is created.
		curXuanze = (Xuanze) section.childList.get(0);
		viewpager = findViewById(R.id.viewpager);
		vAction = findViewById(R.id.examAction);

		examTuozhuai = (TuozhuaiITemView) findViewById(R.id.examTuozhuai);

		examLay.setBean(curXuanze,false);
		
		mGestureDetector = new GestureDetector(this,onGestureListener);
		vAction.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// examLay gets a copy of each event, so taps still reach the exam layout while the
				// gesture detector reads the original to spot flings.
				final MotionEvent eventCopy = MotionEvent.obtain(event);
				examLay.dispatchTouchEvent(eventCopy);
				return mGestureDetector.onTouchEvent(event);
			}
		});
		
		findViewById(R.id.btnPrev).setOnClickListener(this);
		findViewById(R.id.btnNext).setOnClickListener(this);
		findViewById(R.id.btnSubmit).setOnClickListener(this);
	}
	@Override
	protected int[] assignFeatures() {
		return new int[]{4566988};
	}
	@Override
	protected IFeatureFactory getFeatureFactory() {
		return VbFeatureFactory.getInstance();
	}



	@Override
	protected void processMessage(Message msg) {
		switch (msg.what) {
		
		case MSG_ID_NEXT:{
			// getOrder() is compared with list positions, so each item's order must equal its
			// index: with 5 children, order 4 is the last and Next is ignored.
			if ((curXuanze.getOrder()==section.childList.size()-1))
				return;
			animNext();
		}break;
		
		case MSG_ID_PREV:{
			if (curXuanze.getOrder()==0)
				return;
			animPrev();
		}break;
		
		case Constants.MsgType.Msg_SubmitSection_Confirm_Ok:{
			examLay.submit();
		}break;
		
		case Constants.MsgType.Msg_Notify_Confirm_Ok:{
			finish();
		}break;
		case Constants.MsgType.Msg_BACK_Confirm_Ok:{
			ActionUtill.doPaperBack();
			finish();
		}break;
		}
	}
	
	
	private void animPrev(){
		examLay.getX();
		// The old cache is destroyed first so getDrawingCache rebuilds it from what examLay shows
		// now, not from an earlier item.
		examLay.destroyDrawingCache();
		examLay.setDrawingCacheEnabled(true);
		Bitmap bitmap = examLay.getDrawingCache();
		BitmapDrawable drawable = new BitmapDrawable(bitmap);
		viewpager.setBackgroundDrawable(drawable);
		// Moves to the index one below the current order; processMessage has already ruled out
		// order 0.
		curXuanze = (Xuanze) section.childList.get(curXuanze.getOrder()-1);
		examLay.setBean(curXuanze,false);
		
	}
	private void animNext(){
		examLay.getX();
		examLay.destroyDrawingCache();
		examLay.setDrawingCacheEnabled(true);
		Bitmap bitmap = examLay.getDrawingCache();
		BitmapDrawable drawable = new BitmapDrawable(bitmap);
		viewpager.setBackgroundDrawable(drawable);
		curXuanze = (Xuanze) section.childList.get(curXuanze.getOrder()+1);
		examLay.setBean(curXuanze,false);
	}

	@Override
	public void onBackPressed() {

		super.goBack(null);
	}
  
    GestureDetector.OnGestureListener onGestureListener = new GestureDetector.OnGestureListener() {
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			
			return false;
		}
		
		@Override
		public void onShowPress(MotionEvent e) {
			
			
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			
			return false;
		}
		
		@Override
		public void onLongPress(MotionEvent e) {
			
			
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			boolean res = false;
			// A positive disX means the finger moved left, for example from x 500 to x 380 gives
			// 120, which is over 60 and posts Next.
			float disX = e1.getX()-e2.getX();
			float disY = e1.getY()-e2.getY();
			// Flings that are more vertical than horizontal are not taken as page turns.
			if (Math.abs(disX)< Math.abs(disY))
				return res;
			// A movement of exactly 60 pixels either way posts nothing and returns false.
			if(e1.getX()-e2.getX()>60){  
			
				sendActivityMessage(MSG_ID_NEXT);
				res = true;
			}else if(e1.getX()-e2.getX()<-60){
			
				sendActivityMessage(MSG_ID_PREV);
				res = true;
			}
			return res;
			
			
		}
		
		// Returning true lets the touch listener claim the down event, so the view keeps getting
		// the move and up events that onFling needs.
		@Override
		public boolean onDown(MotionEvent e) {
			
			return true;
		}
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id  == R.id.btnPrev){
			sendActivityMessage(MSG_ID_PREV);
		}
		if (id  == R.id.btnNext){
			sendActivityMessage(MSG_ID_NEXT);
		}
		// The dialog carries Msg_SubmitSection_Confirm_Ok as its OK message, and processMessage
		// answers that message by calling examLay.submit().
		if (id  == R.id.btnSubmit){
			Bundle dlgData = new Bundle();
			dlgData.putString("confirmMessage", "确认提交答卷？");
			dlgData.putInt("confirmOkMsg", Constants.MsgType.Msg_SubmitSection_Confirm_Ok);
			FinanceDialogFactory.getInstance().createDialog(this, Constants.DialogId.Dialog_Config_Infor, dlgData);
		}
	}
}
