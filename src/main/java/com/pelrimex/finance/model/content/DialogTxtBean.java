/*
 * Renders one markup text block as a TextView, with an absolute layout of note markers beside it,
 * and manages a text selection over that text. getView must run first, because it sets mTextView,
 * layoutRight and mainActivity, and the other methods read them. The selection is the single
 * mActiveSpan object. moveHandlerHorz and moveHandlerVer work out new offsets from the TextView's
 * Layout and pass them to setSelection, which places both handle images through the activity and
 * re-attaches the span. saveHighLight and saveNote store the selected range through the managers,
 * and setHighLight and setNote redraw stored highlights and note markers when the view is built.
 */
package com.pelrimex.finance.model.content;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrevio.exam.R;
import com.pelrimex.common.activities.AbstractBaseActivity;
import com.pelrimex.common.utils.ScreenAdapter;
import com.pelrimex.compents.ActiveSpan;
import com.pelrimex.compents.HighLightSpan;
import com.pelrimex.finance.activities.CourseContentActivity;
import com.pelrimex.finance.component.BookOnTouchListener;
import com.pelrimex.finance.context.Constants;
import com.pelrimex.finance.manager.HighLightManager;
import com.pelrimex.finance.manager.NoteManager;
import com.pelrimex.finance.model.HighLight;
import com.pelrimex.finance.model.Note;
import com.pelrimex.mtml.Mtml;

import java.util.ArrayList;

public class DialogTxtBean extends DialogBean{

	private static final long serialVersionUID = 1L;

	public TextView mTextView;
	public AbsoluteLayout layoutRight;
	//文字内容
	public String mText;

	/**
	 * The one span object that marks the current selection: setSelection moves it and
	 * hideActiveSelect detaches it, so there is at most one selection range per bean.
	 */
	public ActiveSpan mActiveSpan=new ActiveSpan();
	//笔记列表
	private ArrayList<Note> noteList=null;
	
