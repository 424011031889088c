/*
 * Shows the download list: onCreate takes the first active chapter, hides the top-right buttons,
 * sets the page title and fills the DownListView from DownManager.getDownList(). When a
 * Msg_DELETE_MYBEAN_SUCC message reaches processMessage, the list is reloaded from DownManager and
 * a short toast is shown. Features come from VbFeatureFactory, using the single type code in
 * assignFeatures.
 */
package com.pelrimex.chinese;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velrevio.exam.R;
import com.pelrimex.chinese.view.DownListView;
import com.pelrimex.chinese.view.RightTopView;
import com.pelrimex.common.feature.IFeatureFactory;
import com.pelrimex.common.utils.ScreenAdapter;
import com.pelrimex.finance.activities.FinanceBaseActivity;
import com.pelrimex.finance.context.AppContext;
import com.pelrimex.finance.context.Constants;
import com.pelrimex.finance.manager.DownManager;
import com.pelrimex.finance.model.Chapter;

public class MyDownActivity extends FinanceBaseActivity {

	DownListView downListView;
	ScreenAdapter adapter;
	Chapter curChapter;
	RightTopView rightTopView;
	ScreenAdapter screenAdapter;
	private TextView textSectionTitle;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_down_index);
		screenAdapter = ScreenAdapter.getInstance();

		// Requires AppContext.activeChapterList to hold at least one chapter; if it is empty,
		// get(0) throws IndexOutOfBoundsException.
		curChapter = AppContext.activeChapterList.get(0);

		rightTopView = (RightTopView) findViewById(R.id.right);
		rightTopView.hideAllBtn();
		textSectionTitle= (TextView) findViewById(R.id.textSectionTitle);
		textSectionTitle.setText("下载管理");
		

		adapter = ScreenAdapter.getInstance();

		// chapterlistTab1
		downListView = (DownListView) findViewById(R.id.chapterlistTab1);
		downListView.setData(DownManager.getDownList());
		downListView.setVisibility(View.VISIBLE);

	}

	/**
	 * Fetches the whole download list again rather than removing one row, so the view shows
	 * whatever DownManager holds after a delete.
	 */
	private void refreshListView() {
		 downListView.setData(
		 DownManager.getDownList());
	}

	@Override
	protected int[] assignFeatures() {
		// VbFeatureFactory.createFeature maps this code to a ChineseFeature when the shared
		// FeatureFactory returns null for it.
		return new int[] { 4566988 };
	}

	@Override
	protected IFeatureFactory getFeatureFactory() {
		return VbFeatureFactory.getInstance();
	}

	@Override
	protected void processMessage(Message msg) {
		// The base class handles the message first; the delete check only adds a list refresh and
		// a toast.
		super.processMessage(msg);
		if (msg.what == Constants.MsgType.Msg_DELETE_MYBEAN_SUCC) {
			refreshListView();
			Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
		}
	}
	

}
