/*
 * List adapter that shows the book's MP3 media as rows, each an ItemView displaying the media
 * name, and reuses recycled rows.
 */
package com.velrevio.android.media.component;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velrevio.android.haiyue.R;
import com.velrevio.android.haiyue.context.AppContext;
import com.velrevio.android.haiyue.pojo.Book;
import com.velrevio.android.haiyue.pojo.DianDiBookMedias;

public class AudioListViewAdapter extends BaseAdapter {
	private Book book;

	public AudioListViewAdapter(Book book) {
		super();
		this.book = book;
	}

	@Override
	public int getCount() {
		return book.getMp3List().size();
	}

	@Override
	public Object getItem(int position) {
		return book.getMp3List().get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports ID 0, which is consistent with hasStableIds returning false.
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

        ItemView itemView;
        if (convertView == null) {
            itemView = new ItemView(AppContext.activeActivity);
        } else {
            // The cast assumes recycled views come only from this adapter. The row position is
            // stored as a tag under the list-item resource key.
            itemView = (ItemView) convertView;
        }
        itemView.setData( book.getMp3List().get(position));
        itemView.setTag(R.id.lvns_yuedu_list_item, position);
        return itemView;
    
	}

}
