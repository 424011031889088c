/*
 * Holds the items and answers of one Duyin-type question as public lists, with coll starting at 1.
 */
package com.pelrimex.finance.model.content;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

public class Tuozhuai extends Duyin {

    public ArrayList<TuozhuaiITem> itemList = new ArrayList<TuozhuaiITem>();
    public ArrayList<Answer> anwsList = new ArrayList<Answer>();
    public int coll = 1;

    public Tuozhuai(int order, String pIds) {
        super(order, pIds);
    }


    /**
     * Returns null, building no view, so callers must handle a null result.
     */
    @Override
    public View getView(Context context) {
        return null;
    }

    /**
     * Pairs an answer string with its order number.
     */
    public static class Answer {
        public int mInOrder = 0;
        public String mAns;

        public Answer(String ans, int inOrder) {
            mAns = ans;
            mInOrder = inOrder;
        }
    }
}
