/*
 * Download management screen for one chapter. onCreate looks up the chapter by the section ids
 * extra, lists its children in a ToBeDownListView and scales the header row. Download progress
 * arrives as messages. Msg_DOWN_ALL clicks every listed section's download view. A failure message
 * shows a toast and then falls through into the update case, which redraws the matching progress
 * view.
 */
package com.pelrimex.chinese;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrevio.exam.R;
import com.pelrimex.chinese.view.DownProgressView;
import com.pelrimex.chinese.view.RightTopView;
import com.pelrimex.chinese.view.ToBeDownListView;
import com.pelrimex.chinese.view.ToBeDownView;
import com.pelrimex.common.feature.IFeatureFactory;
import com.pelrimex.common.utils.ScreenAdapter;
import com.pelrimex.finance.activities.FinanceBaseActivity;
import com.pelrimex.finance.context.Constants;
import com.pelrimex.finance.manager.ChapterManager;
import com.pelrimex.finance.model.Chapter;
import com.pelrimex.finance.model.Section;

public class DownActivity extends FinanceBaseActivity {
	private TextView textSectionTitle;
	Chapter curChapter;
	ToBeDownListView toBeDownListView;
	ScreenAdapter adapter;
	ScreenAdapter screenAdapter;
	/**
	 * This is the intent extra key that onCreate reads to find the chapter.
	 */
	public static  String SECTION_IDS_KEY = "com.pelrimex.section.ids";
	RightTopView rightTopView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tobedown);
		screenAdapter = ScreenAdapter.getInstance();

		String sectionIds = getIntent().getStringExtra(SECTION_IDS_KEY);
		// The result must be non-null, since its childList is read a few lines below without a
		// check.
		curChapter = ChapterManager.getChapterByIds(sectionIds);
		rightTopView = (RightTopView) findViewById(R.id.right);
		rightTopView.hideAllBtn();
		textSectionTitle = (TextView) findViewById(R.id.textSectionTitle);
		textSectionTitle.setText("下载管理");

		adapter = ScreenAdapter.getInstance();
		toBeDownListView = (ToBeDownListView) findViewById(R.id.chapterlistTab1);
		toBeDownListView.setData(curChapter.childList);
		toBeDownListView.setVisibility(View.VISIBLE);
		tbdAll = (ToBeDownView) findViewById(R.id.tbdAll);
		LinearLayout.LayoutParams tbdAllLp = (LinearLayout.LayoutParams)tbdAll.getLayoutParams();
		// The height and both side margins are scaled by ComputeWidth; the margins start from the
		// values the layout defined.
		tbdAllLp.height = adapter.ComputeWidth(150);
		tbdAllLp.leftMargin = adapter.ComputeWidth(tbdAllLp.leftMargin);
		tbdAllLp.rightMargin = adapter.ComputeWidth(tbdAllLp.rightMargin);

	}
	ToBeDownView tbdAll;
	private void refreshListView() {
		toBeDownListView.setData(curChapter.childList);
	}
	@Override
	protected int[] assignFeatures() {
		return new int[]{4566988};
	}
	@Override
	protected IFeatureFactory getFeatureFactory() {
		return VbFeatureFactory.getInstance();
	}
	
	protected void processMessage(Message msg){
		// The base class handles the message first, and the switch below handles only the download
		// types.
		super.processMessage(msg);
		
		switch (msg.what) {
		case Constants.MsgType.Msg_DOWN_ALL:{
			// Start downloading every section in the list
			for(Section s:toBeDownListView.mDataList){
				// Calling onClick on each row's downView starts the same path a user tap on that
				// row would.
				s.toBeDown.downView.onClick(s.toBeDown.downView);
			}
			break;
		}
		case Constants.MsgType.Msg_DOWN_FAILED_ITEM:{
			// With no break here, the failed item's progress view is also redrawn by the update
			// case below.
			Toast.makeText(this, "下载失败，请重试", Toast.LENGTH_LONG).show();
		}
		case Constants.MsgType.Msg_DOWN_UPDATE_ITEM:{
		    int order = msg.arg1;
			// Progress views are found by the id order + 10800, so arg1 3 looks up id 10803. A
			// null result, when no view carries that id, is skipped.
			DownProgressView v = (DownProgressView)findViewById(order+10800);
			if(v!=null){
				// postInvalidate only queues the redraw, so it does not matter which thread posted
				// the message.
				v.postInvalidate();
			}
			break;
		}
		default:
			break;
		}
	}
}
