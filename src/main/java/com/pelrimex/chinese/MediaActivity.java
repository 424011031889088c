/*
 * Plays one section's media inside a chapter screen and lets the user bookmark it, write a note
 * for it, queue its download and jump to other sections of the same chapter. onCreate reads the
 * section ids from the intent, loads the chapter and section, wires the buttons, then calls
 * switchSection, which every later section change also goes through. switchSection updates
 * sectionIds and curSection, hands the section to the player feature, refreshes the bookmark icon,
 * loads the note and rebuilds the section list. processMessage turns orientation messages into
 * rotation requests and section messages into switchSection calls, while onConfigurationChanged
 * toggles the player between full and normal screen.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrevio.exam.R;
import com.pelrimex.chinese.view.RightTopView;
import com.pelrimex.chinese.view.SectionListView;
import com.pelrimex.common.activities.AbstractBaseActivity;
import com.pelrimex.common.components.CustomDialog;
import com.pelrimex.common.feature.IFeatureFactory;
import com.pelrimex.common.utils.ActivityUtils;
import com.pelrimex.common.utils.ScreenAdapter;
import com.pelrimex.feature.MediaPlayerFeature;
import com.pelrimex.finance.activities.CourseContentActivity;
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

public class MediaActivity extends FinanceBaseActivity {

	/**
	 * Intent extra key whose value names the section to open; onCreate shows a toast and stops
	 * setup when the value is missing or empty.
	 */
	public static String SECTION_IDS_KEY = "com.pelrimex.section.ids";
	
	private CustomDialog customDialog = null;
	private Dialog dialog = null;
	private Button dialogBtnSave = null;
	private Button dialogBtnCancel = null;
	private EditText dialogEdit = null;
	private TextView textSectionTitle = null;
	private LinearLayout videoListTitle = null;
	
	SectionListView sectionListView;
	
	MediaPlayerFeature feature;
	private ImageView imgMark;
    private ImageView medianote;
    private ImageView mediaDown;
    private ImageView mediaIndex;
    
	ScreenAdapter screenAdapter;
	/**
	 * Ids of the section now playing; favorites are inserted, deleted and looked up by this value,
	 * so it has to change together with curSection.
	 */
	private String sectionIds;
	private TextView downBtn;
	private Section curSection;
	private Chapter curChapter;
	/**
	 * Note belonging to curSection, replaced by initNote on every section switch; the note dialog
	 * shows and saves this object.
	 */
	private Note note;
	private RightTopView right;
	
	 @Override  
     protected void onCreate(Bundle savedInstanceState) {  
         super.onCreate(savedInstanceState);  
         setContentView(R.layout.medialay);
         right = (RightTopView) this.findViewById(R.id.right);
         right.setNoSetting();
         
         sectionIds = getIntent().getStringExtra(SECTION_IDS_KEY);
         // On an empty or missing id the method returns after the toast, so no listeners are set,
         // nothing plays and feature stays null, which turns onConfigurationChanged into a no-op.
         if(TextUtils.isEmpty(sectionIds))
         {
        	 Toast.makeText(this, "section id 没找到", Toast.LENGTH_SHORT).show();
        	 return;
         }
         // Chapter and section are both resolved from the same ids string; the chapter feeds the
         // index dialog and the section list.
         curChapter = ChapterManager.getChapterByIds(sectionIds);  
         curSection = SectionManager.getSectionByIds(sectionIds);
         screenAdapter = ScreenAdapter.getInstance();
         
         initialComponents();

          // textSectionTitle is only set by initialComponents, so this has to come after that
          // call.
          String infor = AppContext.activePart.name + "-师说";
          textSectionTitle.setText(infor);
         
         // Runs before the feature field is assigned below; goMedia fetches its own feature
         // reference, so playback does not rely on the field.
         switchSection(curSection);
         
         downBtn = (TextView)findViewById(R.id.downBtn);
         // A view keeps one click listener, so this replaces the one set on the same downBtn view
         // in initialComponents: a click opens DownActivity for the current section instead of
         // queueing a download.
         downBtn.setOnClickListener(new OnClickListener(){
 			@Override
 			public void onClick(View v) {
		    	Bundle params = new Bundle();
		    	params.putString(CourseContentActivity.SECTION_IDS_KEY, curSection.getIds());
		    	ActivityUtils.changeActivity(MediaActivity.this, DownActivity.class, params);
 				
 			}
         });
         
         // Same feature id that goMedia uses and that assignFeatures lists; only
         // onConfigurationChanged reads this field.
         feature = (MediaPlayerFeature) ((AbstractBaseActivity)AppContext.activeActivity).getFeature(4566987);
         findViewById(R.id.dummyTop);
         findViewById(R.id.dummyBottom);
         findViewById(R.id.bottom);
         
         
         ImageView img = (ImageView) findViewById(R.id.imgtoright);
         img.setBackgroundResource(AppContext.drawable_toright);
     }

	private void initialComponents() {
		imgMark = (ImageView)findViewById(R.id.mediaMark);
		imgMark.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The view tag holds the bookmark state set by setMark; a missing tag counts as
				// not bookmarked. Example: tag true deletes the favorite, shows the plain icon and
				// stores false.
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
				// Opens the section-list popup for the current chapter, passed under the key
				// "chapter".
				FinanceDialogFactory.getInstance().createDialog(MediaActivity.this, Constants.DialogId.DIALOG_POP_MEDIA_SECTION_LIST,params);
			}
		});
		
		textSectionTitle = (TextView)findViewById(R.id.textSectionTitle);
		videoListTitle = (LinearLayout)findViewById(R.id.videoListTitle);
		sectionListView = (SectionListView)findViewById(R.id. sectionList);
		
		this.resize();
		
		View vDown = this.findViewById(R.id.downBtn);
		vDown.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) {
				// Queues a download named after curSection and asks DownManager to start the next
				// one.
				Down d = new Down(curSection.getIds());
				d.name = curSection.name;
				DownManager.insertDown(d);
				DownManager.nextDown();
			}
			
		});
	}

	private void resize()
	{
		// Fake bold only changes how the paint draws the title text, not its typeface.
		this.textSectionTitle.getPaint().setFakeBoldText(true);
	}
	
	private void setDataAndListener() {


		// The chapter is reloaded from sectionIds, so after a switch to a section of another
		// chapter the list shows that chapter's sections.
		curChapter = ChapterManager.getChapterByIds(sectionIds);
		List<Section> myList = new ArrayList<Section>();

		for(Section s : curChapter.childList)
		{
			// Sections of type 1005 or 1006 are left out of the list; all others keep their
			// chapter order.
			if(s.type==1005)
			{
				continue;
			}
			if(s.type==1006)
			{
				continue;
			}
			
			myList.add(s);

		}

		sectionListView.setData(myList);
		sectionListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking an item calls switchSection, which rebuilds this list and sets this
				// listener again.
				Section section = (Section)parent.getItemAtPosition(position);
				switchSection(section);
			}
		});
	}

	private void setMark()
	{
		// Any favorite stored under sectionIds counts as bookmarked; the tag written here is what
		// the mark button's click handler toggles.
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
		// The running check comes before the progress check, so a running item only gets the
		// queued toast. Example: a stored item with progress 100 that is not running shows the
		// downloaded toast and nothing is queued.
		Down down = DownManager.getDownByIds(curSection.getIds());
		if(down == null)
		{
			down = DownManager.insertDown(curSection);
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

		// A new dialog is built on every click; the dialog fields then point to the latest one.
		customDialog = new CustomDialog(this);
		customDialog.setLayoutId(R.layout.note_input);
		customDialog.setCenterX(true);
		customDialog.setCenterY(true);
		// Both sides of the 984 by 604 size are scaled with ComputeWidth.
		customDialog.setSize(new Point(screenAdapter.ComputeWidth(984),
				screenAdapter.ComputeWidth(604)));
		customDialog.initialize();

		dialog = customDialog.getDialog();
		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling puts the saved note text back, discarding unsaved edits.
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
				// Save writes the text into the note and persists it, then cancels the dialog,
				// which also fires the cancel listener; since the note now holds the new text, the
				// reset keeps it.
				saveNote(note);
				dialogEdit.setText(note.mInfor);
				dialog.cancel();
			}
		});
	}

	private void saveNote(Note note)
	{
		// The note passed in is changed in place, so the field note holds the new text after
		// saving.
		if(dialogEdit != null)
		{
			String infor = dialogEdit.getText().toString();
			note.mInfor = infor;
			NoteManager.saveNote(note);
		}
	}
	
	public void switchSection(Section newSection)
	{
		// Only a request to the runtime to collect garbage; the switch does not depend on it.
		System.gc();
		// Order matters: goMedia's setMark reads sectionIds and initNote reads curSection, so both
		// are updated before those calls.
		sectionIds = newSection.getIds();
		this.curSection = newSection;
		goMedia(this,this.curSection);
		initNote();
		setDataAndListener();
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
		// A null section leaves the player, bookmark icon and fields untouched.
		if(media != null)
		{
			Bundle params = new Bundle();
			params.putSerializable(MediaPlayerFeature.MEDIA_BEAN_KEY,media);
			MediaPlayerFeature feature = (MediaPlayerFeature) ((AbstractBaseActivity)AppContext.activeActivity).getFeature(4566987);
			feature.createAndDisplay(params);
			setMark();
		}
	}

	@Override
	protected void processMessage(Message msg) {
		// what 1 asks for landscape and -1 for portrait; any other message must carry a Section in
		// obj, or null to be ignored.
		if(msg.what == 1)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else if(msg.what == -1)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else
		{
			Section s = (Section) msg.obj;
			if(s != null) switchSection(s);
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

          // Only the first stored note for the section is used; with none, an empty note with the
          // section's ids is created and is not saved until the user saves it.
          List<Note> noteList = NoteManager.getListByIds(curSection.getIds()); 
		if(noteList.size() > 0)
		{
			note = noteList.get(0);
		}
		else
		{
			note = new Note(curSection.getIds(), "");
		}
	}

	@Override
	protected void onPause()
	{
		// Adds nothing to the base class behavior.
		super.onPause();

	}

}
