/*
 * Shows mText markup as a bold title and runs the action of any tip or media span touched in it.
 * On finger-down the touch point is mapped through the TextView's Layout to a line and then to a
 * character offset. Every ClickableSpan at that offset is then handled: a TipSpan shows a popup
 * with the text stored under "tip" plus its info, and a MediaSpan plays media from the active
 * part's media path plus the span's path.
 */
package com.pelrimex.finance.model.content;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velrevio.exam.R;
import com.pelrimex.compents.MediaSpan;
import com.pelrimex.compents.TipSpan;
import com.pelrimex.finance.FinanceUtil;
import com.pelrimex.finance.context.AppContext;
import com.pelrimex.finance.manager.MediaManager;
import com.pelrimex.mtml.Mtml;

/**
 * 子节点
 * 
 */
public class SubSection extends VBText {

	private static final long serialVersionUID = 1L;

	public String mText;

	public SubSection(int order, String ids, String text) {
		super(order, ids);
		this.mText = text;
	}

	@Override
	public View getView(Context context) {
		LayoutInflater mInflater = LayoutInflater.from(context);
		//将标题layout初始化
		View result = mInflater.inflate(R.layout.content_subsection, null);
		//获取text框
		final TextView textTitle = (TextView)result.findViewById(R.id.textContent);
		//TextView 配置mtml文件
		textTitle.setText(Mtml.fromMtml(this.mText));
		textTitle.setMovementMethod(LinkMovementMethod.getInstance());
		//文字加粗
		textTitle.getPaint().setFakeBoldText(true);
		//当触摸text框时
		textTitle.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				//按下状态
				if(event.getAction()==MotionEvent.ACTION_DOWN)
				{
					//通过textBox附带的Layout判断当前点位于哪个行，哪个字节上
					Layout layout=textTitle.getLayout();
					// Before the text is laid out there is no Layout to map the point to, so the
					// event is left unhandled.
					if(layout==null)return false;
					float x=event.getX();
					float y=event.getY();
					//根据坐标获取相应的行
					int line=layout.getLineForVertical((int)y);
					//根据行号获取相应横坐标的偏移量
					int offset=layout.getOffsetForHorizontal(line, x);
					//获取textBox的Spannable
					Spannable sp=(Spannable)textTitle.getText();
					//获取点击的那个位置，是否有附属的span对象，有的话，返回一个span对象的列表数组，这里译为可点击区域的数组
					ClickableSpan[] clickableSpans=sp.getSpans(offset, offset, ClickableSpan.class);
					//遍历可点击区域的数组
					for(ClickableSpan span:clickableSpans)
					{
						//是子标题提示区域
						if(span instanceof TipSpan)
						{
							//声明一个临时的子标题提示区域
							TipSpan tip=(TipSpan)span;
							//获取子标题的附注字符串
							String infor=MediaManager.getTextInfor("tip"+tip.getInfor());
							//创建一个弹出式窗口，并显示
							FinanceUtil.showTip(textTitle,event,infor);
						}
						//对于media文件
						else if(span instanceof MediaSpan)
						{
							MediaSpan mediaSpan=(MediaSpan)span;
							// Uses the part held in AppContext.activePart, so one must be active
							// when a media span is touched.
							String path=AppContext.activePart.getPartMediaPath()
									+mediaSpan.getMediaPath();
							FinanceUtil.popMedia("", path);
						}
					}
				}
				// Returning true for every action means the TextView's own touch handling,
				// including its movement method, does not run; span actions happen only in this
				// listener.
				return true;
			}});
		return result;
	}

	@Override
	public String toString() {
		return mText;
	}

}
