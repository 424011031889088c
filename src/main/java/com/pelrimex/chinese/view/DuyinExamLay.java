/*
 * Lays out one read-aloud exercise page: a heading, a content area, and a button row for recording
 * and playing back the user's voice. The content area shows either an HTML text or a two-column
 * grid of items. Holding the record button captures microphone audio into the file at path and
 * sends start and stop messages to the activity; releasing it swaps in play and re-record buttons.
 * Playback and re-recording use that same file, so each new take replaces the last. Horizontal
 * flings ask the activity for the next or previous exercise.
 */
package com.pelrimex.chinese.view;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaRecorder;
import android.os.Environment;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrevio.exam.R;
import com.pelrimex.chinese.DuyinActivity;
import com.pelrimex.finance.activities.FinanceBaseActivity;
import com.pelrimex.finance.context.Constants;
import com.pelrimex.finance.model.content.Duyin;
import com.pelrimex.finance.model.content.VBText;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class DuyinExamLay extends LinearLayout implements OnPreparedListener,MediaPlayer.OnCompletionListener {
    private Context mContext;
    private ExamHead head;
    private RelativeLayout rel;
    private Button btnRecord;
    private Button btnPlay;
    private Button btnReRecord;
    private MediaPlayer mPlayer;
    private MediaRecorder mRecorder;
    private FinanceBaseActivity mActivity;
    private String path = VBText.SDCARD_BASE_PATH+"/tmp.mp3";

    public DuyinExamLay(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mActivity = (FinanceBaseActivity) mContext;
        initView();
        // Field initializers run before the constructor body, so onGestureListener is already set
        // here. The touch listener hands every event to the detector and returns its result.
        mGestureDetector = new GestureDetector(context, onGestureListener);
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });
        // Setting this after initView works because path is read only when recording or playback
        // starts. Every take is written to, and played from, this one file.
        path = Environment.getExternalStorageDirectory()+"/tmp.mp3";
    }

    GestureDetector mGestureDetector;
    OnGestureListener onGestureListener = new OnGestureListener() {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        // Compares the start and end x. A fling from 500 to 400 moves 100 px left, more than 60,
        // so it asks for the next item; a rightward move over 60 px asks for the previous one.
        // Smaller flings are not consumed.
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
            boolean flag = false;
            if (e1.getX() - e2.getX() > 60) {
                mActivity.sendActivityMessage(DuyinActivity.MSG_ID_NEXT);
                flag = true;
            } else if (e1.getX() - e2.getX() < -60) {
                mActivity.sendActivityMessage(DuyinActivity.MSG_ID_PREV);
                flag = true;
            }
            return flag;
        }

        // Returning true claims ACTION_DOWN, which the detector needs so the later moves and the
        // fling reach it.
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }
    };

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        head = new ExamHead(mContext, null);
        addView(head, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        rel = new RelativeLayout(mContext);
        LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, 1);
        // These margins and the sizes below are fixed pixel values passed straight to the layout.
        itemLp.setMargins(24, 48, 24, 12);
        addView(rel , itemLp);

        LinearLayout layOp = new LinearLayout(mContext);
        layOp.setOrientation(LinearLayout.HORIZONTAL);
        layOp.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams opLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        opLp.setMargins(0, 12, 0, 12);
        addView(layOp, opLp);

        btnRecord = new Button(mContext);
        btnRecord.setBackgroundResource(R.drawable.btn_ok_selector);
        btnRecord.setTextColor(Color.WHITE);
        btnRecord.setTextSize(TypedValue.COMPLEX_UNIT_PX,50);
        btnRecord.setText("按下录音");
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(984, 140);
        layOp.addView(btnRecord, lp);
        btnReRecord = new Button(mContext);
        btnReRecord.setBackgroundResource(R.drawable.btn_ok_selector);
        btnReRecord.setTextColor(Color.WHITE);
        btnReRecord.setTextSize(TypedValue.COMPLEX_UNIT_PX,50);
        btnReRecord.setText("重录");
        // The two 479 px buttons plus their 12 px inner margins take 982 px, close to the 984 px
        // of the record button they replace.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(479, 140);
        lp1.rightMargin = 12;
        layOp.addView(btnReRecord, lp1);
        btnReRecord.setVisibility(View.GONE);

        btnPlay = new Button(mContext);
        btnPlay.setBackgroundResource(R.drawable.btn_ok_selector);
        btnPlay.setTextColor(Color.WHITE);
        btnPlay.setTextSize(TypedValue.COMPLEX_UNIT_PX,50);
        btnPlay.setText("播放");
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(479, 140);
        lp2.leftMargin = 12;
        layOp.addView(btnPlay, lp2);
        btnPlay.setVisibility(View.GONE);
        // Press-and-hold recording. ACTION_DOWN sends a start message, prepares and starts a
        // recorder, then repeats the start message every 500 ms, after a first 500 ms wait, until
        // release. Returning true keeps ACTION_UP and ACTION_CANCEL coming to this listener.
        btnRecord.setOnTouchListener(new OnTouchListener() {
            Timer timer;
            TimerTask task;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mActivity.sendActivityMessage(DuyinActivity.MSG_ID_STARTRECORD);
                        timer = new Timer();
                        task = new TimerTask() {
                            @Override
                            public void run() {
                                mActivity.sendActivityMessage(DuyinActivity.MSG_ID_STARTRECORD);
                            }
                        };
                        initRecorder();
                        if (mRecorder == null) break; // prepare failed: nothing to record
                        mRecorder.start();
                        timer.schedule(task, 500, 500);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        recordOk();
                        break;
                    default:
                        break;
                }
                return true;
            }

            // Sends the stop message and cancels the timer even when no recorder was made. In that
            // case it returns before the buttons change, so the record button stays shown.
            // Otherwise the recorder is stopped, released and cleared, and play and re-record
            // replace the record button.
            private void recordOk() {

                mActivity.sendActivityMessage(DuyinActivity.MSG_ID_STOPRECORD);

                if (timer != null) {
                    timer.cancel();
                }
                if (task != null) {
                    task.cancel();
                }
                timer = null;
                task = null;
                if (mRecorder == null) return;
                try {
                    mRecorder.stop();
                } catch (RuntimeException e) { // a press too short to record any data
                    e.printStackTrace();
                }
                mRecorder.release();
                mRecorder = null;
                btnPlay.setVisibility(View.VISIBLE);
                btnReRecord.setVisibility(View.VISIBLE);
                btnRecord.setVisibility(View.GONE);

            }
        });
        // Goes back to the record-only state and stops any playback. The next take overwrites the
        // old file.
        btnReRecord.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                btnPlay.setVisibility(View.GONE);
                btnReRecord.setVisibility(View.GONE);
                btnRecord.setVisibility(View.VISIBLE);
                clearMedia();
            }
        });
        btnPlay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any earlier player is stopped and released first, so only one plays at a time.
                // prepare() runs synchronously, and start() is called from onPrepared. If the file
                // cannot be opened, the error is only printed.
                clearMedia();
                mPlayer = new MediaPlayer();
                mPlayer.setOnPreparedListener(DuyinExamLay.this);
                mPlayer.setOnCompletionListener(DuyinExamLay.this);

                try {
                    mPlayer.setDataSource(path);
                    mPlayer.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Does nothing when there is no player. Otherwise it stops, releases and clears the player, so
     * the next play builds a new one.
     */
    private void clearMedia() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Loads a new exercise into the heading and content area, and resets the buttons to the
     * record-only state.
     */
    public void setDuyin(Duyin duyin) {
        head.setExam(duyin);

        drawItem(duyin);

        btnRecord.setVisibility(View.VISIBLE);
        btnPlay.setVisibility(View.GONE);
        btnReRecord.setVisibility(View.GONE);
    }

    /**
     * Size in px of each grid item. With a 24 px gap, the right column starts at 504 and rows are
     * 144 apart.
     */
    private int width = 480;
    private int height = 120;

    public void drawItem(Duyin duyin) {


        // Clearing first makes the child count below start at 0, which the grid placement depends
        // on.
        rel.removeAllViews();

        if (duyin.txt != null) {
            TextView txtArea = new TextView(mContext);
            txtArea.setVisibility(View.VISIBLE);
            txtArea.setText(Html.fromHtml(duyin.txt));
            txtArea.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.normal_text_size);
            txtArea.setLineSpacing(10, 1.1f);
            txtArea.setTextColor(Color.rgb(60, 60, 60));
            int padding = 20;
            txtArea.setPadding(padding, getPaddingTop(), getPaddingRight(), getPaddingBottom());
            txtArea.setBackgroundColor(Color.WHITE);
            RelativeLayout.LayoutParams txtLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            txtArea.setPadding(30, 30, 30, 30);
            rel.addView(txtArea, txtLP);
        } else {
            // two items per row, each row 144px apart
            for (String item : duyin.labList) {
                MyItemView itemView = new MyItemView(mContext);
                itemView.setText(item);
                // The child count before adding is this item's position. Index 3 is odd, so it
                // goes in the right column at 504; its row is 3 / 2 = 1, which puts its top at 12
                // + 144 = 156.
                int index = rel.getChildCount();
                RelativeLayout.LayoutParams itemLp = new RelativeLayout.LayoutParams(width, height);
                itemLp.leftMargin = 0;
                itemLp.topMargin = 12;
                itemLp.bottomMargin = 12;
                if (index % 2 == 1) {
                    itemLp.leftMargin = 504;
                }
                itemLp.topMargin += (index / 2) * (height + 24);
                rel.addView(itemView, itemLp);
            }
        }
    }

    /**
     * Grid cell: 56 px text, vertically centred, 20 px left padding, on the half-width item
     * background.
     */
    class MyItemView extends TextView {

        public MyItemView(Context context) {
            super(context);
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, 56);
            this.setTextColor(Color.rgb(60, 60, 60));
            this.setGravity(Gravity.CENTER_VERTICAL);
            int padding = 20;
            setPadding(padding, getPaddingTop(), getPaddingRight(), getPaddingBottom());
            setBackgroundResource(R.drawable.halfitembg);
        }
    }

    /**
     * Starts the player that the play button created, once it is prepared.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mPlayer.start();
    }

    /**
     * Shows play and re-record when playback ends, so the take can be replayed or redone.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        btnPlay.setVisibility(View.VISIBLE);
        btnReRecord.setVisibility(View.VISIBLE);
    }

    /**
     * Each press builds a new recorder; recordOk releases the previous one. MediaRecorder requires
     * the audio source before the output format, and the format before the output file and
     * encoder, which is the order used here.
     */
    private void initRecorder() {
        this.mRecorder = new MediaRecorder();
        this.mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        this.mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        this.mRecorder.setOutputFile(this.path);
        this.mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        try {
            // If prepare fails, the recorder is released and cleared, and nothing records.
            this.mRecorder.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            this.mRecorder.release();
            this.mRecorder = null;
        } catch (IOException e) {
            e.printStackTrace();
            this.mRecorder.release();
            this.mRecorder = null;
        }
    }

}
