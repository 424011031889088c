/*
 * Embeds a video player in a caller-supplied layout and drives the MediaPlayer returned by
 * MediaUtils. The surface's creation prepares and starts playback, and its destruction clears that
 * player. The play button, taps on the video and seek-bar drags all go through play() and pause().
 * Each play() starts a PlayMediaTask, which polls the position and feeds progressAction() until
 * playback stops. A double tap on the video switches between a fixed window and a full-device
 * layout, tracked by the surface tag and isFullScreen.
 */
package com.pelrimex.finance.component;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velrevio.exam.R;
import com.pelrimex.common.utils.ScreenAdapter;
import com.pelrimex.finance.FinanceUtil;
import com.pelrimex.finance.MediaUtils;
import com.pelrimex.finance.context.AppContext;

import java.io.File;
import java.io.IOException;

public class PlayMedia {
	private SurfaceView surface;
	private LinearLayout layoutDummy;
	private SurfaceHolder surfaceHolder;
	private TextView textTime, textName;
	private Button btnAction;
	private SeekBar seekBar;
	private ViewGroup mLayout;
	private String mMediaPath;
	private int duration = 0;
	/**
	 * Shared by every prepare, so each fresh player set up here gets the same completion listener.
	 */
	private MyOnCompletionListener myOnCompletionListener = new MyOnCompletionListener();
	boolean isFullScreen = false;

	private PlayMedia() {
	}

	/**
	 * Each call builds a separate instance; only the player behind MediaUtils is shared.
	 */
	public static PlayMedia instance() {
		return new PlayMedia();
	}

	/**
	 * findViews() must run before initViews(), since initViews() uses the view and holder fields
	 * it fills. The path is only read later, when the surface is created and initMedia() runs.
	 */
	public void makeMediaPlayer(ViewGroup customDialog, String mediaName, String mediaPath) {
		mLayout = customDialog;
		findViews();
		initViews();
		mMediaPath = mediaPath;
		textName.setText(mediaName);
	}

	private void findViews() {
		surface = (SurfaceView)mLayout.findViewById(R.id.mediaplayer_surface);
		layoutDummy = (LinearLayout)mLayout.findViewById(R.id.mediaplayer_laydummy);
		textTime = (TextView)mLayout.findViewById(R.id.mediaplayer_textTime);
		btnAction = (Button)mLayout.findViewById(R.id.media_btnAction);
		seekBar = (SeekBar)mLayout.findViewById(R.id.mediaplayer_seekbar);
		textName = (TextView)mLayout.findViewById(R.id.mediaplayer_textName);
		surfaceHolder = surface.getHolder();
	}

	private void initViews() {
		setMediaOriginScreen();
		surfaceHolder.addCallback(new MyCallBack());
		// The tag holds whether the video is full screen; the double-tap handler flips it and
		// normalizeVideoWindow() resets it.
		surface.setTag(false);
		surface.setOnClickListener(new View.OnClickListener() {
			private long lastclick = 0;

			private boolean doubleClick() {
				boolean result = false;
				// 500毫秒双击事件
				if (System.currentTimeMillis() - lastclick < 500) {
					result = true;
					Boolean tag = (Boolean)surface.getTag();
					pause();
					if (tag) {
						setMediaOriginScreen();
					} else {
						setMediaFullScreen();
					}
					play();
					surface.setTag(!tag);
					lastclick = 0;
					result = true;
				}
				lastclick = System.currentTimeMillis();
				return result;
			}

			@Override
			public void onClick(View v) {
				if (!doubleClick()) {
					if (MediaUtils.getMediaPlayer().isPlaying()) {
						pause();
					} else {
						play();
					}

				}
			}
		});
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		btnAction.setOnClickListener(new View.OnClickListener() {
			private long lastclick = 0;

			private boolean doubleClick() {
				boolean result = false;
				// 500毫秒双击事件
				if (System.currentTimeMillis() - lastclick < 500) {
					// A second tap within 500 ms is ignored, so a fast double press does not pause
					// and resume at once.
					result = true;
					lastclick = 0;
				}
				lastclick = System.currentTimeMillis();
				return result;
			}

			@Override
			public void onClick(View v) {
				if (!doubleClick()) {
					if (MediaUtils.getMediaPlayer().isPlaying()) {
						pause();
					} else {
						play();
					}
				}
			}
		});
		seekBar.setOnSeekBarChangeListener(seekBarListener);
	}

