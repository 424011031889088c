/*
 * Abstract base for content items that render themselves as an Android View, keeping VBean's order
 * and pIds.
 */
package com.pelrimex.finance.model.content;

import android.content.Context;
import android.view.View;

import com.pelrimex.finance.model.VBean;

public abstract class VBText extends VBean {

    private static final long serialVersionUID = 1L;

    public VBText(int order, String pIds) {
        super(order, pIds);
    }

    public abstract View getView(Context context);

}
