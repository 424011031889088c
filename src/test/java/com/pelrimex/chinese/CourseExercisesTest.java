/*
 * Robolectric tests that walk the course from the start screen to the chapter index, then open
 * each exercise row and drive its screen. The @Before chain builds each activity from the intent
 * the previous one started and leaves the chapter index in `index`. Every test taps rows through
 * tap(), which clicks an item of the section list and returns the intent the index started, and
 * open() builds the activity that intent names and runs its pending main-looper work. byText finds
 * views by their exact label, drag and connect build the touch and click sequences the exercise
 * views read, and each answer is judged by comparing the result view's text with RIGHT or WRONG.
 */
package com.pelrimex.chinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrimex.DataUtils;
import com.pelrimex.chinese.view.ChapterIndexView;
import com.pelrimex.chinese.view.JiehuoLayout;
import com.pelrimex.chinese.view.LuyinLay;
import com.pelrimex.chinese.view.SectionListView;
import com.pelrimex.chinese.view.TuozhuaiResultLay;
import com.pelrimex.finance.activities.CourseContentActivity;
import com.pelrimex.finance.context.AppContext;
import com.pelrimex.finance.model.Section;
import com.pelrimex.finance.model.content.Tuozhuai;
import com.velrevio.android.haiyue.Backend;
import com.velrevio.exam.R;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The course chain from IndexActivity through the real assets, and each exercise opened from its row. */
@RunWith(RobolectricTestRunner.class)
public class CourseExercisesTest {
    /**
     * Exact messages the exercise screens put into their result view; every judging test compares
     * the result text with one of these two strings.
     */
    static final String RIGHT = "您真棒,答对了。", WRONG = "很遗憾,您答错了。";
    ChapterIndexActivity index;

    @Before
    public void chain() throws Exception {
        // setupActivity takes the start screen to resumed, so the click can start TopicActivity
        // and leave its intent to be fetched on the next line.
        IndexActivity start = Robolectric.setupActivity(IndexActivity.class);
        start.findViewById(R.id.btnTopicYy).performClick();
        TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        // The topic screen's next activity need not be queued at once, so poll with peek, which
        // leaves the intent in place for the get on the next line.
        Backend.waitFor(() -> shadowOf(topic).peekNextStartedActivity() != null);
        index = Robolectric.buildActivity(ChapterIndexActivity.class, shadowOf(topic).getNextStartedActivity()).setup().get();
        // lineGuideShowsOnceThenLinesAreJudged depends on this flag being true: only then does row
        // 4 show the guide dialog instead of starting LineActivity.
        DataUtils.savePreference("lineguid.isFirst", true); // as on a fresh install: the store outlives a test
    }

    @Test
    public void chainListsTheExercisesAndOpensEachByType() {
        // The chain ends on the first of the four active chapters, whose code is "yl"; all row
        // indexes below refer to its first tab.
        assertEquals(4, AppContext.activeChapterList.size());
        assertEquals("yl", AppContext.curChapter.code);
        // One entry per row of the first tab, in list order; the null row is the line guide, which
        // shows a dialog and starts no activity, so tap() returns null for it.
        Class<?>[] routes = {DuyinActivity.class, DuyinActivity.class, TuozhuaiActivity.class, TuozhuaiActivity.class,
                null /* line guide */, LineActivity.class, EyeTestActivity.class, EyeTestActivity.class,
                DianxuanActivity.class, DianxuanActivity.class, QuizActionineActivity.class, QuizActionineActivity.class,
                XuanzeActivity.class, XuanzeActivity.class};
        // The list count must equal the 14 routes, so no row goes unchecked.
        assertEquals(routes.length, ((SectionListView) index.findViewById(R.id.chapterlistTab1)).getCount());
        for (int row = 0; row < routes.length; row++) {
            Intent next = tap(row);
            assertEquals("row " + row, routes[row], next == null ? null : classOf(next));
            // Each started intent carries the ids of the child section at the same index, so list
            // rows map one to one onto childList.
            if (next != null) {
                assertEquals(AppContext.curChapter.childList.get(row).getIds(),
                        next.getStringExtra(CourseContentActivity.SECTION_IDS_KEY));
            }
        }
        // Row 12 is the first choice section; finding its question text in the opened screen shows
        // that it renders the question itself.
        assertNotNull("a choice section opens without a web exam", byText(open(tap(12)).getWindow().getDecorView(), "下面哪个是声母？"));
    }

