/*
 * Shows a list of saved beans (each a Note or another MyBean) as rows with a section name, a date,
 * optional note text, and note and delete buttons. setData wraps the list in MyAdapter, which puts
 * one blank spacer row at position 0 and maps later positions onto the list. Each row is a
 * recycled MyBeanView, refilled through its own setData. Tapping a row's text picks a course,
 * media or Q&A screen from the section's chapter code. The note button hands the Note to the
 * hosting MyFavoriteActivity, and the delete button opens a confirm dialog through
 * FinanceDialogFactory with the bean attached.
 */
package com.pelrimex.chinese.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velrevio.exam.R;
import com.pelrimex.chinese.JieHuoActivity;
import com.pelrimex.chinese.MediaActivity;
import com.pelrimex.chinese.MutilyMediaActivity;
import com.pelrimex.chinese.MyFavoriteActivity;
import com.pelrimex.chinese.YunMuMediaActivity;
import com.pelrimex.common.utils.ActivityUtils;
import com.pelrimex.common.utils.ScreenAdapter;
import com.pelrimex.finance.activities.CourseContentActivity;
import com.pelrimex.finance.activities.FinanceBaseActivity;
import com.pelrimex.finance.context.Constants;
import com.pelrimex.finance.dialogs.FinanceDialogFactory;
import com.pelrimex.finance.manager.ChapterManager;
import com.pelrimex.finance.model.Chapter;
import com.pelrimex.finance.model.MyBean;
import com.pelrimex.finance.model.Note;
import com.pelrimex.finance.model.Section;

import java.io.Serializable;
import java.util.List;

public class MyBeanListView extends ListView {
	/**
	 * Used to build rows and for the Activity casts in the row listeners, so this view must be
	 * created with an Activity context.
	 */
	private Context mContext;
	/**
	 * Screen scaling helper shared by the outer view, the rows and the adapter; most sizes below
	 * pass through its ComputeWidth.
	 */
	ScreenAdapter adapter;

	public MyBeanListView(Context context) {
		this(context, null);
	}

