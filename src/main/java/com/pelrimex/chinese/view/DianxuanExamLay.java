package com.pelrimex.chinese.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velrevio.exam.R;
import com.pelrimex.common.utils.ScreenAdapter;
import com.pelrimex.finance.activities.FinanceBaseActivity;
import com.pelrimex.finance.model.content.Xuanze;
import com.pelrimex.finance.model.content.XuanzeItem;

/**
 * Choice question layout. Options are placed by explicit top margins inside a RelativeLayout, not
 * stacked.
 */
public class DianxuanExamLay extends LinearLayout{

	private Context mContext;
	private FinanceBaseActivity mActivity;
	private RelativeLayout layOption;
	private ExamHead head;
	ScreenAdapter adapter;
	public DianxuanExamLay(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		this.setOrientation(LinearLayout.VERTICAL);
		adapter=ScreenAdapter.getInstance();
		setPadding(adapter.ComputeWidth(24), 0, adapter.ComputeWidth(24), 0);
		// The context must be a FinanceBaseActivity, or this cast throws ClassCastException.
		mActivity=(FinanceBaseActivity) mContext;
		initView();
	}
	private void initView()
	{
		head=new ExamHead(mContext, null);
		
		LinearLayout.LayoutParams headlp=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.addView(head,headlp);
		
		ScrollView scroll=new ScrollView(mContext);
		layOption=new RelativeLayout(mContext);
		LinearLayout.LayoutParams itemLp=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
		itemLp.setMargins(24, 24, 24, 12);
		// ScrollView takes a single child, so all options go into layOption.
		scroll.addView(layOption);
		this.addView(scroll,itemLp);
	}
	/**
	 * Once as many options are marked as the answer holds, every option shows whether its mark
	 * matches the answer.
	 */
	private void showResult()
	{
		int marked=0,expected=0;
		for(int i=0;i<layOption.getChildCount();i++)
		{
			MyOptionView itemView=(MyOptionView) layOption.getChildAt(i);
			marked+=itemView.actionResult;
			expected+=itemView.expect;
		}
		if(marked!=expected)
			return;
		for(int i=0;i<layOption.getChildCount();i++)
			((MyOptionView) layOption.getChildAt(i)).showResult();
	}
	public void setXuanze(Xuanze xuanze,boolean isShowResult)
	{
		mBean=xuanze;
		head.setExam(mBean);
		drawOption(xuanze,isShowResult);
	}
	


