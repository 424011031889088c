/*
 * Plays the child sections of one parent section, one at a time, with bookmark, note, download and
 * chapter-index buttons plus a record view shown on request. onCreate loads the parent section
 * from the intent ids, fills the sub-section view with its children and starts the first child
 * through switchSection. curSection stays the parent, while playSection and sectionIds follow the
 * child being played; bookmarks, notes, downloads and the chapter all key off that child.
 * processMessage handles rotation, the record view, and section switches sent by other code, and
 * onConfigurationChanged toggles the player between full and normal screen.
 */
package com.pelrimex.chinese;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrevio.exam.R;
import com.pelrimex.chinese.view.RecordView;
import com.pelrimex.chinese.view.RightTopView;
import com.pelrimex.chinese.view.SubSectionView;
import com.pelrimex.common.activities.AbstractBaseActivity;
import com.pelrimex.common.components.CustomDialog;
import com.pelrimex.common.feature.IFeatureFactory;
import com.pelrimex.common.utils.ScreenAdapter;
import com.pelrimex.feature.MediaPlayerFeature;
import com.pelrimex.finance.activities.FinanceBaseActivity;
import com.pelrimex.finance.context.AppContext;
import com.pelrimex.finance.context.Constants;
import com.pelrimex.finance.dialogs.FinanceDialogFactory;
import com.pelrimex.finance.manager.ChapterManager;
import com.pelrimex.finance.manager.DownManager;
import com.pelrimex.finance.manager.FavoriteManager;
import com.pelrimex.finance.manager.MarkManager;
import com.pelrimex.finance.manager.NoteManager;
import com.pelrimex.finance.manager.SectionManager;
import com.pelrimex.finance.model.Chapter;
import com.pelrimex.finance.model.Down;
import com.pelrimex.finance.model.Favorite;
import com.pelrimex.finance.model.Note;
import com.pelrimex.finance.model.Section;

import java.util.ArrayList;
import java.util.List;

public class MutilyMediaActivity extends FinanceBaseActivity {

	/**
	 * Intent extra key holding the parent section's ids; an empty or missing value stops setup
	 * after a toast.
	 */
	public static String SECTION_IDS_KEY = "com.pelrimex.section.ids";
	
	private CustomDialog customDialog = null;
	private Dialog dialog = null;
	private Button dialogBtnSave = null;
	private Button dialogBtnCancel = null;
	private EditText dialogEdit = null;
	private TextView textSectionTitle = null;
	
	/**
	 * Lists the parent section's children; filled once in onCreate.
	 */
	SubSectionView subSectionView;
	
	MediaPlayerFeature feature;
	private RecordView recordView;
	private ImageView imgMark;
    private ImageView medianote;
    private ImageView mediaDown;
    private ImageView mediaIndex;
    
	ScreenAdapter screenAdapter;
	/**
	 * Ids of the child now playing, not of the parent; favorites are stored and looked up by this
	 * value.
	 */
	private String sectionIds;
	/**
	 * The parent section from the intent; switchSection never changes it.
	 */
	private Section curSection;
	private Chapter curChapter;
	private Note note;
	private View btnRecord;
	/**
	 * Child section last handed to the player; downloads and notes use it.
	 */
	private Section playSection;
	private RightTopView right;

	 @Override  
     protected void onCreate(Bundle savedInstanceState) {  
         super.onCreate(savedInstanceState);  
         setContentView(R.layout.mutmedialay);
         right = (RightTopView) this.findViewById(R.id.right);
         right.setNoSetting();
         recordView = (RecordView)findViewById(R.id.recordView);
         
         sectionIds = getIntent().getStringExtra(SECTION_IDS_KEY);
         if(TextUtils.isEmpty(sectionIds))
         {
        	 Toast.makeText(this, "section id 没找到", Toast.LENGTH_SHORT).show();
        	 return;
         }
         curChapter = ChapterManager.getChapterByIds(sectionIds);  
         curSection = SectionManager.getSectionByIds(sectionIds);
         // Must be set before initialComponents, which uses it to size the scroll margin.
         screenAdapter = ScreenAdapter.getInstance();
         
         initialComponents();
         String infor = AppContext.activePart.name + "-师说";
         textSectionTitle.setText(infor);
         // Plays the first child, so the parent must have at least one child section.
         switchSection(curSection.childSection.get(0));

         // Same feature id that goMedia uses and that assignFeatures lists; only
         // onConfigurationChanged reads this field, and it stays null when setup stopped early.
         feature = (MediaPlayerFeature) ((AbstractBaseActivity)AppContext.activeActivity).getFeature(4566987);
         findViewById(R.id.dummyTop);
         findViewById(R.id.dummyBottom);
         findViewById(R.id.bottom);
         
         this.btnRecord = findViewById(R.id.btnRecord);
         this.subSectionView.setData(this.curSection.childSection);
     }