	/**
	 * Returns true only when full screen was active and the views exist, so a false result means
	 * nothing changed.
	 */
	public boolean normalizeVideoWindow() {
		boolean result = false;
		if (layoutDummy != null && surface != null && surfaceHolder != null && isFullScreen) {
			setMediaOriginScreen();
			surface.setTag(false);
			result = true;
		}
		return result;
	}

	/**
	 * Pixel sizes and offsets for the windowed video; full-screen size comes from ScreenAdapter
	 * instead.
	 */
	class MediaUIScreen {
		public final static int originleft = 30;
		public final static int originWidth = 658;
		public final static int origintop = 40;
		public final static int originHeight = 511;
		public final static int fullWidth = 1024;
		public final static int fulltop = 40;
		public final static int fullHeight = 750;
	}

	/**
	 * Edits the surface's FrameLayout params in place, so the surface's parent must be a
	 * FrameLayout or the cast fails.
	 */
	public void setMediaOriginScreen() {
		int[] location = new int[2];
		layoutDummy.getLocationOnScreen(location);
		FrameLayout.LayoutParams flp = (android.widget.FrameLayout.LayoutParams)surface.getLayoutParams();
		flp.width = MediaUIScreen.originWidth;
		flp.height = MediaUIScreen.originHeight;
		surfaceHolder.setFixedSize(surface.getWidth(), surface.getHeight());
		flp.leftMargin = MediaUIScreen.originleft;
		flp.topMargin = MediaUIScreen.origintop;
		isFullScreen = false;
	}

	private void setMediaFullScreen() {
		FrameLayout.LayoutParams flp = (android.widget.FrameLayout.LayoutParams)surface.getLayoutParams();
		flp.width = ScreenAdapter.getInstance().getDeviceWidth();
		flp.height = ScreenAdapter.getInstance().getDeviceHeight();
		flp.leftMargin = 0;
		flp.topMargin = 0;
		surfaceHolder.setFixedSize(surface.getWidth(), surface.getHeight());
		isFullScreen = true;
	}

	/**
	 * Polls the playback position every 5 ms and hands it to the UI thread. The loop ends as soon
	 * as the player stops playing, so every play() starts a new task. An error, as when the player
	 * is cleared meanwhile, leaves the player as it is; the loop then ends with the new player.
	 */
	class PlayMediaTask extends AsyncTask<String, Integer, Integer> {
		int currentTime = 0;
		float lastVol = 0f;

		@Override
		protected Integer doInBackground(String... params) {
			while ( MediaUtils.getMediaPlayer()!=null && MediaUtils.getMediaPlayer().isPlaying()) {
				try {
					currentTime = MediaUtils.getMediaPlayer().getCurrentPosition();
					this.publishProgress(1);
					Thread.sleep(5);
				} catch (Exception e) {
				} catch (Throwable t) {
				}
			}
			return duration;
		}

		protected void onProgressUpdate(Integer... progress) {
			if (MediaUtils.getMediaPlayer() != null && MediaUtils.getMediaPlayer().isPlaying())
				progressAction(duration, currentTime);
		}

		protected void onPostExecute(Integer result) {

		}
	}

