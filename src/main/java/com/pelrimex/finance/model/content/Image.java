/*
 * Shows a titled picture read from the app assets and opens it larger in a dialog when tapped.
 * getView builds the asset path from the part code, the chapter code and path, decodes the bitmap
 * into the bit field, and sizes the ImageView to keep its aspect ratio. A tap on the result calls
 * onClick, which shows bit at 80% of the device width in a dialog; tapping the picture there
 * closes it.
 */
package com.pelrimex.finance.model.content;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrevio.exam.R;
import com.pelrimex.common.utils.ScreenAdapter;
import com.pelrimex.finance.manager.ChapterManager;
import com.pelrimex.finance.manager.PartManager;

import java.io.IOException;
import java.io.InputStream;

public class Image extends VBText implements View.OnClickListener{

	private static final long serialVersionUID = 1L;
	private boolean mSdbase=false;
	/**
	 * Read once, when the class is first loaded.
	 */
	public static int ContentWidth=ScreenAdapter.getInstance().getDeviceWidth();
	public String path, name;
	public String mediaName;
	private Bitmap bit;

	public Image(int order, String ids) {
		super(order, ids);
	}

	public Image(int order, String ids, boolean sdbase) {
		super(order, ids);
		mSdbase = sdbase;
	}

	@Override
	public View getView(Context context) {
		LayoutInflater mInflater = LayoutInflater.from(context);
		//得到当前的布局
		View result = mInflater.inflate(R.layout.content_img, null);
		//获取显示文字的textview
		TextView textContent=(TextView)result.findViewById(R.id.textName);
		//设置标题文字
		textContent.setText(name);
		//标题加粗
		textContent.getPaint().setFakeBoldText(true);
		//如果没有标题，则把标题含的框变成消失状态
		if(name==null||"".equals(name))
		{
			textContent.setVisibility(View.GONE);
		}
		//获取显示图片的imageview
		ImageView img=(ImageView)result.findViewById(R.id.image);
		//由part和章的编号得到图片路径
		String pngpath=PartManager.getPartByIds(this.getIds()).code+"/"+ChapterManager.getChapterByIds(this.getIds()).code
				+"/"+path;
		try {
			InputStream is = context.getAssets().open(pngpath);
			bit=BitmapFactory.decodeStream(is);
			img.setImageBitmap(bit);
			int w=bit.getWidth();
			int h=bit.getHeight();
			img.setImageBitmap(bit);
			// Height is scaled by the same ratio as width, using integer division, e.g. a 400x200
			// bitmap with nw 500 gets nh 250.
			int nw=ScreenAdapter.getInstance().ComputeWidth(w)-160;
			int nh=h*nw/w;
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(nw,nh);
			img.setLayoutParams(lp);
		} catch (IOException e) {
		}
		// Without a bitmap there is nothing to enlarge, so no tap is taken.
		if(bit!=null)
			result.setOnClickListener(this);
		return result;
	}
	


	@Override
	public void onClick(View view) {
		AlertDialog.Builder builder=new AlertDialog.Builder(view.getContext());
		ImageView popImg=new ImageView(view.getContext());
		LinearLayout lay=new LinearLayout(view.getContext());
		//右边再留点边
		int w=(int)(ScreenAdapter.getInstance().getDeviceWidth()*0.8);
		// Popup size keeps the bitmap's ratio, e.g. a device width of 1000 gives w 800, and a
		// 400x300 bitmap then gets h 600.
		int h=bit.getHeight()*w/bit.getWidth();
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(w,h);
		popImg.setScaleType(ImageView.ScaleType.FIT_XY);
		popImg.setImageBitmap(bit);
		lay.addView(popImg, lp);
		builder.setView(lay);
		//生成对话框
		final AlertDialog dialog=builder.show();
		popImg.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				dialog.dismiss();
				
			}});
	}

}
