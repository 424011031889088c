/*
 * Shows one audio book's tracks and drives playback through a bound AudioService, reached by the
 * IAudioPlay interface. start packs a Book and a track ID into the Intent. onCreate reads them
 * back, picks the track, fills the cover and binds the service. Once connected, the service
 * receives the whole book as a JSON list and starts from the chosen track. From then on a Timer
 * posts message 0 every second to mediaHandler, which copies position, length and title from the
 * service onto the main thread, while buttons and the popup list call the service directly and
 * audioPlay stays null until the connection arrives.
 */
package com.velrevio.android.media;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrevio.android.haiyue.R;
import com.velrevio.android.haiyue.application.AppApplication;
import com.velrevio.android.haiyue.context.AppContext;
import com.velrevio.android.haiyue.debug.IAudioPlay;
import com.velrevio.android.haiyue.pojo.Book;
import com.velrevio.android.haiyue.pojo.DianDiBookMedias;
import com.velrevio.android.haiyue.utils.AppUtill;
import com.velrevio.android.haiyue.utils.ScreenAdapter;
import com.velrevio.android.haiyue.utils.Toasts;
import com.velrevio.android.media.audio.AudioService;
import com.velrevio.android.media.audio.frag.AudioListFragment;
import com.velrevio.android.media.component.AudioListViewAdapter;
import com.tider.android.common.BitmapUtil;
import com.tider.android.common.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.kymjs.kjframe.widget.RoundImageView;

/**
 * The fields below are filled by ButterKnife.bind in onCreate, so none of them may be touched
 * before that call.
 */
public class AudioDetailActivity extends Activity {

	Book book;

	public static String BOOK_KEY = "audiobook";
	public static String MEDIA_KEY = "media";
	@BindView(R.id.txt_dzzgsw)
	TextView txtDzzgsw;
	@BindView(R.id.txt_audio_name)
	TextView txtAudioName;
	@BindView(R.id.img_cover)
	RoundImageView imgCover;
	@BindView(R.id.txt_play_curtime)
	TextView txtPlayCurtime;
	@BindView(R.id.progresss)
	SeekBar progresss;
	@BindView(R.id.txt_play_totaline)
	TextView txtPlayTotaline;
	@BindView(R.id.img_prev)
	ImageView imgPrev;
	@BindView(R.id.img_action)
	ImageView imgAction;
	@BindView(R.id.img_next)
	ImageView imgNext;
	@BindView(R.id.mainView)
	LinearLayout mainView;
	@BindView(R.id.fl_return)
	ImageView flReturn;
	@BindView(R.id.img_list)
	ImageView imgList;

	/**
	 * One Timer serves the whole screen: doPlay schedules a fresh task on it each time, and the
	 * task runs on the timer's own thread, which is why it only sends a message.
	 */
	Timer mTimer = new Timer();
	protected TimerTask mTimerTask;
	DianDiBookMedias media;

