/*
 * Shows one course section as a column of content views. The screen also has a drop-down list for
 * moving to another section of the same chapter, a bookmark toggle, a play/pause button for the
 * section's audio asset and a context menu for selected text. onCreate resolves the chapter and
 * section from the ids in the intent, wires the views and positions the menu. It then calls
 * switchSection, which also handles every later section change: it rebuilds the content, refreshes
 * the title and mark, and reloads the audio. Selection state lives in the active DialogBean, set
 * through setActiveDialogBean. The handles are placed by setHandlerLeft and setHandlerRight, and
 * the menu buttons act on whichever bean is active. isPrepared gates playback between prepareAsync
 * and onPrepared.
 */
package com.pelrimex.finance.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velrevio.exam.R;
import com.pelrimex.chinese.VbFeatureFactory;
import com.pelrimex.chinese.view.RightTopView;
import com.pelrimex.common.components.CustomDialog;
import com.pelrimex.common.feature.IFeatureFactory;
import com.pelrimex.common.utils.ScreenAdapter;
import com.pelrimex.finance.FinanceUtil;
import com.pelrimex.finance.adapter.SectionListAdapter;
import com.pelrimex.finance.component.SelectImgHandler;
import com.pelrimex.finance.context.Constants;
import com.pelrimex.finance.manager.ChapterManager;
import com.pelrimex.finance.manager.FavoriteManager;
import com.pelrimex.finance.manager.MarkManager;
import com.pelrimex.finance.manager.SectionManager;
import com.pelrimex.finance.model.Chapter;
import com.pelrimex.finance.model.Note;
import com.pelrimex.finance.model.Section;
import com.pelrimex.finance.model.content.DialogBean;
import com.pelrimex.finance.model.content.Image;
import com.pelrimex.finance.model.content.VBText;

