/*
 * Builds a content row that shows an optional bold caption above a square image decoded from the
 * app's assets. The caller must set path before getView is called, and name decides whether the
 * caption is shown.
 */
package com.pelrimex.finance.model.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrevio.exam.R;
import com.pelrimex.common.utils.ScreenAdapter;

import java.io.IOException;

public class AboutImage extends VBText {

	private static final long serialVersionUID = 1L;
	public  String mediaName;  //图像的名字
	public  String path;  //图像的路径
	public  String name;   //显示在图像上的名字
	private boolean mSdbase = false;

	public AboutImage(int order, String pIds) {
		super(order, pIds);
	}

	public AboutImage(int order, String pIds, boolean sdbase) {
		super(order, pIds);
		mSdbase = sdbase;
	}

	@Override
	public View getView(Context context) {
		LayoutInflater mInflater = LayoutInflater.from(context);
		View result = mInflater.inflate(R.layout.content_img, null);
		TextView textContent = (TextView) result.findViewById(R.id.textName);
		// A null or empty name hides the caption with GONE, so it takes no space in the row.
		if(name != null && name.length() != 0){
			textContent.setText(name);
			textContent.getPaint().setFakeBoldText(true);
		}else{
			textContent.setVisibility(View.GONE);
		}
		
		ImageView img = (ImageView)result.findViewById(R.id.image);
		// Both sides use ComputeWidth(321), so the image stays square at whatever scale the screen
		// adapter applies.
		img.getLayoutParams().width = ScreenAdapter.getInstance().ComputeWidth(321);
		img.getLayoutParams().height = ScreenAdapter.getInstance().ComputeWidth(321);
		
		
		Bitmap bit=null;
		// If opening or decoding fails, bit stays null and the view is given no bitmap.
		try {
			bit = BitmapFactory.decodeStream(context.getAssets().open(path));
		} catch (IOException e) {
			e.printStackTrace();
		}
		img.setImageBitmap(bit);
        return result;
	}
}
