/*
 * Wraps one ready-made view as a one-row adapter: the view constructor seeds the data with a
 * single empty map so the base adapter has exactly one item, and makeView returns that same stored
 * view for it.
 */
package com.velrevio.android.haiyue.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SingleViewAdapter extends AbstractEntityAdapter<Map<String, Object>> {
    private View mainView;

    public SingleViewAdapter(Context context) {
        super(context);
    }

    public SingleViewAdapter(View mainView) {
        this(mainView.getContext());
        this.mainView = mainView;
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        data.add(new HashMap<String, Object>());
        setData(data);
    }

    @Override
    protected View makeView(int position, View convertView, ViewGroup parent) {
        return mainView;
    }
}
