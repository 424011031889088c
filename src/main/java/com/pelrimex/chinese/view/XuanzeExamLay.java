/*
 * Shows one choice question (a type label, a header and its options sorted by index) inside a
 * scroll view, and records which options the user ticks. setBean fills the header and calls
 * drawOption, which rebuilds one MyOptionView per item. Each view restores its tick from
 * preferences under a key made of paperKey, the question's mIds and the option position, and in
 * review mode switches to showing mismatches. Tapping an option toggles it, reports the score and
 * the ticked letters through ActionUtill, then saves the tick. The option views read the enclosing
 * layout's mBean, layOption and paperKey, so setBean must run before any tap.
 */
package com.pelrimex.chinese.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velrevio.exam.R;
import com.pelrimex.chinese.XuanzeActivity;
import com.pelrimex.chinese.action.ActionUtill;
import com.pelrimex.DataUtils;
import com.pelrimex.common.utils.ScreenAdapter;
import com.pelrimex.finance.activities.FinanceBaseActivity;
import com.pelrimex.finance.manager.SectionManager;
import com.pelrimex.finance.model.content.Xuanze;
import com.pelrimex.finance.model.content.XuanzeItem;

import java.util.Collections;
import java.util.Comparator;

public class XuanzeExamLay extends LinearLayout  {
	private Context mContext;
	ScreenAdapter adapter;
	private FinanceBaseActivity mActivity;
	private LinearLayout layOption;
	private Xuanze mBean;
	private ExamHead head;
	private String paperKey = "com.velrevio.answer";
	private TextView questionTypeTV;
	GestureDetector mGestureDetector;
	