	/**
	 * The book travels as a Serializable extra and the track ID as a long extra, matching the
	 * getSerializableExtra and getLongExtra reads in onCreate.
	 */
	public static void start(Context context, Book book, long mediaId) {
		Intent starter = new Intent(context, AudioDetailActivity.class);
		starter.putExtra(BOOK_KEY, book);
		starter.putExtra(MEDIA_KEY, mediaId);
		context.startActivity(starter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audio);
		ButterKnife.bind(this);
		book = (Book) getIntent().getSerializableExtra(BOOK_KEY);
		// With no extra the ID is -1, and unless some track has ID -1, selectMedia then leaves the
		// first track selected.
		long mediaId = getIntent().getLongExtra(MEDIA_KEY, -1);
		// img_cover points at the same view as imgCover; fillCover, startRotate and stopRotate use
		// this field, so the lookup must come before fillCover.
		img_cover = findViewById(R.id.img_cover);

		// Without tracks the get(0) below would throw; returning here also leaves media null,
		// which onDestroy uses to skip unbindService.
		if (book == null || book.getMp3List().size() == 0) {
			Toasts.show(this, "数据未加载成功");
			finish();
			return;
		}

		// 填充封面
		fillCover(book.coverUrl);

		// 默认取第一首
		media = book.getMp3List().get(0);
		// 查找数据中是否有对应的，有就替换
		selectMedia(mediaId);
		txtDzzgsw.setText(book.getBookName());
		txtAudioName.setText(media.getMediaName());

		// BIND_AUTO_CREATE starts the service if needed, but the binder arrives later in
		// onServiceConnected, so audioPlay is still null for the rest of onCreate.
		Intent bindIntent = new Intent(this, AudioService.class);
		bindService(bindIntent, mConnection, BIND_AUTO_CREATE);

		progresss.setProgress(0);
		progresss.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// setProgress calls from mediaHandler fire this listener too, with fromUser false,
				// so only drags seek; the bar counts seconds, so dragging to 42 seeks to 42000 ms,
				// and catching Exception also absorbs the NullPointerException if the service has
				// not connected yet.
				if (fromUser) {
					try {
						audioPlay.seek(progress * 1000);
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

	}

	@Override
	public void onBackPressed() {
		// The stop is posted as a later main-thread message, so it runs after finish has been
		// requested rather than before it.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				try {
					// Before the service has connected there is nothing to stop.
					if (audioPlay != null) {
						audioPlay.stop();
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
		finish();
	}

	/**
	 * An empty cover shows the launcher icon; a value not starting with "http" is read as a local
	 * file, and if that yields no bitmap the view keeps its current image; anything starting with
	 * "http" (https included) is loaded from the network with R.drawable.cover passed for both
	 * drawable arguments.
	 */
	private void fillCover(String cover) {

		if (StringUtils.isEmpty(cover)) {
			img_cover.setImageResource(R.drawable.ic_launcher);
		} else {
			if (!cover.startsWith("http")) {
				Bitmap bitmap = BitmapUtil.getBitmapFromFile(this, cover);
				if (bitmap != null) {
					img_cover.setImageBitmap(bitmap);
				}
			} else {
				AppApplication.loadBitmapFromNetWork(cover, img_cover, R.drawable.cover, R.drawable.cover);
			}
		}

	}

	RoundImageView img_cover;

	/** Sets media to this book's track of that ID. If no ID matches, media stays. If IDs repeat, the last match wins. */
	private void selectMedia(long mediaId) {
		for (DianDiBookMedias m : book.getMp3List()) {
			if (m.getMediaId() == mediaId) {
				media = m;
			}
		}
	}

	/**
	 * The service returns -1 when there is no earlier track; any other value is taken as success,
	 * and the next timer tick brings the new track onto the screen.
	 */
	public void playPrev() throws RemoteException {
		if (audioPlay.playPrev() == -1) {
			Toast.makeText(AudioDetailActivity.this, "没有上一首了", Toast.LENGTH_SHORT).show();
		}
	}

	public void playNext() throws RemoteException {
		if (audioPlay.playNext() == -1) {
			Toast.makeText(AudioDetailActivity.this, "没有下一首了", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		AppContext.activeActivity = this;
		// Back in front, the refresh that onPause stopped starts again; the cover turns only while the service plays.
		if (audioPlay != null) {
			// doPlay cancels any earlier task, so this restart never leaves two refresh tasks
			// running.
			doPlay();
			try {
				if (!audioPlay.isPlaying()) {
					stopRotate();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Cancelling first keeps at most one refresh task alive, even though both onResume and
	 * onServiceConnected call here; a delay of 0 and a period of 1000 give an immediate tick, then
	 * one per second.
	 */
	public void doPlay() {
		if (mTimerTask != null) {
			mTimerTask.cancel();  //将原任务从队列中移除
			mTimerTask = null;
		}
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				mediaHandler.sendEmptyMessage(0);
			}
		};
		mTimer.schedule(mTimerTask, 0, 1000);
		// Rotation starts even if the service is paused, which is why onResume checks isPlaying
		// and stops it again.
		startRotate();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only the task is cancelled; the Timer itself stays usable for the next doPlay.
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// media is set only on the way to bindService; an early finish in onCreate bound nothing.
		if (media != null) {
			unbindService(mConnection);
		}
	}

	public IAudioPlay audioPlay;
	// 服务绑定
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
			// asInterface turns the raw binder into the IAudioPlay calls used throughout the
			// screen.
			audioPlay = IAudioPlay.Stub.asInterface(iBinder);
			// 停止当前播放并载入本书的音频列表
			try {
				// Order matters: stop the current playback, set the page, load this book's list
				// starting at the selected track, then start the refresh that reads that track's
				// position.
				audioPlay.stop();
				audioPlay.setPage("audio");
				audioPlay.addPlayJsonList(AppUtill.parseJsonObjectAudioBook(book).toString(), media.getMediaId());
				doPlay();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// Clearing the field makes the null checks in onResume, onBackPressed and mediaHandler
			// skip service calls.
			audioPlay = null;
		}
	};

	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and may
	 * update views, while the timer task only sends message 0.
	 */
	public Handler mediaHandler = new Handler() {//  定时刷新播放进度和信息
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					try {
						// Follows the track that now plays (next, previous, a list pick) when it is one
						// of this book's. Times are in milliseconds, so a total of 185000 gives a bar
						// max of 185.
						if (audioPlay != null) {
							selectMedia(audioPlay.getPlayMediaID());
						}
						// If the playing ID belongs to no track of this book, selectMedia left
						// media unchanged and this check fails, so the screen keeps its last
						// values.
						if (audioPlay != null && audioPlay.getPlayMediaID() == media.getMediaId()) {
							progresss.setMax((int) (audioPlay.getTotal() / 1000));
							progresss.setProgress((int) (audioPlay.getCurPos() / 1000));
							txtAudioName.setText(audioPlay.getPlayInfo());
							txtPlayCurtime.setText(AppUtill.formatTime(audioPlay.getCurPos()));
							txtPlayTotaline.setText(AppUtill.formatTime(audioPlay.getTotal()));
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
			}
		}
	};


	@OnClick(R.id.fl_return)
	public void onViewClicked() {

		new Handler().post(new Runnable() {
			@Override
			public void run() {
				try {
					if (audioPlay != null) {
						audioPlay.stop();
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
		finish();
	}

	@OnClick({R.id.img_prev, R.id.img_action, R.id.img_next, R.id.img_list})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.img_prev:
				try {
					playPrev();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				break;
			case R.id.img_action:
				try {
					// Toggles by the service's own state rather than a local flag; the message 0
					// sent 200 ms later refreshes bar and times without waiting for the next timer
					// tick.
					if (audioPlay.isPlaying()) {

						audioPlay.pause();
						stopRotate();
						imgAction.setImageResource(R.drawable.play_pause_white);
					} else {
						audioPlay.play();
						startRotate();
						imgAction.setImageResource(R.drawable.play_white);
					}
					mediaHandler.sendEmptyMessageDelayed(0, 200);
				} catch (RemoteException e) {
					e.printStackTrace();
				}

				break;
			case R.id.img_next:
				try {
					playNext();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				break;
			case R.id.img_list:
				showMenuList();

				break;
		}
	}

	PopupWindow popupWindow;
	AudioListFragment audioList;

	private boolean defaultSelect = true;
	/**
	 * Builds a new PopupWindow on every call, device-wide and anchored at the bottom of the tabll
	 * view, listing this book's tracks through AudioListViewAdapter.
	 */
	public void showMenuList() {
		//获取自定义布局文件dialog_audiolist.xml的视图
		final View popupView = View.inflate(this, R.layout.dialog_audiolist, null);
		defaultSelect = true;
		popupWindow = new PopupWindow(popupView);
		popupWindow.setWidth(ScreenAdapter.getInstance().getDeviceWidth());
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		// 在底部显示
		popupWindow.showAtLocation((View) findViewById(R.id.tabll), Gravity.BOTTOM, 0, 0);
		// 设置popWindow的显示和消失动画
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		// 刷新状态
		popupWindow.update();
		LinearLayout mediaList = popupView.findViewById(R.id.medialist);
		PullToRefreshListView lvns_yuedu_list_item = mediaList.findViewById(R.id.lvns_yuedu_list_item);
		AudioListViewAdapter ada = new AudioListViewAdapter(book);
		book.getMp3List().indexOf(media);
		lvns_yuedu_list_item.setAdapter(ada);

		lvns_yuedu_list_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This local media shadows the field; the field changes only when the next timer
				// tick calls selectMedia with the ID the service now plays.
				DianDiBookMedias media = (DianDiBookMedias) parent.getItemAtPosition(position);

					try {
						audioPlay.playMediaID(media.getMediaId());
					} catch (RemoteException e) {
						e.printStackTrace();
					}

				popupWindow.dismiss();
			}
		});

		mediaList.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_top));
		View audiolist_close = mediaList.findViewById(R.id.audiolist_close);
		audiolist_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});

	}

	public void startRotate() {
		// 加载旋转动画资源文件
		Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.play_rotate);
		// A linear interpolator keeps the cover turning at a constant speed instead of easing in
		// and out on each cycle.
		operatingAnim.setInterpolator(new LinearInterpolator());
		if (operatingAnim != null) {
			img_cover.startAnimation(operatingAnim);
		}
	}

	public void stopRotate() {
		img_cover.clearAnimation();
	}
}
