/*
 * Drives the lesson screen, the favourites screen and two drawing components under Robolectric,
 * using part yy of the course assets. loadCourse is shared with the other course tests: it resets
 * DataUtils' statics, sets AppContext.activeContext, and builds the chapter and section lists into
 * AppContext. setUp then makes the first chapter AppContext.curChapter, which the screens read.
 * The touch helpers send a bare ACTION_DOWN and move the main looper's clock past the long-press
 * timeout. Most assertions read the managers' stores right after a click.
 */
package com.pelrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spannable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelrimex.chinese.JieHuoActivity;
import com.pelrimex.chinese.MyFavoriteActivity;
import com.pelrimex.finance.activities.CourseContentActivity;
import com.pelrimex.finance.component.DictionaryIndexView;
import com.pelrimex.finance.component.LeadingImageSpan;
import com.pelrimex.finance.context.AppContext;
import com.pelrimex.finance.manager.ChapterManager;
import com.pelrimex.finance.manager.FavoriteManager;
import com.pelrimex.finance.manager.HighLightManager;
import com.pelrimex.finance.manager.MarkManager;
import com.pelrimex.finance.manager.NoteManager;
import com.pelrimex.finance.manager.PartManager;
import com.pelrimex.finance.manager.SectionManager;
import com.pelrimex.finance.model.Chapter;
import com.pelrimex.finance.model.Note;
import com.pelrimex.finance.model.content.DialogBean;
import com.pelrimex.finance.model.content.DialogTxtBean;
import com.pelrimex.finance.model.content.Image;
import com.velrevio.exam.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Lesson reading and favourites, bookmarks and notes, on part yy of the course assets. */
@RunWith(RobolectricTestRunner.class)
public class CourseLessonTest {

    /** Builds the part as TopicActivity does, on a fresh user database. */
    static void loadCourse() {
        // These fields are static and would keep the previous test's database and data file across
        // tests in one JVM, so they are nulled by reflection.
        for (String f : new String[] {"pelrimexDb", "dataFilePath", "dataFile"}) {
            ReflectionHelpers.setStaticField(DataUtils.class, f, null);
        }
        AppContext.activeContext = RuntimeEnvironment.getApplication();
        // generateChapterList fills AppContext.activeChapterList, which the loop below and setUp
        // both read, so it has to run first.
        ChapterManager.generateChapterList(PartManager.getPartByCode("yy"));
        for (Chapter c : AppContext.activeChapterList) {
            SectionManager.setChapterSectionList(RuntimeEnvironment.getApplication(), c);
        }
        // Every data source the shadow player sees reports a 1000 ms duration and no preparation
        // delay, so audio and video play without real files.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    static void idle() {
        // Runs the tasks already posted to the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        loadCourse();
        AppContext.curChapter = AppContext.activeChapterList.get(0);
    }

    private static void longPress(TextView text, float x, float y) {
        long t = SystemClock.uptimeMillis();
        text.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // No ACTION_UP follows. Moving the clock 50 ms past the long-press timeout lets the view's
        // pending long-press callback fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
    }

