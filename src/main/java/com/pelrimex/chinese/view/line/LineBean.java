/*
 * Holds one line's pixel endpoints, together with the pair the user chose and the pair expected.
 */
package com.pelrimex.chinese.view.line;

public class LineBean {
	public int mStartX=0;
	public int mStartY=0;
	public int mEndX=0;
	public int mEndY=0;
	public String check = "nocheck";
	public String expect="ad";
	
	public LineBean(int startx, int starty, int endx, int endy) {
		mStartX=startx;
		mStartY=starty;
		mEndX=endx;
		mEndY=endy;
	}
	
	public boolean checkRight() {
		// An empty expect counts as right only while nothing is chosen.
		return expect.equals(check)||(expect.length()==0 && check.equals("nocheck"));
	}

}
