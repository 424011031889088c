/*
 * Builds a drag-and-drop exercise screen: a grid of answer tiles above numbered target rows, with
 * submit, reset and answer buttons below. A see-through overlay stacked on top takes every touch
 * and forwards copies to the content beneath. While a tile is held, the overlay reports its screen
 * position to the hosting activity through messages. On release it drops the tile into whichever
 * row lies under the finger. Each drop adds a copy of the tile to that row, raises a shared
 * placed-tile counter and updates a shared correctness flag; submit then compares both with the
 * expected total. setTuozhuai must be called with the question data before any interaction,
 * because drawing, checking and all three buttons read the stored bean.
 */
package com.pelrimex.chinese.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.os.Vibrator;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velrevio.exam.R;
import com.pelrimex.chinese.TuozhuaiActivity;
import com.pelrimex.common.utils.ScreenAdapter;
import com.pelrimex.finance.activities.FinanceBaseActivity;
import com.pelrimex.finance.model.content.Tuozhuai;
import com.pelrimex.finance.model.content.TuozhuaiITem;

import java.util.ArrayList;
import java.util.List;

public class TuozhuaiExamLay extends FrameLayout {
    private FixGridLayout layItem;
    private LinearLayout layOption;
    private ExamHead head;
    private Button btnSubmit;
    private Button btnReset;
    private Button btnAnswer;

    private LinearLayout layAction;
    /**
     * Tile being dragged. It is set on the tile's touch-down and cleared on release by the
     * overlay, which handles move and up only while it is non-null.
     */
    private TuozhuaiITemView curItemView;
    /**
     * True from a tile's touch-down until its release. While it is set, the gesture listener
     * declines downs and flings, so a drag is never read as a page swipe.
     */
    private boolean isItemSelect = false;
    