    @Test
    public void lessonShowsItemsPlaysAudioAndStoresBookmarkHighlightNoteFavourite() {
        CourseContentActivity a = Robolectric.buildActivity(CourseContentActivity.class,
                new Intent().putExtra(CourseContentActivity.SECTION_IDS_KEY, "00-00-00")).setup().get();
        LinearLayout content = a.findViewById(R.id.layContent);
        // Section 00-00-00 renders five items into layContent. Child 1 is the dialogue the rest of
        // the test works on.
        assertEquals(5, content.getChildCount());
        TextView dialogue = content.getChildAt(1).findViewById(R.id.textContent);
        // The dialogue uses its own typeface, not the default one.
        assertNotEquals(Typeface.DEFAULT, dialogue.getTypeface());
        assertTrue(dialogue.getText().toString().contains("bà ba"));

        // Runs the tasks posted during setup before the audio button is pressed.
        idle();
        a.findViewById(R.id.btnAudio).performClick();
        // mediaPlayer is a private field, so it is read by reflection.
        MediaPlayer player = ReflectionHelpers.getField(a, "mediaPlayer");
        assertTrue(player.isPlaying());

        a.findViewById(R.id.imgMark).performClick();
        // The bookmark is stored under the section's own id.
        assertEquals(1, MarkManager.getMarkByIds("00-00-00").size());

        // select text: copy, highlight, favourite, note
        longPress(dialogue, 100, 5);
        View menu = a.findViewById(R.id.layoutContextMenu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // The selection's text is captured first so the clipboard contents can be compared with
        // it.
        String selected = a.getActiveDialogBean().getActiveSpanString();
        a.findViewById(R.id.btnCopy).performClick();
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(selected, clip.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying hides the context menu, so each later action starts with a fresh long press at
        // the same point.
        assertEquals(View.INVISIBLE, menu.getVisibility());
        longPress(dialogue, 100, 5);
        a.findViewById(R.id.btnHighlight).performClick();
        // Highlight, favourite and note are all stored under the dialogue item's id 00-00-00-01,
        // one level below the section id.
        assertEquals(1, HighLightManager.getListByIds("00-00-00-01").size());
        longPress(dialogue, 100, 5);
        a.findViewById(R.id.btnFavorite).performClick();
        assertEquals(1, FavoriteManager.getFavoriteByIds("00-00-00-01").size());
        longPress(dialogue, 100, 5);
        a.findViewById(R.id.btnNote).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.editNote)).setText("爸爸的拼音");
        d.findViewById(R.id.btnNoteSave).performClick();
        assertEquals("爸爸的拼音", NoteManager.getListByIds("00-00-00-01").get(0).mInfor);
        // layouRight holds one marker view for the note just saved.
        AbsoluteLayout notes = content.getChildAt(1).findViewById(R.id.layouRight);
        assertEquals(1, notes.getChildCount());

        // another section from the list
        a.findViewById(R.id.textSectionTitle).performClick();
        ListView list = a.findViewById(R.id.listSection);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Position 1 of the section list is the second lesson. Picking it retitles the screen,
        // hides the list and replaces the content with that section's three items.
        list.performItemClick(null, 1, 0);
        assertEquals("第二课 韵母 a ...", ((TextView) a.findViewById(R.id.textSectionTitle)).getText().toString());
        assertEquals(View.INVISIBLE, list.getVisibility());
        assertEquals(3, content.getChildCount());
        // The bookmark made on 00-00-00 does not carry over to the new section.
        assertEquals(0, MarkManager.getMarkByIds("00-00-01").size());
    }

    @Test
    public void longPressPastTheLineEndSelectsNothing() {
        CourseContentActivity a = Robolectric.buildActivity(CourseContentActivity.class,
                new Intent().putExtra(CourseContentActivity.SECTION_IDS_KEY, "00-00-00")).setup().get();
        TextView dialogue = ((LinearLayout) a.findViewById(R.id.layContent)).getChildAt(1).findViewById(R.id.textContent);
        // The press lands one pixel inside the right edge of the first line, past its text, so the
        // context menu must not appear.
        longPress(dialogue, dialogue.getWidth() - 1, 5);
        assertNotEquals(View.VISIBLE, a.findViewById(R.id.layoutContextMenu).getVisibility());
    }

