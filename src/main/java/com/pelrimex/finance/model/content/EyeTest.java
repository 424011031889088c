/*
 * Question record that adds ans and its own txt, which hides Duyin's txt; it draws no view.
 */
package com.pelrimex.finance.model.content;

import android.content.Context;
import android.view.View;

public class EyeTest extends Duyin {
	

	private static final long serialVersionUID = 1L;
	
	public String ans;
	public String txt;
	public EyeTest(int order, String ids) {
		super(order, ids);
	}

	
	@Override
	public View getView(Context context) {
		return null;
	}


}
