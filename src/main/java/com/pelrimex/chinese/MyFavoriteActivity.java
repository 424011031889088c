/*
 * Shows bookmarks, favorites and notes in a single MyBeanListView under three tabs. All three tabs
 * point at the same content view, so switching tabs only swaps its data: the tab-change listener
 * passes the tag to refreshListView, which reads from MarkManager, NoteManager or FavoriteManager.
 * A delete-success message reloads the current tab. btnNoteAction opens a dialog to edit one
 * Note's text; Save writes the text into the note, stores it through NoteManager, closes the
 * dialog and reloads the list.
 */
package com.pelrimex.chinese;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.velrevio.exam.R;
import com.pelrimex.chinese.view.MyBeanListView;
import com.pelrimex.chinese.view.RightTopView;
import com.pelrimex.chinese.view.TabWidgetLayout;
import com.pelrimex.common.components.CustomDialog;
import com.pelrimex.common.feature.IFeatureFactory;
import com.pelrimex.common.utils.ScreenAdapter;
import com.pelrimex.finance.activities.FinanceBaseActivity;
import com.pelrimex.finance.context.AppContext;
import com.pelrimex.finance.context.Constants;
import com.pelrimex.finance.manager.FavoriteManager;
import com.pelrimex.finance.manager.MarkManager;
import com.pelrimex.finance.manager.NoteManager;
import com.pelrimex.finance.model.Chapter;
import com.pelrimex.finance.model.Note;

public class MyFavoriteActivity extends FinanceBaseActivity {

	TabHost tabHost;
	MyBeanListView myBeanListView;
	ScreenAdapter adapter;
	Chapter curChapter;
	RightTopView rightTopView;
	ScreenAdapter screenAdapter;
	private TextView textSectionTitle;
	/**
	 * The dialog fields are shared by btnNoteAction, its listeners and saveNote, and each call to
	 * btnNoteAction replaces them.
	 */
	private CustomDialog customDialog = null;
	private Dialog dialog = null;
	private Button dialogBtnSave = null;
	private Button dialogBtnCancel = null;
	private EditText dialogEdit = null;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite_index);
		screenAdapter = ScreenAdapter.getInstance();

		curChapter = AppContext.activeChapterList.get(0);

		rightTopView = (RightTopView) findViewById(R.id.right);
		rightTopView.hideAllBtn();
		textSectionTitle= (TextView) findViewById(R.id.textSectionTitle);
		textSectionTitle.setText("我的收藏");
		

		adapter = ScreenAdapter.getInstance();

		tabHost = (TabHost) findViewById(R.id.tabHost);
		tabHost.setup();

		TabWidgetLayout sqTab = new TabWidgetLayout(this, "书签");
		TabWidgetLayout scTab = new TabWidgetLayout(this, "收藏");
		TabWidgetLayout bjTab = new TabWidgetLayout(this, "笔记");
		bjTab.setRight();

		TabWidget widget = (TabWidget) findViewById(android.R.id.tabs);
		widget.setBackgroundColor(Color.rgb(221, 221, 221));
		widget.getLayoutParams().height = adapter.ComputeHeight(144);
		widget.setPadding(adapter.ComputeWidth(24), 0,
				adapter.ComputeWidth(24), 0);
		widget.setGravity(Gravity.CENTER);

		// Every tab uses the chapterlistTab1 view as content; only the tags "mark", "favorite" and
		// "note" tell the tabs apart, and refreshListView switches on them, so a renamed tag must
		// be changed there as well.
		tabHost.addTab(tabHost.newTabSpec("mark").setIndicator(sqTab)
				.setContent(R.id.chapterlistTab1));
		tabHost.addTab(tabHost.newTabSpec("favorite").setIndicator(scTab)
				.setContent(R.id.chapterlistTab1));
		tabHost.addTab(tabHost.newTabSpec("note").setIndicator(bjTab)
				.setContent(R.id.chapterlistTab1));

		// chapterlistTab1
		myBeanListView = (MyBeanListView) findViewById(R.id.chapterlistTab1);
		((FrameLayout.LayoutParams) myBeanListView.getLayoutParams()).bottomMargin =adapter
				.ComputeWidth(13);

		// "mark" is the first tab added, and TabHost selects it by default, so the initial data is
		// the bookmark list.
		myBeanListView.setData(MarkManager.getMarkList());
		myBeanListView.setVisibility(View.VISIBLE);

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				refreshListView(tabId);
			}
		});

	}

	/**
	 * Any tag other than "mark" or "note", including "favorite", loads the favorites list.
	 */
	private void refreshListView(String tabTag) {
		if(tabTag.equals("mark")){
			myBeanListView.setData(MarkManager.getMarkList());
		}else if(tabTag.equals("note")){
			myBeanListView.setData(NoteManager.getAllNoteList());
		}else{
			myBeanListView.setData(FavoriteManager.getFavoriteList());
		}
		
	}

	@Override
	protected int[] assignFeatures() {
		return new int[] { 4566988 };
	}

	@Override
	protected IFeatureFactory getFeatureFactory() {
		return VbFeatureFactory.getInstance();
	}

	@Override
	protected void processMessage(Message msg) {
		super.processMessage(msg);
		if (msg.what == Constants.MsgType.Msg_DELETE_MYBEAN_SUCC) {
			refreshListView(tabHost.getCurrentTabTag());
			Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Builds a new CustomDialog on each call, centered on both axes and sized 984 by 604, both run
	 * through ComputeWidth. The text box starts with note.mInfor.
	 */
	public void btnNoteAction(final Note note) {
		customDialog = new CustomDialog(this);
		customDialog.setLayoutId(R.layout.note_input);
		customDialog.setCenterX(true);
		customDialog.setCenterY(true);
		customDialog.setSize(new Point(screenAdapter.ComputeWidth(984),
				screenAdapter.ComputeWidth(604)));
		customDialog.initialize();

		dialog = customDialog.getDialog();
		// The listener reads the dialogEdit field only when the dialog is cancelled, so it sees
		// the EditText assigned further down even though it is registered first.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling by the Cancel button, by back, or after Save puts note.mInfor back in
				// the box, so edits that were not saved are dropped.
				dialogEdit.setText(note.mInfor);
			}
		});
		dialog.show();
		dialogBtnSave = (Button) dialog.findViewById(R.id.btnNoteSave);
		dialogBtnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		dialogEdit = (EditText) dialog.findViewById(R.id.editNote);
		dialogEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				screenAdapter.ComputeWidth(40));
		dialogEdit.setText(note.mInfor);
		dialogBtnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialogBtnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// saveNote stores the new text in note.mInfor first, so the setText and the cancel
				// listener that follow keep the edited text. The list is then refreshed so the
				// notes tab shows it.
				saveNote(note);
				dialogEdit.setText(note.mInfor);
				dialog.cancel();
				refreshListView(tabHost.getCurrentTabTag());
			}
		});
	}
	/**
	 * Does nothing if no dialog has been opened yet (dialogEdit is null). Otherwise it overwrites
	 * note.mInfor with the box's text, even if that text is empty, and saves the note.
	 */
	private void saveNote(final Note note) {
		if (dialogEdit != null) {
			String infor = dialogEdit.getText().toString();
			note.mInfor = infor;
			NoteManager.saveNote(note);
		}
	};

}
