/*
 * A three-column grid of books, each given as a map of strings. onMeasure makes it measure as tall
 * as all its rows. setData installs a new adapter over the list each time. Each cell's holder
 * keeps the map last bound to it, and cells send their clicks to this view's onClick.
 */
package com.velrevio.android.haiyue.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrevio.android.haiyue.R;
import com.velrevio.android.haiyue.application.AppApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GridBookView extends GridView implements View.OnClickListener {

    private Activity _activity;

    public GridBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast throws unless the context is an Activity.
        _activity=(Activity)context;
        setNumColumns(3);
    }

    public void setData(List<Map<String, String>> list, String type) {
        super.setAdapter(new GridBookAdapter(_activity, list, type));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 still fits in MeasureSpec's size bits. With AT_MOST, the grid
        // measures every row, so it takes its full content height instead of scrolling.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    class GridBookAdapter extends BaseAdapter {
        public class H {
            String issue;
            String year;
            ImageView imgbook;
            TextView txtauthor;
            TextView txtbookname;
            String bookID;
            String type;
            String bookCode;
            HashMap<String,String> book;
        }

        private List<Map<String, String>> list;
        private Activity _activity;
        private String type = "0";
        ScreenAdapter screenAdapter;

        GridBookAdapter(Activity act, List<Map<String, String>> ll, String type) {
            this._activity = act;
            list = ll;
            this.type = type;
            screenAdapter = ScreenAdapter.getInstance(act);
        }


        @Override
        public int getCount() {
            // A null list counts as empty.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            // Keys read: BOOKID, COVERURL, BOOKAUTHORS, BOOKNAME and bookCode.
            Map<String, String> map = list.get(position);
            H h;
            if (v == null) {
                h = new H();
                v = LayoutInflater.from(_activity).inflate(R.layout.gridviewitem, parent, false);

                // Design sizes: 134x190 for the cover and left strip, and 136x210 for the
                // background.
                v.findViewById(R.id.imgbook).getLayoutParams().width = screenAdapter.ComputeWidth(134);
                v.findViewById(R.id.imgbook).getLayoutParams().height = screenAdapter.ComputeWidth(190);

                v.findViewById(R.id.imgCoverBg).getLayoutParams().width = screenAdapter.ComputeWidth(136);
                v.findViewById(R.id.imgCoverBg).getLayoutParams().height = screenAdapter.ComputeWidth(210);

                v.findViewById(R.id.coverleftbg).getLayoutParams().width = screenAdapter.ComputeWidth(134);
                v.findViewById(R.id.coverleftbg).getLayoutParams().height = screenAdapter.ComputeWidth(190);

                h.imgbook = v.findViewById(R.id.imgbook);
                h.txtauthor = v.findViewById(R.id.txtauthor);
                h.txtbookname = v.findViewById(R.id.txtbookname);
                // Set only when the cell is created, not when it is rebound.
                h.bookID = map.get("BOOKID");
                v.setTag(h);

                // Attached once per new cell. Rebinding updates the holder, so a click sees the
                // current map.
                v.setOnClickListener(GridBookView.this);
            } else {
                h = (H) v.getTag();
            }

            if (map.get("COVERURL") != null) {

                AppApplication.loadBitmapFromNetWork(map.get("COVERURL"), h.imgbook, R.drawable.cover, R.drawable.cover);
            }

            h.txtauthor.setText(map.get("BOOKAUTHORS"));

            h.txtbookname.setText(map.get("BOOKNAME"));

            h.type = type;
            h.bookCode = map.get("bookCode");
            h.year = map.get("BOOKNAME");
            h.issue = map.get("BOOKNAME");
            // The cast throws unless the list holds HashMap instances.
            h.book= (HashMap<String, String>) map;

            return v;
        }
    }

    @Override
    public void onClick(View view) {
        // Only cells built by the adapter carry this holder as their tag.
        GridBookAdapter.H h = (GridBookAdapter.H) view.getTag();
        HashMap<String,String> book= h.book;
    }
}
