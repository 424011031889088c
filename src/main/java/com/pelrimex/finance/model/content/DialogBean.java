/*
 * Renders a dialog paragraph from markup and lets the reader select a span of it, highlight that
 * span or attach a note to it. getView inflates the layout, applies stored highlights, measures
 * the view and then places note markers in a side column aligned to their lines. The selection is
 * the single ActiveSpan on the text's Spannable. The CourseContentActivity draws two drag handles
 * for its ends, and the move methods shift one end through setSelection. getView must run before
 * any other method, because the others use mTextView and mainActivity.
 */
package com.pelrimex.finance.model.content;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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

public class DialogBean extends VBText {

	private static final long serialVersionUID = 1L;
	public  String mText;
	public  TextView mTextView;
	public  AbsoluteLayout layoutRight;
	CourseContentActivity mainActivity;
	/**
	 * A single span object marks the selection. Setting it again on the Spannable moves it rather
	 * than adding a second copy.
	 */
	public  ActiveSpan mActiveSpan = new ActiveSpan();
	public  boolean isPtxt = false; //为true时不设置自定义字体
	/**
	 * Loaded on the first setNote call and kept afterwards; saveNote does not add to this list.
	 */
	private ArrayList<Note> noteList = null;
	/**
	 * Lets the anonymous touch listener in addNoteView refer to this bean.
	 */
	public DialogBean instance = this;
	private ScreenAdapter adapter;
	

	public DialogBean(int order, String pIds, String text) {
		super(order, pIds);
		mText = text;
		adapter = ScreenAdapter.getInstance();
	}

	public DialogBean(int order, String pIds) {
		this(order, pIds, null);
	}
	
	/**
	 * Needs an active selection: without the span, both offsets are -1.
	 */
	public String getActiveSpanString(){
		Spannable sp = (Spannable) mTextView.getText();
		int start = sp.getSpanStart(mActiveSpan);
		int end = sp.getSpanEnd(mActiveSpan);
		return sp.subSequence(start, end).toString();
	}

	@Override
	public View getView(Context context) {
		mTextView = null;
		layoutRight = null;
		// The context must be a CourseContentActivity, or the cast fails.
		mainActivity = (CourseContentActivity)context;
		BookOnTouchListener textListener = new BookOnTouchListener(this);
		
		View layout = mainActivity.inflateView(R.layout.content_dialog);
		mTextView = (TextView)layout.findViewById(R.id.textContent);
		Typeface typeFace =Typeface.createFromAsset(context.getAssets(),"fonts/pyzt.ttf");
		
		if(!isPtxt){
			mTextView.setTypeface(typeFace);
		}
		
		layoutRight = (AbsoluteLayout)layout.findViewById(R.id.layouRight);
		mTextView.setMovementMethod(LinkMovementMethod.getInstance());
		// Full-width commas get a non-breaking space on each side before the markup is parsed.
		// mText must be set by now, since the two-argument constructor leaves it null.
		String currentText = mText.trim().replace("，", "&nbsp;，&nbsp;");
			Log.d("mas", currentText);
		mTextView.setText(Mtml.fromMtml(currentText, Mtml.getLocalImage(context)));
		mTextView.setTag("noadapter");
		
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Constants.normal_text_size);
		mTextView.setLineSpacing(20, 1.3f);
		mTextView.setOnTouchListener(textListener);
		mTextView.setTextColor(Color.rgb(92, 92, 92)); 
		// After this the order matters. Highlights are applied first, then the view is measured at
		// the exact device width with unbounded height so the TextView has a Layout, and only then
		// are notes placed, because addNoteView reads line tops from that Layout.
		layout.setTag(this);
		
		//设置文本中的高亮块
		setHighLight();
		//高亮设置完成后再进行measure
		layout.measure(View.MeasureSpec.makeMeasureSpec(adapter.getDeviceWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		
		//设置和显示文本的笔记
		setNote();
        return layout;
	}

	/**
	 * Places a marker in the right-hand column at x 0 and at the top of the line that holds the
	 * note's start offset. For example, a note starting on the third line gets y = getLineTop(2).
	 */
	public void addNoteView(Note note){
		int start = note.start;
		Layout layout = mTextView.getLayout();
		// Without a Layout, the note is only logged and no marker is added.
		if(layout == null){
			Log.e("nchinese", "无法为文本添加笔记，因为此时文本的Layout是空！" + note.mInfor);
		}else{
			int line = layout.getLineForOffset(start);
			int y = layout.getLineTop(line);
			int x = 0; //设置笔记显示的位置
			LinearLayout noteLayout = (LinearLayout) mainActivity.inflateView(R.layout.rightnotelayout);
			noteLayout.setTag(note);
			noteLayout.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
			        // Only on finger lift does it make this bean active and hand the note to the
			        // activity. Returning false leaves the event to other handlers, such as the
			        // click listener.
			        if(event.getAction() == MotionEvent.ACTION_UP){
			        	mainActivity.setActiveDialogBean(instance);
			        	Note note = (Note)v.getTag();
			        	mainActivity.btnNoteAction(note);
			    		Log.d("nchinese", "这个是笔记的Touch Up事件。");
			        }
					return false;
				}
			});
			
