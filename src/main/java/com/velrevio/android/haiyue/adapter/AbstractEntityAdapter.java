/*
 * Holds the rows in a list, answers BaseAdapter's count, item and id calls from that list, and
 * leaves building each row to makeView.
 */
package com.velrevio.android.haiyue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of entities; subclasses build each row in makeView.
 */
public abstract class AbstractEntityAdapter<T> extends BaseAdapter {

    protected List<T> data = new ArrayList<T>();
    protected LayoutInflater inflater;

    public AbstractEntityAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /** Shows exactly these entities. */
    public void setData(List<T> data) {
        // Copies the given list, so later changes to the caller's list do not reach the adapter;
        // neither this method nor addAll calls notifyDataSetChanged, so callers must.
        this.data = new ArrayList<T>(data);
    }

    /** Appends entities after the ones shown. */
    public void addAll(List<T> more) {
        data.addAll(more);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever rows are added or replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return makeView(position, convertView, parent);
    }

    protected abstract View makeView(int position, View convertView, ViewGroup parent);
}
