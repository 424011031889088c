/*
 * Opens the audio and video screens the way the book page does, through JavaScriptObject's
 * openMp3List and openMp4List on a BaseActivity, then checks the shared AudioService directly.
 * setUp gives Robolectric's media player lengths for the two mp3 files and registers the service's
 * own binder for bindService, so every screen in a test talks to that one service object. Tests
 * drive buttons, the seek bar, the playlist popup, screen-off broadcasts and the AIDL interface.
 * They advance the fake clock with idle() and wait through Backend.waitFor for work done on other
 * threads.
 */
package com.velrevio.android.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrevio.android.haiyue.Backend;
import com.velrevio.android.haiyue.R;
import com.velrevio.android.haiyue.activity.BaseActivity;
import com.velrevio.android.haiyue.debug.IAudioPlay;
import com.velrevio.android.haiyue.utils.JavaScriptObject;
import com.velrevio.android.haiyue.utils.AppUtill;
import com.velrevio.android.media.audio.AudioService;
import com.velrevio.android.media.audio.Constants;
import com.velrevio.android.media.audio.frag.AudioListFragment;
import com.velrevio.android.media.data.MediaPlayState;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/** The audio player, its lock screen and the video screen from the book page's bridge calls, against the replacement server (book 101: mp3 1001, 1002; mp4 1003). */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {
    /**
     * Base URL of the media files; each file is named by its mediaId, the form that
     * ShadowMediaPlayer's entries and the video path check both use.
     */
    static final String MEDIA = "http://file.app-host.example/study/files/media/";
    Application app;
    ServiceController<AudioService> controller;
    AudioService service;
    IBinder binder;

    @Before
    public void setUp() throws Exception {
        Backend.reset();
        app = RuntimeEnvironment.getApplication();
        // MediaInfo takes length and preparation delay in ms; 185000 shows later as 03：05 and a
        // seek-bar maximum of 185, and 95000 as 01：35.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MEDIA + "1001.mp3"), new ShadowMediaPlayer.MediaInfo(185000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MEDIA + "1002.mp3"), new ShadowMediaPlayer.MediaInfo(95000, 0));
        Intent bind = new Intent(app, AudioService.class);
        // Only create() runs; onBind is called by hand and its binder registered below, so a
        // bindService from any screen connects to this service object.
        controller = Robolectric.buildService(AudioService.class, bind).create();
        service = controller.get();
        binder = service.onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class), binder);
    }

    /** The book page's bridge call; returns the screen it starts. */
    private Intent bridge(boolean audio, String bookId, String mediaId) throws Exception {
        // Cleared first so that shownToastCount() > 0 can only mean a toast from this call.
        ShadowToast.reset();
        BaseActivity page = Robolectric.buildActivity(BaseActivity.class).setup().get();
        JavaScriptObject js = new JavaScriptObject(page);
        if (audio) {
            js.openMp3List("小王子", bookId, mediaId);
        } else {
            js.openMp4List("小王子", bookId, mediaId);
        }
        Intent[] started = new Intent[1];
        // The one-slot array lets the lambda keep the intent it took off the queue; if a toast
        // ends the wait the slot stays null, and bridge returns null.
        Backend.waitFor(() -> (started[0] = shadowOf(page).getNextStartedActivity()) != null || ShadowToast.shownToastCount() > 0);
        return started[0];
    }

    private AudioDetailActivity open(String mediaId) throws Exception {
        AudioDetailActivity a = Robolectric.buildActivity(AudioDetailActivity.class, bridge(true, "101", mediaId)).setup().get();
        // Ready only once the service plays, i.e. the screen's auto-play has begun.
        Backend.waitFor(() -> service.isPlaying());
        return a;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void click(AudioDetailActivity a, int id) throws Exception {
        a.findViewById(id).performClick();
        // Runs what the click posted to the main looper without moving the clock.
        idle(0);
    }

    private long playing(AudioDetailActivity a) throws Exception {
        return a.audioPlay.getPlayMediaID();
    }

    @Test
    public void audioPlayer() throws Exception {
        AudioDetailActivity a = open("1001");
        // Real half-second sleep lets the list load's background work and delayed pause come due;
        // idle(0) then runs what they posted.
        Thread.sleep(500);
        idle(0);
        assertTrue("the list load's delayed pause leaves the auto-play alone", service.isPlaying());
        assertEquals(1001, playing(a));

        // The seek bar counts seconds: 65 s of fake clock gives progress 65, and 185000 ms gives a
        // maximum of 185. Times read minutes：seconds with a full-width colon.
        idle(65000);
        Backend.waitFor(() -> a.progresss.getProgress() >= 65); // the 1 s ticker refreshes the screen
        assertTrue(((TextView) a.findViewById(R.id.txt_play_curtime)).getText().toString().matches("01：[0-5][0-9]"));
        assertEquals("03：05", ((TextView) a.findViewById(R.id.txt_play_totaline)).getText().toString());
        assertEquals("第一章", ((TextView) a.findViewById(R.id.txt_audio_name)).getText().toString());
        assertEquals(185, a.progresss.getMax());

        click(a, R.id.img_action);
        Backend.waitFor(() -> !service.isPlaying()); // the service pauses 200 ms later on a timer thread
        click(a, R.id.img_action);
        assertTrue(service.isPlaying());

        // Seeking to 90 lands the service at 90000 ms, the same seconds-to-ms scale.
        shadowOf(a.progresss).getOnSeekBarChangeListener().onProgressChanged(a.progresss, 90, true);
        idle(0);
        assertEquals(90000, service.getCur());

        // Track 1001 is first, so prev only toasts, next moves to 1002, a second next toasts, and
        // prev returns to 1001 silently.
        click(a, R.id.img_prev);
        assertEquals("没有上一首了", ShadowToast.getTextOfLatestToast());
        click(a, R.id.img_next);
        assertEquals(1002, playing(a));
        Backend.waitFor(() -> text(a, R.id.txt_audio_name).equals("第二章"));
        assertEquals("the screen shows the new track's total", "01：35", text(a, R.id.txt_play_totaline));
        click(a, R.id.img_next);
        assertEquals("没有下一首了", ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();
        click(a, R.id.img_prev);
        assertEquals(1001, playing(a));
        assertEquals("a move back shows no toast", toasts, ShadowToast.shownToastCount());

        click(a, R.id.img_list);
        // The popup row at header count + 1 is the second track, 1002; it must be inflated with
        // the activity as its context, and clicking it closes the popup.
        ListView rows = ((PullToRefreshListView) a.popupWindow.getContentView().findViewById(R.id.lvns_yuedu_list_item)).getRefreshableView();
        assertSame(a, rows.getAdapter().getView(rows.getHeaderViewsCount() + 1, null, rows).getContext());
        rows.performItemClick(null, rows.getHeaderViewsCount() + 1, 0);
        Backend.waitFor(() -> service.isPlaying());
        assertEquals(1002, playing(a));
        assertFalse(a.popupWindow.isShowing());

        // Plays 40 s more of 1002, then Back stops playback, finishes the screen and saves 1002
        // with at least 40000 ms under page "audio", book 101.
        idle(40000);
        a.onBackPressed();
        idle(0);
        assertFalse(service.isPlaying());
        assertTrue(a.isFinishing());
        MediaPlayState saved = AppUtill.getPlayState(app, "audio", "101");
        assertEquals(1002, saved.mediaId.longValue());
        assertTrue(saved.progress >= 40000);

        // Reopening the saved track seeks to its saved position. Opening the other track starts
        // below it and must show its own length, 03：05, not 1002's 01：35.
        AudioDetailActivity again = open("1002");
        assertTrue("a new open resumes where it was left", service.getCur() >= saved.progress);
        again.onBackPressed();
        idle(0);
        AudioDetailActivity other = open("1001");
        assertTrue("another track starts from its beginning", service.getCur() < saved.progress);
        Backend.waitFor(() -> text(other, R.id.txt_audio_name).equals("第一章"));
        assertEquals("the saved track's length stands for it alone", "03：05", text(other, R.id.txt_play_totaline));
    }

    private static String text(AudioDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void screenRefreshesAgainAfterAPause() throws Exception {
        ActivityController<AudioDetailActivity> c = Robolectric.buildActivity(AudioDetailActivity.class, bridge(true, "101", "1001")).setup();
        Backend.waitFor(() -> service.isPlaying());
        // After pause().resume() the 1 s ticker must still run, so 5 s of fake clock changes the
        // shown time.
        c.pause().resume();
        String before = text(c.get(), R.id.txt_play_curtime);
        idle(5000);
        Backend.waitFor(() -> !text(c.get(), R.id.txt_play_curtime).equals(before));

        c.get().findViewById(R.id.img_action).performClick();
        Backend.waitFor(() -> !service.isPlaying());
        c.pause().resume();
        assertNull("a paused player's cover stays still", c.get().findViewById(R.id.img_cover).getAnimation());
    }

    @Test
    public void leavingBeforeTheServiceConnects() throws Exception {
        // Started with no book extras, the screen is destroyed and must record no unbind.
        Robolectric.buildActivity(AudioDetailActivity.class, new Intent(app, AudioDetailActivity.class)).setup().destroy();
        assertTrue("a screen closed for want of a book unbinds nothing", shadowOf(app).getUnboundServiceConnections().isEmpty());

        // declareComponentUnbindable makes bindService to AudioService fail, so no connection
        // arrives; Back and the return button must still not throw.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, AudioService.class));
        Intent book = bridge(true, "101", "1001");
        Robolectric.buildActivity(AudioDetailActivity.class, book).setup().get().onBackPressed();
        idle(0);
        click(Robolectric.buildActivity(AudioDetailActivity.class, book).setup().get(), R.id.fl_return);
    }

    @Test
    public void playListCallsKeepTheTrackThatPlays() throws Exception {
        // For a binder in the same process, asInterface returns the local stub, so these calls
        // reach the service directly.
        IAudioPlay p = IAudioPlay.Stub.asInterface(binder);
        p.setPage("audio");
        // The playlist JSON carries bookId and each track's path and mediaId; 1001 is the track to
        // play.
        p.addPlayJsonList("{bookId:'101',mediaList:[{path:'" + MEDIA + "1001.mp3',mediaId:1001},{path:'" + MEDIA + "1002.mp3',mediaId:1002}]}", 1001);
        idle(0);
        p.pause();
        p.playNext();
        idle(0);
        // 400 ms of real time is past the service's 200 ms delayed pause seen in audioPlayer, so a
        // pause wrongly applied after playNext would have shown by now.
        Thread.sleep(400);
        idle(0);
        assertTrue("a pause just before a track change leaves the new track playing", service.isPlaying());

        p.stop();
        // After stop, two single-track adds: the first plays, as its 185000 ms total shows.
        p.addPlayList(MEDIA + "1001.mp3", 1001, "101");
        p.addPlayList(MEDIA + "1002.mp3", 1002, "101");
        idle(0);
        assertEquals(1001, p.getPlayMediaID());
        assertEquals("the first track added plays, the next one waits", 185000, service.getTotal());

        // Unbind, rebind, unbind again and destroy must leave the player stopped.
        controller.unbind().rebind().unbind().destroy();
        assertFalse("a destroyed service's player is released", service.isPlaying());
    }

    @Test
    public void chapterListFragment() throws Exception {
        AudioDetailActivity a = open("1001");
        AudioListFragment f = new AudioListFragment();
        // Given the activity's book bundle, the fragment lists the same chapters.
        f.setArguments(a.book);
        a.getFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        idle(0);
        ListView rows = ((PullToRefreshListView) f.getView().findViewById(R.id.lvns_yuedu_list_item)).getRefreshableView();
        View row = rows.getChildAt(rows.getHeaderViewsCount()); // the first chapter's row on screen
        assertEquals("第一章", ((TextView) row.findViewById(R.id.txt_video_name)).getText().toString());
        // Progress 50 for position 0 shows the first row's circular progress, and
        // overViewProgress(0) then shows its finished mark.
        f.updateViewProgress(50, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.circle_progress).getVisibility());
        f.overViewProgress(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_down_finish).getVisibility());

        // Clicking the second chapter on mobile data opens a confirm dialog and leaves 1001
        // playing.
        rows.performItemClick(null, rows.getHeaderViewsCount() + 1, 0);
        assertNotNull("on mobile data a chapter asks first", ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1001, playing(a));

        // The chapter-finish intent is built but not sent; only its extras are checked, and that
        // its action differs from the progress action.
        Intent finish = new Intent(Constants.ACTION_CHAPTER_FINISH).putExtra(Constants.EXTRA_BOOK_ID, "101").putExtra(Constants.EXTRA_CHAPTER_ID, "1001");
        assertEquals("101", finish.getStringExtra(Constants.EXTRA_BOOK_ID));
        assertNotEquals(Constants.ACTION_CHAPTER_PROGRESS, finish.getAction());
    }

    @Test
    public void screenOffOpensLockScreenWhosePauseBroadcastPauses() throws Exception {
        open("1001");
        // Screen-off while playing makes the app start LockScreenActivity, which is read from the
        // application's started-activity queue.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());

        LockScreenActivity screen = Robolectric.buildActivity(LockScreenActivity.class, lock).setup().get();
        screen.findViewById(R.id.lock_pause).performClick();
        Backend.waitFor(() -> !service.isPlaying());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        assertNull("no lock screen while paused", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void videoListPlaysTheChosenVideo() throws Exception {
        VideoDetailActivity v = Robolectric.buildActivity(VideoDetailActivity.class, bridge(false, "101", "1003")).setup().get();
        // Shadow.extract gives the ShadowVideoView, which records the path set and the last state;
        // START means start() was called.
        ShadowVideoView video = Shadow.extract(v.<VideoView>findViewById(R.id.video_view));
        assertEquals(MEDIA + "1003.mp4", video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        ListView list = v.findViewById(R.id.video_list);
        assertEquals(1, list.getCount());
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.txt_video_name);
        assertEquals("小王子动画", name.getText().toString());

        // For book 999 the bridge starts no screen and returns null; the wait ended on the failure
        // toast.
        assertNull(bridge(true, "999", "1"));
        assertEquals("获取音频信息失败请稍候重试", ShadowToast.getTextOfLatestToast());
    }
}
