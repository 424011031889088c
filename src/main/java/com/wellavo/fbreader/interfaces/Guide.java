/*
 * Single-method contract that takes a guide page view and returns a View.
 */
package com.wellavo.fbreader.interfaces;

import android.view.View;

public interface Guide {

    View showGuide(View guidePage);

}
