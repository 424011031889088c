/*
 * Binds GuideView's three views by id when constructed, and clears them again in unbind.
 */
package com.velrevio.android.haiyue.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velrevio.android.haiyue.R;

public class GuideView_ViewBinding<T extends GuideView> implements Unbinder {
  protected T target;

  @UiThread
  public GuideView_ViewBinding(T target, View source) {
    this.target = target;

    // The findRequired calls throw if an id is missing or has the wrong type; the quoted name
    // appears in that error.
    target.guideVp = Utils.findRequiredViewAsType(source, R.id.guide_img_vp, "field 'guideVp'", ViewPager.class);
    target.guidePointGroup = Utils.findRequiredViewAsType(source, R.id.guide_point_group, "field 'guidePointGroup'", LinearLayout.class);
    target.guidePointCurrent = Utils.findRequiredView(source, R.id.guide_point_current, "field 'guidePointCurrent'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target is cleared below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.guideVp = null;
    target.guidePointGroup = null;
    target.guidePointCurrent = null;

    this.target = null;
  }
}