	/**
	 * Lets the anonymous touch listener in addNoteView hand this bean to the activity, since this
	 * inside the listener is the listener itself.
	 */
	public  DialogTxtBean instance=this;
	CourseContentActivity mainActivity;
	//屏幕适配器
	private ScreenAdapter adapter ;
	//构造函数
	public DialogTxtBean(int order,String ids,String text)
	{
		super(order,ids);
		this.mText=text;
		this.adapter=ScreenAdapter.getInstance();
	}
	//构造函数
	public DialogTxtBean(int order,String ids)
	{
		this(order, ids, null);
	}
	@Override
	public String getActiveSpanString()
	{
		Spannable sp=(Spannable)mTextView.getText();
		int start=sp.getSpanStart(this.mActiveSpan);
		int end=sp.getSpanEnd(this.mActiveSpan);
		return sp.subSequence(start, end).toString();
	}
	@Override
	public View getView(Context context) {
		//声明一个文本View，该View将用于在随后的代码中实例化。
		mTextView=null;
		layoutRight=null;
		//获取上下文
		mainActivity=(CourseContentActivity)context;
		//声明一个触摸按键监听器
		BookOnTouchListener textListener=new BookOnTouchListener(this);
		//解释布局，在屏幕上布局元素
		View layout=mainActivity.inflateView(R.layout.content_dialog);
		//获取资源文件中的TextView
		this.mTextView=(TextView)layout.findViewById(R.id.textContent);
		//获取资源文件中的绝对布局
		this.layoutRight=(AbsoluteLayout)layout.findViewById(R.id.layouRight);
		//数字、URL形式可以点击
		mTextView.setMovementMethod(LinkMovementMethod.getInstance());
		//去掉首尾空格
		String currentText=mText.trim().replace("，", "&nbsp;，&nbsp;");
		Log.d("mas", currentText);
		//TextView 配置mtml文件
		mTextView.setText(Mtml.fromMtml(currentText,Mtml.getLocalImage(context)));
		//设置字体尺寸
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.normal_text_size);
		//设置触摸按键监听器
		mTextView.setOnTouchListener(textListener);
		//设置文字颜色
		mTextView.setTextColor(Color.rgb(92,92,92));
		//设置tag
		layout.setTag(this);
		this.setHighLight();
		// Measuring at the device width with unbounded height lets the TextView lay out its text
		// before setNote runs; addNoteView reads getLayout() and skips a note, logging it, while
		// that is still null.
		layout.measure(View.MeasureSpec.makeMeasureSpec(this.adapter.getDeviceWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		setNote();
		return layout;
	}

	/**
	 * Places one marker for the note in layoutRight at x 0, level with the top of the text line
	 * that holds note.start, and labels it with note.mDate.
	 */
	@Override
	public void addNoteView(Note note) {
		//根据该note的起始位置，通过mTextView的Layout添加一个View
		int start=note.start;
		Layout layout=mTextView.getLayout();
		if(layout==null)
		{
			Log.e("nchinese", "无法为文本添加笔记，因为此时文本的Layout是空！"+note.mInfor);
			return;
		}
		int line=layout.getLineForOffset(start);
		int y=layout.getLineTop(line);
		int x=0;
		//获取notelayout
		LinearLayout noteLayout=(LinearLayout)mainActivity.inflateView(R.layout.rightnotelayout);
		noteLayout.setTag(note);
		// On finger-up the marker makes this bean the activity's active one and passes it the note
		// from the view tag; returning false leaves the event to normal click handling.
		noteLayout.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//UP事件
				if(event.getAction()==MotionEvent.ACTION_UP)
				{
					mainActivity.setActiveDialogBean(instance);
					Note note=(Note) v.getTag();
					mainActivity.btnNoteAction(note);
					Log.d("nchinese", "这个是笔记的Touch Up事件。");
				}
				//返回假让点击事件处理
				return false;
			}
			
		});
		//设置点击事件监听器
		noteLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Log.d("nchinese", "这个是笔记的Click事件。");
			}});
		TextView noteText=(TextView)noteLayout.findViewById(R.id.textName);
		noteText.setText(note.mDate);
		AbsoluteLayout.LayoutParams alp=new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				x, y);
		this.layoutRight.addView(noteLayout,alp);
		
	}

	/**
	 * Ends a selection: hides both handles and the menu, detaches mActiveSpan, sets the text again
	 * so the change shows, then tells the activity that selection has ended.
	 */
	@Override
	public void hideActiveSelect() {
		mainActivity.hideImgHandler();
		mainActivity.showMenu(false);
		//获取textView的Sapnnable
		Spannable sp=(Spannable) mTextView.getText();
		//移除活动选择的span
		sp.removeSpan(this.mActiveSpan);
		//reset 到text view
		mTextView.setText(sp);
		((AbstractBaseActivity)mTextView.getContext()).sendActivityMessage(Constants.MsgType.Msg_End_Select_Action);
		
	}

	/**
	 * Moves one end of the selection by one visual position on its line; isStart picks the start
	 * or the end offset and isLeft the direction. The other end goes to setSelection unchanged,
	 * and nothing happens without a Layout or when the offset does not move.
	 */
	@Override
	public void moveHandlerHorz(boolean isStart, boolean isLeft) {
		//获取textView 的Spannable
		Spannable sp=(Spannable) mTextView.getText();
		//active span的起点
		int start=sp.getSpanStart(mActiveSpan);
		//active span的终点
		int end=sp.getSpanEnd(mActiveSpan);
		int newStart=start;
		int newEnd=end;
		//获取textblayout之类结构，通过该layout，我们可以知道哪些字符在哪一行，该行的高度、宽度等等
		Layout layout=mTextView.getLayout();
		if(layout!=null)
		{
			//如果是活动的span的起点(start=true)
			if(isStart)
			{
				//左移动handler
				if(isLeft)
				{
					newStart=layout.getOffsetToLeftOf(start);
				}
				//右移动handler
				else
				{
					newStart=layout.getOffsetToRightOf(start);
				}
			}
			else
			{
				//左移动handler
				if(isLeft)
				{
					newEnd=layout.getOffsetToLeftOf(end);
				}
				//右移动handler
				else
				{
					newEnd=layout.getOffsetToRightOf(end);
				}
				
			}
			//如果位置都没有变化，就不管了
			if(start!=newStart||end!=newEnd)
			{
				//设置选择
				setSelection(newStart,newEnd);
			}

		}
		
	}

	@Override
	public void moveHandlerVer(boolean isStart, boolean isUp) {
		//获取Spannable
		Spannable sp=(Spannable) mTextView.getText();
		//active span的起点
		int start=sp.getSpanStart(mActiveSpan);
		//active span的终点
		int end=sp.getSpanEnd(mActiveSpan);
		int newStart=start;
		int newEnd=end;
		Layout layout=mTextView.getLayout();
		if(layout!=null)
		{
			int totalLines=layout.getLineCount();
			int line=0;
			//如果是起点
			if(isStart)
			{
				line=layout.getLineForOffset(start);
			}
			//否则就是终点
			else
			{
				line=layout.getLineForOffset(end);
			}
			//起点时
			if(isStart)
			{
				//向上移
				if(isUp)
				{
					if(line>0)
					{
						if(layout.getParagraphDirection(line)==layout.getParagraphDirection(line-1))
						{
							float h=layout.getPrimaryHorizontal(start);
							newStart=layout.getOffsetForHorizontal(line-1, h);
						}
						else
						{
							newStart=layout.getLineStart(line-1);
						}
					}
					
				}
				//向下移
				else
				{
					if(line<totalLines-1)
					{
						if(layout.getParagraphDirection(line)==layout.getParagraphDirection(line+1))
						{
							float h=layout.getPrimaryHorizontal(start);
							newStart=layout.getOffsetForHorizontal(line+1, h);
						}
						else
						{
							newStart=layout.getLineStart(line+1);
						}
					}
				}
			}
			else
			{
				//向上移
				if(isUp)
				{
					if(line>0)
					{
						if(layout.getParagraphDirection(line)==layout.getParagraphDirection(line-1))
						{
							float h=layout.getPrimaryHorizontal(end);
							newEnd=layout.getOffsetForHorizontal(line-1, h);
						}
						else
						{
							newEnd=layout.getLineStart(line-1);
						}
					}
					
				}
				//向下移
				else
				{
					if(line<totalLines-1)
					{
						
						if(layout.getParagraphDirection(line)==layout.getParagraphDirection(line+1))
						{
							float h=layout.getPrimaryHorizontal(end);
							newEnd=layout.getOffsetForHorizontal(line+1, h);
						}
						else
						{
							newEnd=layout.getLineStart(line+1);
						}
					}
				}
			}
			//如果位置都没有变化，就不管了
			if(start!=newStart||end!=newEnd)
			{
				setSelection(newStart,newEnd);
			}
		}
	}
	

	/**
	 * Applies a new selection: both handles are placed first, then mActiveSpan is set over the
	 * range. A negative start is ignored.
	 */
	@Override
	public void setSelection(int start, int end) {
		if(start>=0)
		{
			//如果选择的首尾相连
			if(start>=end)
			{
				// An empty or reversed range is widened to one character after start, e.g. start 7
				// and end 5 become 7 to 8.
				end=start+1;
			}
			//设置左handler的位置
			this.setImgPos(start, true);
			//设置右handler的位置
			this.setImgPos(end, false);
			//获取text view的Spannable
			Spannable sp=(Spannable)mTextView.getText();
			sp.setSpan(mActiveSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			mTextView.setText(sp);
		}
		
	}

	/**
	 * Turns a text offset into screen coordinates for a handle image. x is the pixel width of the
	 * text from the line start to the offset, plus the TextView's screen x. y is the line top plus
	 * the TextView's screen y, moved up by an adapter-scaled amount and then down by one text
	 * size.
	 */
	private void setImgPos(int offset,boolean isLeft) {
		Layout layout=mTextView.getLayout();
		if(layout!=null)
		{
			//当前偏移量所在的行数
			int line=layout.getLineForOffset(offset);
			//当前所在的行的顶部到textView的顶部距离（即Y值）
			int imgY=layout.getLineTop(line);
			//当前所在的行的起始字符偏移量
			int row_start=0;
			if(line>0)row_start=layout.getLineStart(line);
			//该处的方式是计算从该行的起始点到偏移量的文本变量宽度，所以单位像素，而不是英寸什么的
			int imgX=(int)Layout.getDesiredWidth(mTextView.getText(), row_start, offset, mTextView.getPaint());
			int[] posWin=new int[2];
			mTextView.getLocationOnScreen(posWin);
			imgX+=posWin[0];
			imgY+=posWin[1]-this.adapter.ComputeWidth(144);
			//首先设置左图
			if(isLeft)
			{
				// Only the left handle is also moved left by an adapter-scaled amount; the right
				// handle keeps the raw x.
				imgX-=this.adapter.ComputeWidth(69);
				imgY=(int)(imgY+mTextView.getTextSize());
				mainActivity.setHandlerLeft(imgX, imgY);
			}
			else
			{
				imgY=(int)(imgY+mTextView.getTextSize());
				mainActivity.setHandlerRight(imgX, imgY);
			}
		}
	}

	/**
	 * Turns the current selection into a stored highlight: a new HighLightSpan covers it on
	 * screen, and a HighLight record keyed by getIds() keeps its text and offsets. Nothing happens
	 * when mActiveSpan is not attached, since its offsets are then -1.
	 */
	@Override
	public void saveHighLight() {
		//查找 highLight字符串
		Spannable sp=(Spannable) mTextView.getText();
		int start=sp.getSpanStart(mActiveSpan);
		int end=sp.getSpanEnd(mActiveSpan);
		if(start!=-1&&end!=-1)
		{
			sp.setSpan(new HighLightSpan(), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			mTextView.setText(sp);
			String infor=sp.subSequence(start, end).toString();
			HighLight bean=new HighLight(this.getIds(),infor);
			bean.start=start;
			bean.end=end;
			HighLightManager.saveHighLight(bean);
		}
	}

	@Override
	public void saveNote(Note note) {
		//查找选中的字符串位置
		Spannable sp=(Spannable)mTextView.getText();
		int start=sp.getSpanStart(mActiveSpan);
		int end=sp.getSpanEnd(mActiveSpan);
		note.start=start;
		note.end=end;
		// The marker is drawn only when NoteManager reports success; the note is not added to
		// noteList.
		if(NoteManager.saveNote(note))
		{
			addNoteView(note);
		}
	}
	//获取笔记列表
	@Override
	public void setNote() {
		// noteList is fetched from NoteManager on the first call only and reused after that.
		if(noteList==null)
		{
			this.noteList=NoteManager.getListByIds(this.getIds());
		}
		if(this.noteList.size()!=0)
		{
			if(this.layoutRight!=null)
			{
				// Markers are added only while layoutRight is empty, so calling setNote again on a
				// built view does not duplicate them.
				if(this.layoutRight.getChildCount()<=0)
				{
					for(Note bean:noteList)
					{
						this.addNoteView(bean);
					}
				}
			}
		}
	}

	/**
	 * Applies each stored highlight for this bean's ids as a HighLightSpan over its saved start
	 * and end, then sets the text once; the saved offsets must still fall inside the current text.
	 */
	@Override
	public void setHighLight() {
		ArrayList<HighLight> highLightList=HighLightManager.getListByIds(this.getIds());
		Spannable sp=(Spannable)mTextView.getText();
		for(HighLight bean:highLightList)
		{
			sp.setSpan(new HighLightSpan(), bean.start, bean.end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
		mTextView.setText(sp);
	}

}