	private void initialComponents() {
		textSectionTitle = (TextView)findViewById(R.id.textSectionTitle);
		imgMark = (ImageView)findViewById(R.id.mediaMark);
		imgMark.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The view tag holds the bookmark state for the playing child; a missing tag
				// counts as not bookmarked, and each click stores the opposite value.
				Boolean lastState = (Boolean)v.getTag();
				if(lastState == null) lastState = false;
				if(lastState)
				{
					imgMark.setBackgroundResource(R.drawable.mediamark);
					FavoriteManager.deleteFavorite(sectionIds);
				}
				else
				{
					imgMark.setBackgroundResource(R.drawable.mediamarked);
					FavoriteManager.insertFavorite(sectionIds);
				}
				imgMark.setTag(!lastState);
			}
		});
		medianote = (ImageView)findViewById(R.id.mediaNote);
        medianote.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btnNoteAction();
			}
		});
        
        mediaDown = (ImageView) findViewById(R.id.mediaDown);
        mediaDown.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btnDownAction();
			}
		});

        mediaIndex = (ImageView) findViewById(R.id.mediaIndex);
        mediaIndex.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle params = new Bundle();
				params.putSerializable("chapter", curChapter);
				// Opens the section-list popup for curChapter, which switchSection reloads from
				// the playing child's ids.
				FinanceDialogFactory.getInstance().createDialog(MutilyMediaActivity.this, Constants.DialogId.DIALOG_POP_MEDIA_SECTION_LIST,params);
			}
		});
		
		subSectionView = (SubSectionView)findViewById(R.id. sectionList);
		
		View scroll = findViewById(R.id.scroll);
		LinearLayout.LayoutParams scroLP = (LinearLayout.LayoutParams)scroll.getLayoutParams();
		// Pushes the scroll area down by 692 scaled with ComputeWidth.
		scroLP.topMargin = screenAdapter.ComputeWidth(692);
		
	}

	private void setMark()
	{
		ArrayList<Favorite> markList = FavoriteManager.getFavoriteByIds(sectionIds);
		if(markList.size() > 0)
		{
			imgMark.setBackgroundResource(R.drawable.mediamarked);
			imgMark.setTag(true);
		}
		else
		{
			imgMark.setBackgroundResource(R.drawable.mediamark);
			imgMark.setTag(false);
		}
	}
	
	private void btnDownAction()
	{
		// Downloads act on the playing child. Example: a stored item that is not running and has
		// progress 100 only shows the downloaded toast; a stopped item below 100 is queued again.
		Down down = DownManager.getDownByIds(this.playSection.getIds());
		if(down == null)
		{
			down = DownManager.insertDown(this.playSection);
			DownManager.downItem(down);
			Toast.makeText(this, "已经进入下载序列", Toast.LENGTH_LONG).show();
		}
		else if(down.isRunning)
		{
			Toast.makeText(this, "已经进入下载序列", Toast.LENGTH_LONG).show();
		}
		else if(down.progress == 100)
		{
			Toast.makeText(this, "已经成功下载", Toast.LENGTH_LONG).show();
		}
		else
		{
			DownManager.downItem(down);
			Toast.makeText(this, "已经进入下载序列", Toast.LENGTH_LONG).show();
		}
	}
	
	public void btnNoteAction() {

		// A new dialog is built on every click, and its views replace the dialog fields.
		customDialog = new CustomDialog(this);
		customDialog.setLayoutId(R.layout.note_input);
		customDialog.setCenterX(true);
		customDialog.setCenterY(true);
		customDialog.setSize(new Point(screenAdapter.ComputeWidth(984),
				screenAdapter.ComputeWidth(604)));
		customDialog.initialize();

		dialog = customDialog.getDialog();
		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling restores the saved note text, dropping unsaved edits.
				dialogEdit.setText(note.mInfor);
			}
		});
		dialog.show();

		dialogBtnSave = (Button) dialog.findViewById(R.id.btnNoteSave);
		dialogBtnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		dialogEdit = (EditText) dialog.findViewById(R.id.editNote);
		dialogEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenAdapter.ComputeWidth(40));
		dialogEdit.setText(note.mInfor);
		dialogBtnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		dialogBtnSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saves first, so the cancel listener that fires next restores the new text rather
				// than the old one.
				saveNote(note);
				dialogEdit.setText(note.mInfor);
				dialog.cancel();
			}
		});
	}

	private void saveNote(Note note)
	{
		// The note object is changed in place, so the field note holds the new text after saving.
		if(dialogEdit != null)
		{
			String infor = dialogEdit.getText().toString();
			note.mInfor = infor;
			NoteManager.saveNote(note);
		}
	}
	
	public void switchSection(Section newSection)
	{
		System.gc();
		// goMedia must run before initNote, since it sets playSection, which initNote reads;
		// curSection is left as the parent.
		sectionIds = newSection.getIds();
		goMedia(this,newSection);
		initNote();
		this.curChapter = ChapterManager.getChapterByIds(this.sectionIds);
	}
	
	@Override
	protected int[] assignFeatures() {
		return new int[]{4566988,4566987};
	}
	
	@Override
	protected IFeatureFactory getFeatureFactory() {
		return VbFeatureFactory.getInstance();
	}
	
	
	
	public void goMedia(Context context, Section media)
	{
		// A null section leaves the player, playSection and the bookmark icon unchanged.
		if(media != null)
		{
			this.playSection = media;
			Bundle params = new Bundle();
			params.putSerializable(MediaPlayerFeature.MEDIA_BEAN_KEY,media);
			MediaPlayerFeature feature = (MediaPlayerFeature) ((AbstractBaseActivity)AppContext.activeActivity).getFeature(4566987);
			feature.createAndDisplay(params);
			setMark();
		}
	}

	@Override
	protected void processMessage(Message msg) {
		// 12121 hides the record view. 12120 shows it on top of its siblings and advances it one
		// step. Any other code switches to the Section in obj; one without a Section (a
		// download's 27188 or 27189) is ignored.
		switch(msg.what)
		{
		// -1 and 1 request portrait and landscape.
		case -1:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case 1:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			break;
		case XuanzeActivity.MSG_ID_STOPRECORD:
			recordView.setVisibility(View.GONE);
			break;
		case XuanzeActivity.MSG_ID_STARTRECORD:
			recordView.setVisibility(View.VISIBLE);
			recordView.bringToFront();
			recordView.step();
			break;
		default:
			Section s = (Section) msg.obj;
			if(s != null) switchSection(s);
			break;
			
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (feature == null) return;
		
		int screenWidth = ScreenAdapter.getInstance().getDeviceWidth();
		int screenHeight = ScreenAdapter.getInstance().getDeviceHeight();
		// Wider than tall means full screen. Example: 1920 by 1080 calls fullScreenAction, 1080 by
		// 1920 calls originalScreenAction.
		if(screenWidth > screenHeight)
		{
			//全屏
			this.feature.fullScreenAction();
		}
		else
		{
			//非全屏
			this.feature.originalScreenAction();
		}

	} 
	
	private void initNote()
	{
		// Only the first stored note for the playing child is used; with none, an empty one is
		// created and is stored only when the user saves.
		List<Note> noteList = NoteManager.getListByIds(this.playSection.getIds());
		if(noteList.size() > 0)
		{
			note = noteList.get(0);
		}
		else
		{
			note = new Note(this.playSection.getIds(), "");
		}
	}
	
	@Override
	protected void onPause()
	{
		// Adds nothing to the base class behavior.
		super.onPause();

	}

}
