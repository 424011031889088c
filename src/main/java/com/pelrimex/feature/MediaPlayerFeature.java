/*
 * Embeds a video player in a host activity: it inflates its own layout, plays a Section's video on
 * a SurfaceView through the player that MediaUtils hands out, and switches between a fixed-size
 * layout and a full-screen one. createAndDisplay merges the caller's bundle into the activity
 * intent, wires views and listeners, and registers a fresh surface callback, whose surfaceCreated
 * calls initMedia to choose a fully downloaded local file or a network source and prepare it on a
 * worker thread. onPrepared then hides the cover, sizes the surface, starts at currentPlayTime and
 * launches a PlayMediaTask that polls the position and drives the seek bar and time text. The
 * steps share currentPlayTime, duration, isFullScreen, isCreated and a single task field.
 */
package com.pelrimex.feature;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velrevio.exam.R;
import com.pelrimex.chinese.view.VSeekBar;
import com.pelrimex.common.activities.AbstractBaseActivity;
import com.pelrimex.common.feature.Feature;
import com.pelrimex.common.utils.ScreenAdapter;
import com.pelrimex.finance.MediaUtils;
import com.pelrimex.finance.manager.DownManager;
import com.pelrimex.finance.model.Down;
import com.pelrimex.finance.model.Section;

/**
 * 视频播放组件。
 * 实现全屏、非全屏切换。
 * 在有下载的情况下，可以切换播放下载的本地视屏。
 */
public class MediaPlayerFeature extends Feature {
	/**
	 * Keys for intent extras and saved state: MEDIA_BEAN_KEY carries the Section that
	 * initialComponents reads from the intent, and the other two are written by
	 * onSaveInstanceState and read back in onCreate.
	 */
	public static String MEDIA_BEAN_KEY = "com.pelrimex.media";
	public static String MEDIA_PLAY_TIME_KEY = "com.pelrimex.media.current.time";
	public static String MEDIA_SCREEN_ORIGIN = "com.pelrimex.media.screen.orgin";
	
	/**
	 * Sizes in a base pixel grid, each passed through ScreenAdapter.ComputeWidth before use,
	 * heights included. In the normal layout the 860-wide surface sits centered in its 1080-wide
	 * parent, so its x offset is half the difference of the two scaled widths.
	 */
	private static int SURFACE_ORIGIN_VER_WIDTH = 860;
	private static int SURFACE_ORIGIN_VER_HEIGHT = 648;
	
	private static int SURFACE_ORIGIN_PARENT_WIDTH = 1080;
	private static int SURFACE_ORIGIN_PARENT_HEIGHT = 648;
	
	/**
	 * In fullScreenAction only the width is taken from here; the height comes from the device
	 * height instead.
	 */
	private static int SURFACE_FULL_VER_WIDTH = 1434;
	private static int SURFACE_FULL_VER_HEIGHT = 1080;
	
	ImageButton btnPlay;
	ImageButton smallBtnPlay;
	private View btnDown;
	private View btnSectionIndex;
	VSeekBar vSeekBar;
	ChineseFeature chineseFeature;
	LinearLayout layProgress;
	private LinearLayout layVoice;
	
	/**
	 * Resource names resolved at runtime by findResourceId; findViews returns false at the first
	 * one that resolves to -1.
	 */
	private String totalLayoutId = "R.layout.feature_media";
	private String contentContainerId = "id.media_contentContainer";
	private FrameLayout totalContainer = null;
	private LinearLayout contentContainer = null;
	private LinearLayout mediaControlContainer = null;
	private LinearLayout mediaplayerCover = null;
	private TextView txtMediaTime = null;
	private SurfaceView surface = null;
	private SeekBar seekBar = null;
	/**
	 * Player duration in milliseconds, set in onPrepared; it is 0 until then, so a seek before
	 * preparation computes position 0.
	 */
	private int duration = 0;
	private int videoWidth = 0;
	private int videoHeight = 0;
	private Down down;
	/**
	 * The one progress poller; play and onPrepared cancel a running task before starting a new
	 * one, so two loops don't update the bar at once.
	 */
	private PlayMediaTask task;
	
	/**
	 * Position that onPrepared seeks to after start; createAndDisplay zeroes it, and a restore
	 * sets it again afterwards.
	 */
	private int currentPlayTime = 0;
	private Section section = null;
	/**
	 * Chooses the layout in initialComponents and the branch in destroy; written by both layout
	 * actions and by onCreate on restore.
	 */
	public boolean isFullScreen = false;
	private ImageView screenOp;
	private TextView textMediaTitle;

