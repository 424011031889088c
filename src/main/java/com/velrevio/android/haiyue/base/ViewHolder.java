/*
 * Contract for binding an item of type T to an inflated view.
 */
package com.velrevio.android.haiyue.base;

import android.view.View;

public interface ViewHolder<T> {

    void refresh(View inflate, T object, int i);

    void onViewCreated(View inflate);
}