	/**
	 * A seek-bar drag pauses playback on touch and, on release, seeks to the chosen point and
	 * plays.
	 */
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
		private boolean mFromUser = false;

		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			mFromUser = fromUser;
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
			pause();
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
			if (mFromUser) {
				int progress = seekBar.getProgress();
				int max = seekBar.getMax();
				if (max == 0)
					return;

				// Maps the bar position to a time: with duration 60000, progress 25 and max 100,
				// playback resumes at 15000 ms.
				int milliseconds = duration * progress / max;
				play(milliseconds);
			}
		}
	};

	private void play(int milliseconds) {
		MediaUtils.getMediaPlayer().seekTo(milliseconds);
		play();
	}

	/**
	 * Each call starts a new polling task; the previous one ends once isPlaying() turns false.
	 */
	private void play() {
		btnAction.setBackgroundResource(R.drawable.player_btn_pause_selector);
		MediaUtils.getMediaPlayer().start();
		new PlayMediaTask().execute();

	}

	private void pause() {
		btnAction.setBackgroundResource(R.drawable.player_btn_play_selector);
		MediaUtils.getMediaPlayer().pause();
	}

	/**
	 * Clears the shared player first. If the path is empty, or names a file (not an "asset/" path)
	 * that is missing, it shows a toast and the player is not prepared. Any setup exception also
	 * leaves it unprepared, with no message.
	 */
	private void initMedia(SurfaceHolder holder) {
		MediaUtils.clearMediaPlayer();
		if (TextUtils.isEmpty(mMediaPath)) {
			Toast.makeText(AppContext.activeActivity, "视频没有找到", Toast.LENGTH_SHORT).show();
			return;
		} else {
			File file = new File(mMediaPath);
			if (!mMediaPath.startsWith("asset/") && !file.exists()) {
				Toast.makeText(AppContext.activeActivity, "视频没有找到", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		try {
			MediaUtils.getMediaPlayer().reset();
			MediaUtils.getMediaPlayer().setDisplay(holder);
			MediaUtils.getMediaPlayer().setOnBufferingUpdateListener(new MyOnBufferingUpdateListener());
			MediaUtils.getMediaPlayer().setOnPreparedListener(new MyOnPreparedListener());
			MediaUtils.getMediaPlayer().setAudioStreamType(AudioManager.STREAM_MUSIC);
			MediaUtils.getMediaPlayer().setOnCompletionListener(myOnCompletionListener);
			if (mMediaPath.startsWith("asset/")) {
				AssetManager am = AppContext.activeActivity.getAssets();
				AssetFileDescriptor afd;
				try {
					// Strips the "asset/" prefix, so "asset/video/a.mp4" opens "video/a.mp4" from
					// the app assets.
					afd = am.openFd(mMediaPath.replace("asset/", ""));
					MediaUtils.getMediaPlayer().setDataSource(afd.getFileDescriptor(),
							afd.getStartOffset(), afd.getLength());
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				MediaUtils.getMediaPlayer().setDataSource(mMediaPath);
			}
			MediaUtils.getMediaPlayer().prepare();
		} catch (Exception e) {
			return;
		}

	}

	class MyOnBufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {

		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			try {
				// Buffering percent (0 to 100) goes straight to the secondary progress, so it
				// matches the primary progress only when the bar's max is 100.
				seekBar.setSecondaryProgress(percent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	class MyOnPreparedListener implements MediaPlayer.OnPreparedListener {

		public MyOnPreparedListener(int... time) {
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			// Stores the length that both the seek mapping and progressAction() scale by; until
			// this runs it stays 0.
			duration = MediaUtils.getMediaPlayer().getDuration();
			surfaceHolder.setFixedSize(surface.getWidth(), surface.getHeight());
			MediaUtils.getMediaPlayer().start();
			new PlayMediaTask().execute();
		}
	}

	class MyOnCompletionListener implements MediaPlayer.OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer mp) {
			try {
				// Rewinds to the start and shows the play button, leaving the video ready to
				// replay.
				MediaUtils.getMediaPlayer().seekTo(0);
				pause();
			} catch (Exception e) {

			}
		}
	}

	class MyCallBack implements SurfaceHolder.Callback {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Player setup waits for the surface, because setDisplay() needs a live holder.
			initMedia(holder);
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Releases the shared player with the surface, so a recreated surface prepares from
			// scratch.
			MediaUtils.clearMediaPlayer();
		}

	}

	public void progressAction(int totalMilSeconds, int currentMilSeconds) {

		try {
			if (seekBar != null) {
				// Scales position to bar units before dividing: at 30000 of 60000 ms with max 100,
				// 3000000 / 60000 gives 50. A zero total sets progress 0 and leaves the time text
				// as it was.
				int nextWidth = currentMilSeconds * seekBar.getMax();
				if (totalMilSeconds == 0) {
					seekBar.setProgress(0);
				} else {
					seekBar.setProgress(nextWidth / totalMilSeconds);
					textTime.setText(FinanceUtil.parseMillisecondsToStandard(currentMilSeconds) + "/"
						+ FinanceUtil.parseMillisecondsToStandard(totalMilSeconds));
				}
			}

		} catch (Exception e) {
		}
	}

}
