/*
 * Shows a book's audio chapters in a pull-to-refresh list and drives playback through the host
 * activity's `audioPlay` service proxy. Chapter clicks, the previous/next buttons and `playMedia`
 * all end in the list's item-click listener. That listener skips a mobile-data confirmation on
 * Wi-Fi, for downloaded chapters, or once the user has confirmed. While resumed, a timer posts a
 * message every second to `mediaHandler`, which redraws the seek bar, time labels, play icon and
 * checked row. Download progress for a row is pushed in through `updateViewProgress` and
 * `overViewProgress`, which find the row among the item views the adapter has created.
 */
package com.velrevio.android.media.audio.frag;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrevio.android.haiyue.R;
import com.velrevio.android.haiyue.pojo.Book;
import com.velrevio.android.haiyue.pojo.DianDiBookMedias;
import com.velrevio.android.haiyue.utils.AppUtill;
import com.velrevio.android.media.AudioDetailActivity;
import com.velrevio.android.media.audio.Constants;
import com.velrevio.android.media.component.LodingCircleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class AudioListFragment extends Fragment {

    /**
     * Assigned only in `onCreateView`; until then `mediaHandler` does nothing because it checks
     * this for null.
     */
    private AudioDetailActivity activity;
    View view;
    ChapterListAdapter ada;
    PullToRefreshListView lvns_yuedu_list_item;
    /**
     * Adapter data; chapter i sits at list row i + 1 because row 0 is taken by the pull-to-refresh
     * header, hence the ±1 offsets throughout.
     */
    private List<DianDiBookMedias> _dataList = new ArrayList<>();

    /**
     * Becomes true once the user confirms mobile-data playback and stays true for this fragment
     * instance, so the dialog is asked at most once per confirmation.
     */
    private boolean isNotice = false;

    public Book bookDetail;
    public String coverUrl;
    /**
     * Every `ItemView` the adapter has created; recycled views keep their entry, and their tag is
     * rebound to the position they currently show.
     */
    private List<View> viewList = new ArrayList<>();

    ImageView imgAction = null;

    /**
     * Registered in `onStart` and unregistered in `onStop`, so chapter-progress broadcasts are
     * received only while the fragment is started.
     */
    private IntentFilter filter = new IntentFilter(Constants.ACTION_CHAPTER_PROGRESS);
    private DownloadProgressReceiver receiver = new DownloadProgressReceiver();

    SeekBar progresss;
    /**
     * Overload of the framework method taking a `Book` instead of a `Bundle`; call it before the
     * view is created, since `onCreateView` reads the list size for the chapter count label.
     */
    public void setArguments(Book _bookDetail)
    {
        this._dataList = _bookDetail.getMp3List();
        this.bookDetail = _bookDetail;
        this.coverUrl = bookDetail.getCoverUrl();
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Must stay paired with the registration in `onStart`; unregistering a receiver that is
        // not registered throws `IllegalArgumentException`.
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached and returned as-is on later calls, so listeners and field
        // lookups are set up only once per fragment instance.
        if(view != null)
        {
            return view;
        }
        else
        {
            activity = (AudioDetailActivity) getActivity();
            view = inflater.inflate(R.layout.v2_fragement_audiolist, container,
                    false);

            imgAction = view.findViewById(R.id.img_action);
            lvns_yuedu_list_item = view.findViewById(R.id.lvns_yuedu_list_item);
            ada = new ChapterListAdapter();
            lvns_yuedu_list_item.setAdapter(ada);
            //when click chapter
            lvns_yuedu_list_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(
                        AdapterView<?> adapterView, View view,
                        final int position, long id) {
                    try {
                        // Converts the list row to a data index; a click on the header row gives
                        // `get(-1)`, which throws and is swallowed by the empty catch below, so
                        // the click does nothing.
                        DianDiBookMedias curAudio = _dataList.get(position - 1);
                        final String curAudioKey = Long.toString(curAudio
                                .getMediaId());

                        // Read through the list view with the unadjusted row position; state 1
                        // marks a downloaded chapter that plays without asking about mobile data.
                        final DianDiBookMedias chapter = ((DianDiBookMedias) adapterView
                                .getItemAtPosition(position));
                        // Only a downloaded chapter (state 1) plays without the mobile-data question.
                        boolean isLocal = chapter != null && chapter.state == 1;
                        // 检测当前网络状态
                        if(AppUtill.isWifi(getActivity())
                                || isNotice || isLocal)
                        {
                            // 不弹出通知直接播放
                            activity.audioPlay.playMediaIndex(position - 1);
                        }
                        else {
                            // Reached only when not on Wi-Fi, not yet confirmed and the chapter is
                            // not local; nothing plays unless the user confirms.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage("您当前使用的手机流量，是否继续播放？");

                            builder.setTitle("提示");

                            builder.setPositiveButton("确认",
                                    new android.content.DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            // Set before playing so later clicks, including
                                            // previous/next, play directly.
                                            isNotice = true;
                                            dialog.dismiss();
                                            try {
                                                activity.audioPlay
                                                        .playMediaIndex(position - 1);
                                            } catch (RemoteException e) {
                                                ThrowableExtension.printStackTrace(e);
                                            }
                                        }
                                    });

                            builder.setNegativeButton(
                                    "取消",
                                    new android.content.DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.create().show();
                        }

                    } catch (Exception e) {
                    }
                }
            });

            TextView txt_chapter = view.findViewById(R.id.txt_chapter);
            // Fills the `total_chapter` format string with the chapter count as text, e.g. 12
            // chapters gives "12" in the placeholder.
            txt_chapter.setText(String.format(Locale.CHINESE, getResources().getString(R.string.total_chapter), this._dataList.size() +""));

            progresss = view.findViewById(R.id.progresss);
            // The bar works in whole seconds; `mediaHandler` sets its max and position from
            // millisecond values divided by 1000.
            progresss.setProgress(0);
            progresss.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    // Only user drags seek; the handler's own `setProgress` calls also fire this
                    // callback and must not seek back into the player.
                    if(fromUser)
                    {
                        try
                        {
                            // Seconds back to milliseconds, e.g. progress 42 seeks to 42000.
                            activity.audioPlay.seek(progress * 1000);
                        }
                        catch(Exception ex)
                        {

                        }
                    }
                }
            });
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Simulates a click on row index + 1, so programmatic plays go through the same Wi-Fi check as
     * user clicks.
     */
    public void playMedia(int index)
    {
        this.lvns_yuedu_list_item.getRefreshableView().performItemClick(null, index + 1, index + 1);
    }

    /**
     * Button handler for the play/pause, previous and next controls; it is not attached to any
     * view in this file.
     */
    public void onClick(View view)
    {
        try
        {
            int id = view.getId();
            switch(id)
            {
                case R.id.img_action:
                    if(activity.audioPlay.isPlaying())
                    {
                        activity.audioPlay.pause();
                    }
                    else
                    {
                        activity.audioPlay.play();
                    }

                    // Refreshes the play/pause icon 200 ms later instead of waiting up to a second
                    // for the next timer tick.
                    mediaHandler.sendEmptyMessageDelayed(0, 200);
                    break;
                case R.id.img_prev: playPrev(); break;
                case R.id.img_next: playNext(); break;
                default: break;
            }
        }
        catch(RemoteException ex)
        {
            ThrowableExtension.printStackTrace(ex);
        }
    }

    // 播放下一首
    private void playNext() throws RemoteException
    {
        // Stops at the last chapter: with 10 chapters and current index 9, nothing happens.
        int curIndex = activity.audioPlay.getPlayMediaIndex();

        if(curIndex < ada.getCount() - 1)
        {
            curIndex = curIndex + 1;
            this.lvns_yuedu_list_item.getRefreshableView().performItemClick(null, curIndex + 1, curIndex + 1);
        }
    }

    // 播放上一首
    private void playPrev() throws RemoteException
    {
        // Index 0 has no previous chapter, so nothing happens there.
        int curIndex =  activity.audioPlay.getPlayMediaIndex();

        if(curIndex > 0)
        {
            curIndex = curIndex - 1;
            this.lvns_yuedu_list_item.getRefreshableView().performItemClick(null, curIndex + 1, curIndex + 1);
        }
    }

    //更新进度
    public void updateViewProgress(int progressValue, int pos) {

        ItemView mItem = null;

        // Linear search over created views, since only rows that have been drawn have a view to
        // update; a position without one is ignored.
        for(int i = 0; i < viewList.size(); i++) {

            // The tag is the data position last bound in `getView`, so it matches `pos` only for
            // the view currently showing that chapter.
            int position = (Integer) viewList.get(i).getTag(R.id.lvns_yuedu_list_item);

            if (position == pos) {
                mItem = (ItemView) viewList.get(i);
                break;
            }
        }

        if(mItem != null) {
            mItem.circle_progress.setVisibility(View.VISIBLE);
            mItem.img_down_audio.setVisibility(View.GONE);
            // Swaps the download icon for the circular progress indicator and animates it to the
            // new value.
            mItem.circle_progress.setProgress(progressValue, true);
        }
    }


    //下载完成
    public void overViewProgress(int pos) {

        ItemView mItem = null;

        // Same lookup as `updateViewProgress`; on a match it hides both download indicators and
        // shows the finished mark.
        for(int i = 0; i < viewList.size(); i++) {

            int position = (Integer) viewList.get(i).getTag(R.id.lvns_yuedu_list_item);

            if (position == pos) {
                mItem = (ItemView) viewList.get(i);
                break;
            }
        }

        if(mItem != null) {
            mItem.circle_progress.setVisibility(View.GONE);
            mItem.img_down_audio.setVisibility(View.GONE);
            mItem.img_down_finish.setVisibility(View.VISIBLE);
        }

    }
    //刷新音频进度
    public Handler mediaHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Runs on the looper of the thread that constructed the fragment; messages come from
            // the timer task, and from the play/pause button after a delay.
            if(activity != null && activity.audioPlay != null) {
                try {

                    Log.d("links", "progres is " + String.valueOf(this));

                    view.findViewById(R.id.mediaControll).setVisibility(View.VISIBLE);

                    // 获取播放的音文件索引
                    int index = activity.audioPlay.getPlayMediaIndex();
                    // Checks the playing chapter's row, adding 1 for the header row.
                    lvns_yuedu_list_item.getRefreshableView().setItemChecked(index + 1, true);

                    if(activity.audioPlay.isPlaying())
                    {
                        imgAction.setImageResource(R.drawable.audioplay_pause);
                    }
                    else
                    {
                        imgAction.setImageResource(R.drawable.audioplay_play);
                    }

                    if(progresss == null)
                    {
                        progresss = view.findViewById(R.id.progresss);
                    }

                    // The time labels are looked up on first use and then kept in fields.
                    if(txt_play_curtime == null)
                    {
                        txt_play_curtime = view.findViewById(R.id.txt_play_curtime);
                    }
                    if(txt_play_totaline == null)
                    {
                        txt_play_totaline = view.findViewById(R.id.txt_play_totaline);
                    }

                    // Milliseconds to whole seconds to match the seek bar, e.g. total 185500 ms
                    // gives max 185 and position 61200 ms gives progress 61.
                    progresss.setMax((int) (activity.audioPlay.getTotal() / 1000));
                    progresss.setProgress((int) (activity.audioPlay.getCurPos() / 1000));

                    txt_play_curtime.setText(AppUtill
                            .formatTime(activity.audioPlay.getCurPos()));
                    txt_play_totaline.setText(AppUtill
                            .formatTime(activity.audioPlay.getTotal()));
                } catch (Exception ex) {
                    ThrowableExtension.printStackTrace(ex);
                }
            }
        }
    };

    /**
     * 本控制的定时器
     */
    Timer mTimer = new Timer();
    /**
     * Found lazily by `mediaHandler` in the cached view.
     */
    TextView txt_play_curtime, txt_play_totaline;
    /**
     * 定时监控任务。用于刷新音频的播放进度
     */
    protected TimerTask mTimerTask = null;

    // 获取chapter在 数据集合中的index
    public int getChapterIndex(Long mediaId) {
        // Returns the first data index whose media id equals `mediaId`, or -1 when there is no
        // match or no list.
        if(_dataList != null) {
            for(int i = 0; i < _dataList.size(); i++) {
                Long itemId = _dataList.get(i).getMediaId();
                // Compares boxed ids by value and treats two nulls as equal; `==` on `Long` would
                // compare references.
                if(mediaId == null ? itemId == null : mediaId.equals(itemId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Cancels any earlier task first so only one task posts refresh messages at a time.
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }

        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                mediaHandler.sendEmptyMessage(0);
            }
        };

        // First refresh at once, then one per second until `onPause` cancels the task; the `Timer`
        // thread itself is kept for reuse.
        mTimer.schedule(mTimerTask, 0, 1000);

        if(ada != null && _dataList != null) {

        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // Nulling the field lets `onResume` tell that no task is scheduled.
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Receives chapter-progress broadcasts while the fragment is started; it reads the book id
     * extra from each intent.
     */
    private class DownloadProgressReceiver extends BroadcastReceiver {

        Book book;

        @Override
        public void onReceive(Context context, Intent intent) {

            String bookId = intent.getStringExtra(Constants.EXTRA_BOOK_ID);
        }
    };

    public class ChapterListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Shows every entry of `_dataList`, so replacing the list without notifying the
            // adapter leaves the rows out of date.
            return _dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return _dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getView(final int position, View convertView,final ViewGroup viewGroup) {
            ItemView itemView = null;
            // Only newly built views join `viewList`; a reused `convertView` is already in it and
            // just gets new data and a new tag.
            if (convertView == null) {
                itemView = new ItemView(getActivity());
                viewList.add(itemView);
            } else {
                itemView = (ItemView) convertView;
            }
            itemView.setData(_dataList.get(position));
            // The position tag, keyed by the list's id, is what the progress methods match
            // against.
            itemView.setTag(R.id.lvns_yuedu_list_item, position);
            return itemView;
        }

    }

    /**
     * One chapter row: the inflated `v2_audio_item` layout wrapped in a horizontal `LinearLayout`,
     * with handles to its download, progress and finished indicators.
     */
    class ItemView extends LinearLayout implements View.OnClickListener {

        LinearLayout layShudan;
        View img_audio_play;
        View img_down_audio;
        View img_down_finish;
        LodingCircleView circle_progress;

        DianDiBookMedias _data;

        /**
         * Wrap-content size with layout weight 1, so the inflated row takes the width of this
         * wrapper.
         */
        LayoutParams itemLp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, 1);

        public ItemView(Context context) {
            super(context);
            this.setOrientation(LinearLayout.HORIZONTAL);
            layShudan = (LinearLayout) LayoutInflater.from(context).inflate(
                    R.layout.v2_audio_item, this, false);
            img_down_audio = layShudan.findViewById(R.id.img_down_audio);
            img_down_finish = layShudan.findViewById(R.id.img_down_finish);
            circle_progress = layShudan.findViewById(R.id.circle_progress);
            addView(layShudan, itemLp);
        }

        /**
         * Keeps the chapter and shows its media name; the download indicators are not reset here,
         * so a recycled row keeps the state it last showed.
         */
        public void setData(DianDiBookMedias data) {
            this._data = data;
            ((TextView) layShudan.findViewById(R.id.txt_video_name)).setText(data.getMediaName());
        }

        @Override
        public void onClick(View view) {
            view.getId();
        }
    }
}
