/*
 * Runs audio playback as a bound service. Clients call the IAudioPlay stub, which keeps a playlist
 * of AudioPlayTrac entries and a current index in this service and loads tracks through
 * MultiPlayer. Each load resets the MediaPlayer and prepares it asynchronously, and onPrepared
 * then seeks to startProgress and starts, so every load also plays. Position is saved per book and
 * page through AppUtill on pause and stop and before the list changes, and it is read back into
 * playState so that a new list resumes the saved track at the saved offset. Pauses are delayed 200
 * ms on a timer, and any load or start cancels them.
 */
package com.velrevio.android.media.audio;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.util.Log;

import com.velrevio.android.haiyue.debug.IAudioPlay;
import com.velrevio.android.haiyue.utils.AppUtill;
import com.velrevio.android.media.LockScreenActivity;
import com.velrevio.android.media.data.MediaPlayState;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioService extends Service implements MediaPlayer.OnPreparedListener {

    /**
     * Handed to every client in onBind. ServiceStub is an inner class built with this service, so
     * its service field and the outer fields it reads, such as curIndex and mPageID, are the same
     * state.
     */
    private final IBinder mBinder = new ServiceStub(this);

    /**
     * These are what-codes for MusicPlayerHandler, whose switch acts only on FADEDOWN and FADEUP
     * and lets every other code fall to default.
     */
    private static final int TRACK_ENDED = 1;

    private static final int TRACK_WENT_TO_NEXT = 2;

    private static final int RELEASE_WAKELOCK = 3;

    private static final int SERVER_DIED = 4;

    private static final int FOCUSCHANGE = 5;

    private static final int FADEDOWN = 6;

    private static final int FADEUP = 7;

    private MultiPlayer mPlayer;

    private MusicPlayerHandler mPlayerHandler;

    /**
     * Created in onCreate, registered in onBind and onRebind and unregistered in onUnbind, so it
     * delivers broadcasts only while a client is bound.
     */
    AudioReceiver receiver;

    /**
     * Clearing the list sets curIndex back to 0, so the next tracks added start from the first.
     */
    public ArrayList<AudioPlayTrac> playList = new ArrayList<>();

    /**
     * Index in playList of the loaded track. playMediaIndex rejects values outside 0..size-1, but
     * an empty list still leaves it at 0, so readers check the size first, as getPlayMediaID and
     * getPlayInfo do.
     */
    public int curIndex = 0;

    /**
     * False from addPlayJsonList until onPrepared or MultiPlayer.start sets it. While false,
     * ServiceStub.play reloads the saved track and getCurPos reports the saved progress; while
     * true, play resumes instead.
     */
    public boolean initSeek = false;

    /**
     * Milliseconds that the next onPrepared seeks to before starting; it is cleared there, so a
     * later load starts from 0.
     */
    public int startProgress = 0;

    /** The delayed pause that pause() scheduled; a track loaded or started before it runs cancels it. */
    private TimerTask pauseTask;

    /**
     * Set only by setPage. Together with a book id it keys the state that AppUtill saves and
     * loads, and compared with the book's page field it decides whether addPlayJsonList reloads.
     */
    private String mPageID = "";

    /**
     * Saved state of the current book, reloaded by addPlayList and addPlayJsonList and read by the
     * stub's play, getTotal and getCurPos.
     */
    MediaPlayState playState;

    public void playMediaIndex(int mediaIndex) {
        // Out-of-range indexes, including any index on an empty list, return without touching the
        // player. Otherwise stop resets the player before the new source is set, and onPrepared
        // starts it once the asynchronous prepare ends.
        if (mediaIndex < 0 || mediaIndex >= playList.size()) return;
        curIndex = mediaIndex;
        mPlayer.stop();
        mPlayer.setDataSource(playList.get(curIndex).path);
    }

    /**
     * 播放下一个
     *
     * @return
     */
    public int playNext() {
        // Also returns -1 on an empty list, because size - 1 is -1 and curIndex 0 is not below it.
        // With 3 tracks and curIndex 1, it moves to 2 and loads that track.
        if (curIndex >= playList.size() - 1) {
            return -1;// 不操作 外层有  处理
        } else {
            curIndex++;
            playMediaIndex(curIndex);
            return 0;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The player must exist before the handler is attached to it, and the receiver keeps this
        // service so its callbacks reach it.
        mPlayer = new MultiPlayer(this);
        mPlayerHandler = new MusicPlayerHandler(this);
        receiver = new AudioReceiver(this);
        mPlayer.setHandler(mPlayerHandler);
    }

    @Override
    public void onDestroy() {
        // A pending delayed pause must not reach the released player.
        if (pauseTask != null) {
            pauseTask.cancel();
        }
        mPlayer.release();
        super.onDestroy();
    }

    /**
     * 锁屏显示
     */
    public void lockScreen() {
        // Reached from AudioReceiver on screen-off; when nothing is playing, no activity is
        // started.
        if (isPlaying()) {
            Intent intent = new Intent(getBaseContext(), LockScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //添加activity到service需要添加Intent.FLAG_ACTIVITY_NEW_TASK 标识
            startActivity(intent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // 绑定媒体服务的时候，注册广播 监听锁屏事件
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(AudioReceiver.AUDIO_ACTION_PAUSE);
        // Each bind registers here and each unbind unregisters in onUnbind; the calls must stay
        // paired, because unregistering a receiver that is not registered throws.
        getBaseContext().registerReceiver(receiver, filter);
        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        // onUnbind returns true, so a later bind arrives here and registers the receiver again.
        onBind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        getBaseContext().unregisterReceiver(receiver);
        return true;
    }

    public void play() {
        // Announces an audio-effect control session for this package on every call, whether or not
        // a track is loaded.
        Intent i = new Intent(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION);
        i.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, getPackageName());
        sendBroadcast(i);
        if (mPlayer.isInitialized()) {
            final long duration = mPlayer.duration();
            // Near the end of a track longer than two seconds, gotoNext runs first: with a
            // duration of 180000 ms and a position of 178500, 178500 >= 178000 holds.
            if (duration > 2000 && mPlayer.position() >= duration - 2000) {
                gotoNext();
            }
            // MultiPlayer.start also cancels a pending delayed pause and sets initSeek.
            mPlayer.start();
        }
    }

    /**
     * Also empties playList and sets curIndex back to 0.
     */
    private void stop() {
        // Skipped when no source is loaded. MultiPlayer.stop resets the player and clears its
        // flag, so getTotal, getCur and isPlaying then report 0 and false.
        if (mPlayer.isInitialized()) {
            mPlayer.stop();
        }
        playList.clear();
        curIndex = 0;
    }

    public long getTotal() {
        // Returns 0 until a source is set and again after stop; otherwise it returns the
        // MediaPlayer's duration in milliseconds.
        if (mPlayer.isInitialized()) {
            return mPlayer.duration();
        }
        return 0L;
    }

    public long getCur() {
        // Position in milliseconds, which is 0 under the same condition as in getTotal.
        if (mPlayer.isInitialized()) {
            return mPlayer.position();
        }
        return 0L;
    }

    public void pause() {
        // The lock is the one MusicPlayerHandler takes, but it only covers scheduling. The pause
        // itself runs 200 ms later on a new Timer thread, so isPlaying can stay true briefly after
        // return; loading or starting a track before then cancels it.
        synchronized (this) {
            // pauseTask keeps only the latest task, so a later cancel reaches just this one.
            pauseTask = new TimerTask() {
                @Override
                public void run() {
                    mPlayer.pause();
                }
            };
            new Timer().schedule(pauseTask, 200);
        }

    }

    public boolean isPlaying() {
        if (mPlayer.isInitialized()) {
            // Reads the MediaPlayer directly and returns false while no source is loaded.
            return mPlayer.mCurrentMediaPlayer.isPlaying();
        }
        return false;

    }

    public void gotoNext() {
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Marks playback as started, so ServiceStub.play resumes rather than reloading and
        // getCurPos reports the live position. With a startProgress of 45000, playback begins at
        // 45 s.
        initSeek = true;
        mediaPlayer.seekTo(startProgress);
        startProgress = 0;
        mediaPlayer.start();
    }

    private static final class MusicPlayerHandler extends Handler {
        /**
         * Held weakly, so pending messages do not keep the service alive; messages that arrive
         * after it is collected are dropped.
         */
        private final WeakReference<AudioService> mService;

        /**
         * Starts at full volume, and each fade moves from whatever value the last one left.
         */
        private float mCurrentVolume = 1.0f;

        public MusicPlayerHandler(AudioService service) {
            mService = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            AudioService service = mService.get();
            if (service != null) {
                // Uses the same monitor as pause(), so fading and pause scheduling do not
                // interleave.
                synchronized (service) {
                    switch (msg.what) {
                        // Decrease volume down to 20% in 10ms steps.
                        case FADEDOWN:
                            // From 1.0, about 16 steps of .05 reach the .2 floor in roughly 160
                            // ms, and the last step is clamped to .2.
                            mCurrentVolume -= .05f;
                            if (mCurrentVolume > .2f) {
                                sendEmptyMessageDelayed(FADEDOWN, 10);
                            } else {
                                mCurrentVolume = .2f;
                            }
                            service.mPlayer.setVolume(mCurrentVolume);
                            break;
                        // Increase volume back to normal in 10ms steps.
                        case FADEUP:
                            // From .2, about 80 steps of .01 reach 1.0 in roughly 800 ms, five
                            // times slower than the fade down.
                            mCurrentVolume += .01f;
                            if (mCurrentVolume < 1.0f) {
                                sendEmptyMessageDelayed(FADEUP, 10);
                            } else {
                                mCurrentVolume = 1.0f;
                            }
                            service.mPlayer.setVolume(mCurrentVolume);

                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Wraps the current MediaPlayer and an optional next one chained with setNextMediaPlayer.
     * mIsInitialized means a source was set and prepareAsync was issued without an exception, not
     * that preparation has finished.
     */
    private final class MultiPlayer
            implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

        private MediaPlayer mCurrentMediaPlayer = new MediaPlayer();

        private MediaPlayer mNextMediaPlayer;

        private Handler mHandler;

        private boolean mIsInitialized = false;

        private final WeakReference<AudioService> mService;

        public MultiPlayer(AudioService service) {
            mService = new WeakReference<>(service);
            // A partial wake lock keeps the CPU running while audio plays with the screen off.
            mCurrentMediaPlayer.setWakeMode(mService.get(), PowerManager.PARTIAL_WAKE_LOCK);
        }

        /**
         * @param path The path of the file, or the http/rtsp URL of the stream
         *             you want to play
         */
        public void setDataSource(final String path) {
            // A load cancels a delayed pause, so a pause requested just before it cannot stop the
            // new track.
            if (pauseTask != null) {
                pauseTask.cancel();
            }
            mCurrentMediaPlayer.setOnCompletionListener(this);
            mCurrentMediaPlayer.setOnErrorListener(this);
            // Becomes false when setting the source threw, so the service's getters report no
            // track.
            mIsInitialized = setDataSourceImpl(mCurrentMediaPlayer, path);
        }

        private boolean setDataSourceImpl(final MediaPlayer player, final String path) {
            try {
                // reset returns the player to the Idle state, the only state in which MediaPlayer
                // accepts a new data source.
                player.reset();
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setOnPreparedListener(AudioService.this);//监听异步加载完成 实现自动播放 以及异常播放问题
                if (path.startsWith("content://")) {
                    player.setDataSource(mService.get(), Uri.parse(path));
                } else {
                    player.setDataSource(path);
                }
                // Returns at once; onPrepared later seeks and starts, so the caller never blocks
                // on file or network reads.
                player.prepareAsync();
            } catch (IOException ex) {
                Log.e("links", "setdatasource error", ex);
                return false;
            } catch (Exception ex) {
                Log.e("links", "setdatasource error", ex);
                return false;
            }

            return true;
        }

        /**
         * 设置下一个音频播放器的播放源
         *
         * @param path The path of the file, or the http/rtsp URL of the stream
         *             you want to play
         */
        public void setNextDataSource(final String path) {
            try {
                // Unlinks any chained player first. An IllegalStateException means the current
                // player cannot be changed, so the method returns and leaves everything as it was.
                mCurrentMediaPlayer.setNextMediaPlayer(null);
            } catch (IllegalArgumentException e) {
                Log.i("links", "Next media player is current one, continuing");
            } catch (IllegalStateException e) {
                Log.e("links", "Media player not initialized!");
                return;
            }
            // The old next player is released before a new one is made, and a null path leaves the
            // chain empty.
            if (mNextMediaPlayer != null) {
                mNextMediaPlayer.release();
                mNextMediaPlayer = null;
            }
            if (path == null) {
                return;
            }
            mNextMediaPlayer = new MediaPlayer();
            mNextMediaPlayer.setWakeMode(mService.get(), PowerManager.PARTIAL_WAKE_LOCK);
            // Sharing the current player's audio session applies the same audio effects to both.
            mNextMediaPlayer.setAudioSessionId(getAudioSessionId());
            // Chained only when the source was accepted; otherwise the new player is released and
            // the field goes back to null.
            if (setDataSourceImpl(mNextMediaPlayer, path)) {
                mCurrentMediaPlayer.setNextMediaPlayer(mNextMediaPlayer);
            } else {
                if (mNextMediaPlayer != null) {
                    mNextMediaPlayer.release();
                    mNextMediaPlayer = null;
                }
            }
            if (mNextMediaPlayer != null) {
                mNextMediaPlayer.setOnPreparedListener(AudioService.this);
            }
        }

        public void setHandler(final Handler handler) {
            mHandler = handler;
        }

        /**
         * @return true if media player is not null nor has an error
         */
        public boolean isInitialized() {
            return mIsInitialized;
        }

        public void start() {
            if (pauseTask != null) {
                pauseTask.cancel();
            }
            // Marks playback as started for ServiceStub, as onPrepared does.
            initSeek = true;
            mCurrentMediaPlayer.start();
        }

        // 重置状态
        public void stop() {
            // Back to Idle; the cleared flag makes the service's getters report no track until the
            // next setDataSource.
            mCurrentMediaPlayer.reset();
            mIsInitialized = false;
        }

        /**
         * You CANNOT use this player anymore after calling release()
         */
        public void release() {
            mCurrentMediaPlayer.release();
        }

        public void pause() {
            mCurrentMediaPlayer.pause();
        }

        public long duration() {
            return mCurrentMediaPlayer.getDuration();
        }

        public long position() {
            return mCurrentMediaPlayer.getCurrentPosition();
        }

        public long seek(final long whereto) {
            // The cast truncates to int milliseconds, and the requested value is returned rather
            // than the position actually reached.
            mCurrentMediaPlayer.seekTo((int) whereto);
            return whereto;
        }

        public void setVolume(final float vol) {
            mCurrentMediaPlayer.setVolume(vol, vol);
        }

        public int getAudioSessionId() {
            return mCurrentMediaPlayer.getAudioSessionId();
        }

        public void setAudioSessionId(final int sessionId) {
            mCurrentMediaPlayer.setAudioSessionId(sessionId);
        }

        @Override
        public boolean onError(final MediaPlayer mp, final int what, final int extra) {
            Log.w("links", "Music Server Error what: " + what + " extra: " + extra);
            switch (what) {
                // Returning true marks this error as handled, while any other code returns false,
                // which lets MediaPlayer call onCompletion.
                case MediaPlayer.MEDIA_ERROR_SERVER_DIED://关键错误 服务挂了
                    return true;
                default:
                    break;
            }
            return false;
        }

        @Override
        public void onCompletion(final MediaPlayer mp) {
        }
    }

    /**
     * bookId, bookName and bookCover start empty and are replaced only by addPlayJsonList; the
     * bookId passed to addPlayList goes onto the track alone.
     */
    private final class ServiceStub extends IAudioPlay.Stub {
        String bookId = "";
        String bookName = "";
        String bookCover = "";

        AudioService service;

        public ServiceStub(AudioService service) {
            this.service = service;
            this.service.curIndex = 0;
        }

        @Override
        public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {
        }

        @Override
        public void play() throws RemoteException {
            // Until playback has started, service.playState must already be set, or this throws a
            // NullPointerException.
            if (!service.initSeek) {
                // Loads the saved track, and the startProgress set by addPlayJsonList makes
                // onPrepared start it at the saved offset; once started, calls go to resume
                // instead.
                playMediaID(service.playState.mediaId);
            } else {
                service.play();
            }
        }

        @Override
        public void stop() throws RemoteException {
            // Saved before stop, which empties the list; after it, savePlayState would find no
            // track and return.
            savePlayState();
            service.stop();
        }

        @Override
        public void pause() throws RemoteException {
            savePlayState();
            service.pause();
        }

        private void savePlayState() {
            // Nothing is saved without a track. Progress and duration are cast to int milliseconds
            // and stored under the current page and the stub's bookId.
            if (service.playList.size() == 0) {
                return;
            }
            MediaPlayState state = new MediaPlayState();
            state.flag = mPageID;
            state.bookId = bookId;
            state.mediaId = AudioService.this.playList.get(service.curIndex).mediaID;
            state.progress = (int) service.getCur();
            state.duration = (int) service.getTotal();
            AppUtill.savePlayState(service.getApplicationContext(), state);
        }

        @Override
        public void playMediaID(long mediaId) throws RemoteException {     // 根据播放id 控制播放
            AudioPlayTrac audioPlayTrac = new AudioPlayTrac();
            audioPlayTrac.mediaID = mediaId;
            // indexOf relies on AudioPlayTrac.equals comparing mediaID only. A match at index 3
            // loads index 3, while a match at 0 and no match (-1) both load index 0; on an empty
            // list that load returns without doing anything.
            if (service.playList.indexOf(audioPlayTrac) > 0) {
                playMediaIndex(service.playList.indexOf(audioPlayTrac));

            } else {
                playMediaIndex(0);
            }
        }

        @Override
        public void playMediaIndex(int mediaIndex) throws RemoteException {
            service.playMediaIndex(mediaIndex);
        }

        @Override
        public int getPlayMediaIndex() throws RemoteException {
            // curIndex here is the service's field, the same one that service.playMediaIndex sets.
            return curIndex;
        }

        @Override
        public long getTotal() throws RemoteException {
            // A positive saved duration of the playing track takes precedence over the live player value.
            if(service.playState != null && service.playState.duration > 0 && service.playState.mediaId == getPlayMediaID()) {
                return service.playState.duration;
            }
            return service.getTotal();
        }

        @Override
        public long getCurPos() throws RemoteException {
            // Until playback starts, a positive saved progress stands in for the player's
            // position: a saved 45000 is reported as 45000 while the player is still unprepared.
            if(service.playState != null && service.playState.progress > 0 && !service.initSeek) {
                return service.playState.progress;
            }
            return service.getCur();
        }

        @Override
        public String getCover() throws RemoteException {
            return bookCover;
        }

        @Override
        public boolean isPlaying() throws RemoteException {
            return service.isPlaying();
        }

        @Override
        public String getPlayInfo() throws RemoteException {// 返回当前音频名称
            // Tracks added with addPlayList have no name set, so this can return null for them.
            return service.playList.size() == 0 ? "佚名" : service.playList.get(curIndex).name;
        }

        @Override
        public void clearPlayList() throws RemoteException {
            // The player is left as it is, so a loaded track keeps its state while getPlayMediaID
            // returns -1.
            service.playList.clear();
            curIndex = 0;
        }

        @Override
        public void addPlayList(String url, long mediaID, String bookId) throws RemoteException {      // 直接设置播放列表
            // Saves the playing track first. Only the url added to an empty list is loaded and
            // plays; later ones wait behind it in the list.
            if (service.playList.size() > 0) {
                savePlayState();
            }
            AudioPlayTrac trac = new AudioPlayTrac();
            trac.path = url;
            trac.mediaID = mediaID;
            trac.bookId = bookId;
            service.playList.add(trac);
            if (service.playList.size() == 1) {
                service.mPlayer.setDataSource(url);
            }
            // Reloaded on every add, under the current page and the added track's bookId.
            service.playState = AppUtill.getPlayState(service.getApplicationContext(), mPageID, trac.bookId);  //将普通变量变为全局变量
        }

        @Override
        public void load(String mediaID) throws RemoteException {

        }

        @Override
        public void seek(long pos) throws RemoteException {
            service.mPlayer.seek(pos);
        }

        @Override
        public long getPlayMediaID() throws RemoteException {
            // Returns -1 when the list is empty; getTotal compares this value with the saved
            // mediaId.
            return service.playList.size() < 1 ? -1 : service.playList.get(service.curIndex).mediaID;
        }

        @Override
        public String getBookID() throws RemoteException {
            return bookId;
        }

        @Override
        public String getBookName() throws RemoteException {
            return bookName;
        }

        /** 1.判断是否在同一本书及同一页面
         *  2.相同则不做处理
         *  3.不同的则重新加载播放列表
         * @param book
         * @param mediaId
         * @throws RemoteException
         */
        @Override
        public void addPlayJsonList(String book, long mediaId) throws RemoteException {   // 添加列表的 时候 如果书相同 就不添加了
            // Cleared before parsing, so even a malformed or repeated book makes play reload the
            // saved track and getCurPos report the saved progress.
            service.initSeek = false;
            JSONObject bookJson = null;
            try {
                bookJson = new JSONObject(book);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            // optString gives an empty string for a missing bookId, and page defaults to local, so
            // the list is kept only when both match the stored bookId and mPageID.
            if (bookId.equals(bookJson.optString("bookId")) && mPageID.equals(bookJson.optString("page", "local"))) {
                return;
            }
            // Stopping first saves the old list's state before it is cleared, at once, so no
            // delayed pause can hit the track loaded below.
            stop();
            service.playList.clear(); //　清空
            bookId = bookJson.optString("bookId");
            bookName = bookJson.optString("name");
            bookCover = bookJson.optString("cover");
            // Uses mPageID as set by setPage, so setPage must come before this call for the right
            // page's state to load.
            service.playState = AppUtill.getPlayState(service.getApplicationContext(), mPageID, bookId);
            JSONArray jsonArray = bookJson.optJSONArray("mediaList");
            AudioService.this.curIndex = 0;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                AudioPlayTrac trac = new AudioPlayTrac();
                trac.path = json.optString("path");
                trac.mediaID = json.optLong("mediaId");
                trac.bookId = bookId;
                trac.cover = bookCover;
                trac.name = json.optString("mediaName");
                // With no saved state, the first track becomes the saved one at progress 0.
                if (service.playState == null) {
                    service.playState = new MediaPlayState();
                    service.playState.bookId = bookId;
                    service.playState.mediaId = trac.mediaID;
                    service.playState.progress = 0;
                }
                // An explicit mediaId picks its own track, and otherwise the saved track is
                // chosen. The last match wins and no match leaves index 0: with mediaId 0 and
                // saved id 77 at index 2, curIndex becomes 2.
                if (mediaId > 0) {
                    if (trac.mediaID == mediaId) {
                        curIndex = i;
                    }
                } else {
                    if (service.playState != null && trac.mediaID == service.playState.mediaId) {
                        curIndex = i;
                    }
                }
                service.playList.add(trac);
            }
            AudioPlayTrac defaultTrac = service.playList.get(curIndex);
            // The saved progress belongs to the saved track only; onPrepared starts from it.
            AudioService.this.startProgress = defaultTrac.mediaID == service.playState.mediaId ? service.playState.progress : 0;
            // An explicit id loads the track and plays it at once. Otherwise nothing is loaded
            // here, and a later play() loads the saved track through playMediaID while
            // startProgress is still pending.
            if(mediaId > 0) {
                service.mPlayer.setDataSource(defaultTrac.path);
            } else {// 续播：跳到上次的进度
                if(service.playState != null) {
                    seek(service.playState.progress);
                }
            }
        }

        @Override
        public String getPage() throws RemoteException {
            return mPageID;
        }

        @Override
        public void setPage(String pageID) throws RemoteException {
            // Also keys savePlayState and the state lookups in addPlayList and addPlayJsonList.
            mPageID = pageID;
        }

        @Override
        public int playNext() throws RemoteException {
            return service.playNext();
        }

        @Override
        public int playPrev() throws RemoteException {
            // Returns 0 when it moved, -1 on the first track, where it does nothing.
            if (curIndex > 0) {
                curIndex--;
                playMediaIndex(curIndex);
                return 0;
            }
            return -1;
        }
    }
}
