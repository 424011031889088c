/*
 * Drives the video screens, the download queue and the clip screens under Robolectric. Each test
 * runs on chapter index 1 of the loaded course, with Backend reset first. setUp and tearDown clear
 * DownManager's queue and the shared media player, which both live in statics across tests. Video
 * loading begins only when a test fires surfaceCreated on the fake holder by hand. Because
 * preparation finishes off the main thread, tests poll with Backend.waitFor for the feature's task
 * field and then idle the main looper. Downloads run on their own threads and are awaited by
 * polling until DownManager.runningDown is null.
 */
package com.pelrimex;

import static com.pelrimex.CourseLessonTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelrimex.chinese.ChapterIndexActivity;
import com.pelrimex.chinese.DownActivity;
import com.pelrimex.chinese.JieHuoActivity;
import com.pelrimex.chinese.MediaActivity;
import com.pelrimex.chinese.MutilyMediaActivity;
import com.pelrimex.chinese.MyDownActivity;
import com.pelrimex.chinese.MyFavoriteActivity;
import com.pelrimex.chinese.YunMuMediaActivity;
import com.pelrimex.chinese.view.DownProgressView;
import com.pelrimex.chinese.view.SubSectionView;
import com.pelrimex.chinese.view.ToBeDownListView;
import com.pelrimex.feature.MediaPlayerFeature;
import com.pelrimex.finance.MediaUtils;
import com.pelrimex.finance.activities.CourseContentActivity;
import com.pelrimex.finance.component.PlayMedia;
import com.pelrimex.finance.context.AppContext;
import com.pelrimex.finance.manager.DownManager;
import com.pelrimex.finance.manager.FavoriteManager;
import com.pelrimex.finance.manager.NoteManager;
import com.pelrimex.finance.manager.SectionManager;
import com.pelrimex.finance.model.Down;
import com.pelrimex.finance.model.Section;
import com.velrevio.android.haiyue.Backend;
import com.velrevio.exam.R;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Lesson videos and downloads, on chapter ss of part yy, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class CourseMediaTest {

    @Before
    public void setUp() throws Exception {
        Backend.reset();
        CourseLessonTest.loadCourse();
        AppContext.curChapter = AppContext.activeChapterList.get(1);
        // DownManager keeps its list, cache and running download in static fields, so each test
        // starts with none.
        DownManager.downList.clear();
        DownManager.downCache.clear();
        DownManager.runningDown = null;
    }

    /** The player feature's progress task runs on AsyncTask's shared executor until playback stops. */
    @After
    public void tearDown() {
        MediaUtils.clearMediaPlayer();
    }

    static void surfaceCreated(MediaPlayerFeature feature) {
        // The fake holder only records callbacks and no surface is ever created, so the first
        // registered callback is fired by hand to begin loading.
        SurfaceHolder h = feature.surfaceHolder;
        ((ShadowSurfaceView.FakeSurfaceHolder) h).getCallbacks().iterator().next().surfaceCreated(h);
    }

    static void awaitDownloads() throws Exception {
        // Blocks until no download is marked as running.
        Backend.waitFor(() -> DownManager.runningDown == null);
    }

    private static void note(MediaActivity m, String text) {
        m.findViewById(R.id.mediaNote).performClick();
        // Each call opens the note dialog afresh and saves. Two calls on one section must leave
        // one note holding the later text.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.editNote)).setText(text);
        d.findViewById(R.id.btnNoteSave).performClick();
    }

    private static void pickSection(MediaActivity m, int position) {
        m.findViewById(R.id.mediaIndex).performClick();
        // The section picker is a dialog holding popSectionList. Idling lets the switch to the
        // picked section finish.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.popSectionList);
        list.performItemClick(null, position, 0);
        idle();
    }

    @Test
    public void lessonVideoPlaysFullScreenKeepsFavouriteAndNoteAndDownloads() throws Exception {
        ActivityController<MediaActivity> c = Robolectric.buildActivity(MediaActivity.class,
                new Intent().putExtra(MediaActivity.SECTION_IDS_KEY, "00-01-00")).setup();
        MediaActivity m = c.get();
        // The feature is looked up by its numeric id and cast.
        MediaPlayerFeature feature = (MediaPlayerFeature) m.getFeature(4566987);
        surfaceCreated(feature);
        // onPrepared runs on the preparing thread; its last step starts the progress task
        Backend.waitFor(() -> ReflectionHelpers.getField(feature, "task") != null);
        idle();
        assertTrue(MediaUtils.getMediaPlayer().isPlaying());

        m.findViewById(R.id.screenOp).performClick();
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, m.getRequestedOrientation());
        // Requesting landscape does not change the configuration here. The qualifiers are switched
        // and the change is delivered by hand so the feature goes full screen.
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange();
        assertTrue(feature.isFullScreen);
        assertEquals(View.VISIBLE, m.findViewById(R.id.layVoice).getVisibility());
        // In full screen, the small play button pauses the running player.
        m.findViewById(R.id.mediaplayer_smallbuttonPlay).performClick();
        assertFalse(MediaUtils.getMediaPlayer().isPlaying());
        m.findViewById(R.id.screenOp).performClick();
        idle();
        RuntimeEnvironment.setQualifiers("+port");
        c.configurationChange();
        assertFalse(feature.isFullScreen);

        // the favourite and the note of a section are still there after switching away and back
        View mark = m.findViewById(R.id.mediaMark);
        mark.performClick();
        assertEquals(1, FavoriteManager.getFavoriteByIds("00-01-00").size());
        note(m, "第一遍");
        note(m, "第二遍");
        assertEquals(1, NoteManager.getListByIds("00-01-00").size());
        assertEquals("第二遍", NoteManager.getListByIds("00-01-00").get(0).mInfor);
        pickSection(m, 1);
        // The mark's tag follows whether the current section is a favourite: false on section 1,
        // and true again after returning to section 0.
        assertEquals(Boolean.FALSE, mark.getTag());
        pickSection(m, 0);
        assertEquals(Boolean.TRUE, mark.getTag());

        // a download started on the media screen keeps its progress
        m.findViewById(R.id.mediaDown).performClick();
        awaitDownloads();
        Down down = DownManager.getDownList().get(0);
        assertEquals(100, down.progress);
        // The saved file must hold the 36 bytes the backend serves for this video, and progress
        // must reach 100.
        assertEquals(36, new File(down.localPath).length());
        // Backend records each request under calls. The request must include the section's video
        // path below the phonehanyu prefix.
        assertTrue(Backend.state("calls").toString().contains("/phonehanyu/pelrimex.nchinese/yy/ss/v1.mp4"));

        // a failed download (the server has no such video) leaves the media screen as it was
        pickSection(m, 1);
        // Section 00-01-01 is pointed at a file the server does not have, so its download fails.
        SectionManager.getSectionByIds("00-01-01").video = "yy/ss/none.mp4";
        m.findViewById(R.id.mediaDown).performClick();
        awaitDownloads();
        idle();
        // The failed download stays at progress 0, and the screen is not closed.
        assertEquals(0, DownManager.getDownByIds("00-01-01").progress);
        assertFalse(m.isFinishing());
    }

    private static void awaitPlaying(MediaPlayerFeature feature) throws Exception {
        surfaceCreated(feature);
        Backend.waitFor(() -> ReflectionHelpers.getField(feature, "task") != null);
        idle();
    }

    @Test
    public void recreatedVideoScreenResumesAtTheSavedTime() throws Exception {
        ActivityController<MediaActivity> c = Robolectric.buildActivity(MediaActivity.class,
                new Intent().putExtra(MediaActivity.SECTION_IDS_KEY, "00-01-00")).setup();
        awaitPlaying((MediaPlayerFeature) c.get().getFeature(4566987));
        // Seeking to 600 ms gives the saved time a positive value.
        MediaUtils.getMediaPlayer().seekTo(600);
        c.get().findViewById(R.id.mediaplayer_mediaSurface).performClick();
        Bundle saved = new Bundle();
        // saveInstanceState runs between pause and stop, so the bundle captures the play time
        // under MEDIA_PLAY_TIME_KEY.
        c.pause().saveInstanceState(saved).stop().destroy();
        int time = saved.getInt(MediaPlayerFeature.MEDIA_PLAY_TIME_KEY);
        assertTrue(time > 0);

        MediaActivity again = Robolectric.buildActivity(MediaActivity.class,
                new Intent().putExtra(MediaActivity.SECTION_IDS_KEY, "00-01-00")).setup(saved).get();
        idle();
        awaitPlaying((MediaPlayerFeature) again.getFeature(4566987));
        assertTrue(MediaUtils.getMediaPlayer().getCurrentPosition() >= time);
    }

    @Test
    public void switchedSectionLoadsOnceAndPlaysAgainAfterAPause() throws Exception {
        MediaActivity m = Robolectric.buildActivity(MediaActivity.class,
                new Intent().putExtra(MediaActivity.SECTION_IDS_KEY, "00-01-00")).setup().get();
        MediaPlayerFeature feature = (MediaPlayerFeature) m.getFeature(4566987);
        pickSection(m, 1);
        pickSection(m, 0);
        // Switching away and back must not register a second surface callback; a single callback
        // means the video loads once.
        assertEquals(1, ((ShadowSurfaceView.FakeSurfaceHolder) feature.surfaceHolder).getCallbacks().size());
        awaitPlaying(feature);
        View play = m.findViewById(R.id.mediaplayer_buttonPlay);
        play.performClick();
        play.performClick();
        // The two clicks pause and then resume. The short sleep leaves time for the resume to take
        // effect before the check.
        Thread.sleep(100);
        assertTrue(MediaUtils.getMediaPlayer().isPlaying());
    }

    @Test
    public void videoThatFailsToLoadSaysSo() throws Exception {
        // The shadow player throws this IOException when given the video's URL as a data source,
        // so the screen's load-failure path runs.
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://video.example/media/yy/ss/v1.mp4"), new IOException("404"));
        MediaActivity m = Robolectric.buildActivity(MediaActivity.class,
                new Intent().putExtra(MediaActivity.SECTION_IDS_KEY, "00-01-00")).setup().get();
        surfaceCreated((MediaPlayerFeature) m.getFeature(4566987));
        // Polled until the failure toast's text appears.
        Backend.waitFor(() -> "视频加载失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The pop-up media window: an asset video plays once, and a double tap's full screen can be undone. */
    @Test
    public void popUpPlayerPlaysAnAssetVideoAndLeavesFullScreen() {
        MediaActivity m = Robolectric.buildActivity(MediaActivity.class,
                new Intent().putExtra(MediaActivity.SECTION_IDS_KEY, "00-01-00")).setup().get();
        // Builds by hand a window holding a SurfaceView in a frame plus five views with the ids
        // that makeMediaPlayer looks up.
        LinearLayout window = new LinearLayout(m);
        FrameLayout frame = new FrameLayout(m);
        SurfaceView surface = new SurfaceView(m);
        surface.setId(R.id.mediaplayer_surface);
        frame.addView(surface, new FrameLayout.LayoutParams(300, 200));
        window.addView(frame);
        View[] parts = {new LinearLayout(m), new TextView(m), new Button(m), new SeekBar(m), new TextView(m)};
        int[] ids = {R.id.mediaplayer_laydummy, R.id.mediaplayer_textTime, R.id.media_btnAction,
                R.id.mediaplayer_seekbar, R.id.mediaplayer_textName};
        for (int i = 0; i < ids.length; i++) {
            parts[i].setId(ids[i]);
            window.addView(parts[i]);
        }
        PlayMedia player = PlayMedia.instance();
        player.makeMediaPlayer(window, "a", "asset/yy/ss/v1.mp4");
        SurfaceHolder h = surface.getHolder();
        // makeMediaPlayer registers exactly one callback on the surface's holder, and firing it
        // starts playback.
        assertEquals(1, ((ShadowSurfaceView.FakeSurfaceHolder) h).getCallbacks().size());
        ((ShadowSurfaceView.FakeSurfaceHolder) h).getCallbacks().iterator().next().surfaceCreated(h);
        idle();
        assertTrue(MediaUtils.getMediaPlayer().isPlaying());
        surface.performClick();
        // Two clicks on the surface act as a double tap into full screen. normalizeVideoWindow
        // must then report that it restored the window.
        surface.performClick();
        assertTrue(player.normalizeVideoWindow());
    }

    @Test
    public void chapterDownloadsOneThenAllWithProgressAndMyDownloadsDeletes() throws Exception {
        MediaActivity m = Robolectric.buildActivity(MediaActivity.class,
                new Intent().putExtra(MediaActivity.SECTION_IDS_KEY, "00-01-00")).setup().get();
        m.findViewById(R.id.downBtn).performClick();
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals("00-01-00", i.getStringExtra(CourseContentActivity.SECTION_IDS_KEY));
        // The intent DownActivity receives carries the section id under CourseContentActivity's
        // key.
        DownActivity d = Robolectric.buildActivity(DownActivity.class, i).setup().get();
        ToBeDownListView list = d.findViewById(R.id.chapterlistTab1);
        // The download list holds six entries for this chapter.
        assertEquals(6, list.mDataList.size());

        DownProgressView one = list.mDataList.get(1).toBeDown.downView;
        one.performClick();
        awaitDownloads();
        // The view is drawn before its state field is read by reflection.
        one.draw(new Canvas(Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888)));
        assertEquals(3, (int) ReflectionHelpers.getField(one, "state"));
        assertEquals(100, DownManager.getDownList().get(0).progress);

        ((View) ReflectionHelpers.getField(d.findViewById(R.id.tbdAll), "downView")).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btnYes).performClick();
        idle();
        awaitDownloads();
        List<Down> all = DownManager.getDownList();
        // All six entries must end at progress 100. Each entry's id serves as the assertion
        // message.
        assertEquals(6, all.size());
        for (Down x : all) {
            assertEquals(x.mIds, 100, x.progress);
        }

        d.findViewById(R.id.right).findViewById(R.id.btn_download).performClick();
        MyDownActivity my = Robolectric.buildActivity(MyDownActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
        ListView downs = my.findViewById(R.id.chapterlistTab1);
        // MyDownActivity shows seven rows for the six downloads. Child 1 of row 1 deletes that
        // download after the confirm dialog.
        assertEquals(7, downs.getAdapter().getCount());
        View row = downs.getAdapter().getView(1, null, downs);
        ((ViewGroup) row).getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btnYes).performClick();
        idle();
        // The deletion removes one record, and the adapter shrinks by one row.
        assertEquals(5, DownManager.getDownList().size());
        assertEquals(6, downs.getAdapter().getCount());
    }

    @Test
    public void twoClipsOfOneSectionKeepSeparateFavourites() {
        YunMuMediaActivity ym = Robolectric.buildActivity(YunMuMediaActivity.class,
                new Intent().putExtra(CourseContentActivity.SECTION_IDS_KEY, "00-01-03")).setup().get();
        ViewGroup clips = ym.findViewById(R.id.sectionList);
        clips.getChildAt(0).performClick();
        idle();
        View mark = ym.findViewById(R.id.mediaMark);
        mark.performClick();
        // Favourites the first clip, then switches groups with textFym and picks that group's
        // first clip. That clip's mark must read false, so favourites are kept per clip.
        ym.findViewById(R.id.textFym).performClick();
        clips.getChildAt(0).performClick();
        idle();
        assertEquals(Boolean.FALSE, mark.getTag());

        ym.findViewById(R.id.right).findViewById(R.id.btn_favorite).performClick();
        MyFavoriteActivity f = Robolectric.buildActivity(MyFavoriteActivity.class, shadowOf(ym).getNextStartedActivity()).setup().get();
        f.<TabHost>findViewById(R.id.tabHost).setCurrentTabByTag("favorite");
        ListView list = f.findViewById(R.id.chapterlistTab1);
        ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
        Intent open = shadowOf(f).getNextStartedActivity();
        assertEquals("a clip favourite opens its group's screen", YunMuMediaActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("00-01-03", open.getStringExtra(CourseContentActivity.SECTION_IDS_KEY));
    }

    private static void hold(View button, int action) {
        // Sends a raw event at (1, 1) with zero times, then idles so the handler can show or hide
        // the record view.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
        idle();
    }

    /**
     * Let TabHost and its specs run their own code: Robolectric's shadow reports a change on every
     * setCurrentTab, which JieHuoActivity answers with another one.
     */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Test
    @Config(shadows = {RealTabHost.class, RealTabSpec.class})
    public void childVideosOpenFromTheSectionListAndQaTabsPlayAndRecord() throws Exception {
        ChapterIndexActivity index = Robolectric.buildActivity(ChapterIndexActivity.class).setup().get();
        ListView sections = index.findViewById(R.id.chapterlistTab1);
        // Rows 3 and 2 of the section list start different screens.
        sections.performItemClick(null, 3, 0);
        assertEquals(YunMuMediaActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
        sections.performItemClick(null, 2, 0);
        Intent i = shadowOf(index).getNextStartedActivity();
        assertEquals(MutilyMediaActivity.class.getName(), i.getComponent().getClassName());

        MutilyMediaActivity mm = Robolectric.buildActivity(MutilyMediaActivity.class,
                i.putExtra(CourseContentActivity.SECTION_IDS_KEY, "00-01-02")).setup().get();
        SubSectionView clips = mm.findViewById(R.id.sectionList);
        assertEquals(2, clips.getChildCount());
        clips.getChildAt(1).performClick();
        idle();
        // The playing clip is read back from the screen's own intent under MEDIA_BEAN_KEY. After
        // the tap on child 1, it must be the clip named p.
        Section playing = (Section) mm.getIntent().getSerializableExtra(MediaPlayerFeature.MEDIA_BEAN_KEY);
        assertEquals("p", playing.name);
        View record = ((ViewGroup) mm.findViewById(R.id.btnRecord)).getChildAt(0);
        // Pressing the record button shows recordView, and releasing it hides it again.
        hold(record, MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, mm.findViewById(R.id.recordView).getVisibility());
        hold(record, MotionEvent.ACTION_UP);
        assertEquals(View.GONE, mm.findViewById(R.id.recordView).getVisibility());

        YunMuMediaActivity ym = Robolectric.buildActivity(YunMuMediaActivity.class,
                new Intent().putExtra(CourseContentActivity.SECTION_IDS_KEY, "00-01-03")).setup().get();
        ym.findViewById(R.id.textFym).performClick();
        // textFym and textDym switch the clip list between one clip and two.
        assertEquals(1, ((ViewGroup) ym.findViewById(R.id.sectionList)).getChildCount());
        ym.findViewById(R.id.textDym).performClick();
        assertEquals(2, ((ViewGroup) ym.findViewById(R.id.sectionList)).getChildCount());

        AppContext.curChapter = AppContext.activeChapterList.get(2);
        JieHuoActivity qa = Robolectric.buildActivity(JieHuoActivity.class,
                new Intent().putExtra(CourseContentActivity.SECTION_IDS_KEY, "00-02-00")).setup().get();
        TabHost tabs = qa.findViewById(R.id.tabHost);
        assertEquals(2, tabs.getTabWidget().getTabCount());
        SurfaceHolder h = ((SurfaceView) ((ViewGroup) qa.findViewById(R.id.videoView)).getChildAt(0)).getHolder();
        // Every callback registered on the video surface is fired, not just the first.
        for (SurfaceHolder.Callback cb : ((ShadowSurfaceView.FakeSurfaceHolder) h).getCallbacks()) {
            cb.surfaceCreated(h);
        }
        // Moving the clock three seconds lets delayed start-up tasks on the main looper run before
        // playback is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(MediaUtils.getMediaPlayer().isPlaying());
        // With the real TabHost, the tab changes once. The second tab's tag is the question id
        // 00-02-01.
        tabs.setCurrentTab(1);
        assertEquals("00-02-01", tabs.getCurrentTabTag());
        ViewGroup answer = qa.findViewById(R.id.layJiehuoContent);
        assertEquals("ü 和 j q x 相拼时去掉两点。",
                ((TextView) ((ViewGroup) answer.getChildAt(1)).getChildAt(0)).getText().toString());
        // Child 2 of the answer layout acts as the record button. After a recording, child 4 must
        // be visible.
        hold(answer.getChildAt(2), MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, qa.findViewById(R.id.recordView).getVisibility());
        hold(answer.getChildAt(2), MotionEvent.ACTION_UP);
        assertEquals(View.GONE, qa.findViewById(R.id.recordView).getVisibility());
        assertEquals(View.VISIBLE, answer.getChildAt(4).getVisibility());
    }

    @Test
    public void clipScreensOpenedWithoutIdsTurn() {
        // Each clip screen, opened without section ids, must survive a rotation to the other
        // orientation without throwing.
        for (Class<? extends Activity> screen : List.of(MediaActivity.class, MutilyMediaActivity.class, YunMuMediaActivity.class)) {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, new Intent()).setup();
            RuntimeEnvironment.setQualifiers(c.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? "+land" : "+port");
            c.configurationChange();
        }
    }

    @Test
    public void deletingARecordStopsItsQueuedDownload() {
        Down one = DownManager.insertDown(SectionManager.getSectionByIds("00-01-00"));
        Down two = DownManager.insertDown(SectionManager.getSectionByIds("00-01-01"));
        // Both records are queued, then one is deleted by section id and the other by record id.
        // Each must be flagged as stopped.
        DownManager.downList.add(one);
        DownManager.downList.add(two);
        DownManager.deleteDown("00-01-00");
        DownManager.deleteDownById(two.mID);
        assertTrue(one.isStop);
        assertTrue(two.isStop);
    }

    /** A local server announces 100 bytes and sends 10; the download is cancelled, then 10 more come. */
    @Test
    public void aDownloadCancelledWhileReadingKeepsItsPartialProgress() throws Exception {
        // Port 0 lets the system choose a free port.
        ServerSocket server = new ServerSocket(0);
        List<Socket> peers = new CopyOnWriteArrayList<>();
        new Thread(() -> {
            try {
                while (true) {
                    Socket s = server.accept();
                    peers.add(s);
                    // The headers promise 100 bytes but only 10 follow, so the download stays
                    // blocked in its read until more arrive.
                    s.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Length: 100\r\n\r\n0123456789".getBytes());
                }
            } catch (Exception e) {
                // the server socket is closed
            }
        }).start();
        Down down = new Down(SectionManager.getSectionByIds("00-01-00"));
        down.httpUrl = "http://127.0.0.1:" + server.getLocalPort() + "/v1.mp4";
        down.localPath = new File(RuntimeEnvironment.getApplication().getCacheDir(), "v1.mp4").getPath();
        Thread run = new Thread(down);
        run.start();
        // 10 of 100 bytes gives progress 10. The stop flag is set while the read is still blocked.
        Backend.waitFor(() -> down.progress == 10);
        down.isStop = true;
        // Ten more bytes reach the blocked read, and progress must end at 20. The bytes read
        // before the stop flag is seen are still counted.
        peers.get(peers.size() - 1).getOutputStream().write("0123456789".getBytes());
        // The join has a timeout, so a download that never ends cannot hang the test.
        run.join(10000);
        server.close();
        for (Socket s : peers) {
            s.close();
        }
        assertEquals(20, down.progress);
    }

    @Test
    public void aFailedDownloadWhileAnotherScreenIsActiveHandsTheQueueOn() throws Exception {
        // Opening and closing a socket gives a port with nothing listening, so the connection is
        // refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        Down down = new Down(SectionManager.getSectionByIds("00-01-00"));
        down.httpUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/v1.mp4";
        DownManager.downList.add(down);
        DownManager.runningDown = down;
        // A plain Activity is made AppContext.activeActivity. The failing run must still clear
        // runningDown.
        AppContext.activeActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // run is called on the test thread, so its effects are complete when it returns.
        down.run();
        assertEquals(null, DownManager.runningDown);
    }
}
