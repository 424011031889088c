/*
 * Binds SplashActivity's guide view from at_splash_guide and throws if it is missing or is not a
 * GuideView; unbind clears it and the target, and a second call throws.
 */
package com.velrevio.android.haiyue.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velrevio.android.haiyue.R;
import com.velrevio.android.haiyue.widget.GuideView;

public class SplashActivity_ViewBinding<T extends SplashActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SplashActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.guideView = Utils.findRequiredViewAsType(source, R.id.at_splash_guide, "field 'guideView'", GuideView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.guideView = null;

    this.target = null;
  }
}
