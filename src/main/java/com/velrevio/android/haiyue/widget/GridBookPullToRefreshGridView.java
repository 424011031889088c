/*
 * A pull-to-refresh grid of Book items. setData wraps the given list in a new adapter. appendData
 * adds to that same list and refreshes, so setData must run first. Each cell's holder keeps the
 * Book last bound to it, and an item click reads that Book to open a web detail page for its id.
 * The context must be an Activity.
 */
package com.velrevio.android.haiyue.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.NReaderApplication;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.velrevio.android.haiyue.R;
import com.velrevio.android.haiyue.activity.WebDetailActivity;
import com.velrevio.android.haiyue.pojo.Book;
import com.velrevio.android.haiyue.utils.ServerProxy;

import java.util.List;

public class GridBookPullToRefreshGridView extends PullToRefreshGridView {

    GridBookAdapter adapter;
    private Activity _activity;
    public GridBookPullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast throws unless the view is inflated with an Activity context.
        _activity=(Activity)context;
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The tag is the holder set in getView. h.book is reset at every bind, so a
                // recycled cell reports the book it currently shows.
                GridBookAdapter.H h = (GridBookAdapter.H) view.getTag();
                Book item = h.book;

                String url = ServerProxy.getBookDetailUrl(item.bookId);
                WebDetailActivity.start(getContext(), item.bookName, url);
            }
        });
    }


    public void setData(List<Book> list) {
        adapter=new GridBookAdapter(_activity, list);
        setAdapter(adapter);
    }


    public void appendData(List<Book> _list) {
        // The adapter keeps the caller's list reference, so this also grows the list passed to
        // setData.
        adapter.list.addAll(_list);
        adapter.notifyDataSetChanged();
    }


    /**
     * Sets this grid's empty view through the static helper below.
     */
    public void setEmptyTextView(int resId) {
        setEmptyTextView(this, resId);
    }

    /** Shows the string, centred, while the list has no items. */
    public static void setEmptyTextView(PullToRefreshAdapterViewBase<?> list, int resId) {
        TextView empty = new TextView(list.getContext());
        empty.setText(resId);
        empty.setGravity(Gravity.CENTER);
        list.setEmptyView(empty);
    }

    /**
     * Binds Books to the gridviewitem layout and reuses each cell's holder through its tag.
     */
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
            Book book;
        }

        public List<Book> list;
        private Activity _activity;
        /**
         * Only copied into new holders.
         */
        private String type = "0";
        ScreenAdapter screenAdapter;

        GridBookAdapter(Activity act, List<Book> ll) {
            this._activity = act;
            list = ll;
            screenAdapter = ScreenAdapter.getInstance(act);
        }


        @Override
        public int getCount() {
            // Requires a non-null list.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the Book.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            Book book = list.get(position);
            H h;
            // Inflation and sizing happen only for new cells. The cover and left strip get 140x200
            // design units, and the background is slightly larger at 145x210.
            if (v == null) {
                h = new H();
                h.type = type;
                v = LayoutInflater.from(_activity).inflate(R.layout.gridviewitem, parent, false);

                v.findViewById(R.id.imgbook).getLayoutParams().width = screenAdapter.ComputeWidth(140);
                v.findViewById(R.id.imgbook).getLayoutParams().height = screenAdapter.ComputeWidth(200);

                v.findViewById(R.id.imgCoverBg).getLayoutParams().width = screenAdapter.ComputeWidth(145);
                v.findViewById(R.id.imgCoverBg).getLayoutParams().height = screenAdapter.ComputeWidth(210);

                v.findViewById(R.id.coverleftbg).getLayoutParams().width = screenAdapter.ComputeWidth(140);
                v.findViewById(R.id.coverleftbg).getLayoutParams().height = screenAdapter.ComputeWidth(200);

                h.imgbook = v.findViewById(R.id.imgbook);
                h.txtauthor = v.findViewById(R.id.txtauthor);
                h.txtbookname = v.findViewById(R.id.txtbookname);
                // Set only when the cell is created, so after recycling it can differ from h.book.
                // Click handling reads h.book.
                h.bookID = book.getBookId();
                v.setTag(h);
            } else {
                h = (H) v.getTag();
            }

            // Loads the cover only when a URL exists, passing R.drawable.cover for both drawable
            // arguments.
            if (book.getCoverUrl() != null) {

                NReaderApplication.loadBitmapFromNetWork(book.getCoverUrl(), h.imgbook, R.drawable.cover, R.drawable.cover);
            }

            // Shows reading progress as a percentage.
            h.txtauthor.setText("读到" + book.percent + "%");

            h.txtbookname.setText(book.getBookName());
            // Rebound on every call, so clicks resolve to the current book.
            h.book=book;
            return v;
        }
    }


}