			noteLayout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
		    		Log.d("nchinese", "这个是笔记的Click事件。");
				}
			});
			TextView noteText = (TextView)noteLayout.findViewById(R.id.textName);
			noteText.setText(note.mDate);
			AbsoluteLayout.LayoutParams alp = new AbsoluteLayout.LayoutParams
					(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, x, y);
			
            layoutRight.addView(noteLayout,alp);
			
		}
	}
	
	/**
	 * Hides both handles and the menu, removes the selection span, then tells the activity that
	 * selection has ended.
	 */
	public void hideActiveSelect(){
		//不论在何时都要将所有的MoveImg隐藏掉
		mainActivity.hideImgHandler();
		mainActivity.showMenu(false);
		
		Spannable sp = (Spannable) mTextView.getText();
		sp.removeSpan(mActiveSpan);
		// Setting the same Spannable again redraws the text after the span change.
		mTextView.setText(sp);
		
		((AbstractBaseActivity)mTextView.getContext()).sendActivityMessage(Constants.MsgType.Msg_End_Select_Action);
	}

	/**
	 * Moves the start or end of the selection by one cursor position in the layout. For example, a
	 * start of 10 moved right becomes 11 in left-to-right text. The selection is re-applied only
	 * when an offset actually changed.
	 */
	public void moveHandlerHorz(boolean isStart, boolean isLeft){
		Spannable sp = (Spannable) mTextView.getText();
		int start = sp.getSpanStart(mActiveSpan);
		int end = sp.getSpanEnd(mActiveSpan);
		int newStart = start;
		int newEnd = end;
		Layout layout = mTextView.getLayout(); 
		if(layout == null) return;
		if(isStart){
			if(isLeft){
				newStart = layout.getOffsetToLeftOf(start);
			}else{
				newStart = layout.getOffsetToRightOf(start);
			}
		}else{
			if(isLeft){
				newEnd = layout.getOffsetToLeftOf(end);
			}else{
				newEnd = layout.getOffsetToRightOf(end);
			}
		}
		if(start != newStart || end != newEnd){
			setSelection(newStart, newEnd);
		}
	}
	
	/**
	 * Moves one handle to the neighbouring line at the same x, or to that line's start when the
	 * paragraph direction differs. On the first or last line it stays put. The x is read from the
	 * handle's own offset.
	 */
	public void moveHandlerVer(boolean isStart, boolean isUp){
		Spannable sp = (Spannable) mTextView.getText();
		int start = sp.getSpanStart(mActiveSpan);
		int end = sp.getSpanEnd(mActiveSpan);
		int newStart = start;
		int newEnd = end;
		Layout layout = mTextView.getLayout(); 
		if(layout == null) return;
		int line;
		int totalLines = layout.getLineCount();
		if(isStart){
			line = layout.getLineForOffset(start);
		}else{
			line = layout.getLineForOffset(end);
		}

		if(isStart){ //左上角的图标
			if(isUp){
				if(line > 0){
					if (layout.getParagraphDirection(line) == layout.getParagraphDirection(line - 1)) {
						float h = layout.getPrimaryHorizontal(start);
						newStart = layout.getOffsetForHorizontal(line -1, h);
					} else {
						newStart = layout.getLineStart(line - 1);
					}
				}
			}else{
    			if(line < (totalLines - 1)){
					if (layout.getParagraphDirection(line) == layout.getParagraphDirection(line + 1)) {
						float h = layout.getPrimaryHorizontal(start);
						newStart = layout.getOffsetForHorizontal(line + 1, h);
					} else {
						newStart = layout.getLineStart(line + 1);
					}
    			}
			}
		}else{ //右下角的图标
			if(isUp){
    			if(line > 0){
					if (layout.getParagraphDirection(line) == layout.getParagraphDirection(line - 1)) {
						float h = layout.getPrimaryHorizontal(end);
						newEnd = layout.getOffsetForHorizontal(line -1, h);
					} else {
						newEnd = layout.getLineStart(line - 1);
					}
				}
			}else{
    			if(line < (totalLines - 1)){
					if (layout.getParagraphDirection(line) == layout.getParagraphDirection(line + 1)) {
						float h = layout.getPrimaryHorizontal(end);
						newEnd = layout.getOffsetForHorizontal(line + 1, h);
					} else {
						newEnd = layout.getLineStart(line + 1);
					}
				}
			}
		}
		if(start != newStart || end != newEnd){
			setSelection(newStart, newEnd);
		}
	}
	
	/**
	 * A negative start is ignored. An empty or inverted range becomes one character from start, so
	 * (12, 12) or (12, 8) becomes (12, 13). The handles are placed before the span is set.
	 */
	public void setSelection(int start, int end){
		if(start < 0){
			return;
		}
		if(start >= end){
			end = start + 1;
		}
		setImgPos(start, true);
		setImgPos(end, false);
		Spannable sp = (Spannable) mTextView.getText();
		// INCLUSIVE_INCLUSIVE lets the span grow when text is inserted at either edge.
		sp.setSpan(mActiveSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		mTextView.setText(sp);
	}
	
	/**
	 * Works out a handle's screen position. x is the text width from the line start to the offset,
	 * plus the TextView's screen x. y is the line top plus the view's screen y, minus
	 * ComputeWidth(144), plus one text size. The left handle also moves left by ComputeWidth(69).
	 */
	private void setImgPos(int offset, boolean isLeft){
		Layout layout = mTextView.getLayout(); 
		if(layout == null) return;
		int line = layout.getLineForOffset(offset);
		int imgY = layout.getLineTop(line);
		int leftOffset = 0;
		if(line > 0){
			leftOffset = layout.getLineStart(line);
		}
		int imgX = (int) Layout.getDesiredWidth(mTextView.getText(), leftOffset, offset, mTextView.getPaint());
		int[] pos = new int[2];
		mTextView.getLocationOnScreen(pos);
		imgX += pos[0];
		imgY += (pos[1] - adapter.ComputeWidth(144));
		if(isLeft){
			imgX -= adapter.ComputeWidth(69);
			imgY += mTextView.getTextSize();
			mainActivity.setHandlerLeft(imgX, imgY);
		}else{
			imgY += mTextView.getTextSize();
			mainActivity.setHandlerRight(imgX, imgY);
		}
	}
	
	/**
	 * Turns the current selection into a lasting HighLightSpan and stores its text and offsets
	 * under this bean's ids. With no selection (offsets -1) nothing happens, and the ActiveSpan
	 * itself stays in place.
	 */
	public void saveHighLight(){
		Spannable sp = (Spannable) mTextView.getText();
		int start = sp.getSpanStart(mActiveSpan);
		int end = sp.getSpanEnd(mActiveSpan);
		if(start != -1 && end != -1){
			sp.setSpan(new HighLightSpan(), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			mTextView.setText(sp);
			String infor = sp.subSequence(start, end).toString();
			HighLight bean = new HighLight(getIds(), infor);
			bean.start = start;
			bean.end = end;
			HighLightManager.saveHighLight(bean);
		}
	}

	/**
	 * Copies the selection offsets into the note and adds its marker only if NoteManager reports a
	 * successful save.
	 */
	public void saveNote(Note note){
		Spannable sp = (Spannable) mTextView.getText();
		int start = sp.getSpanStart(mActiveSpan);
		int end = sp.getSpanEnd(mActiveSpan);
		note.start = start;
		note.end = end ;
		if(NoteManager.saveNote(note) ){
			addNoteView(note);
		}
	}

	/**
	 * Markers are added only while the column has no children, so repeated calls on the same views
	 * add no duplicates. An empty note list or a missing column does nothing.
	 */
	public void  setNote(){
		if(noteList == null){
			noteList = NoteManager.getListByIds(getIds());
		}
		if(noteList.size() == 0) return;
		if(layoutRight == null) return;
		if(layoutRight.getChildCount() <= 0){
			for(Note bean : noteList){
				addNoteView(bean);
			}
		}
	}
	
	/**
	 * Re-applies every stored highlight at its saved offsets on the current text. Those offsets
	 * are only right if the text is the same as when they were saved.
	 */
	public void setHighLight(){
		ArrayList<HighLight> highLightList = HighLightManager.getListByIds(getIds());
		Spannable sp = (Spannable) mTextView.getText();
		for(HighLight bean : highLightList){
			sp.setSpan(new HighLightSpan(), bean.start, bean.end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}
		mTextView.setText(sp);
	}
}