public class CourseContentActivity extends FinanceBaseActivity implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    public static String SECTION_IDS_KEY = "com.pelrimex.section.ids";
    public static String SECTION_ORDER_KEY = "com.pelrimex.section.order";
    public static String SECTION_KEY = "com.pelrimex.section";
    public static String CHAPTER_PATH = "com.velrevio.chapter.path";

    private SectionListAdapter adapter;
    private LinearLayout layContent;
    private ListView listSection;
    private Section curSection;
    private Chapter curChapter;
    private ScrollView scrollContent;
    private Button btnAudio;
    private ImageView imgMark;
    private String sectionIds;
    private RightTopView rightTop;
    private TextView textSectionTitle;
    private RelativeLayout layoutFloat;

    private ImageView imgLeft = null;
    private RelativeLayout.LayoutParams imgLeftLayout = null;

    private ImageView imgRight = null;
    private RelativeLayout.LayoutParams imgRightLayout;

    private LinearLayout layoutContextMenu = null;
    private RelativeLayout.LayoutParams layoutContextMenuLayout = null;
    private Button btnCopy = null;
    private Button btnFavorite;
    private Button btnNote = null;
    private Button btnHighlight = null;
    /**
     * One handler instance is given this activity and is attached to both selection handles in
     * initialTxtContextMenu.
     */
    SelectImgHandler imgHandler = new SelectImgHandler(this);
    /**
     * Null until setActiveDialogBean is called. The menu actions and the note dialog read it
     * without a null check, so a bean must be active before the menu is used.
     */
    private DialogBean activeDialogBean = null;
    private CustomDialog customDialog = null;
    private Dialog dialog = null;
    private Button dialogBtnSave = null;
    private Button dialogBtnCancel = null;
    private EditText dialogEdit = null;

    /**
     * Owned by this activity, not the shared player from MediaUtils. It is reset on each section
     * change and released in onDestroy.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();

    ScreenAdapter screenAdapter;
    /**
     * One listener serves all four menu buttons and tells them apart by identity. Copy, highlight
     * and favorite, and a click from any other view, all end by clearing the selection at the
     * bottom; only the note branch returns early.
     */
    public View.OnClickListener contextMenuClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            if (v == btnCopy) {
                FinanceUtil.setClipBoard(activeDialogBean.getActiveSpanString(), CourseContentActivity.this);
                Toast.makeText(CourseContentActivity.this, "已复制", Toast.LENGTH_SHORT).show();
            } else if (v == btnHighlight) {
                activeDialogBean.saveHighLight();
            } else if (v == btnFavorite) {
                FavoriteManager.insertFavorite(activeDialogBean.getIds());
                Toast.makeText(CourseContentActivity.this, "已收藏", Toast.LENGTH_SHORT).show();
            } else if (v == btnNote) {
                // The selection stays until the note dialog closes, because saveNote reads it.
                showMenu(false);
                btnNoteAction(new Note(activeDialogBean.getIds(), ""));
                return;
            }
            activeDialogBean.hideActiveSelect();
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_content);
        screenAdapter = ScreenAdapter.getInstance();
        sectionIds = getIntent().getStringExtra(SECTION_IDS_KEY);
        // Both lookups use the same ids string from the intent. They must run before findViews,
        // which builds the list adapter from the chapter's children and the section's order.
        curChapter = ChapterManager.getChapterByIds(sectionIds);
        curSection = SectionManager.getSectionByIds(sectionIds);

        // findViews fills the fields that resize and initialTxtContextMenu read. initialComponents
        // comes last because its switchSection call uses all of them.
        findViews();
        resize();
        initialTxtContextMenu();
        initMedia();
        initialComponents();
    }

    /**
     * True only between onPrepared and the next switchSection. The audio button refuses to play
     * while it is false, including for sections with no audio.
     */
    private boolean isPrepared = false;

    private void initMedia() {
        // The activity receives both callbacks itself, so onPrepared and onCompletion below refer
        // to this player.
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
    }

    private void pause() {
        mediaPlayer.pause();
    }

    private void play() {
        mediaPlayer.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the audio whenever the activity leaves the foreground.
        pause();
    }

    /**
     * The section audio's player goes with the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
    }

    private void findViews() {
        layContent = (LinearLayout) findViewById(R.id.layContent);
        scrollContent = (ScrollView) findViewById(R.id.scrollContent);
        btnAudio = (Button) findViewById(R.id.btnAudio);
        textSectionTitle = (TextView) findViewById(R.id.textSectionTitle);
        rightTop = (RightTopView) findViewById(R.id.right);
        rightTop.setBtnForContent();
        layoutFloat = (RelativeLayout) findViewById(R.id.layoutFloat);
        imgLeft = (ImageView) findViewById(R.id.wraper_imgTextHandleLeft);
        imgRight = (ImageView) findViewById(R.id.wraper_imgTextHandleRight);
        layoutContextMenu = (LinearLayout) findViewById(R.id.layoutContextMenu);
        btnCopy = (Button) findViewById(R.id.btnCopy);
        btnFavorite = (Button) findViewById(R.id.btnFavorite);
        btnNote = (Button) findViewById(R.id.btnNote);
        btnHighlight = (Button) findViewById(R.id.btnHighlight);

        // The section list drops down from the title; a tap beside it closes it again.
        adapter = new SectionListAdapter(this, curChapter.childList, curSection.getOrder());
        listSection = (ListView) findViewById(R.id.listSection);
        listSection.setAdapter(adapter);
        // Picking a row reloads the whole screen through switchSection, which also hides the list
        // again.
        listSection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switchSection((Section) adapter.getItem(position));
            }
        });
        textSectionTitle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listSection.setVisibility(View.VISIBLE);
                listSection.bringToFront();
                // layoutFloat is clickable only while the list is up. Both the outside tap and
                // switchSection turn it off again.
                layoutFloat.setClickable(true);
            }
        });
        layoutFloat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listSection.setVisibility(View.INVISIBLE);
                layoutFloat.setClickable(false);
            }
        });

        // The bookmark of the section: its state is the tag, as setMark leaves it.
        imgMark = (ImageView) findViewById(R.id.imgMark);
        imgMark.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Boolean.TRUE.equals(v.getTag())) {
                    MarkManager.deleteMark(sectionIds);
                } else {
                    MarkManager.insertMark(sectionIds);
                }
                // setMark re-reads the stored marks, so the icon and tag follow what MarkManager
                // now holds rather than being flipped locally.
                setMark();
            }
        });
    }

    @Override
    protected void processMessage(Message msg) {
        super.processMessage(msg);


        // Removing the listener under Msg_End_Select_Action undoes this touch lock.
        if (msg.what == Constants.MsgType.Msg_Start_Select_Action) {
            // Consume all touches so the content cannot be scrolled
            scrollContent.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

        } else if (msg.what == Constants.MsgType.Msg_End_Select_Action) {
            scrollContent.setOnTouchListener(null);
        }


    }

    private void initialComponents() {


            btnAudio.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // Before onPrepared, or for a section whose audio is empty or failed to load,
                    // a tap only shows a wait message.
                    if (!isPrepared) {
                        Toast.makeText(v.getContext(), "音频文件尚未加载成功，请稍等后重试", Toast.LENGTH_LONG)
                                .show();
                    } else {
                        if (mediaPlayer.isPlaying()) {
                            pause();
                        } else {
                            play();
                        }
                    }
                }
            });

        // Loads the starting section. initMedia has already set the listeners, so the prepare
        // callback from this first load reaches onPrepared.
        switchSection(curSection);
    }

    private void resize() {


        // The same params objects are mutated later by setHandlerLeft, setHandlerRight and
        // showMenu, so margins read from them track the handles' current positions.
        imgLeftLayout = (RelativeLayout.LayoutParams) imgLeft.getLayoutParams();
        imgRightLayout = (RelativeLayout.LayoutParams) imgRight.getLayoutParams();

        layoutContextMenuLayout = (RelativeLayout.LayoutParams) layoutContextMenu
                .getLayoutParams();
        // The menu sits 10 px right of the left handle, and ComputeWidth(48) plus its own height
        // above it. A handle with leftMargin 100 and width 40 gives the menu a leftMargin of 150.
        layoutContextMenuLayout.leftMargin = imgLeftLayout.leftMargin
                + imgLeftLayout.width + 10;
        layoutContextMenuLayout.topMargin = imgLeftLayout.topMargin
                - ScreenAdapter.getInstance().ComputeWidth(48)
                - layoutContextMenuLayout.height;

        textSectionTitle.getPaint().setFakeBoldText(true);
        // The value 60 is scaled by ComputeWidth and applied in pixels.
        textSectionTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter
                .getInstance().ComputeWidth(60));

    }

    private void setContent() {

        // Clearing the handles, menu and scroll position first keeps a selection from one section
        // from showing over the next.
        hideImgHandler();
        showMenu(false);
        scrollContent.scrollTo(0, 0);
        layContent.setOnClickListener(null);
        layContent.removeAllViews();

        // Image.ContentWidth is a static value, updated from the current width before any of the
        // new views is built.
        Image.ContentWidth = layContent.getWidth();
        for (VBText bean : curSection.childList) {
            View v = bean.getView(this);
            // Beans that return no view are skipped.
            if (v != null) {
                layContent.addView(v);
            }
        }
    }

    public void switchSection(Section newSection) {

        System.gc();

        // The ids and section are updated first because setSectionTitle, setMark and setContent
        // all read them.
        sectionIds = newSection.getIds();
        curSection = newSection;

        adapter.setSelectPosition(newSection.getOrder());
        adapter.notifyDataSetChanged();

        listSection.setVisibility(View.INVISIBLE);

        setSectionTitle();
        layoutFloat.setClickable(false);
        setSectionTitle();
        setMark();

        setContent();

        // pause, stop and reset put the player back into the idle state so a new data source can
        // be set. isPrepared stays false until the new audio reports ready.
        pause();
        mediaPlayer.stop();
        mediaPlayer.reset();
        isPrepared = false;

        // An empty audio name leaves the player idle with no source. Otherwise the asset is opened
        // and prepared asynchronously, and onPrepared sets isPrepared. Any exception while opening
        // or setting it, such as a missing asset, is printed and the player stays unprepared.
        if (!"".equals(newSection.audio)) {
            try {
                AssetFileDescriptor afd = this.getAssets().openFd(
                        newSection.audio);
                mediaPlayer.setDataSource(afd.getFileDescriptor(),
                        afd.getStartOffset(), afd.getLength());
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }

        }

    }

    private void setMark() {
        // A section counts as marked when MarkManager returns any mark for its ids. The Boolean
        // tag is what the imgMark click reads.
        boolean marked = MarkManager.getMarkByIds(sectionIds).size() > 0;
        imgMark.setBackgroundResource(marked ? R.drawable.mediamarked : R.drawable.mediamark);
        imgMark.setTag(marked);
    }

    private void setSectionTitle() {
        String sectionTitle = curSection.name;
        // Titles longer than 10 characters are cut to their first 9 plus "...". A 12-character
        // name therefore shows as 12 characters, while a 10-character one is shown whole.
        if (sectionTitle.length() > 10) {
            sectionTitle = sectionTitle.substring(0, 9);
            sectionTitle = sectionTitle + "...";
        }
        textSectionTitle.setText(sectionTitle);
    }

    private void initialTxtContextMenu() {
        // All four buttons share contextMenuClickListener, and both handles share imgHandler.
        // Handles and menu start hidden.
        btnCopy.setOnClickListener(contextMenuClickListener);
        btnHighlight.setOnClickListener(contextMenuClickListener);
        btnNote.setOnClickListener(contextMenuClickListener);
        btnFavorite.setOnClickListener(contextMenuClickListener);
        imgLeft.setOnTouchListener(imgHandler);
        imgRight.setOnTouchListener(imgHandler);
        hideImgHandler();
        showMenu(false);
    }

    /**
     * Shown above the left handle as resize places it, but never above the top of the screen.
     */
    public void showMenu(boolean isShow) {
        if (!isShow) {
            layoutContextMenu.setVisibility(View.INVISIBLE);
            return;
        }
        // Recomputed from the left handle's current margins, which setHandlerLeft may have moved.
        // setLayoutParams applies the changed margins.
        layoutContextMenuLayout.leftMargin = imgLeftLayout.leftMargin + imgLeftLayout.width + 10;
        layoutContextMenuLayout.topMargin = Math.max(0, imgLeftLayout.topMargin
                - ScreenAdapter.getInstance().ComputeWidth(48) - layoutContextMenuLayout.height);
        layoutContextMenu.setLayoutParams(layoutContextMenuLayout);
        layoutContextMenu.setVisibility(View.VISIBLE);
        layoutContextMenu.bringToFront();
    }

    public void btnNoteAction(final Note note) {


        // Each call builds a new CustomDialog, centred on both axes with both sides scaled by
        // ComputeWidth, and stores it in the customDialog and dialog fields.
        customDialog = new CustomDialog(this);
        customDialog.setLayoutId(R.layout.note_input);
        customDialog.setCenterX(true);
        customDialog.setCenterY(true);
        customDialog.setSize(new Point(
                this.screenAdapter.ComputeWidth(984),
                this.screenAdapter.ComputeWidth(604)));
        customDialog.initialize();
        dialog = customDialog.getDialog();

        // Any cancel, including the Save path below, clears the selection. The edit text is reset
        // to note.mInfor, which already holds the new text after a save.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                dialogEdit.setText(note.mInfor);
                activeDialogBean.hideActiveSelect();
            }
        });

        dialog.show();
        dialogBtnSave = (Button) dialog.findViewById(R.id.btnNoteSave);
        dialogBtnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        // dialogEdit is assigned here, after the cancel listener above was set. That listener
        // reads the field only when it runs.
        dialogEdit = (EditText) dialog.findViewById(R.id.editNote);
        dialogEdit.setText(note.mInfor);
        dialogBtnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialogBtnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Save stores the note first and then cancels, so the cancel listener also runs
                // and hides the selection.
                saveNote(note);
                dialog.cancel();
            }
        });
    }

    /**
     * Copies the typed text into the note and hands the note to the active bean. If no note dialog
     * was ever opened, dialogEdit is null and nothing is saved.
     */
    private void saveNote(Note note) {
        if (dialogEdit != null) {
            note.mInfor = dialogEdit.getText().toString();

            activeDialogBean.saveNote(note);
        }

    }

    public void setActiveDialogBean(DialogBean b) {

        // Switching to a different bean first hides the old bean's selection, so only one
        // selection is shown at a time. Passing the same bean, or the first one, just stores it.
        // Passing null while a bean is active hides that bean's selection and clears the field.
        if (activeDialogBean != null && b != activeDialogBean) {

            activeDialogBean.hideActiveSelect();
            activeDialogBean = b;

        } else {
            activeDialogBean = b;
        }

    }

    public DialogBean getActiveDialogBean() {
        return activeDialogBean;
    }

    public boolean isContextMenuShow() {

        return layoutContextMenu.getVisibility() == View.VISIBLE;

    }

    /**
     * x and y are pixel margins inside the parent RelativeLayout. showMenu places the menu from
     * the left handle's margins, so this should run before the menu is shown.
     */
    public void setHandlerLeft(int x, int y) {
        imgLeft.setVisibility(View.VISIBLE);
        imgLeftLayout.leftMargin = x;
        imgLeftLayout.topMargin = y;
        imgLeft.setLayoutParams(imgLeftLayout);
        imgLeft.setVisibility(View.VISIBLE);
    }

    /**
     * Places the right handle the same way. The menu position does not depend on it.
     */
    public void setHandlerRight(int x, int y) {
        imgRight.setVisibility(View.VISIBLE);
        imgRightLayout.leftMargin = x;
        imgRightLayout.topMargin = y;
        imgRight.setLayoutParams(imgRightLayout);
        imgRight.setVisibility(View.VISIBLE);
    }

    public void hideImgHandler() {
        imgLeft.setVisibility(View.INVISIBLE);
        imgRight.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Only marks readiness. Playback starts when the audio button is tapped.
        isPrepared = true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Back to the start, so the next tap plays the section audio again.
        mediaPlayer.seekTo(0);
    }

    @Override
    protected int[] assignFeatures() {
        return new int[]{4566988};
    }

    @Override
    protected IFeatureFactory getFeatureFactory() {
        return VbFeatureFactory.getInstance();
    }
}
