/*
 * Holds a list of XuanzeItem entries, an mColl value starting at 2 and an empty video path;
 * getView returns null.
 */
package com.pelrimex.finance.model.content;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

public class Xuanze extends Duyin {

    public ArrayList<XuanzeItem> itemList = new ArrayList<XuanzeItem>();
    public int mColl = 2;
    public String videoPath = "";

    public Xuanze(int order, String pIds) {
        super(order, pIds);
    }

    @Override
    public View getView(Context context) {
        return null;
    }

}
