/*
 * Plays the section named by the SECTION_IDS_KEY extra through the MediaPlayerFeature held by
 * AppContext.activeActivity. Around playback it lets the user mark the section as a favourite,
 * edit one note for it, download it, open the chapter's section list, and switch subSectionView
 * between three sub-section lists of curSection. switchSection is the single path for changing
 * what plays: it updates sectionIds, plays through goMedia (which sets playSection and refreshes
 * the mark icon), reloads the note and re-reads the chapter. processMessage sends incoming Section
 * messages to switchSection, shows or hides recordView and sets the orientation. screenAdapter
 * must be set before initialComponents, which in turn must run before the first switchSection,
 * because setMark uses imgMark.
 */
package com.pelrimex.chinese;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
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

public class YunMuMediaActivity extends FinanceBaseActivity implements
		View.OnClickListener {

	public static String SECTION_IDS_KEY = "com.pelrimex.section.ids";
	private ImageView mediaDown;
	MediaPlayerFeature feature;
	private String sectionIds;
	private RightTopView right;
	ScreenAdapter screenAdapter;
	private CustomDialog customDialog = null;
	private Dialog dialog = null;
	private Button dialogBtnSave = null;
	private Button dialogBtnCancel = null;
	private ImageView imgMark;
	private ImageView mediaIndex;
	private TextView textSectionTitle = null;

	private EditText dialogEdit = null;
	private ImageView medianote;
	private Note note;
	private RecordView recordView;
	private Section curSection;
	private Section playSection;
	private Chapter curChapter;
	private View btnRecord;
	private TextView textDym;
	private TextView textFym;
	private TextView textBym;

	SubSectionView subSectionView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mutmedialay);
		right = (RightTopView) findViewById(R.id.right);
		right.setNoSetting();
		recordView = (RecordView) findViewById(R.id.recordView);
		sectionIds = getIntent().getStringExtra(SECTION_IDS_KEY);


		// With no ids the activity only shows a toast: no views are wired and feature stays null,
		// so onConfigurationChanged returns early.
		if (TextUtils.isEmpty(sectionIds)) {
			Toast.makeText(this, "section id 没找到", Toast.LENGTH_SHORT).show();
		} else {

			// The chapter and the section are both looked up by the same ids string.
			curChapter = ChapterManager.getChapterByIds(sectionIds);
			curSection = SectionManager.getSectionByIds(sectionIds);
			screenAdapter = ScreenAdapter.getInstance();

			initialComponents();

			// The title needs AppContext.activePart to be set and a chapter to be found for these
			// ids.
			String infor = AppContext.activePart.name +"-"+ curChapter.name;
			textSectionTitle.setText(infor);
			// Playback starts here, before the feature field below is set, so goMedia fetches the
			// feature on its own.
			switchSection(curSection);

			// The feature comes from whatever activity AppContext.activeActivity holds, under the
			// same id this class lists in assignFeatures.
			feature = (MediaPlayerFeature) ((AbstractBaseActivity) AppContext.activeActivity)
					.getFeature(4566987);

			findViewById(R.id.dummyTop);
			findViewById(R.id.dummyBottom);
			findViewById(R.id.bottom);
			findViewById(R.id.layNavi);
			textDym = (TextView) findViewById(R.id.textDym);
			textFym = (TextView) findViewById(R.id.textFym);
			textBym = (TextView) findViewById(R.id.textBym);
			textDym.setOnClickListener(this);
			textFym.setOnClickListener(this);
			textBym.setOnClickListener(this);


			btnRecord = findViewById(R.id.btnRecord);

			// The initial list is dSection, the list that the textDym tab loads.
			subSectionView.setData(curSection.dSection);

		}
	}


	private void initialComponents() {
		textSectionTitle = (TextView) findViewById(R.id.textSectionTitle);

		imgMark = (ImageView) findViewById(R.id.mediaMark);
		// The view's tag holds the current mark state as a Boolean, and a missing tag counts as
		// unmarked. A click when the tag is true deletes the favourite, shows the unmarked icon
		// and stores false.
		imgMark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Boolean selected = (Boolean) v.getTag();
				if (selected == null) {
					selected = false;
				}

				if (selected) {
					imgMark.setBackgroundResource(R.drawable.mediamark);
					FavoriteManager.deleteFavorite(sectionIds);
				} else {
					imgMark.setBackgroundResource(R.drawable.mediamarked);
					FavoriteManager.insertFavorite(sectionIds);
				}
				selected = !selected;
				imgMark.setTag(selected);
			}
		});

		medianote = (ImageView) findViewById(R.id.mediaNote);
		medianote.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnNoteAction();
			}
		});

		mediaDown = (ImageView) findViewById(R.id.mediaDown);
		mediaDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnDownAction();
			}

		});
		mediaIndex = (ImageView) findViewById(R.id.mediaIndex);
		mediaIndex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle dialogData = new Bundle();
				dialogData.putSerializable("chapter", curChapter);
				FinanceDialogFactory.getInstance().createDialog(
						YunMuMediaActivity.this,
						Constants.DialogId.DIALOG_POP_MEDIA_SECTION_LIST, dialogData);
			}
		});


		subSectionView = (SubSectionView) findViewById(R.id.sectionList);

		// The cast requires the scroll view's parent to be a LinearLayout; the 692 offset is
		// scaled by ComputeWidth like the other sizes here.
		LinearLayout.LayoutParams scroLP = (LinearLayout.LayoutParams) findViewById(R.id.scroll)
				.getLayoutParams();
		int topMargin = 692;
		scroLP.topMargin = screenAdapter
				.ComputeWidth(topMargin);
	}

	/**
	 * Any stored favourite for the current sectionIds counts as marked; the tag set here is the
	 * state the mark click handler reads.
	 */
	private void setMark() {
		ArrayList<Favorite> markList = FavoriteManager.getFavoriteByIds(sectionIds);
		if (markList.size() > 0) {
			imgMark.setBackgroundResource(R.drawable.mediamarked);
			imgMark.setTag(true);
		} else {
			imgMark.setBackgroundResource(R.drawable.mediamark);
			imgMark.setTag(false);
		}
	}

	/**
	 * 下载
	 */
	private void btnDownAction() {
		// Works on playSection, the section now playing. With no record it inserts one and starts
		// it; a running download or one at progress 100 only gets a toast; any other record is
		// started again with downItem.
		Down down = DownManager.getDownByIds(playSection.getIds());
		if (down == null) {
			down = DownManager.insertDown(playSection);
			DownManager.downItem(down);
			Toast.makeText(this, "已经进入下载序列", Toast.LENGTH_LONG).show();
		} else if (down.isRunning) {
			Toast.makeText(this, "已经进入下载序列", Toast.LENGTH_LONG).show();
		} else if (down.progress == 100) {
			Toast.makeText(this, "已经成功下载", Toast.LENGTH_LONG).show();
		} else {
			DownManager.downItem(down);
			Toast.makeText(this, "已经进入下载序列", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 笔记
	 */
	public void btnNoteAction() {

		// A new dialog is built on every click, sized 984 by 604 design units scaled by screen
		// width; note must already be set by initNote.
		customDialog = new CustomDialog(this);
		customDialog.setLayoutId(R.layout.note_input);
		customDialog.setCenterX(true);
		customDialog.setCenterY(true);

		Point point = new Point(screenAdapter.ComputeWidth(984),
				screenAdapter.ComputeWidth(604));
		customDialog.setSize(point);

		customDialog.initialize();
		dialog = customDialog.getDialog();

		// Both buttons close the dialog with cancel(), so this reset to the stored note text also
		// runs after a save.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialogEdit.setText(note.mInfor);
			}
		});

		dialog.show();
		// The buttons and the edit field are looked up in the dialog's own views only after
		// show().
		dialogBtnSave = (Button) dialog.findViewById(R.id.btnNoteSave);
		dialogBtnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		dialogEdit = (EditText) dialog.findViewById(R.id.editNote);
		dialogEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenAdapter.ComputeWidth(40));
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
				saveNote(note);
				dialogEdit.setText(note.mInfor);
				dialog.cancel();
			}
		});

	}

	/**
	 * Copies the edited text into the given note and stores it; when no note dialog has been
	 * opened yet, dialogEdit is null and nothing is saved.
	 */
	private void saveNote(Note mNote) {
		if (dialogEdit != null) {
			String infor = dialogEdit.getText().toString();
			mNote.mInfor = infor;
			NoteManager.saveNote(mNote);
		}
	}



	public void switchSection(Section newSection) {

		// sectionIds is updated before goMedia because setMark, which goMedia calls, reads it.
		System.gc();
		sectionIds = newSection.getIds();
		goMedia(YunMuMediaActivity.this, newSection);
		initNote();

		// The chapter is re-read for the new ids, so the section-list dialog opens on the chapter
		// of the section now playing.
		curChapter = ChapterManager.getChapterByIds(sectionIds);

	}

	@Override
	protected int[] assignFeatures() {

		return new int[] { 4566988,
				4566987 };
	}

	@Override
	protected IFeatureFactory getFeatureFactory() {
		return VbFeatureFactory.getInstance();
	}

	public void goMedia(final Context context, Section section) {
		// A null section is ignored, leaving playSection, the player and the mark icon unchanged.
		if (null != section) {

			this.playSection = section;

			Bundle bundle = new Bundle();

			bundle.putSerializable(MediaPlayerFeature.MEDIA_BEAN_KEY,
					section);

			// The feature is looked up again on each call rather than read from the field, because
			// the first call comes before onCreate assigns the field.
			final MediaPlayerFeature feature = (MediaPlayerFeature) ((AbstractBaseActivity) AppContext.activeActivity)
					.getFeature(4566987);
			feature.createAndDisplay(bundle);

			setMark();
		}
	}

	@Override
	protected void processMessage(Message msg) {

		switch (msg.what) {

		// What 1 means comes from the code: -1 forces portrait, 1 forces landscape.
		case -1:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case 1:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;

		// These two ids belong to XuanzeActivity; starting shows recordView above its siblings and
		// calls step() on it.
		case XuanzeActivity.MSG_ID_STARTRECORD: {
			recordView.setVisibility(View.VISIBLE);
			recordView.bringToFront();
			recordView.step();
		}
			break;

		case XuanzeActivity.MSG_ID_STOPRECORD: {
			recordView.setVisibility(View.GONE);
		}
			break;

		// This case and default both treat msg.obj as a Section. The default ignores a message
		// without one, such as a download's 27188 or 27189.
		case FinanceBaseActivity.msg_play_media:
			Section section = (Section) msg.obj;
			switchSection(section);
			break;
		default:
			section = (Section) msg.obj;
			if (section != null) switchSection(section);
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// feature is null when the activity was opened without section ids.
		if (feature == null) return;

		int screenWidth = ScreenAdapter.getInstance().getDeviceWidth();
		int screenHeight = ScreenAdapter.getInstance().getDeviceHeight();
		// Landscape means the width from ScreenAdapter is greater than the height; equal sizes use
		// the original layout.
		if (screenWidth > screenHeight) {
			feature.fullScreenAction();
		} else {
			feature.originalScreenAction();
		}
	}


	/**
	 * 初始化笔记
	 */
	private void initNote() {
		// The first stored note for the playing section is used; otherwise a new empty one is
		// made, and it is stored only when saveNote runs.
		List<Note> noteList = NoteManager.getListByIds(playSection.getIds());
		if (noteList.size() > 0) {
			note = noteList.get(0);
		} else {
			note = new Note(playSection.getIds(), "");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}



	@Override
	public void onClick(View v) {
		int resID = v.getId();
		// Each tab shows the yunmuitembg background on itself, sets the other two to grey rgb(221,
		// 221, 221), and loads the matching list of curSection, the section the activity opened
		// with.
		if (resID == R.id.textDym) {
			textDym.setBackgroundResource(R.drawable.yunmuitembg);
			textFym.setBackgroundColor(Color.rgb(221, 221, 221));
			textBym.setBackgroundColor(Color.rgb(221, 221, 221));
			subSectionView.setData(curSection.dSection);
		} else if (resID == R.id.textFym) {
			textFym.setBackgroundResource(R.drawable.yunmuitembg);
			textDym.setBackgroundColor(Color.rgb(221, 221, 221));
			textBym.setBackgroundColor(Color.rgb(221, 221, 221));
			subSectionView.setData(curSection.fSection);
		} else if (resID == R.id.textBym) {
			textBym.setBackgroundResource(R.drawable.yunmuitembg);
			textDym.setBackgroundColor(Color.rgb(221, 221, 221));
			textFym.setBackgroundColor(Color.rgb(221, 221, 221));
			subSectionView.setData(curSection.bSection);
		}
	}

}
