/*
 * Serves a list of ImageViews to a ViewPager, adding each page's view to the container when it is
 * shown and removing it when the pager drops it.
 */
package com.velrevio.android.haiyue.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Pages of the splash guide: one image per page.
 */
public class GuideAdapter extends PagerAdapter {

    private final ArrayList<ImageView> images;

    /**
     * The list is held as given, and the page count follows its size.
     */
    public GuideAdapter(ArrayList<ImageView> images) {
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so an identity check is the
        // match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = images.get(position);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