	public XuanzeExamLay(Context context, AttributeSet attrs)  {
		super(context, attrs);
		mContext = context;
		setOrientation(LinearLayout.VERTICAL);
		adapter = ScreenAdapter.getInstance();
		// The cast requires the hosting context to be a FinanceBaseActivity; onFling later sends
		// its next and previous messages to it.
		mActivity = (FinanceBaseActivity)mContext;
		// The millisecond suffix gives each instance its own key prefix (e.g.
		// "com.velrevio.answer1234"). Choices saved by one instance are not read back by another made
		// at a different millisecond.
		paperKey = paperKey+System.currentTimeMillis();
		initView();
		mGestureDetector = new GestureDetector(context, onGestureListener);
	}
	private void initView() {
		LinearLayout layContent = new LinearLayout(mContext);
		layContent.setOrientation(LinearLayout.VERTICAL);
		ScrollView scroll = new ScrollView(mContext);
		scroll.addView(layContent);
		
		questionTypeTV = new TextView(mContext, null);
		questionTypeTV.setTextColor(Color.BLACK);
		questionTypeTV.setPadding(0, 24, 0, 24);
		layContent.addView(questionTypeTV);
		
		head = new ExamHead(mContext, null);
		layContent.addView(head, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		layOption = new LinearLayout(mContext);
		layOption.setOrientation(LinearLayout.VERTICAL);
		android.widget.LinearLayout.LayoutParams itemLp = new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
		itemLp.setMargins(24, 24, 24, 12);
		layContent.addView(layOption);
		// The weight of 1.0 lets the scroll view take the remaining vertical space, and the
		// margins of 24, 24, 24 and 12 inset it.
		addView(scroll, itemLp);
	}
	public void submit(){
		ActionUtill.doPaperSubmit();
	}
	/**
	 * With isShow true, the options are drawn in review state after their stored ticks are
	 * restored.
	 */
	public void setBean(Xuanze xuanze,boolean isShow){
		mBean = xuanze;
		head.setExam(xuanze);
		questionTypeTV.setText(xuanze.typeName);
		drawOption(xuanze, isShow);
	}
	public void drawOption(Xuanze xuanze,Boolean isShow){
		layOption.removeAllViews();
		mBean = xuanze;
		LayoutParams itemLp = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		
		// The item list is sorted in place by its string index, so "A" comes before "B". The
		// position i that is used below for each preference key is therefore the sorted position.
		Collections.sort(xuanze.itemList,new Comparator<XuanzeItem>(){
			@Override
			public int compare(XuanzeItem o1, XuanzeItem o2) {
				return o1.index.compareTo(o2.index);
			}});
		for (int i = 0; i < xuanze.itemList.size(); i++) {
			// The answer and the position i are passed in; the position becomes the option's
			// preference key suffix.
			MyOptionView itemView = new MyOptionView(mContext,xuanze.itemList.get(i),mBean.answer,i);
			layOption.addView(itemView, itemLp);
			// The stored choice is read first, so a review's setShow compares it with the answer.
			itemView.setHisChoose();
			if(isShow)
				itemView.setShow(isShow);
		}
	}
	/**
	 * Clears every option to unticked and writes false under each option's key. onClick calls this
	 * first for single and judge questions, so at most one option stays ticked.
	 */
	public String resetOption(){
		String ret ="";
		for (int i = 0; i < layOption.getChildCount(); i++) {
			View v = layOption.getChildAt(i);
			MyOptionView itemView=(MyOptionView) v;
			itemView.imgUncheck.setVisibility(View.VISIBLE);
			itemView.imgCheck.setVisibility(View.GONE);
			itemView.actionResult=0;
			// With the tag reset to unchecked, a doChoose that follows on the tapped view always
			// ticks it. Tapping an already ticked single-choice option therefore leaves it ticked.
			itemView.setTag(R.id.xuanze_uncheck);
			
			// stored choice key: paper key + question id + option index
			String optionsKey = paperKey+ mBean.mIds+"."+i;
			DataUtils.savePreference(optionsKey, itemView.isCheck());
		}
		return ret;
	} 
	/**
	 * One option row, made of a letter and dot, the option text with a right-hand line, and a
	 * column holding a ticked image and an unticked image. actionResult is 1 when ticked and 0
	 * when not, and expect is 1 when the option is part of the answer.
	 */
	class MyOptionView extends LinearLayout implements View.OnClickListener{
		private int actionResult=0;
		private int expect=0;
		private String answer="";
		public final int textlabid=1001;
		TextView text;
		TextView textNum;
		private int index;
		ImageView imgUncheck;
		ImageView imgCheck;
		public MyOptionView(Context context,XuanzeItem xuanzeItem,String answer,int index) {
			super(context);
			this.answer = answer;
			setPadding(12, 20, 12, 20);
			setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			setOrientation(LinearLayout.HORIZONTAL);
			
			LinearLayout numlay = new LinearLayout(XuanzeExamLay.this.mContext);
			numlay.setOrientation(LinearLayout.HORIZONTAL);
			textNum = new TextView(XuanzeExamLay.this.mContext);
			textNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			textNum.setLineSpacing(3.4f, 1.2f);
			textNum.setTextColor(Color.rgb(119, 119, 119));
			textNum.setGravity(Gravity.TOP);
			numlay.addView(textNum);
			
			TextView textDot = new TextView(XuanzeExamLay.this.mContext);
			textDot.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			textDot.setLineSpacing(3.4f, 1.2f);
			textDot.setTextColor(Color.rgb(119, 119, 119));
			textDot.setGravity(Gravity.TOP);
			textDot.setText(".");
			numlay.addView(textDot);
			
			addView(numlay,new android.widget.LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			
			this.index = index;
			LinearLayout lay = new LinearLayout(XuanzeExamLay.this.mContext);
			lay.setOrientation(LinearLayout.VERTICAL);
			
			text = new TextView(XuanzeExamLay.this.mContext);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			text.setLineSpacing(3.4f, 1.2f);
			text.setTextColor(Color.rgb(119, 119, 119));
			text.setGravity(Gravity.TOP);
			lay.addView(text);
			
			lay.setBackgroundResource(R.drawable.rightgrayline);
			android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
					750, LayoutParams.MATCH_PARENT, 1.0F);
			addView(lay, lp);
			LinearLayout imglay = new LinearLayout(XuanzeExamLay.this.mContext);
			imglay.setOrientation(LinearLayout.VERTICAL);
			imglay.setGravity(Gravity.CENTER);
			android.widget.LinearLayout.LayoutParams imgLaylp = new android.widget.LinearLayout.LayoutParams(
					80, LayoutParams.MATCH_PARENT);
			addView(imglay, imgLaylp);

			imgUncheck = new ImageView(XuanzeExamLay.this.mContext);
			imgUncheck.setId(R.id.xuanze_uncheck);
			imgUncheck.setBackgroundResource(R.drawable.unchecked);
			// The unticked image is 20 by 20 dp; the ticked image below is 25 dp wide and 20 dp
			// high.
			int opCheckWidth = ScreenAdapter.getInstance().dip2px(20);
			android.widget.LinearLayout.LayoutParams imglp = new android.widget.LinearLayout.LayoutParams(
					opCheckWidth, opCheckWidth);
			imglay.addView(imgUncheck, imglp);
			
			imgCheck = new ImageView(XuanzeExamLay.this.mContext);
			imgCheck.setId(R.id.xuanze_checked);
			imgUncheck.setBackgroundResource(R.drawable.unchecked);
			int checkWidth = ScreenAdapter.getInstance().dip2px(25);
			imgCheck.setBackgroundResource(R.drawable.checked);
			android.widget.LinearLayout.LayoutParams imglp1 = new android.widget.LinearLayout.LayoutParams(
					checkWidth, opCheckWidth);
			imgCheck.setVisibility(GONE);
			imglay.addView(imgCheck, imglp1);
			setBackgroundColor(Color.WHITE);
			setOnClickListener(this);
			setTag(R.id.xuanze_uncheck);
			setXuanzeOption(xuanzeItem);
		}
		public boolean isRight(){
			return actionResult==expect;
		}
		/**
		 * A row whose tick state matches expect shows the unticked image, and a mismatch shows the
		 * ticked image. For example, with answer "B" and only A ticked, both A and B show ticked
		 * while C shows unticked.
		 */
		public void setShow(boolean b){
			if(actionResult==expect){
				imgUncheck.setVisibility(VISIBLE);
				imgCheck.setVisibility(GONE);
			}else{
				imgCheck.setVisibility(VISIBLE);
				imgUncheck.setVisibility(GONE);
			}
		}
		/**
		 * Reads mBean.qtype of the enclosing layout, which drawOption sets before it builds the
		 * rows.
		 */
		public void setXuanzeOption(XuanzeItem xuanze) {
			text.setText(xuanze.name);
			// Single and judge: exact match. Multiple choice: every letter of the answer (e.g.
			// "AC") expects a check.
			expect = (mBean.qtype==SectionManager.questionType_mut ? answer.contains(xuanze.index) : xuanze.index.equals(answer))?1:0;
			textNum.setText(xuanze.index);
			setTag(R.id.xuanze_uncheck);
		}
		/**
		 * Hides both images and clears the tag, so onClick ignores later taps and isCheck reads
		 * false.
		 */
		public void showResult(){
			imgCheck.setVisibility(View.GONE);
			imgUncheck.setVisibility(View.GONE);
			setTag(null);
		}

		/**
		 * Concatenates the letters of the ticked rows in layout order; with A and C ticked it
		 * returns "AC".
		 */
		public String generateCheck(){
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < layOption.getChildCount(); i++) {
				View v = layOption.getChildAt(i);
				MyOptionView itemView=(MyOptionView) v;
				if(itemView.isCheck())
					sb.append(itemView.textNum.getText().toString());
			}
			return sb.toString();
		}
		/**
		 * Returns the question's full score only if every row's tick matches its expect value;
		 * otherwise it returns "0". With score "2", all rows matching gives "2", and one wrong
		 * tick gives "0".
		 */
		private String getScore(){
			boolean isRight=true;
			for (int i = 0; i < layOption.getChildCount(); i++) {
				View v = layOption.getChildAt(i);
				MyOptionView itemView=(MyOptionView) v;
				if(!itemView.isRight()){
					isRight = false;
					break;
				}
			}
			// A stored score of "0" is raised to "1" on the bean itself, so a fully correct answer
			// never reports zero.
			if("0".equals(mBean.score))
				mBean.score="1";
			return isRight?mBean.score:"0";
		}
		
		@Override
		public void onClick(View view) {
			// A null tag comes from showResult and blocks input. The steps run in order: clear for
			// single answers, toggle, report using the new state, then save this row.
			if(view.getTag()!=null){
				// these question types allow only one selected option
				if(mBean.qtype==SectionManager.questionType_single ||mBean.qtype==SectionManager.questionType_judge)
					resetOption();
				doChoose(view);
				ActionUtill.doQuestionAction(mBean, getScore(), generateCheck());	
				// Only this row is saved here; for single and judge questions resetOption has
				// already stored false for the others.
				saveChoose();
			}
		}
		private void setHisChoose() {
			String optionsKey = paperKey+ mBean.mIds+"."+index;
			// A key that was never saved reads as false, so the row starts unticked.
			if(DataUtils.getPreference(optionsKey, false)){
				imgUncheck.setVisibility(View.GONE);
				imgCheck.setVisibility(View.VISIBLE);
				this.actionResult=1;
				setTag(R.id.xuanze_checked);
			}
			else{
				imgUncheck.setVisibility(View.VISIBLE);
				imgCheck.setVisibility(View.GONE);
				this.actionResult=0;
				setTag(R.id.xuanze_uncheck);
			}
			
		}
		private void saveChoose() {
			String optionsKey = paperKey+ mBean.mIds+"."+index;
			DataUtils.savePreference(optionsKey, isCheck());
			
		}
		private void doChoose(View view) {
			// The tag is non-null here because onClick checks it, and it holds one of the two
			// image ids that are used as state markers.
			int id = (Integer) view.getTag();
			if (id == R.id.xuanze_checked) {
				imgCheck.setVisibility(View.GONE);
				imgUncheck.setVisibility(View.VISIBLE);
				this.actionResult=0;
				view.setTag(R.id.xuanze_uncheck);
			} else if (id == R.id.xuanze_uncheck) {
				imgUncheck.setVisibility(View.GONE);
				imgCheck.setVisibility(View.VISIBLE);
				this.actionResult=1;
				view.setTag(R.id.xuanze_checked);
			}
		}
		/**
		 * The state is derived from the ticked image's visibility rather than from actionResult.
		 */
		public boolean isCheck(){
			return imgCheck.getVisibility() == View.VISIBLE;
		}
	}

	// horizontal swipes switch to the next / previous question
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
			boolean ret = false;
			// The start x minus the end x decides the direction. Swiping from x 300 to x 200 gives
			// 100, which is over 60, so it goes to the next question; from 200 to 300 gives -100,
			// so it goes to the previous one. Smaller movements are not consumed.
			if (e1.getX() - e2.getX() > 60) {
				mActivity.sendActivityMessage(XuanzeActivity.MSG_ID_NEXT);
				ret = true;
			} else if (e1.getX() - e2.getX() < -60) {
				mActivity.sendActivityMessage(XuanzeActivity.MSG_ID_PREV);
				ret = true;
			}
			return ret;
		}
		
		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true on down treats every gesture as handled from its first event.
			return true;
		}
	};
}