	public MyBeanListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyBeanListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		adapter = ScreenAdapter.getInstance();
		setDividerHeight(adapter.ComputeWidth(26));
	}

	/**
	 * Each call installs a fresh adapter over the given list rather than updating the current one.
	 */
	public void setData(List<MyBean> data) {
		setAdapter(new MyAdapter(data));
	}

	/**
	 * One row: a weighted text column followed by a note button and a delete button. It is built
	 * once and refilled by setData each time it is reused.
	 */
	class MyBeanView extends LinearLayout {
		/**
		 * Section of the bean last passed to setData; the text column's tap listener reads it to
		 * choose the target screen.
		 */
		private Section curSection;
		private TextView textSection;
		private TextView textDate;
		private TextView textTitle;
		private ImageView noteImg;
		private ImageView delImg;

		public MyBeanView(Context context) {
			super(context);
			setOrientation(HORIZONTAL);
			setGravity(Gravity.CENTER_VERTICAL);
			setPadding(adapter.ComputeWidth(24), adapter.ComputeWidth(24), adapter.ComputeWidth(24),
					adapter.ComputeWidth(24));
			setBackgroundColor(Color.WHITE);
			{
				LinearLayout leftLay = new LinearLayout(context);
				leftLay.setOrientation(VERTICAL);
				textSection = new TextView(context);
				textSection.getPaint().setFakeBoldText(true);
				textSection.setTextSize(TypedValue.COMPLEX_UNIT_PX, adapter.ComputeWidth(58));
				textSection.setTextColor(Color.rgb(119, 119, 119));
				textDate = new TextView(context);
				textDate.getPaint().setFakeBoldText(true);
				textDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, adapter.ComputeWidth(44));
				textDate.setTextColor(Color.rgb(19, 129, 209));
				textTitle = new TextView(context);
				textTitle.getPaint().setFakeBoldText(true);
				textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, adapter.ComputeWidth(44));
				textTitle.setTextColor(Color.rgb(178, 178, 178));
				leftLay.addView(textSection);
				leftLay.addView(textTitle);
				leftLay.addView(textDate);
				// Weight 1 lets the text column take the width left over after the two fixed-size
				// buttons, which keeps the buttons at the right edge.
				LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
				addView(leftLay, lp);

				leftLay.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Chapter code "xz" opens the course text, "ss" the media screen (a clip group's own
						// screen for types 1005 and 1006, as the part index does) and "jh" the Q&A tabs.
						// Any other code does nothing on tap.
						Chapter chapter = ChapterManager.getChapterByIds(curSection.getIds());
						if ("xz".equals(chapter.code)) {
							Bundle p = new Bundle();
							p.putString(CourseContentActivity.SECTION_IDS_KEY, curSection.getIds());
							ActivityUtils.changeActivity((Activity) mContext, CourseContentActivity.class, p);
						}else if("ss".equals(chapter.code)){
							Bundle p = new Bundle();
							p.putString(MediaActivity.SECTION_IDS_KEY, curSection.getIds());
							ActivityUtils.changeActivity((Activity) mContext, curSection.type == 1005 ? MutilyMediaActivity.class
									: curSection.type == 1006 ? YunMuMediaActivity.class : MediaActivity.class, p);
						}else if("jh".equals(chapter.code)){
							Bundle p = new Bundle();
							p.putString(CourseContentActivity.SECTION_IDS_KEY, curSection.getIds());
							ActivityUtils.changeActivity((Activity) mContext, JieHuoActivity.class, p);
						}
					}

				});
			}
			{
				// 笔记按钮
				noteImg = new ImageView(context);
				noteImg.setBackgroundResource(R.drawable.noteitembg);
				LayoutParams lp = new LayoutParams(adapter.ComputeWidth(100), adapter.ComputeWidth(100));
				lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
				addView(noteImg, lp);
				noteImg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The Note comes from the tag set in setData; this cast requires the host
						// to be a MyFavoriteActivity.
						MyFavoriteActivity activity = (MyFavoriteActivity) mContext;
						activity.btnNoteAction((Note) v.getTag());
					}

				});
			}

			{
				// 删除按钮
				delImg = new ImageView(context);
				delImg.setBackgroundResource(R.drawable.delitembg);
				LayoutParams dLp = new LayoutParams(adapter.ComputeWidth(100), adapter.ComputeWidth(100));
				dLp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
				addView(delImg, dLp);
				delImg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle params = new Bundle();
						// The tag is the row's bean, passed under the key myBean together with the
						// delete-confirm dialog id, so the bean must be Serializable.
						params.putSerializable("myBean", (Serializable) v.getTag());
						FinanceDialogFactory.getInstance().createDialog((FinanceBaseActivity) mContext, Constants.DialogId.Dialog_Confirm_DeletePart, params);
					}

				});
			}
		}

		/**
		 * Null turns the row into the empty spacer: all children hidden, no vertical padding and a
		 * transparent background. Because rows are recycled, the non-null branch must undo each of
		 * these, or a reused spacer row would stay blank.
		 */
		public void setData(MyBean data) {
			if (data == null) {
				for (int i = 0; i < getChildCount(); i++) {
					View v = getChildAt(i);
					v.setVisibility(View.GONE);
				}
				this.setPadding(24, 0, 24, 0);
				this.setBackgroundColor(Color.TRANSPARENT);
			} else {
				for (int i = 0; i < getChildCount(); i++) {
					View v = getChildAt(i);
					v.setVisibility(View.VISIBLE);
				}
				this.setPadding(adapter.ComputeWidth(24), adapter.ComputeWidth(24), adapter.ComputeWidth(24),
						adapter.ComputeWidth(24));
				this.setBackgroundColor(Color.WHITE);
				curSection = data.getSection();
				String name = curSection.name;
				if (name.length() >= 15) {
					name = name.substring(0, 15) + "...";
				}
				textSection.setText(curSection.name);
				textDate.setText(data.mDate);

				// Only notes show the title line and the note button; any other bean hides both
				// again after the loop above made them visible.
				if (data instanceof Note) {
					Note note = (Note) data;
					name = note.mInfor;
					// Text of 15 or more characters is cut to its first 15 plus an ellipsis, so a
					// 20-character note shows 18 characters and a note of exactly 15 also gains
					// the ellipsis.
					if (name.length() >= 15) {
						name = name.substring(0, 15) + "...";
					}
					textTitle.setText(name);
					textTitle.setVisibility(View.VISIBLE);
					noteImg.setVisibility(View.VISIBLE);
				} else {
					textTitle.setVisibility(View.GONE);
					noteImg.setVisibility(View.GONE);
				}
				// 笔记
				noteImg.setTag(data);
				// 删除按钮
				delImg.setTag(data);

			}
		}
	}

	/**
	 * Adapter with one extra leading row: for 3 beans getCount returns 4, position 0 is the
	 * spacer, and position 2 maps to bean index 1.
	 */
	class MyAdapter extends BaseAdapter {
		private List<MyBean> mData;

		public void setData(List<MyBean> data) {
			mData = data;
		}

		public MyAdapter(List<MyBean> data) {
			mData = data;
		}

		@Override
		public int getCount() {
			return mData.size() + 1;
		}

		@Override
		public MyBean getItem(int position) {
			return mData.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyBeanView myView;
			// A reused row can be cast back because this adapter only ever creates MyBeanViews.
			if (convertView == null) {
				myView = new MyBeanView(mContext);
			} else {
				myView = (MyBeanView) convertView;
			}
			if (position != 0) {
				MyBean myBean = getItem(position);
				myView.setData(myBean);
			} else {
				myView.setData(null);
			}
			// Full width and wrapping height, set again on every bind.
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			myView.setLayoutParams(lp);

			return myView;
		}

	}
}