	public SurfaceHolder surfaceHolder;

	public MediaPlayerFeature(AbstractBaseActivity act) {
		super(act);
	}

	@Override
	public int getFeatureType() {
		return 4566987;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Every other method uses the views found here, so this runs before any restore or display
		// work.
		findViews();

		// State exists only if onSaveInstanceState ran while the controls were visible.
		// "SavedParams" is the bundle passed to createAndDisplay. It is shown once the activity's
		// own onCreate has set its layout, and the saved time is set again after createAndDisplay
		// has reset it, so playback resumes there.
		if (savedInstanceState != null){
			final int savedPlayTime = savedInstanceState.getInt(MEDIA_PLAY_TIME_KEY, 0);
			isFullScreen = savedInstanceState.getBoolean(MEDIA_SCREEN_ORIGIN, false);
			final Bundle bundle = savedInstanceState.getParcelable("SavedParams");
			if (bundle != null){
				surface.post(new Runnable() {
					public void run() {
						createAndDisplay(bundle);
						currentPlayTime = savedPlayTime;
					}
				});
			}
		}
	}
	
	/**
	 * Shows a section: the shared player is cleared first so the previous video stops, then the
	 * bundle is merged into the activity intent because initialComponents reads the Section from
	 * there. Controls start hidden and the cover covers the surface until onPrepared removes it.
	 */
	public void createAndDisplay(Bundle bundle) {
		currentPlayTime = 0;
		MediaUtils.clearMediaPlayer();
		paramsData = bundle;
		Intent data = targetActivity.getIntent();
		data.putExtras(paramsData);
		targetActivity.setIntent(data);
		
		initialComponents();
		
		hideControll();
		mediaPageDisplaying = true;
		
		//显示播放器封面
		mediaplayerCover.setVisibility(View.VISIBLE);
		mediaplayerCover.bringToFront();
		// A surface that already exists fires no new surfaceCreated, so the callback is called
		// directly to load the new section; otherwise the system call will do it.
		if (isCreated)
			myCallBack.surfaceCreated(surfaceHolder);
	}
	
	/**
	 * From full screen this only returns to the normal layout and playback continues; only from
	 * the normal layout does it stop and clear the player, hide the surface and controls, and end
	 * mediaPageDisplaying. Leaving full screen therefore takes two calls to fully close.
	 */
	public void destroy(){
		if (isFullScreen){
			originalScreenAction();
		}else{
			MediaUtils.getMediaPlayer().stop();
			MediaUtils.clearMediaPlayer();
			surface.setVisibility(View.GONE);
			mediaControlContainer.setVisibility(View.GONE);
			mediaPageDisplaying = false;
		}
	}
	
