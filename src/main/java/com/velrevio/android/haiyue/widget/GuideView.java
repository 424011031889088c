/*
 * A guide made of full-screen images in a ViewPager, with one grey dot per page and a current-page
 * dot that follows the scroll offset. setImages builds the Glide-loaded image views and the dots,
 * then installs the adapter and page listener. show, a tap on the last image and reaching the last
 * page can all end the guide. The wrapped finish action runs at most once.
 */
package com.velrevio.android.haiyue.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velrevio.android.haiyue.R;
import com.velrevio.android.haiyue.adapter.GuideAdapter;
import com.velrevio.android.haiyue.utils.AlgorithmicUtils;
import com.velrevio.android.haiyue.utils.SmartScale;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;

/**
 * 图片引导页
 */
public class GuideView extends FrameLayout {

    /**
     * The fields stay package-private so the binding class can assign them.
     */
    @BindView(R.id.guide_img_vp)
    ViewPager guideVp;

    @BindView(R.id.guide_point_group)
    LinearLayout guidePointGroup;
    @BindView(R.id.guide_point_current)
    View guidePointCurrent;

    private List<GuideImage> mImageList = new ArrayList<>();
    private ArrayList<ImageView> mImageViewList;

    //两个圆点最左端间的宽度
    private int mPointWidth = 0;

    /**
     * This must be set before show() or any page change, because it is called without a null
     * check. It runs the given action once, however many of the guide's ends are reached.
     */
    private Action0 guideFinishAction;
    /**
     * Never reset. Any action set after the first finish therefore never runs.
     */
    private boolean finished;

    public void setLastGuideAction(Action0 finishAction) {
        this.guideFinishAction = () -> {
            if (!finished) {
                finished = true;
                finishAction.call();
            }
        };
    }

    public GuideView(Context context) {
        this(context, null);
    }

    public GuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflation must come before binding, because the binding requires these ids to exist.
        inflate(context, R.layout.view_guidle, this);
        ButterKnife.bind(this);
    }

    /**
     * initGuideView must run first: setGuideListener hands the image views it builds to the pager.
     */
    public void setImages(List<GuideImage> imageList) {
        // Adds to any images already set rather than replacing them.
        mImageList.addAll(imageList);
        initGuideView();
        setGuideListener();
    }

    /**
     * Empty list: the guide finishes without being shown. One image: it finishes after 3 seconds.
     * More images: it waits for the last page or a tap on the last image.
     */
    public void show() {
        if (AlgorithmicUtils.isEmpty(mImageList)) {
            guideFinishAction.call();
        } else {
            setVisibility(VISIBLE);
            if (mImageList.size() == 1) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        guideFinishAction.call();
                    }
                }, 3000);
            }
        }
    }

    private void initGuideView() {
        mImageViewList = new ArrayList<>();
        for (int i = 0; i < mImageList.size(); i++) {
            String url = mImageList.get(i).getImageUrl();
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mImageViewList.add(imageView);
            // Images are only loaded while a context exists. The views are still created and
            // added.
            if (getContext() != null) {
                // Shows the splash drawable until loaded, caches every variant on disk and skips
                // the cross-fade.
                Glide.with(getContext())
                        .load(url)
                        .placeholder(R.drawable.splash)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .fitCenter()
                        .into(imageView);
            }
        }
        if (!mImageViewList.isEmpty()) {
            // Tapping the last image also finishes the guide.
            mImageViewList.get(mImageViewList.size() - 1).setOnClickListener(v -> guideFinishAction.call());
        }

        for (int i = 0; i < mImageList.size(); i++) {
            View pointView = new View(getContext());
            pointView.setBackgroundResource(R.drawable.guide_point_grey);
            // Each dot is 12 scaled units square, and every dot after the first has a 10-unit left
            // margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(SmartScale.len(12), SmartScale.len(12));
            if (i > 0) {
                params.leftMargin = SmartScale.len(10);
            }
            pointView.setLayoutParams(params);
            guidePointGroup.addView(pointView);
        }

        // The listener removes itself on the first layout, so it runs once. mPointWidth is built
        // from the same scaled constants as the dots rather than from measured positions.
        guidePointGroup.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    //执行移动距离的函数回调
                    @Override
                    public void onGlobalLayout() {
                        Log.d("llPointLayout", "llPointLayout绘制结束！");
                        guidePointGroup.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        if (mPointWidth == 0) {
                            // A point's width plus the margin between two points, as the points
                            // are laid out above.
                            mPointWidth = SmartScale.len(12) + SmartScale.len(10);
                            Log.d("圆点需要移动的距离：", mPointWidth + "");
                        }
                    }
                }
        );
    }

    private void setGuideListener() {
        guideVp.setAdapter(new GuideAdapter(mImageViewList));
        guideVp.setOnPageChangeListener(new GuidePageListener());
    }

    class GuidePageListener implements ViewPager.OnPageChangeListener {

        /**
         * 触摸屏幕，屏幕移动，
         *      1->2 2->0
         * 释放屏幕，屏幕断定，
         *      2->0
         */
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        /**
         * 可以获知，滑动方向，滑动距离、百分比以及当前页、下一页的index
         *
         * @param position             当前页
         * @param positionOffset       滑动偏移，从0-1，此位置与滑动方向无关
         * @param positionOffsetPixels 偏移像素，从0-n，此位置与滑动方向有关
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            //This method will be invoked when the current page is scrolled
            //Let the point'slLayoutParams slide accoding to the positionOffset

            //Get LayoutParams from current point
            int leftMargin = (int) (mPointWidth * positionOffset + position * (mPointWidth));
            // The cast needs the current dot's parent to be a RelativeLayout. For example, with
            // position 1 and offset 0.5, the margin is 1.5 times mPointWidth. It stays 0 until the
            // first layout sets mPointWidth.
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) guidePointCurrent.getLayoutParams();
            layoutParams.leftMargin = leftMargin;
            //Set LayoutParams for current point
            guidePointCurrent.setLayoutParams(layoutParams);
        }

        @Override
        public void onPageSelected(int position) {
            // Selecting the last page finishes the guide.
            if (position == mImageViewList.size() - 1) {
                guideFinishAction.call();
            }
        }
    }


    /**
     * One guide page. Only imageUrl is read here.
     */
    public static class GuideImage {
        private Long id;
        private String imageUrl;

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
