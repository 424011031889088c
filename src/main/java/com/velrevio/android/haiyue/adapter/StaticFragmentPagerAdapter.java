/*
 * Pages through a fixed list of fragments given at construction; getItem and getCount both read
 * that list, which is null-checked and wrapped read-only, so the page set cannot change through
 * this adapter.
 */
package com.velrevio.android.haiyue.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.google.common.base.Preconditions;

import java.util.Collections;
import java.util.List;

public class StaticFragmentPagerAdapter<T extends Fragment> extends FragmentPagerAdapter {
    private final List<T> mFragments;

    public StaticFragmentPagerAdapter(FragmentManager fm, @NonNull List<T> fragments) {
        super(fm);
        // A null list fails here with NullPointerException rather than at the first page request.
        mFragments = Collections.unmodifiableList(Preconditions.checkNotNull(fragments));
    }

    @Override
    public final T getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public final int getCount() {
        return mFragments.size();
    }
}