	public void drawOption(Xuanze xuanze,boolean isShowResult) {
		// Clearing first keeps a redraw from stacking new options over the old ones.
		layOption.removeAllViews();
		for(int i=0;i<xuanze.itemList.size();i++)
		{
			MyOptionView itemView=new MyOptionView(mContext);
			itemView.setXuanzeOption(xuanze.itemList.get(i));
			
			if(isShowResult)
			{
				itemView.setShow(isShowResult);
			}
			// Two columns: odd items on the right, even items on the left
			if(xuanze.mColl==2)
			{
				
				RelativeLayout.LayoutParams itemLp=new RelativeLayout.LayoutParams(adapter.ComputeWidth(450), adapter.ComputeWidth(60));
				itemLp.leftMargin=adapter.ComputeWidth(12);
				itemLp.rightMargin=adapter.ComputeWidth(12);
				// Items i and i+1 share row i/2: 0 and 1 go on row 0, 2 and 3 on row 1.
				int myIndex=i/2;

				if(i%2!=0)
					itemLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

				else
				itemLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				// Rows step by 54 design units: row 0 at 24, row 1 at 78, row 2 at 132.
				itemLp.topMargin=adapter.ComputeWidth((myIndex+1)*24+myIndex*30);
				layOption.addView(itemView,itemLp);
			}
			else
			{
				RelativeLayout.LayoutParams itemLp=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, adapter.ComputeWidth(60));
				itemLp.leftMargin=adapter.ComputeWidth(12);
				itemLp.rightMargin=adapter.ComputeWidth(12);
				// One column gives each item its own row.
				int myIndex=i;
				itemLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				itemLp.topMargin=adapter.ComputeWidth((myIndex+1)*24+myIndex*30);
				layOption.addView(itemView,itemLp);
			
			}
			
		}
	}
	private Xuanze mBean;
	
	
	
	class MyOptionView extends LinearLayout implements View.OnClickListener
	{
		boolean isShow=false;
		
		TextView text;
		ImageView imgUncheck;
		ImageView imgCheck;
		ImageView imgWrong;
		ImageView imgRight;
		/**
		 * 0 means unchecked and 1 means checked. The option counts as right when this equals
		 * expect.
		 */
		private int actionResult=0;
		private int expect=0;
		public final int textlabid=1001;
		public MyOptionView(Context context) {
			super(context);
			this.setPadding(adapter.ComputeWidth(25), 0, adapter.ComputeWidth(24), 0);
			this.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			this.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout lay=new LinearLayout(mContext);
			lay.setOrientation(LinearLayout.VERTICAL);
			lay.setGravity(Gravity.CENTER_VERTICAL);
			text=new TextView(mContext);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			text.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			text.setTextColor(Color.rgb(119, 119, 119));
			LinearLayout.LayoutParams textLp=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, adapter.ComputeWidth(20));
			lay.addView(text,textLp);
			lay.setBackgroundColor(Color.WHITE);
			LinearLayout.LayoutParams layLp=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, adapter.ComputeWidth(60),1);
			this.addView(lay,layLp);
			
			LinearLayout imglay=new LinearLayout(mContext);
			imglay.setOrientation(LinearLayout.VERTICAL);
			imglay.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams imgLaylp=new LinearLayout.LayoutParams(adapter.ComputeWidth(120), LayoutParams.MATCH_PARENT);
			this.addView(imglay,imgLaylp);
			

			imgUncheck=new ImageView(mContext);
			imgUncheck.setId(R.id.xuanze_uncheck);
			imgUncheck.setBackgroundResource(R.drawable.unchecked);
			LinearLayout.LayoutParams imgUncheckLp=new LinearLayout.LayoutParams(adapter.ComputeWidth(24), adapter.ComputeWidth(24));
			imglay.addView(imgUncheck,imgUncheckLp);
			imgCheck=new ImageView(mContext);
			imgCheck.setId(R.id.xuanze_checked);
			imgCheck.setBackgroundResource(R.drawable.checked);
			LinearLayout.LayoutParams imgCheckLp=new LinearLayout.LayoutParams(adapter.ComputeWidth(24), adapter.ComputeWidth(24));
			imgCheckLp.leftMargin=adapter.ComputeWidth(4);
			imgCheck.setVisibility(View.GONE);
			imglay.addView(imgCheck,imgCheckLp);
			
			imgRight=new ImageView(mContext);
			imgRight.setId(R.id.xuanze_smile);
			imgRight.setBackgroundResource(R.drawable.smile);
			LinearLayout.LayoutParams imgRightLp=new LinearLayout.LayoutParams(adapter.ComputeWidth(24), adapter.ComputeWidth(24));
			imgRight.setVisibility(View.GONE);
			imglay.addView(imgRight,imgRightLp);
			imgWrong=new ImageView(mContext);
			imgWrong.setId(R.id.xuanze_unhappy);
			imgWrong.setBackgroundResource(R.drawable.unhappy);
			imgWrong.setVisibility(View.GONE);
			LinearLayout.LayoutParams imgWrongLp=new LinearLayout.LayoutParams(adapter.ComputeWidth(24), adapter.ComputeWidth(24));
			imglay.addView(imgWrong,imgWrongLp);
			
			this.setBackgroundColor(Color.WHITE);
			this.setOnClickListener(this);
			// The tag holds the current state id, and every option starts unchecked.
			this.setTag(R.id.xuanze_uncheck);
		}
		public void setShow(boolean isShow)
		{
			this.isShow=isShow;
			if(isShow)
			{
				// drawOption always creates a fresh view, so actionResult is still 0 here. Options
				// whose expected result is nonzero therefore show as checked.
				if(actionResult==expect)
				{
					imgUncheck.setVisibility(View.VISIBLE);
					imgCheck.setVisibility(View.GONE);
				}else
				{
					imgCheck.setVisibility(View.VISIBLE);
					imgUncheck.setVisibility(View.GONE);
				}
			}
		}

		public void setXuanzeOption(XuanzeItem xuanze)
		{
			text.setText(xuanze.name);
				expect=xuanze.result;
			this.setTag(R.id.xuanze_uncheck);
		}
		
		public void showResult()
		{
			imgCheck.setVisibility(View.GONE);
			imgUncheck.setVisibility(View.GONE);
			if(actionResult==expect)
			{
				imgRight.setVisibility(View.VISIBLE);
			}
			else
			{
				imgWrong.setVisibility(View.VISIBLE);
			}
			// A null tag makes onClick ignore taps, which freezes the option once its result is
			// shown.
			setTag(null);
		}
		public boolean isRight()
		{
			return (actionResult==expect);
		}

		// Toggles between checked and unchecked; the tag holds the current state
		@Override
		public void onClick(View v) {
			// While results are shown, options can't be toggled.
			if(isShow)
				return ;
			if(v.getTag()==null)
				return ;
			// The tag must be an Integer state id; setTag with an int autoboxes.
			int state=(Integer)v.getTag();
			if(state==R.id.xuanze_checked)
			{
				imgCheck.setVisibility(View.GONE);
				imgUncheck.setVisibility(View.VISIBLE);
				actionResult=0;
				v.setTag(R.id.xuanze_uncheck);
			}
			else if(state==R.id.xuanze_uncheck)
			{
				imgUncheck.setVisibility(View.GONE);
				imgCheck.setVisibility(View.VISIBLE);
				actionResult=1;
				v.setTag(R.id.xuanze_checked);
			}
			DianxuanExamLay.this.showResult();
		}
		
	}
	
}
