/*
 * Copies the TabBar with id at_tab_tabBar from a source view into the activity's mTab field,
 * throwing if it is missing or not a TabBar. unbind clears the field and the target, and a second
 * unbind throws.
 */
package com.velrevio.android.haiyue.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velrevio.android.haiyue.R;
import com.velrevio.android.haiyue.widget.TabBar;

public class TabActivity_ViewBinding<T extends TabActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TabActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTab = Utils.findRequiredViewAsType(source, R.id.at_tab_tabBar, "field 'mTab'", TabBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTab = null;

    this.target = null;
  }
}