    @Test
    public void closedLessonReleasesItsAudioPlayer() {
        ActivityController<CourseContentActivity> c = Robolectric.buildActivity(CourseContentActivity.class,
                new Intent().putExtra(CourseContentActivity.SECTION_IDS_KEY, "00-00-00")).setup();
        MediaPlayer player = ReflectionHelpers.getField(c.get(), "mediaPlayer");
        // Driving the activity through pause, stop and destroy must release the player, which the
        // shadow reports as the END state.
        c.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    /** A middle-aligned image is centred in its own line; the A-Z strip draws its last letter inside its width. */
    @Test
    public void middleImageSitsInItsLineAndIndexLettersFitTheStrip() {
        float[] seen = new float[2];
        // This Canvas draws nothing. It records the dy of the last translate and the x of the last
        // drawText.
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {
            @Override
            public void translate(float dx, float dy) {
                seen[0] = dy;
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                seen[1] = x;
            }
        };
        ShapeDrawable image = new ShapeDrawable();
        image.setIntrinsicHeight(40);
        image.setBounds(0, 0, 40, 40);
        // The arguments give the line top 100, baseline 180 and bottom 200, and the image is 40
        // high. Centring gives (100 + 200) / 2 - 40 / 2 = 130, the dy expected below.
        new LeadingImageSpan(image, LeadingImageSpan.ALIGN_MIDDLE).draw(canvas, "x", 0, 1, 0, 100, 180, 200, new Paint());
        assertEquals(130, seen[0], 0);

        DictionaryIndexView strip = new DictionaryIndexView(RuntimeEnvironment.getApplication());
        // A spec of 0 is UNSPECIFIED with size 0, so the strip picks its own measured size.
        strip.measure(0, 0);
        strip.layout(0, 0, strip.getMeasuredWidth(), strip.getMeasuredHeight());
        strip.draw(canvas);
        float space = ReflectionHelpers.getField(strip, "letterSpace");
        // The width is split into 26 letter cells with letterSpace between them, so one cell is
        // (width + space) / 26 - space. The last letter's x plus one cell must stay within the
        // width, with 1 px of slack.
        float letter = (strip.getMeasuredWidth() + space) / 26 - space;
        assertTrue(seen[1] + letter <= strip.getMeasuredWidth() + 1);
    }

    private static View row(ListView list, int position, int child) {
        // Builds a fresh view for the adapter position and returns one of its children. In the
        // rows used below, child 0 opens the entry, child 1 edits a note and child 2 deletes.
        return ((ViewGroup) list.getAdapter().getView(position, null, list)).getChildAt(child);
    }

    private static void confirm(Activity a) {
        // Presses Yes on the latest dialog and idles so the deletion and its toast both run.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btnYes).performClick();
        idle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouritesListBookmarksFavouritesAndNotesToOpenEditAndDelete() {
        // Seeds one bookmark, two favourites and one note before any screen opens, so each tab's
        // row count is known.
        MarkManager.insertMark("00-00-01");
        FavoriteManager.insertFavorite("00-00-00-01");
        FavoriteManager.insertFavorite("00-02-01");
        NoteManager.saveNote(new Note("00-00-00-01", "旧笔记"));
        CourseContentActivity lesson = Robolectric.buildActivity(CourseContentActivity.class,
                new Intent().putExtra(CourseContentActivity.SECTION_IDS_KEY, "00-00-00")).setup().get();
        // The favourites button starts MyFavoriteActivity. Its recorded intent is used to build
        // that activity.
        lesson.findViewById(R.id.btn_favorite).performClick();
        MyFavoriteActivity f = Robolectric.buildActivity(MyFavoriteActivity.class,
                shadowOf(lesson).getNextStartedActivity()).setup().get();
        ListView list = f.findViewById(R.id.chapterlistTab1);
        TabHost tabs = f.findViewById(R.id.tabHost);

        // The bookmark tab shows two rows for the single bookmark. Position 1 holds it, since
        // opening that row targets 00-00-01.
        assertEquals(2, list.getAdapter().getCount());
        row(list, 1, 0).performClick();
        Intent open = shadowOf(f).getNextStartedActivity();
        assertEquals(CourseContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("00-00-01", open.getStringExtra(CourseContentActivity.SECTION_IDS_KEY));
        row(list, 1, 2).performClick();
        confirm(f);
        assertEquals(0, MarkManager.getMarkList().size());

        // The same ListView serves every tab. It shows three rows for the two favourites.
        tabs.setCurrentTabByTag("favorite");
        assertEquals(3, list.getAdapter().getCount());
        // curChapter is set to the third chapter before the favourite in row 2 is opened, and that
        // favourite starts JieHuoActivity.
        AppContext.curChapter = AppContext.activeChapterList.get(2);
        row(list, 2, 0).performClick();
        assertEquals(JieHuoActivity.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());
        row(list, 1, 2).performClick();
        confirm(f);
        assertEquals(1, FavoriteManager.getFavoriteList().size());

        tabs.setCurrentTabByTag("note");
        row(list, 1, 1).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("旧笔记", ((EditText) d.findViewById(R.id.editNote)).getText().toString());
        ((EditText) d.findViewById(R.id.editNote)).setText("新笔记");
        d.findViewById(R.id.btnNoteSave).performClick();
        // Saving from the edit dialog replaces the text of the existing note: the text changes and
        // the count stays at one.
        assertEquals("新笔记", ((Note) NoteManager.getAllNoteList().get(0)).mInfor);
        assertEquals(1, NoteManager.getAllNoteList().size());
        row(list, 1, 2).performClick();
        confirm(f);
        assertEquals(0, NoteManager.getAllNoteList().size());
    }

    /** A dialogue of several lines, shown at the end of lesson 00-00-00. */
    private static View showLong(CourseContentActivity a, DialogBean bean) {
        View v = bean.getView(a);
        ((LinearLayout) a.findViewById(R.id.layContent)).addView(v);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return v;
    }

    /**
     * Ten characters repeated twelve times, 120 in all, which wraps over more than two lines.
     */
    private static final String LONG_TEXT = "爸爸妈妈，阿姨大鹅。".repeat(12);

    /**
     * NATIVE graphics gives real text measurement, so line breaks and line tops have true values.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void noteMarkersOfALongDialogueSitAtTheLineOfTheirText() {
        CourseContentActivity a = Robolectric.buildActivity(CourseContentActivity.class,
                new Intent().putExtra(CourseContentActivity.SECTION_IDS_KEY, "00-00-00")).setup().get();
        // Both the plain dialogue and its DialogTxtBean subtype are checked. Each uses an item
        // number after the lesson's own items.
        for (DialogBean bean : new DialogBean[] {new DialogBean(8, "00-00-00", LONG_TEXT),
                new DialogTxtBean(9, "00-00-00", LONG_TEXT)}) {
            Note note = new Note(bean.getIds(), "末句");
            // The note starts two characters before the end, on the last line, so a marker left at
            // the top would fail the check.
            note.start = LONG_TEXT.length() - 2;
            NoteManager.saveNote(note);
            View v = showLong(a, bean);
            Layout shown = ((TextView) v.findViewById(R.id.textContent)).getLayout();
            View marker = ((ViewGroup) v.findViewById(R.id.layouRight)).getChildAt(0);
            assertTrue(shown.getLineCount() > 2);
            // The marker's y in the AbsoluteLayout must equal the top of the line that holds the
            // note's start offset.
            assertEquals(shown.getLineTop(shown.getLineForOffset(note.start)),
                    ((AbsoluteLayout.LayoutParams) marker.getLayoutParams()).y);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theStartHandleMovedDownALineKeepsItsOwnColumn() {
        CourseContentActivity a = Robolectric.buildActivity(CourseContentActivity.class,
                new Intent().putExtra(CourseContentActivity.SECTION_IDS_KEY, "00-00-00")).setup().get();
        DialogBean bean = new DialogBean(8, "00-00-00", LONG_TEXT);
        showLong(a, bean);
        Layout layout = bean.mTextView.getLayout();
        bean.setSelection(1, 6);
        int below = layout.getOffsetForHorizontal(1, layout.getPrimaryHorizontal(1));
        bean.moveHandlerVer(true, false);
        assertEquals(below, ((Spannable) bean.mTextView.getText()).getSpanStart(bean.mActiveSpan));
    }

    @Test
    public void anImageWhoseAssetIsMissingTakesNoTap() {
        Image image = new Image(9, "00-00-00");
        // No asset exists at this path. The view must not take the click, so performClick returns
        // false.
        image.path = "none.png";
        assertFalse(image.getView(RuntimeEnvironment.getApplication()).performClick());
    }
}