    /**
     * Total number of tiles expected over all rows, counting the comma-separated entries of each
     * non-empty answer. Submit needs the placed count to equal it.
     */
    int expectSize =0;
    private FinanceBaseActivity mActivity;
    private OnTouchListener itemTouch=new  OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Marks the tile as held and dims it, then asks the activity to show a floating
				// copy carrying the tile's text. Returning false lets the tile's own touch
				// handling still run.
				curItemView=(TuozhuaiITemView) v;
				isItemSelect = true;
				if (curItemView != null) {
					curItemView.setAlpha(0.5f);
					Message msg = new Message();
					msg.what = TuozhuaiActivity.MSG_ID_TUOZHUAI_SHOW;
					msg.obj=curItemView.getText();
					mActivity.sendActivityMessage(msg);
				}		
				
			}
			return false;
		};
	};

    /**
     * Swipe handling for the option area. The listener set on layOption feeds this detector.
     */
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
			// The two MotionEvent parameters are the start and end events. For
			// example, a start x of 400 and an end x of 300 give 100, which is over 60 and sends
			// 12122. The reverse direction sends 12123.
			if (isItemSelect){
				return false;
			}else if (e1.getX()-e2.getX()>60){
				mActivity.sendActivityMessage(TuozhuaiActivity.MSG_ID_NEXT);
				return true;
			}else if (e1.getX()-e2.getX()<-60){
				mActivity.sendActivityMessage(TuozhuaiActivity.MSG_ID_PREV);
				return true;
			}else{
				return false;
			}
			
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Claims the down for the option area only while no tile is held; during a drag the
			// down is declined.
			if (isItemSelect){
				return false;
			}else{
				return true;
			}
			
		}
	};
	GestureDetector mGestureDetector;
	
    /**
     * Running correctness flag. checkAns can only turn it from true to false, and only
     * setTuozhuaiSimple sets it back to true.
     */
    private boolean right=true;	
	LinearLayout contentLay;
	LinearLayout actionLay;
	Vibrator vib; 				
	private Context mContext;
	private Tuozhuai mBean;
    TuozhuaiResultLay result;
    public TuozhuaiExamLay(Context context, AttributeSet attrs) {
        super(context,attrs);
        mContext = context;
        // The context must be a FinanceBaseActivity, or this cast fails; every message in this
        // class is sent through it.
        mActivity=(FinanceBaseActivity)mContext;
        
        contentLay=new LinearLayout(mContext);
        // Added first, so it sits beneath the overlay added next.
        this.addView(contentLay,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        
        // 覆盖层：把触摸事件转发给内容区和选项区，并处理拖拽的抬起
        actionLay=new LinearLayout(mContext);
        // FrameLayout draws later children on top, so this overlay receives touches before the
        // content below it.
        this.addView(actionLay,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        actionLay.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Each forwarded view gets its own copy of the event.
				MotionEvent eventCopy =MotionEvent.obtain(event);
				contentLay.dispatchTouchEvent(eventCopy);
				MotionEvent optionEventCopy =MotionEvent.obtain(event);
				layOption.dispatchTouchEvent(optionEventCopy);
				// Raw screen coordinates are used because setMoveUp compares them against the
				// on-screen positions of the rows.
				if (curItemView!=null){
					if (event.getAction()==MotionEvent.ACTION_MOVE){
						float[] location=new float[2];
						location[0]=event.getRawX();
						location[1]=event.getRawY();
						Message msg=new Message();
						msg.what= TuozhuaiActivity.MSG_ID_TUOZHUAI_MOVE;
						msg.obj=location;
						mActivity.sendActivityMessage(msg);
					}else if (event.getAction()==MotionEvent.ACTION_UP){
						Message msg=new Message();
						isItemSelect =false;
						// If the tile landed in a row, it is hidden, because the row now shows its
						// own copy. Otherwise it returns to full opacity and stays available. In
						// both cases the floating copy is then hidden.
						if (setMoveUp(event.getRawX(),event.getRawY(),(TuozhuaiITem) curItemView.getTag())){
							curItemView.setVisibility(View.INVISIBLE);
						}else{
							curItemView.setAlpha(1);
						}
						msg.what= TuozhuaiActivity.MSG_ID_TUOZHUAI_HIDE;
						mActivity.sendActivityMessage(msg);
						curItemView=null;
					}
				}
				// Consuming every event keeps the overlay as the only receiver, so the views below
				// see only what is forwarded here.
				return true;
			}
		});
        // Must run before the layOption listener below, because layOption is created here.
        this.initView();
        vib = (Vibrator)mActivity.getSystemService(mActivity.VIBRATOR_SERVICE);
        mGestureDetector = new GestureDetector(context, onGestureListener);
        layOption.setOnTouchListener(new OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});
    }

    /**
     * Shared size for every tile view, in the grid and in the rows. drawItem creates it, so rows
     * can only add tiles after drawItem has run.
     */
    LinearLayout.LayoutParams optionLp; 
    private void initView() {
    	
    	contentLay.setOrientation(LinearLayout.VERTICAL);
    	head=new ExamHead(mContext, null);
    	contentLay.addView(head,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    	
    	layItem =new FixGridLayout(mContext);
    	layItem.setTag("nextline");
    	layItem.setOrientation(LinearLayout.HORIZONTAL);
    	LinearLayout.LayoutParams itemLp= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	itemLp.setMargins(24, 48, 24, 0);
    	contentLay.addView(layItem,itemLp);

    	result =new TuozhuaiResultLay(mContext);
    	result.setVisibility(View.GONE);
    	LinearLayout.LayoutParams resultLp= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 144);
    	resultLp.setMargins(24, 48, 24, 0);
    	contentLay.addView(result,resultLp);
    	
    	layOption=new LinearLayout(mContext);
    	layOption.setOrientation(LinearLayout.VERTICAL);
    	// Weight 1 gives the option scroll area all the height left between the grid and the
    	// buttons.
    	LinearLayout.LayoutParams itemLp1= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
    	itemLp1.setMargins(24, 24, 24,12);
    	
    	ScrollView optionScroll=new ScrollView(mContext);
    	optionScroll.addView(layOption,new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    	contentLay.addView(optionScroll,itemLp1);
    	
    	btnSubmit=new Button(mContext);
    	btnSubmit.setBackgroundResource(R.drawable.btn_ok_selector);
    	btnSubmit.setTextColor(Color.WHITE);
    	btnSubmit.setTextSize(TypedValue.COMPLEX_UNIT_PX, 50.0f);
    	btnSubmit.setText("提交");
    	

    	LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,140);
    	lp.setMargins(24, 0, 24, 24);
    	contentLay.addView(btnSubmit, lp);
    	
    	
    	LinearLayout.LayoutParams lplay=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,140);
    	lplay.setMargins(24, 0, 24, 24);   	
    	
    	layAction=new LinearLayout(mContext);
    	layAction.setOrientation(LinearLayout.HORIZONTAL);
    	
    	btnReset=new Button(mContext);
    	btnReset.setBackgroundResource(R.drawable.btn_ok_selector);
    	btnReset.setTextColor(Color.WHITE);
    	btnReset.setTextSize(TypedValue.COMPLEX_UNIT_PX, 50.0f);
    	btnReset.setText("重置");
    	LinearLayout.LayoutParams lpSmallBtn= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 140, 1);
    	lpSmallBtn.rightMargin=12;
    	layAction.addView(btnReset, lpSmallBtn);
    	
    	btnAnswer=new Button(mContext);
    	btnAnswer.setBackgroundResource(R.drawable.btn_ok_selector);
    	btnAnswer.setTextColor(Color.WHITE);
    	btnAnswer.setTextSize(TypedValue.COMPLEX_UNIT_PX, 50.0f);
    	btnAnswer.setText("答案");
    	LinearLayout.LayoutParams lpSmallBtn1= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 140, 1);
    	lpSmallBtn1.leftMargin=12;
    	layAction.addView(btnAnswer, lpSmallBtn1);
    	// The reset and answer row stays hidden until a submission.
    	layAction.setVisibility(GONE);
    	contentLay.addView(layAction,lplay);
		btnAnswer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Redraws the question, hides the grid, and fills each row i with the tiles whose
				// cleaned name equals an entry of answer i, in answer order. anwsList needs at
				// least as many entries as there are rows. Tiles are added through addItem, so the
				// counter and flag change as they do for a drop.
				setTuozhuaiSimple(mBean);
				layItem.setVisibility(View.GONE);
				for (int index=0;index<layOption.getChildCount();index++){
					MyOptionView itemView=(MyOptionView) layOption.getChildAt(index);
					itemView.removeAllItem();
					Tuozhuai.Answer answer=mBean.anwsList.get(index);
					String[] expectArray=answer.mAns.split(",");			
					for(String e:expectArray){			
						for(TuozhuaiITem item:mBean.itemList){
							// Entries are not trimmed, so an answer written as "a, b" gives " b",
							// which never equals a trimmed name.
							String actual=item.name.trim().replace("&nbsp;", "");
							if (actual.equals(e)){
								itemView.addItem(item);
							}
						}	
					}

				}
				
			}
		});
    	
    	btnReset.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloads the same bean, which clears all placements and restores the grid.
				setTuozhuai(mBean);
				btnSubmit.setVisibility(View.VISIBLE);
				layAction.setVisibility(View.GONE);
			}
		});
    	
    	btnSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The answer is right only if no placement broke it and the count placed equals
				// the expected total. For example, answers "a,b" and "c" give expectSize 3;
				// placing only a and b keeps right true, but 2 ≠ 3, so the result shows wrong.
				if(right){
					if (viewIndex!=expectSize){
						result.setWrong();
					}else{
						result.setRight();
					}
				}else{
					result.setWrong();
				}
				result.setVisibility(View.VISIBLE);		
				layItem.setVisibility(View.GONE);
				btnSubmit.setVisibility(View.GONE);
		    	layAction.setVisibility(View.VISIBLE);
			}
		});
    	
    }


	/**
	 * Loads a question and puts the buttons into their state before submission.
	 */
	public void setTuozhuai(Tuozhuai tuozhuai){
		setTuozhuaiSimple(tuozhuai);
    	btnSubmit.setVisibility(View.VISIBLE);
    	layAction.setVisibility(View.GONE);  	
    }
	
	
	
    /**
     * mBean is stored before drawOption because the MyOptionView constructors read mBean.coll.
     * drawItem builds optionLp before any row can add tiles.
     */
    private void setTuozhuaiSimple(Tuozhuai tuozhuai) {
    	mBean=tuozhuai;
    	head.setExam(tuozhuai);
		drawItem(tuozhuai);
		drawOption(tuozhuai);
		viewIndex=0;
		right=true;
		result.setVisibility(View.GONE);
    	layItem.setVisibility(View.VISIBLE);	
    	// The hidden result is preset to the wrong message; submit sets it again before showing
    	// it.
    	result.setWrong();
    	btnSubmit.setText("提交");
    	btnSubmit.setTag(true);
    	expectSize=0;
    	// Answers "a,b,c", "" and "d" give 3 + 0 + 1 = 4. Empty answers are skipped because
    	// splitting an empty string yields one element.
    	for(Tuozhuai.Answer ans:mBean.anwsList){
    		if (ans.mAns==null || ans.mAns.length()==0 ){
    			continue;
    		}
    		String[] ss=ans.mAns.split(",");
    		expectSize=expectSize+ss.length;
    	}
    	
	}
	
	/**
	 * Only y is tested. The tile goes into the first row whose on-screen top is strictly above the
	 * drop point and whose bottom is strictly below it. For a row at screen y 600 with height 200,
	 * a drop at 650 lands there, while a drop at exactly 600 or 800 does not.
	 */
	private boolean setMoveUp(float x,float y,TuozhuaiITem item){
		for(int i=0;i<layOption.getChildCount();i++){
		   MyOptionView itemView=(MyOptionView) layOption.getChildAt(i);
		   int[] location =new int[2];
		   itemView.getLocationOnScreen(location);
		   isItemSelect=false;
		   int starty=location[1];
		   int endy=starty +itemView.getHeight();
		   if (starty<y && y<endy){
			   itemView.addItem(item);
			   return true;
		   }
	    }
		return false;
	}


	/**
	 * Creates one row per label, numbered from 1. checkAns uses that number minus 1 to pick the
	 * row's expected answer, so label i pairs with answer i.
	 */
	public void drawOption(Tuozhuai tuozhuai){
		layOption.removeAllViews();
		for(int ind=0;ind<tuozhuai.labList.size();ind++){
			LinearLayout.LayoutParams itemLp= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			itemLp.topMargin=24;
			MyOptionView itemView=new MyOptionView(mContext);
			itemView.setText(tuozhuai.labList.get(ind), ind+1);
			layOption.addView(itemView,itemLp);
		}	
	}
	

	/**
	 * Tiles placed across all rows since the last setTuozhuaiSimple; each MyOptionView.addItem
	 * increments it.
	 */
	private int viewIndex=0;
	public void drawItem(Tuozhuai tuozhuai){	
		layItem.removeAllViews();
		optionLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenAdapter.getInstance().ComputeWidth(123));
		optionLp.rightMargin=ScreenAdapter.getInstance().ComputeWidth(24); 
		for(TuozhuaiITem item:tuozhuai.itemList){
			TuozhuaiITemView itemView=new TuozhuaiITemView(mContext);
			itemView.setText(Html.fromHtml(item.name));
			// The tag carries the item, so the overlay can pass it to setMoveUp on release.
			itemView.setTag(item);			
			layItem.addView(itemView,optionLp);
			itemView.setOnTouchListener(itemTouch);
		}
		
	
	}
	
	/**
	 * Stacks mBean.coll option rows vertically and spreads added tiles over them. mBean must be
	 * set and coll must be at least 1, because the first row is selected during construction.
	 */
	class GroupOptionView extends LinearLayout  {
		
		
		
		private List<MyOptionView> optionList=new ArrayList<MyOptionView>();
		private MyOptionView curOption;
		public GroupOptionView(Context context) {
			super(context);
			this.setGravity(Gravity.CENTER);
			this.setOrientation(VERTICAL);
			for(int i=0;i<mBean.coll;i++){
				MyOptionView optionView=new MyOptionView(context);
				optionList.add(optionView);
				this.addView(optionView);
			}
			curOption=optionList.get(0);
		}
		
		private int curRowWidth=0;
		private int optionIndex=0;

		public  void addItem(TuozhuaiITem item){
			// Width comes from the tile being dragged. When that tile would overflow the group, it
			// starts the next row, staying on the last row when none are left. With width 500 and
			// tiles 200 wide, the totals run 200, then 400; the third tile would reach 600, so it
			// opens the next row with a total of 200.
			if (curRowWidth+curItemView.getWidth()>this.getWidth()){
				curRowWidth=curItemView.getWidth();
				if (optionIndex<optionList.size()-1){
					optionIndex++;
					curOption=optionList.get(optionIndex);
				}
			}else{
				curRowWidth=curRowWidth+curItemView.getWidth();
			}
			curOption.addItem(item);
		}
		
	}

	
	

	/**
	 * One target row: a numbered label followed by the tiles placed in it, with its own list of
	 * placed names for checking.
	 */
	class MyOptionView extends FixGridLayout {
		
		TextView text;
		public final int textlabid=1001;
		private int index;
		private int rowIndex=0;
		private static final int VIEW_MARGIN = 2+10;
		public MyOptionView(Context context) {
	        super(context);
	        LinearLayout.LayoutParams lp;
	        this.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
	        text=new TextView(mContext);
	        text.setBackgroundResource(R.drawable.tuozhuailabg);
	        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 56.0f);
	        text.setTextColor(Color.rgb(0x77, 0x77, 0x77));
	        text.setGravity(Gravity.CENTER_VERTICAL);
	        text.setPadding(20, super.getPaddingTop(),12+24	, super.getPaddingBottom());
	        lp=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        lp.leftMargin=24;
	        addView(text,lp);
	        this.setBackgroundColor(Color.WHITE);
	        
	        // Multi-row options hide the label and set defaultHeight to coll tile heights. For
	        // example, coll 2 gives 2 × ComputeWidth(123).
	        if (mBean.coll>1){
	        	text.setVisibility(View.GONE);
	        	defaultHeight= ScreenAdapter.getInstance().ComputeWidth(123)*mBean.coll;
	        }else{
	        	text.setVisibility(View.VISIBLE);
	        }
	        
	    }
		
		public void removeAllItem(){		
			// Walks backwards so that removing a child does not shift the indexes still to be
			// visited. Only tile views are removed, so the label stays.
			for(int index=this.getChildCount()-1;index>=0;index--){
				View v=this.getChildAt(index);
				if (v instanceof TuozhuaiITemView){
					this.removeView(v);
				}
			}
		}


	    public void addItem(TuozhuaiITem item){
	    	// A new tile view is built from the item instead of moving the grid tile.
	    	TuozhuaiITemView itemView=new TuozhuaiITemView(mContext);
	    	itemView.setText(Html.fromHtml(item.name));
	        addView(itemView,optionLp);
	        viewIndex++;
	        checkAns(item);
	        requestLayout();
	        // The option list is also re-laid out so that a taller row pushes the rows below it
	        // down.
	        layOption.requestLayout();
	    }
	    
	    private List<String> actAnswerList=new ArrayList<String>();
	    private void checkAns(TuozhuaiITem item){
	    	// Skipped once right is false, so the first bad placement fixes the outcome until the
	    	// next reload. In-order answers need the placed names, joined with commas, to be a
	    	// prefix of the expected list. With expected "a,b,c", placing a then b gives "a,b,",
	    	// which starts "a,b,c,"; placing b first gives "b," and fails. The trailing commas
	    	// stop "a" from matching the start of "ab". Otherwise the new name only has to appear
	    	// among the expected entries.
	    	if (right){
	    		String itemText=item.name.trim().replace("&nbsp;", "");
			    actAnswerList.add(itemText);
	    		// index is 1-based from setText, so setText must have run before any item is
	    		// added.
	    		Tuozhuai.Answer expectAns=mBean.anwsList.get(index-1);
	    		String strAct="";
	    		for(int i=0;i<actAnswerList.size();i++){
	    			if (i>0){
	    				strAct=strAct+",";
	    			}
	    			strAct=strAct+actAnswerList.get(i).trim();
	    		}
	    		if (expectAns.mInOrder==1){
	    			right=(expectAns.mAns+",").startsWith(strAct+",");
	    		}else{
	    			right=(","+expectAns .mAns+",").contains(","+itemText+",");
	    		}
	    		
	    	}
	    }
		
	    /**
	     * Sets the label, records the 1-based row number that checkAns uses, and empties the list
	     * of placed names.
	     */
	    public void setText(String name,int order){
	    	text.setText(Html.fromHtml(name));
	    	this.index=order;
	    	actAnswerList.clear();
	    }

	    
	    /**
	     * 移除标签以外的所有子视图
	     */
	    public void clearOption(){
	    	int size =this.getChildCount();
	    	for(int i=size-1;i>=0;i--){
	    		View v=this.getChildAt(i);
	    		if (v.getId()== textlabid ){
	    			continue;
	    		}
	    		this.removeView(v);
	    	}
	    }
	    
	}

	
	/**
	 * Flow layout that places children left to right with a 2-pixel gap and wraps to a new row
	 * when the next child would pass the right edge.
	 */
	class NewOptionView  extends RelativeLayout  {
		private static final String TAG = "MyViewGroup";
		private static final int VIEW_MARGIN = 2;
		
		public NewOptionView(Context context) {
			super(context);
		}
		
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			for (int index = 0; index < getChildCount(); index++) {
				final View child = getChildAt(index);
				// Each child is measured with unspecified specs, so its natural size is used in
				// the flow.
				child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		}
		
		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			int count = getChildCount();
			int lengthX = left;
			int lengthY;    
	        int row = 0;
			// 遍历每一个子孩子
			for (int i = 0; i < count; i++) {
				final View child = getChildAt(i);
				int width = child.getMeasuredWidth();
				int height = child.getMeasuredHeight();
				// For right 300, left and top 0, and children 100 wide and 50 high, the x ends run
				// 102 and 204. The third would reach 306 > 300, so it wraps to row 1 with end 102
				// and a bottom of 52 + 2 + 50 = 104.
				lengthX += width + VIEW_MARGIN;
				lengthY = row * (height + VIEW_MARGIN) + VIEW_MARGIN + height + top;
				// 如果最后的位置已经超过右边的宽度，向下一行显示。
				if (lengthX > right) {
					lengthX = width + VIEW_MARGIN + left;
					row++;
					lengthY = row * (height + VIEW_MARGIN) + VIEW_MARGIN + height + top;
				}
				child.layout(lengthX - width, lengthY - height, lengthX, lengthY);
			}
		}
	}
}