    /** The manifest's launcher entry of the course module. */
    public static Intent courseLauncher() {
        // Restricts MAIN/LAUNCHER resolution to this app's package and returns the intent bound to
        // the first resolved activity whose class starts with "com.pelrimex.", or null when none
        // matches.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo r : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
            if (r.activityInfo.name.startsWith("com.pelrimex.")) {
                return main.setClassName(r.activityInfo.packageName, r.activityInfo.name);
            }
        }
        return null;
    }

    @Test
    public void launcherEntryResolvesToIndexActivity() {
        assertEquals(IndexActivity.class.getName(), courseLauncher().getComponent().getClassName());
    }

    @Test
    public void chosenChapterListsItsSectionsAndATapOpensItsScreen() {
        // Chapter labels in tab order; the chapter at index c opens screens[c], and its first
        // section has ids "00-0c-00", e.g. c = 2 gives "00-02-00" and JieHuoActivity.
        String[] names = {"新知", "师说", "解惑"};
        Class<?>[] screens = {CourseContentActivity.class, MediaActivity.class, JieHuoActivity.class};
        for (int c = 0; c < names.length; c++) {
            ((View) byText(index.findViewById(R.id.layChapters), names[c]).getParent()).performClick();
            assertEquals(AppContext.activeChapterList.get(c).childList.size(),
                    ((SectionListView) index.findViewById(R.id.chapterlistTab1)).getCount());
            Intent next = tap(0);
            assertEquals(screens[c], classOf(next));
            assertEquals("00-0" + c + "-00", next.getStringExtra(CourseContentActivity.SECTION_IDS_KEY));
        }
    }

    @Test
    public void videoQuestionOpensVideoViewDemo() throws Exception {
        // Row 12 is the first choice section; its play-video label's parent is the clickable view
        // that starts VideoViewDemo.
        Activity a = open(tap(12));
        ((View) byText(a.getWindow().getDecorView(), "播放视频").getParent()).performClick();
        Intent video = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoViewDemo.class, classOf(video));
        Backend.reset();
        // The path is read from the extra named by VideoViewDemo.VIDEO_PATH_KEY in the started
        // intent.
        Backend.get(video.getStringExtra(VideoViewDemo.VIDEO_PATH_KEY)); // served, or FileNotFoundException
    }

    @Test
    public void duyinRecordingStartsAndStops() {
        // Row 0 is the first reading section; pressing its record button shows the activity's
        // record view, and lifting hides it and reveals the play label.
        Activity a = open(tap(0));
        View record = byText(a.findViewById(R.id.examDuyin), "按下录音");
        record.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 1, 1));
        idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.recordView).getVisibility());
        record.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 1, 1));
        idle();
        assertEquals(View.GONE, a.findViewById(R.id.recordView).getVisibility());
        assertEquals(View.VISIBLE, byText(a.findViewById(R.id.examDuyin), "播放").getVisibility());

        JiehuoLayout jiehuo = new JiehuoLayout(a);                     // the other record views, built in code
        jiehuo.setData(AppContext.curChapter.childList.get(0));
        // The layouts built in code are not attached to the activity, yet after a cancelled press
        // the activity's record view must stay hidden and each layout must show its play label, as
        // after a lift.
        for (ViewGroup other : new ViewGroup[] {new LuyinLay(a, null), jiehuo}) {
            View button = byText(other, "按下录音");
            button.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 1, 1));
            button.dispatchTouchEvent(event(MotionEvent.ACTION_CANCEL, 1, 1)); // a parent takes the press
            idle();
            assertEquals(View.GONE, a.findViewById(R.id.recordView).getVisibility());
            assertEquals(View.VISIBLE, byText(other, "播放").getVisibility());
        }
    }

    @Test
    public void tuozhuaiDropsTilesOnRowsAndJudges() {
        // Row 2 is the first drag section.
        Activity a = open(tap(2));
        ViewGroup lay = a.findViewById(R.id.examDuyin);
        ViewGroup content = (ViewGroup) lay.getChildAt(0);
        // Layout of the drag screen: lay child 0 is the content and child 1 the touch overlay that
        // drag() feeds; content child 2 is the result view and the first child of content child 3
        // holds the target rows.
        ViewGroup rows = (ViewGroup) ((ViewGroup) content.getChildAt(3)).getChildAt(0);
        TuozhuaiResultLay result = (TuozhuaiResultLay) content.getChildAt(2);
        drag(lay, "b", rows.getChildAt(0));
        View tile = a.findViewById(R.id.examTuozhuai);
        // drag() moves to x = 50, so the dragged tile, the view with id examTuozhuai, must sit at
        // that x.
        assertEquals("the tile follows the finger", 50f, tile.getX(), 0.1f);
        // b and p on row 0, a and o on row 1 is the placement judged right; after reset, a alone
        // on row 0 is judged wrong.
        drag(lay, "p", rows.getChildAt(0));
        drag(lay, "a", rows.getChildAt(1));
        drag(lay, "o", rows.getChildAt(1));
        byText(content, "提交").performClick();
        assertEquals(RIGHT, result.text.getText().toString());
        byText(content, "重置").performClick();
        // Idle lets the reset's posted work finish before the next drag.
        idle();
        drag(lay, "a", rows.getChildAt(0));
        byText(content, "提交").performClick();
        assertEquals(WRONG, result.text.getText().toString());
    }

    /** A placed item matches a whole entry: "a" is not "ba", and in order "f" is not "fa". */
    @Test
    public void tuozhuaiJudgesWholeEntries() {
        ((Tuozhuai) AppContext.curChapter.childList.get(2).childList.get(0)).anwsList.get(1).mAns = "ba,o";
        ((Tuozhuai) AppContext.curChapter.childList.get(3).childList.get(0)).anwsList.get(0).mAns = "b,p,m,fa";
        // The answers were changed above: row 1 of section 2 now expects "ba,o", so a placed "a"
        // must not match "ba"; section 3 expects "b,p,m,fa", so a placed "f" must not match "fa".
        String[][] tiles = {{"b", "p", "a", "o"}, {"b", "p", "m", "f"}};
        for (int s = 0; s < 2; s++) {
            ViewGroup lay = open(tap(2 + s)).findViewById(R.id.examDuyin);
            ViewGroup content = (ViewGroup) lay.getChildAt(0);
            ViewGroup rows = (ViewGroup) ((ViewGroup) content.getChildAt(3)).getChildAt(0);
            for (int t = 0; t < 4; t++) {
                // Target row is t / 2 * (1 - s): for s = 0, tiles 0 and 1 go to row 0 and tiles 2
                // and 3 to row 1; for s = 1 all four go to row 0.
                drag(lay, tiles[s][t], rows.getChildAt(t / 2 * (1 - s)));
            }
            byText(content, "提交").performClick();
            assertEquals(WRONG, ((TuozhuaiResultLay) content.getChildAt(2)).text.getText().toString());
        }
    }

    @Test
    public void lineGuideShowsOnceThenLinesAreJudged() {
        // With the fresh-install flag the line-guide row only shows a dialog, so no intent is
        // started.
        assertNull(tap(4));
        Dialog guide = ShadowDialog.getLatestDialog();
        guide.findViewById(R.id.btnGuide).performClick();
        Intent line = shadowOf(index).getNextStartedActivity();
        assertEquals(LineActivity.class.getName(), line.getComponent().getClassName());
        // After the guide button was clicked once, the same row starts LineActivity directly, and
        // the latest dialog is still the first guide.
        assertEquals(LineActivity.class.getName(), tap(4).getComponent().getClassName());
        assertSame("no second guide", guide, ShadowDialog.getLatestDialog());

        Activity a = open(line);
        // The line screen's content sits one level deeper than the drag screen's; its child 2 is
        // again the result view.
        ViewGroup content = (ViewGroup) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.examDuyin)).getChildAt(0)).getChildAt(0);
        TuozhuaiResultLay result = (TuozhuaiResultLay) content.getChildAt(2);
        // 爸 to bà and 妈 to mā is the right pairing; after reset the swapped pairing is judged
        // wrong.
        connect(content, "爸", "bà");
        connect(content, "妈", "mā");
        byText(content, "提交").performClick();
        assertEquals(RIGHT, result.text.getText().toString());
        byText(content, "重置").performClick();
        connect(content, "爸", "mā");
        connect(content, "妈", "bà");
        byText(content, "提交").performClick();
        assertEquals(WRONG, result.text.getText().toString());
    }

    @Test
    public void eyeTestJudgesTheTappedCharacter() {
        // Row 6 is the first eye test; 末 is the right character and 未 the wrong one, and each tap
        // replaces the result text.
        Activity a = open(tap(6));
        ViewGroup content = (ViewGroup) ((ViewGroup) a.findViewById(R.id.examEye)).getChildAt(0);
        TuozhuaiResultLay result = (TuozhuaiResultLay) content.getChildAt(2);
        byText(content, "末").performClick();
        assertEquals(RIGHT, result.text.getText().toString());
        byText(content, "未").performClick();
        assertEquals(WRONG, result.text.getText().toString());
    }

    /** Here a slide ends within one frame, so the item is set where a running slide would have it. */
    @Test
    public void eyeTestItemReturnsHomeWhenTurnedMidSlide() {
        EyeTestActivity a = (EyeTestActivity) open(tap(6));
        View item = a.findViewById(R.id.examEye);
        // Move to the next item and let it settle, then place the item at x = 150 as a slide in
        // progress would before turning back.
        a.sendActivityMessage(EyeTestActivity.MSG_ID_NEXT);
        idle();
        item.setX(150);
        a.sendActivityMessage(EyeTestActivity.MSG_ID_PREV);
        // idleFor advances the main looper's clock by one second so the delayed steps of the slide
        // back run; the item must end at x = 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, item.getX(), 0.1f);
    }

    /** Set again (a refresh), from one page to two and, on screen, back to one: one dot per page. */
    @Test
    public void chapterIndexViewShowsADotPerPage() {
        // Child 0 of the view is the pager and child 1 the row of dots; 4 sections give one page
        // and 9 give two, and the dots must follow the page count.
        ChapterIndexView pages = new ChapterIndexView(index);
        List<Section> sections = AppContext.curChapter.childList;
        pages.setData(sections.subList(0, 4));
        pages.setData(sections.subList(0, 9));
        ViewGroup dots = (ViewGroup) pages.getChildAt(1);
        assertEquals(View.VISIBLE, dots.getVisibility());
        assertEquals(2, dots.getChildCount());
        assertEquals(2, ((ViewPager) pages.getChildAt(0)).getAdapter().getCount());
        // Attached and laid out, a new set of 4 sections must bring the pager back to one page.
        index.setContentView(pages);
        idle();
        pages.setData(sections.subList(0, 4));
        assertEquals(1, ((ViewPager) pages.getChildAt(0)).getAdapter().getCount());
    }

    @Test
    public void dianxuanMarksAreComparedWithTheAnswer() {
        // Row 8 is the first tap-to-select section; "共2题" is counted from the tapped section.
        Activity a = open(tap(8));
        View lay = a.findViewById(R.id.examDuyin);
        assertNotNull("counted from the tapped section", byText(lay, "共2题"));
        ViewGroup options = (ViewGroup) ((ViewGroup) ((ViewGroup) lay).getChildAt(1)).getChildAt(0);
        // One option clicked shows no smile mark; after the third option is also clicked, all four
        // options show their smile mark.
        options.getChildAt(0).performClick();
        assertEquals(View.GONE, options.getChildAt(0).findViewById(R.id.xuanze_smile).getVisibility());
        options.getChildAt(2).performClick();
        for (int i = 0; i < 4; i++) {
            assertEquals(View.VISIBLE, options.getChildAt(i).findViewById(R.id.xuanze_smile).getVisibility());
        }
        // In row 9, clicking option 1 marks both option 1 and option 0 with the unhappy mark.
        a = open(tap(9));
        options = (ViewGroup) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.examDuyin)).getChildAt(1)).getChildAt(0);
        options.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, options.getChildAt(1).findViewById(R.id.xuanze_unhappy).getVisibility());
        assertEquals(View.VISIBLE, options.getChildAt(0).findViewById(R.id.xuanze_unhappy).getVisibility());
    }

    @Test
    public void actionineOpensTheActivityLink() {
        // Row 10 is the first activity section; its join label starts an ACTION_VIEW intent with a
        // fixed link.
        Activity a = open(tap(10));
        View lay = a.findViewById(R.id.examActionine);
        assertNotNull(byText(lay, "共2题"));
        byText(lay, "参加活动").performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://app-host.example/activity/1", view.getDataString());
    }

    /**
     * Builds row views through the adapter and clicks with the row as both position and id;
     * returns the intent the index started and removes it from the queue, or null when none was
     * started.
     */
    Intent tap(int row) {
        SectionListView list = index.findViewById(R.id.chapterlistTab1);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return shadowOf(index).getNextStartedActivity();
    }

    static Class<?> classOf(Intent intent) {
        try {
            // A missing class is rethrown as an AssertionError, so the test reports it as a
            // failure.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    static Activity open(Intent intent) {
        // The cast lets buildActivity take the class named in the intent; idle() then runs work
        // the screen posted while starting, before the caller reads its views.
        Activity a = Robolectric.buildActivity((Class<Activity>) classOf(intent), intent).setup().get();
        idle();
        return a;
    }

    static void idle() {
        // Runs only the main-looper tasks that are due now; tests that need delayed tasks use
        // idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MotionEvent event(int action, float x, float y) {
        // Down time, event time and meta state are 0; only action and position matter to the views
        // under test.
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    /** Presses a tile, moves over the row and lifts there, in screen coordinates as the overlay reads them. */
    static void drag(ViewGroup lay, String tile, View row) {
        // The press goes to the tile inside lay's content child 1, while move and lift go to lay
        // child 1, the overlay.
        byText(((ViewGroup) lay.getChildAt(0)).getChildAt(1), tile).dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 1, 1));
        int[] at = new int[2];
        row.getLocationOnScreen(at);
        // Vertical centre of the target row on screen, e.g. a row at y = 200 and 60 high gives y =
        // 230.
        float y = at[1] + row.getHeight() / 2f;
        lay.getChildAt(1).dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 50, y));
        // Idle after the move and after the lift lets work the overlay posts run before the next
        // step.
        idle();
        lay.getChildAt(1).dispatchTouchEvent(event(MotionEvent.ACTION_UP, 50, y));
        idle();
    }

    static void connect(ViewGroup content, String item, String label) {
        // An item is joined to a label by clicking the item and then the label.
        byText(content, item).performClick();
        byText(content, label).performClick();
    }

    /**
     * Depth-first search in child order that returns the first view with exactly this text, or
     * null; callers use the result directly, so a missing label ends in a NullPointerException
     * there.
     */
    static View byText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
