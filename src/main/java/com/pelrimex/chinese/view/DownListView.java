package com.pelrimex.chinese.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.pelrimex.common.utils.ScreenAdapter;
import com.pelrimex.finance.model.Down;

import java.util.List;

/**
 * List of Down rows preceded by a thin spacer row at position 0.
 */
public class DownListView extends ListView{

	private Context mContext;

	
	ScreenAdapter adapter=ScreenAdapter.getInstance();
	
	public DownListView(Context context) {
		this(context, null);
	}
	public DownListView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	
	public DownListView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		mContext=context;
		this.setDividerHeight(adapter.ComputeWidth(26));
	}
	
	//显示最新数据
	public void setData(List<Down> data)
	{
			
			// A new adapter is made on each call. data must not be null, because getCount calls
			// size().
			setAdapter(new MyAdapter(data));
	}
	
	class MyAdapter extends BaseAdapter
	{
		private List<Down> mData;
		public void setData(List<Down> data)
		{
			this.mData=data;
		}

		
		public MyAdapter(List<Down> data)
		{
			this.mData=data;
		}
		// One extra row at the top serves as an empty spacer
		@Override
		public int getCount() {
			// One row more than the data, for the spacer: 3 items give 4 rows.
			return mData.size()+1;
		}

		@Override
		public Down getItem(int position) {
			// Position 0 is the spacer and has no item. Position 3 maps to mData index 2.
			return (position==0)?null:mData.get(position-1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DownView myView;
			// Recycled views can come from either row kind, so layout params are reset on every
			// bind.
			if(convertView==null)
			{
				myView=new DownView(mContext);
			}
			else
			{
				myView=(DownView) convertView;
			}
			if(position==0)
			{
				//Padding
				myView.setEmpty();
				// The spacer is 1px tall, so only the divider below it shows as a gap.
				AbsListView.LayoutParams lp=new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 1);
				myView.setLayoutParams(lp);
			}
			else
			{
				Down myBean=getItem(position);
				myView.setData(myBean);
				AbsListView.LayoutParams lp=new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, adapter.ComputeWidth(144));
				myView.setLayoutParams(lp);
			}
			
			return myView;
		}

	}
}
