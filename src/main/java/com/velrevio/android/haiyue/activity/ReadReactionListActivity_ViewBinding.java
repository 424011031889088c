/*
 * Copies the views with ids datatype, lv_dataList and etSeach from a source view into the
 * activity's matching fields, throwing if any one is missing or of the wrong type. unbind nulls
 * those fields and clears the target, so a second call throws.
 */
package com.velrevio.android.haiyue.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrevio.android.haiyue.R;
import com.velrevio.android.haiyue.widget.DataTypeIndicatorView;

public class ReadReactionListActivity_ViewBinding<T extends ReadReactionListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ReadReactionListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.datatype = Utils.findRequiredViewAsType(source, R.id.datatype, "field 'datatype'", DataTypeIndicatorView.class);
    target.lv_dataList = Utils.findRequiredViewAsType(source, R.id.lv_dataList, "field 'lv_dataList'", PullToRefreshListView.class);
    target.etSeach = Utils.findRequiredViewAsType(source, R.id.etSeach, "field 'etSeach'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, and this check turns that case into an
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.datatype = null;
    target.lv_dataList = null;
    target.etSeach = null;

    this.target = null;
  }
}
