/*
 * A ViewPager that cannot be swiped and shows one fragment per Tab, changing pages only when a
 * TabChangeEvent arrives on the bus. The fragment list is built once from Tab.values(), so a tab's
 * ordinal is its page index, and an offscreen limit equal to the tab count keeps every page alive.
 * Events are received only between registration in onAttachedToWindow and unregistration in
 * onDetachedFromWindow.
 */
package com.velrevio.android.haiyue.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.velrevio.android.haiyue.adapter.StaticFragmentPagerAdapter;
import com.velrevio.android.haiyue.enums.Tab;
import com.velrevio.android.haiyue.utils.BusProvider;
import com.google.common.collect.FluentIterable;
import com.squareup.otto.Subscribe;

import java.util.List;

public class TabFragmentLayout extends ViewPager {

    private TabChangeEvent lastEvent = null;
    private final List<Fragment> fragments;

    public TabFragmentLayout(Context context) {
        this(context, null);
    }

    public TabFragmentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        fragments = getFragments();
        // The hosting context must be a FragmentActivity, because getFragmentManager casts it to
        // reach the support FragmentManager.
        setAdapter(new StaticFragmentPagerAdapter<>(getFragmentManager(), fragments));
        setOffscreenPageLimit(Tab.values().length);
    }


    // 通过 setCurrentItem 来切换页面
    @Subscribe
    public void onTabChanged(TabChangeEvent event) {
        Log.d("TAG", "onTabChanged() called with: event = [" + event + "]");
        // Two events in a row for the same tab, whatever their isChecked value, refresh that tab's
        // fragment if it implements TabRefreshable and skip the page change; for example, HOME
        // then HOME refreshes HOME. Otherwise the pager jumps to the tab's page without animation.
        if (lastEvent != null && lastEvent.tab == event.tab) {
            lastEvent = event;
            Fragment fragment = getFragmentByTab(event);
            if (fragment instanceof TabRefreshable) {
                ((TabRefreshable) fragment).refresh();
                return;
            }
        }
        lastEvent = event;

        setCurrentItem(event.tab.ordinal(), false);
    }

    // 依赖 tab 顺序和 position 相同
    private Fragment getFragmentByTab(TabChangeEvent event) {
        return fragments.get(event.tab.ordinal());
    }

    @NonNull
    private List<Fragment> getFragments() {
        return FluentIterable.from(Tab.values()).transform(Tab::getFragment).toList();
    }

    private FragmentManager getFragmentManager() {
        return ((FragmentActivity) getContext()).getSupportFragmentManager();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        BusProvider.getDefault().unregister(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        BusProvider.getDefault().register(this);
    }

    // 禁用滑动效果
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here and in onTouchEvent means the pager never takes touch events, so
        // swiping cannot change pages while child views still get their touches.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Fragments implement this to reload their content when their tab is selected twice in a row.
     */
    public interface TabRefreshable {


        void refresh();
    }
}