	/**
	 * Returns false at the first resource or container that can't be found; the views looked up by
	 * R.id afterwards are not checked.
	 */
	private boolean findViews() {
		// 取得目标资源ID
		int totalLayout = targetActivity.findResourceId(totalLayoutId);
		if (totalLayout == -1) {
			return false;
		}

		// View载入处理
		totalContainer = (FrameLayout) targetActivity.inflateView(totalLayout);
		if (totalContainer == null) {
			return false;
		}

		// 引擎容器（布局）获得处理
		int contentId = targetActivity.findResourceId(contentContainerId);
		if (contentId == -1) {
			return false;
		}
		// 获取base页内容容器
		contentContainer = (LinearLayout) totalContainer.findViewById(contentId);
		if (contentContainer == null) {
			return false;
		}

		// 取得播放器容器，便于全屏切换
		mediaControlContainer = (LinearLayout) totalContainer
				.findViewById(R.id.mediaplayer_playerContainer);
		
		//播放控制器封面
		mediaplayerCover = (LinearLayout) totalContainer
				.findViewById(R.id.mediaplayer_cover);
		// The cover is brought to the front while loading, and this empty listener makes it
		// consume taps so they don't reach the surface below, whose click toggles the controls.
		mediaplayerCover.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				//屏蔽点击事件
			}
		});

		// 取得SurfaceView引用
		surface = (SurfaceView) totalContainer
				.findViewById(R.id.mediaplayer_mediaSurface);
		surfaceHolder = surface.getHolder();
		
		//seekBar
		seekBar = (SeekBar) totalContainer
				.findViewById(R.id.mediaplayer_seekbar);

		//播放时间
		txtMediaTime = (TextView) totalContainer
				.findViewById(R.id.mediaplayer_mediaTime);

		//全屏按钮
		screenOp = (ImageView) totalContainer
				.findViewById(R.id.screenOp);
		
		//影片标题
		textMediaTitle = (TextView) totalContainer
				.findViewById(R.id.textMediaTitle);
		
		//音量控制
		layVoice = (LinearLayout) totalContainer
				.findViewById(R.id.layVoice);
		return true;
	}

	/**
	 * Decodes the resource and scales it with separate x and y factors to exactly the requested
	 * size, so aspect ratio is not kept: 100x50 into 200x200 uses factors 2.0 and 4.0.
	 */
	public BitmapDrawable getNewDrawable(int resId, int newWidth, int newHeight) {
		Bitmap bitmap = BitmapFactory.decodeResource(targetActivity.getResources(), resId);
		int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = ((float)newWidth) / width;
        float scaleHeight = ((float)newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width,  
                height, matrix, true);
        return new BitmapDrawable(resizedBitmap);
	}
	
	/**
	 * Looks these views up in the activity rather than in totalContainer, then applies the layout
	 * chosen by isFullScreen, so a restored full-screen state is reapplied. The layout actions use
	 * btnDown, layProgress and chineseFeature, so the lookups must come first.
	 */
	private void initialComponents() {
		vSeekBar = (VSeekBar) targetActivity.findViewById(R.id.audioSeekBar);
		chineseFeature = (ChineseFeature) targetActivity.getFeature
				(4566988);
		layProgress = (LinearLayout) targetActivity.findViewById(R.id.layProgress);
		btnPlay = (ImageButton) targetActivity.findViewById(R.id.mediaplayer_buttonPlay);
		smallBtnPlay = (ImageButton) targetActivity.findViewById(R.id.mediaplayer_smallbuttonPlay);
		btnDown =  targetActivity.findViewById(R.id.mediaDown);
		btnSectionIndex =  targetActivity.findViewById(R.id.mediaIndex);
		// Null when the intent lacks the extra; initMedia then shows a toast and loads nothing.
		section = (Section) targetActivity.getIntent().getSerializableExtra(MediaPlayerFeature.MEDIA_BEAN_KEY);
		surface.setVisibility(View.VISIBLE);
		
		if (isFullScreen){
			fullScreenAction();
		}else{
			originalScreenAction();
		}
		
		//绑定自定义监听器
		seekBar.setOnSeekBarChangeListener(seekBarListener);
		
		//全屏切换
		screenOp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The button only sends the activity 1 when in the normal layout or -1 when full
				// screen; the layout is not changed here.
				if (!isFullScreen){
					targetActivity.sendActivityMessage(1);
				}else{
					targetActivity.sendActivityMessage(-1);
				}
			}
		});

		surface.setOnClickListener(new View.OnClickListener(){
			private long lastclick = 0l;
			@Override
			public void onClick(View v) {
				toggleControll();
			}
		});

		View.OnClickListener click = new View.OnClickListener() {
			public void onClick(View v) {
				// One listener serves both play buttons and decides from the player's current
				// state whether to pause or start.
				if (MediaUtils.getMediaPlayer().isPlaying()) {
					pause();
				} else {
					play();
				}
			}
		};
		
		btnPlay.setOnClickListener(click);
		smallBtnPlay.setOnClickListener(click);

		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);// 设置surface不维护自己的缓冲区，而是等待屏幕的渲染引擎将内容推送到用户面前
		// The callback of an earlier createAndDisplay goes, so a new surface loads the media once.
		surfaceHolder.removeCallback(myCallBack);
		myCallBack = new MyCallBack();
		surfaceHolder.addCallback(myCallBack);
	}

	@Override
	public FeatureContainer getContentView() {
		FeatureContainer container = new FeatureContainer();
		container.setOuterContainer(totalContainer);
		container.setInnerContainer(contentContainer);
		
		return container;
	}
	
	/**
	 * 视频布局参数
	 *
	 */
	class FullScreenParams{
		//最上层容器高度
		public int topContainerHeight = 0;
		//父容器的marginTop值
		public int parentMarginTop = 0;
		
		//视频宽高
		public int videoWidth = 0;
		public int videoHeight = 0;
		
		//视频四周边距
		public int videoMarginTop = 0;
		public int videoMarginLeft = 0;
		public int videoMarginRight = 0;
	}
	
	/**
	 * Each layout action fetches the instance again before computing sizes.
	 */
	ScreenAdapter adapter = ScreenAdapter.getInstance();
	private boolean isBigger = false;
	
	/**
	 * Restores the normal layout: download and index buttons hidden, surface and parent sized from
	 * the base grid with the surface centered, controls as tall as the surface, the large play
	 * button shown, the volume panel hidden and the progress area's click listener removed.
	 * Relative-layout rules set by fullScreenAction are removed with addRule(rule, 0), so
	 * switching back and forth doesn't leave both sets in place.
	 */
	public void originalScreenAction(){
		//操作按钮切换
		btnDown.setVisibility(View.GONE);
		btnSectionIndex.setVisibility(View.GONE);
		isBigger = false;
		adapter = ScreenAdapter.getInstance();
		
		//视频部分
		AbsoluteLayout.LayoutParams alp = (AbsoluteLayout.LayoutParams) surface
				.getLayoutParams();
		alp.width = adapter.ComputeWidth(SURFACE_ORIGIN_VER_WIDTH);
		// The height also goes through ComputeWidth, so both sides use the same factor and the
		// 860:648 ratio holds.
		alp.height = adapter.ComputeWidth(SURFACE_ORIGIN_VER_HEIGHT);
		//需要计算margin，否则图像会偏左
		View parent = (View)surface.getParent();
		int pWidth = adapter.ComputeWidth(SURFACE_ORIGIN_PARENT_WIDTH);
		int pHeight = adapter.ComputeWidth(SURFACE_ORIGIN_PARENT_HEIGHT);
		parent.getLayoutParams().width = pWidth;
		parent.getLayoutParams().height = pHeight;
		alp.x = (pWidth - alp.width)/2;
		surface.setLayoutParams(alp);
		
		//媒体播放器控制器
		mediaControlContainer.getLayoutParams().height = alp.height;
		//设置黑色背景
		parent.setBackgroundColor(Color.BLACK);
		parent.setClickable(false);
		isFullScreen = false;
		// The controls are made visible here even if they were hidden before the switch.
		mediaControlContainer.setVisibility(View.VISIBLE);
		mediaControlContainer.bringToFront();
		screenOp.setBackgroundResource(R.drawable.bigger);
		//中文处理
		chineseFeature.originalInnerView();
		smallBtnPlay.setVisibility(View.GONE);
		btnPlay.setVisibility(View.VISIBLE);
		
		//进度条
		layProgress.getLayoutParams().height = adapter.ComputeWidth(143);
		((LinearLayout.LayoutParams)seekBar.getLayoutParams())
			.leftMargin = 68;
		((LinearLayout.LayoutParams)seekBar.getLayoutParams())
		.rightMargin = 100;
		((LinearLayout.LayoutParams)seekBar.getLayoutParams())
			.bottomMargin = 0;
		((RelativeLayout.LayoutParams)txtMediaTime.getLayoutParams())
			.addRule(RelativeLayout.CENTER_VERTICAL);
		((RelativeLayout.LayoutParams)txtMediaTime.getLayoutParams())
			.bottomMargin = adapter.ComputeWidth(0);
		((RelativeLayout.LayoutParams)txtMediaTime.getLayoutParams())
			.leftMargin = adapter.ComputeWidth(24);
		((RelativeLayout.LayoutParams)screenOp.getLayoutParams())
			.rightMargin= adapter.ComputeWidth(24);
		((RelativeLayout.LayoutParams)screenOp.getLayoutParams())
			.bottomMargin= adapter.ComputeWidth(38);
		((RelativeLayout.LayoutParams)screenOp.getLayoutParams())
			.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
		((RelativeLayout.LayoutParams)screenOp.getLayoutParams())
			.addRule(RelativeLayout.CENTER_VERTICAL);
		
		((RelativeLayout.LayoutParams)txtMediaTime.getLayoutParams())
			.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
		((RelativeLayout.LayoutParams)txtMediaTime.getLayoutParams())
			.addRule(RelativeLayout.CENTER_VERTICAL);
		
		((View)txtMediaTime.getParent()).getLayoutParams().height = 
				adapter.ComputeWidth(145);
		
		//音量控制
		layVoice.setVisibility(View.GONE);
		
		layProgress.setOnClickListener(null);
	}

	//切换到全屏模式
	public void fullScreenAction(){
		//进度条部分点击事件，是为了避免全屏时点击这个部分，触发下层的点击事件
		layProgress.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				//点击事件自身消费掉了
			}
		});
		
		//操作按钮切换
		btnDown.setVisibility(View.VISIBLE);
		// Full-screen layout: extra buttons shown, surface as tall as the device and centered on
		// its width, parent sized to the device with zero margins, controls as tall as the
		// surface, the small play button and volume panel shown. The progress area gets an empty
		// click listener so taps on it stop there.
		btnSectionIndex.setVisibility(View.VISIBLE);
		vSeekBar.refreshVoice();
		isBigger = true;
		adapter = ScreenAdapter.getInstance();
		
		//获取视频的宽高等信息
		AbsoluteLayout.LayoutParams alp = (AbsoluteLayout.LayoutParams) surface
				.getLayoutParams();
		//全屏模式时取得最佳尺寸
		int videoWidth = adapter.ComputeWidth(SURFACE_FULL_VER_WIDTH);
		//获取最佳尺寸状态下的左右开始点
		int screenWidth = ScreenAdapter.getInstance().getDeviceWidth();
		int screenHeight = ScreenAdapter.getInstance().getDeviceHeight();
		// For example, with a scaled width of 1434 on a 1920-wide device, x is (1920 - 1434) / 2 =
		// 243; a screen narrower than the scaled width gives a negative x.
		int x = (screenWidth - videoWidth) / 2;
		
		alp.width = videoWidth;
		alp.height = screenHeight;// 设置宽度的同时再设置高度，这样才不会被重置原始高度
		alp.x = x;
		alp.y = 0;
		surface.setLayoutParams(alp);
		View parent = (View)surface.getParent();
		parent.getLayoutParams().width = screenWidth;
		parent.getLayoutParams().height = screenHeight;
		((FrameLayout.LayoutParams)parent.getLayoutParams()).leftMargin = 0;
		((FrameLayout.LayoutParams)parent.getLayoutParams()).topMargin = 0;
		
		// The control container matches the surface, here the full device height.
		mediaControlContainer.getLayoutParams().height = alp.height;
		surface.setLayoutParams(alp);
		//设置黑色背景
		parent.setBackgroundColor(Color.BLACK);
		isFullScreen = true;
		
		screenOp.setBackgroundResource(R.drawable.smaller);
		//中文处理
		chineseFeature.fullInnerView();
		
		//进度条
		layProgress.getLayoutParams().height = adapter.ComputeWidth(291);
		((LinearLayout.LayoutParams)seekBar.getLayoutParams())
			.leftMargin = adapter.ComputeWidth(93);
		((LinearLayout.LayoutParams)seekBar.getLayoutParams())
		.rightMargin = adapter.ComputeWidth(93);
		((LinearLayout.LayoutParams)seekBar.getLayoutParams())
			.bottomMargin = adapter.ComputeWidth(65);
		((RelativeLayout.LayoutParams)txtMediaTime.getLayoutParams())
			.addRule(RelativeLayout.ALIGN_BOTTOM);
		((RelativeLayout.LayoutParams)txtMediaTime.getLayoutParams())
			.leftMargin = adapter.ComputeWidth(163);
		((RelativeLayout.LayoutParams)txtMediaTime.getLayoutParams())
			.bottomMargin = adapter.ComputeWidth(40);
		((RelativeLayout.LayoutParams)screenOp.getLayoutParams())
			.addRule(RelativeLayout.CENTER_VERTICAL, 0);
		((RelativeLayout.LayoutParams)screenOp.getLayoutParams())
			.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		((RelativeLayout.LayoutParams)screenOp.getLayoutParams())
			.bottomMargin= adapter.ComputeWidth(40);
		((RelativeLayout.LayoutParams)screenOp.getLayoutParams())
			.rightMargin= adapter.ComputeWidth(40);
		
		((RelativeLayout.LayoutParams)txtMediaTime.getLayoutParams())
			.addRule(RelativeLayout.CENTER_VERTICAL, 0);
		((RelativeLayout.LayoutParams)txtMediaTime.getLayoutParams())
			.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		((View)txtMediaTime.getParent()).getLayoutParams().height = 
				adapter.ComputeWidth(285);
		
		// The two play buttons swap; play, pause and showControll set icons on both, so whichever
		// is visible stays correct.
		smallBtnPlay.setVisibility(View.VISIBLE);
		btnPlay.setVisibility(View.GONE);
		
		//放大时才显示的按钮
		((RelativeLayout.LayoutParams)smallBtnPlay.getLayoutParams())
			.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		((RelativeLayout.LayoutParams)smallBtnPlay.getLayoutParams())
			.bottomMargin = adapter.ComputeWidth(33);
		((RelativeLayout.LayoutParams)smallBtnPlay.getLayoutParams())
			.leftMargin = adapter.ComputeWidth(40);
		
		smallBtnPlay.bringToFront();
		txtMediaTime.bringToFront();
		
		//音量控制
		layVoice.setVisibility(View.VISIBLE);
	}
	
	// 跳转到指定毫秒后播放
	private void play(int milliseconds) {
		// Seeks first, then play() starts playback and a fresh progress task; used when the seek
		// bar is released.
		MediaUtils.getMediaPlayer().seekTo(milliseconds);
		play();
	}
	
	/**
	 * The task is started after start() because its loop runs only while the player reports
	 * playing; started earlier it could end at once. A finished task is not cancelled, only
	 * replaced.
	 */
	private void play(){
		MediaUtils.getMediaPlayer().start();
		
		//取消仍在运行的进度任务，由新任务接替
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING){
			task.cancel(true);
			task = null;
		}
		task = new PlayMediaTask();
		task.execute();

		btnPlay.setBackgroundResource(R.drawable.media_player_pause);
		smallBtnPlay.setBackgroundResource(R.drawable.smallpause);
	}
	
	/**
	 * No task is cancelled here; the running task's loop ends on its own once the player stops
	 * playing.
	 */
	private void pause(){
		btnPlay.setBackgroundResource(R.drawable.media_player_play);
		smallBtnPlay.setBackgroundResource(R.drawable.smallplayer);
		MediaUtils.getMediaPlayer().pause();
	}

	/**
	 * Saves position, layout mode and the display bundle only while the controls are visible; the
	 * bundle is stored only when createAndDisplay has set it.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		//判断媒体播放容器是否可见
		if (mediaControlContainer.getVisibility() == View.VISIBLE){
			int currentMilliseconds = MediaUtils.getMediaPlayer().getCurrentPosition();
			
			outState.putInt(MEDIA_PLAY_TIME_KEY, currentMilliseconds);
			outState.putBoolean(MEDIA_SCREEN_ORIGIN, isFullScreen);
			if(paramsData != null){
				outState.putParcelable("SavedParams", paramsData);
			}
		}
	}

	@Override
	public void onPause() {
	}

	/**
	 * Progress is current * max / total in integer math, multiplied first to keep precision: 30000
	 * ms of 120000 with max 100 gives 25. With total 0 the bar goes to 0 and the texts are left
	 * unchanged. Any exception, such as a null section, is swallowed.
	 */
	public void progressAction(int totalMilSeconds, int currentMilSeconds) {
		try{
		if (seekBar != null) {
			int nextWidth = currentMilSeconds * seekBar.getMax();
			if (totalMilSeconds == 0) {
				seekBar.setProgress(0);
			} else {
				nextWidth = nextWidth / totalMilSeconds;
				seekBar.setProgress(nextWidth);
			
				// Shows total before current, without padding: 125000 and 5000 give 2'5"/0'5".
				String info = parseMillisecondsToSingle(totalMilSeconds) + "/" +
						parseMillisecondsToSingle(currentMilSeconds);
				txtMediaTime.setText(info);
				String infor = section.name + "(" +
					parseMillisecondsToStandard(totalMilSeconds) + ")";
				textMediaTitle.setText(infor);
			}
		}
		}catch(Exception e){
		}
	}

	/**
	 * Zero-pads minutes and seconds below 10: 125000 ms gives 125 s, 2 min, 5 s, so "02'05\"". Ten
	 * minutes or more are not padded: 600000 gives "10'00\"".
	 */
	public static String parseMillisecondsToStandard(int milliseconds){
		int seconds = milliseconds / 1000;
		final int minutes = seconds / 60;
		seconds = seconds - minutes * 60;
		String result = "" + minutes;
		if (minutes <= 9)
			result = "0" + result;
		result += "'";
		if (seconds <= 9)
			result += "0";
		result += seconds + "\"";
		return result;
	}
	
	/**
	 * Same split with no padding: 65000 ms gives "1'5\"".
	 */
	public static String parseMillisecondsToSingle(int milliseconds){
		int seconds = milliseconds / 1000;
		final int minutes = seconds / 60;
		seconds = seconds - minutes * 60;
		String result = "" + minutes;
		result += "'";
		result += seconds + "\"";
		return result;
	}
	
	/**
	 * Loads the current section onto the given surface. The player is cleared before the section
	 * check so an old video never keeps playing; with an empty video name only a toast appears.
	 * Otherwise the player is reset, bound to the holder and given its listeners before the source
	 * is set.
	 */
	private void initMedia(SurfaceHolder holder) {
		MediaUtils.clearMediaPlayer();
		
		//section如果没有收到，返回
		if (section == null) {
			Toast.makeText(targetActivity, "没找到视频", Toast.LENGTH_SHORT).show();
			return;
		}
		
		setTitle(section.name);
		if (TextUtils.isEmpty(section.video)){
			Toast.makeText(targetActivity, "视频没有找到", Toast.LENGTH_SHORT).show();
		}else{
			
			MediaUtils.getMediaPlayer().reset();
			MediaUtils.getMediaPlayer().setDisplay(holder);

			MediaUtils.getMediaPlayer()
					.setOnBufferingUpdateListener(new MyOnBufferingUpdateListener());
			MediaUtils.getMediaPlayer().setOnPreparedListener(new MyOnPreparedListener());
			MediaUtils.getMediaPlayer().setAudioStreamType(AudioManager.STREAM_MUSIC);
			MediaUtils.getMediaPlayer().setOnCompletionListener(myOnCompletionListener);
			
			// A local file is used only when the download's progress is exactly 100; any partial
			// or missing download streams from the network.
			down = DownManager.getDownByIds(section.getIds());
			new Thread() {
				public void run() {  
					try {
						//已下载完成则播放本地文件，否则在线播放
						if (down != null && down.progress == 100){
							MediaUtils.getMediaPlayer()
							.setDataSource(down.localPath);
						}else{
							MediaUtils.getMediaPlayer()
								.setDataSource("http://video.example/media/" 
									+ section.video);
						}
						// prepare blocks, so it runs on this worker thread; playback continues in
						// MyOnPreparedListener. The failure toast goes through runOnUiThread
						// because a toast must be shown from the UI thread.
						MediaUtils.getMediaPlayer().prepare();
					} catch (Exception e) {
						// The cover stays; the user is told that the video did not load.
						targetActivity.runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(targetActivity, "视频加载失败", Toast.LENGTH_SHORT).show();
							}
						});
					} 
				}
			}.start();
		}
	}
	
	/**
	 * Reloads the current section on the existing holder without waiting for a surface callback,
	 * so the surface must already exist.
	 */
	public void playNewMedia(){
		initMedia(surfaceHolder);
	}

	/**
	 * True from createAndDisplay until destroy runs in the normal layout.
	 */
	private boolean mediaPageDisplaying = false;
	public boolean isMediaPageDisplaying() {
		return mediaPageDisplaying;
	}
	
	/**
	 * Surface回调，创建时初始化播放器，销毁时释放播放器
	 *
	 */
	class MyCallBack implements SurfaceHolder.Callback {
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		/**
		 * isCreated tells a later createAndDisplay that the surface exists and it must start
		 * loading itself.
		 */
		public void surfaceCreated(SurfaceHolder holder) {
			isCreated = true;
			initMedia(holder);
		}

		/**
		 * The player is cleared because its display is gone; the next load waits for
		 * surfaceCreated again.
		 */
		public void surfaceDestroyed(SurfaceHolder holder) {
			isCreated = false;
			MediaUtils.clearMediaPlayer();
		}
	}

	//seekBar监听器
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
		// Records whether the latest change came from the user; releasing the thumb seeks only in
		// that case, and touching it always pauses first.
		private boolean mFromUser = false;
		
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			mFromUser = fromUser;
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
			pause();
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
			if(mFromUser){
				int progress = seekBar.getProgress();
				int max = seekBar.getMax();
				if (max != 0){
					// Maps the bar back to time: duration 120000, progress 25 and max 100 give
					// 120000 * 25 / 100 = 30000 ms.
					int milliseconds = duration * progress / max;
					play(milliseconds);
				}
			}
		}
	};

	private MyOnCompletionListener myOnCompletionListener = new MyOnCompletionListener();
	private Bundle paramsData = null;
	private boolean isCreated = false;
	MyCallBack myCallBack;

	class MyOnCompletionListener implements MediaPlayer.OnCompletionListener {
		/**
		 * At the end the player is rewound to 0 and paused, so the play icon shows and the next
		 * tap starts from the beginning; any exception is swallowed.
		 */
		public void onCompletion(MediaPlayer mp) {
			try {
				MediaUtils.getMediaPlayer().seekTo(0);
				pause();
			} catch (Exception e) {
			}
		}
	}

	class MyOnPreparedListener implements MediaPlayer.OnPreparedListener {
		
		public MyOnPreparedListener(int... times) {
		}

		/**
		 * The cover is removed and the surface buffer sized from the video, with width and height
		 * swapped when the orientation value is 1. Playback starts and then seeks to
		 * currentPlayTime, 0 for a new section or the saved position after a restore, and a new
		 * progress task replaces any running one.
		 */
		public void onPrepared(MediaPlayer mp) {
			mediaplayerCover.setVisibility(View.GONE);
			videoWidth = MediaUtils.getMediaPlayer().getVideoWidth();
			videoHeight = MediaUtils.getMediaPlayer().getVideoHeight();
			duration = MediaUtils.getMediaPlayer().getDuration();
			
			//根据横竖屏自动调整尺寸
			if (ScreenAdapter.getInstance().getScreenOrientation() == 1){
				surfaceHolder.setFixedSize(videoHeight, videoWidth);
			}else{
				surfaceHolder.setFixedSize(videoWidth, videoHeight);
			}
			MediaUtils.getMediaPlayer().start();
			MediaUtils.getMediaPlayer().seekTo(currentPlayTime);
			btnPlay.setBackgroundResource(R.drawable.media_player_pause);
			
			//取消仍在运行的进度任务，由新任务接替
			if (task != null && task.getStatus() == AsyncTask.Status.RUNNING){
				task.cancel(true);
				task = null;
			}
			task = new PlayMediaTask();
			task.execute();
		}
	}

	class MyOnBufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {
		/**
		 * The buffering percent, 0 to 100, is used directly as the secondary progress, which lines
		 * up with the bar while its max is 100.
		 */
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			try {
				seekBar.setSecondaryProgress(percent);
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
	}
	
	/**
	 * 播放进度更新任务
	 *
	 */
	class PlayMediaTask extends AsyncTask<String, Integer, Integer>{
		/**
		 * Written by the background loop and read by onProgressUpdate on the UI thread.
		 */
		int currentTime = 0;
		float lastVol = 0;

		@Override
		protected Integer doInBackground(String... params) {
			try {
				while (MediaUtils.getMediaPlayer() != null && 
						MediaUtils.getMediaPlayer().isPlaying()) {
						currentTime = MediaUtils.getMediaPlayer().getCurrentPosition();
						publishProgress(1);
						Thread.sleep(5);
				}
			} catch (Exception e) {
				// Cancelled by a newer task, or the player was cleared for a new section: the loop
				// ends and leaves the player, which may be playing or loading again, as it is.
			} catch (Throwable e){
			}
			
			return duration;
		}

		@Override
		protected void onProgressUpdate(Integer ... values) {
			//更新进度条
			if (MediaUtils.getMediaPlayer() != null){
				if (MediaUtils.getMediaPlayer().isPlaying()){
					progressAction(duration, currentTime);
				}
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		MediaUtils.clearMediaPlayer();
	}
	
	/**
	 * Driven by taps on the surface; the cover blocks these while a video loads.
	 */
	private void toggleControll() {
		if (mediaControlContainer.getVisibility() == View.VISIBLE)
			hideControll();
		else
			showControll();
	}

	/**
	 * INVISIBLE, not GONE, so the layout keeps its space. toggleControll and onSaveInstanceState
	 * both check for VISIBLE.
	 */
	private void hideControll() {
		mediaControlContainer.setVisibility(View.INVISIBLE);
	}
	/**
	 * Icons are refreshed from the player's state before showing, since playback may have paused
	 * or ended while the controls were hidden; bringToFront draws them above the surface.
	 */
	private void showControll() {
		if (MediaUtils.getMediaPlayer() != null && MediaUtils.getMediaPlayer().isPlaying()){ 
			btnPlay.setBackgroundResource(R.drawable.media_player_pause);
			smallBtnPlay.setBackgroundResource(R.drawable.smallpause);
		}else{
			smallBtnPlay.setBackgroundResource(R.drawable.smallplayer);
			btnPlay.setBackgroundResource(R.drawable.media_player_play);
		}
		mediaControlContainer.setVisibility(View.VISIBLE);
		mediaControlContainer.bringToFront();
	}
}
