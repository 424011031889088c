/*
 * ButterKnife binding for MineItem: the constructor finds the title TextView in the source view
 * and stores it on the target, and unbind() clears that field and drops the target, so it may run
 * only once.
 */
package com.velrevio.android.haiyue.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velrevio.android.haiyue.R;

/**
 * Binds v_mine_item_title into mTitleTv. The item binds itself, so its own view is the source.
 */
public class MineItem_ViewBinding<T extends MineItem> implements Unbinder {
  protected T target;

  @UiThread
  public MineItem_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a TextView, so layout and field must stay in
    // step.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.v_mine_item_title, "field 'mTitleTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleTv = null;

    this.target = null;
  }
}
