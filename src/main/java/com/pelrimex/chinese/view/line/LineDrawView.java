/*
 * Draws the finished connecting lines, plus one line that is still being dragged, on a transparent
 * view. Callers change the shared list and the drag coordinates through the setters and enable the
 * drag line with setCanDrawLine. onDraw schedules another redraw every 50 ms, so these changes
 * appear without an explicit invalidate.
 */
package com.pelrimex.chinese.view.line;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.pelrimex.finance.context.AppContext;

import java.util.ArrayList;

public class LineDrawView extends View {
	
	/**
	 * getLineList returns this list itself, so entries that callers add to it are drawn on the
	 * next frame.
	 */
	private ArrayList<LineBean> lineList = new ArrayList<LineBean>();
	
	/**
	 * A value of -1 means not set; the drag line stays hidden while its end x is -1.
	 */
	private int lineStartX = -1;
	
	private int lineStartY = -1;
	
	private int lineEndX = -1;
	
	private int lineEndY = -1;
	
	private boolean canDrawLine = false;
	
	private Paint paint = new Paint(Paint.DITHER_FLAG);

	public LineDrawView(Context context) {
		super(context);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(5);
		paint.setColor(AppContext.color_progress);
		paint.setAntiAlias(true);
		setBackgroundColor(Color.TRANSPARENT);
	}


	public ArrayList<LineBean> getLineList() {
		return lineList;
	}


	public void setLineList(ArrayList<LineBean> lineList) {
		this.lineList = lineList;
	}

	public int getLineStartX() {
		return lineStartX;
	}


	public void setLineStartX(int lineStartX) {
		this.lineStartX = lineStartX;
	}


	public int getLineStartY() {
		return lineStartY;
	}


	public void setLineStartY(int lineStartY) {
		this.lineStartY = lineStartY;
	}


	public int getLineEndX() {
		return lineEndX;
	}


	public void setLineEndX(int lineEndX) {
		this.lineEndX = lineEndX;
	}


	public int getLineEndY() {
		return lineEndY;
	}


	public void setLineEndY(int lineEndY) {
		this.lineEndY = lineEndY;
	}


	public boolean isCanDrawLine() {
		return canDrawLine;
	}


	public void setCanDrawLine(boolean canDrawLine) {
		this.canDrawLine = canDrawLine;
	}


	@Override
	protected void onDraw(Canvas canvas) {
		for (LineBean line : lineList) {
			// An end x of 0 marks a line as not yet connected, so it is skipped.
			if (line.mEndX != 0) {
				canvas.drawLine(line.mStartX, line.mStartY, line.mEndX, line.mEndY, paint);
			}
		}
		// line currently being dragged
		if (canDrawLine && lineEndX != -1 && lineStartX != 0) {
			// The drag line needs drawing enabled, a set end x and a start x other than 0.
			canvas.drawLine(lineStartX, lineStartY, lineEndX, lineEndY, paint);
		}
		// This re-posts on every draw, so the view keeps redrawing about 20 times a second while
		// it is shown.
		postInvalidateDelayed(50);
	}
	
}
