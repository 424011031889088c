/*
 * List adapter that shows the book's MP4 media as rows, using its own inner ItemView, which
 * inflates the video item layout. Within this class the name ItemView resolves to the inner class,
 * not the package-level class of the same name. Rows from the audio and video adapters are
 * therefore different types.
 */
package com.velrevio.android.media.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrevio.android.haiyue.R;
import com.velrevio.android.haiyue.context.AppContext;
import com.velrevio.android.haiyue.pojo.Book;
import com.velrevio.android.haiyue.pojo.DianDiBookMedias;

public class VideoListViewAdapter extends BaseAdapter {
	private Book book;

	public VideoListViewAdapter(Book book) {
		super();
		this.book = book;
	}

	@Override
	public int getCount() {
		return book.getMp4List().size();
	}

	@Override
	public Object getItem(int position) {
		return book.getMp4List().get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row returns ID 0. hasStableIds is false, so the list does not rely on these IDs.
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
            // A recycled view must be this adapter's inner ItemView; a row from another adapter
            // would fail the cast.
            itemView = (ItemView) convertView;
        }
        itemView.setData( book.getMp4List().get(position));
        itemView.setTag(R.id.lvns_yuedu_list_item, position);
        return itemView;
    
	}

	/**
	 * Non-static inner class, so each row keeps a reference to the adapter instance that created
	 * it.
	 */
	class ItemView extends LinearLayout implements android.view.View.OnFocusChangeListener{
		LinearLayout layShudan;
		LinearLayout.LayoutParams itemLp;


		
		public ItemView(Context context) {
			super(context);
			itemLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT,1);
			this.setOrientation(HORIZONTAL);
			LayoutInflater inflater = LayoutInflater.from(context);
			// Inflated detached, then added with the weight-1 wrap-content params so it fills the
			// row.
			layShudan = (LinearLayout) inflater.inflate(R.layout.v2_video_item,
					this, false);
			radio_playing = layShudan.findViewById(R.id.radio_playing);
			addView(layShudan, this.itemLp);

			this.setOnFocusChangeListener(this);
		}
		DianDiBookMedias _data;
		public void setData(DianDiBookMedias data) {
			_data=data;
			String name = data.getMediaName();

			// The name view is looked up on every setData call rather than cached.
			TextView txt_shudan_name = layShudan
					.findViewById(R.id.txt_video_name);
			txt_shudan_name.setText(name);

		}
		
	    View radio_playing;
	    
	    
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				radio_playing.setVisibility(View.VISIBLE);
	        } else {
	        	// INVISIBLE keeps the indicator's space, so the row does not shift when focus
	        	// changes.
	        	radio_playing.setVisibility(View.INVISIBLE);
	        }
		}
		
	}
}
