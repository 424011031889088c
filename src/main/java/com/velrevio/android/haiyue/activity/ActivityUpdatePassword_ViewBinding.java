/*
 * Binds the password screen's views to fields of the target activity and sends clicks on submit
 * and fl_return to its onViewClicked(View) through ButterKnife's DebouncingOnClickListener. The
 * constructor looks up each required id under source. unbind clears the fields and listeners and
 * may run only once.
 */
package com.velrevio.android.haiyue.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrevio.android.haiyue.R;

public class ActivityUpdatePassword_ViewBinding<T extends ActivityUpdatePassword> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener set in the constructor.
   */
  private View viewSubmit;

  private View viewFlReturn;

  @UiThread
  public ActivityUpdatePassword_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.pass1 = Utils.findRequiredViewAsType(source, R.id.pass1, "field 'pass1'", EditText.class);
    target.pass2 = Utils.findRequiredViewAsType(source, R.id.pass2, "field 'pass2'", EditText.class);
    // submit needs both a field and a click handler, so the view is found once, then cast and
    // kept.
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'onViewClicked'");
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", Button.class);
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view, so the one handler can tell submit from fl_return by id.
        target.onViewClicked(p0);
      }
    });
    target.tvTitleTopBar = Utils.findRequiredViewAsType(source, R.id.tv_title_top_bar, "field 'tvTitleTopBar'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fl_return, "field 'flReturn' and method 'onViewClicked'");
    target.flReturn = Utils.castView(view, R.id.fl_return, "field 'flReturn'", ImageView.class);
    viewFlReturn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, because the first one set target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pass1 = null;
    target.pass2 = null;
    target.submit = null;
    target.tvTitleTopBar = null;
    target.flReturn = null;

    // Detaches the listeners so the views no longer hold the target through them.
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
    viewFlReturn.setOnClickListener(null);
    viewFlReturn = null;

    this.target = null;
  }
}
