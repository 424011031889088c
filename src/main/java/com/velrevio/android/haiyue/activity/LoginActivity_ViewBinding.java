/*
 * Connects LoginActivity's fields and click handlers to the views in a given layout. The
 * constructor looks up each view by id, assigns it to the target's field and attaches click
 * listeners that call login or onViewClicked. unbind reverses this by clearing the fields and
 * listeners, and it may be called only once per binding.
 */
package com.velrevio.android.haiyue.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrevio.android.haiyue.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the listener from the login button.
   */
  private View view2131230760;

  /**
   * Kept so unbind can detach the listener from the forgot-password text.
   */
  private View view2131231332;

  @UiThread
  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.userNameEt = Utils.findRequiredViewAsType(source, R.id.at_login_username_et, "field 'userNameEt'", EditText.class);
    target.passwordEt = Utils.findRequiredViewAsType(source, R.id.at_login_password_et, "field 'passwordEt'", EditText.class);
    target.rememberCb = Utils.findRequiredViewAsType(source, R.id.at_login_remember_cb, "field 'rememberCb'", CheckBox.class);
    // The lookup is required, so a layout without this id fails here instead of leaving a null
    // field. The same view is then cast, stored and given a listener.
    view = Utils.findRequiredView(source, R.id.at_login_login_bt, "field 'loginBtn' and method 'login'");
    target.loginBtn = Utils.castView(view, R.id.at_login_login_bt, "field 'loginBtn'", Button.class);
    view2131230760 = view;
    // DebouncingOnClickListener drops a click that follows another too quickly, so a double tap
    // starts only one login request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login(p0);
      }
    });
    target.cancelBtn = Utils.findRequiredViewAsType(source, R.id.at_login_cancel, "field 'cancelBtn'", Button.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.at_login_progress, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.txt_forget_passwd, "field 'txtForgetPasswd' and method 'onViewClicked'");
    target.txtForgetPasswd = Utils.castView(view, R.id.txt_forget_passwd, "field 'txtForgetPasswd'", TextView.class);
    view2131231332 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, which flags reuse of a cleared
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.userNameEt = null;
    target.passwordEt = null;
    target.rememberCb = null;
    target.loginBtn = null;
    target.cancelBtn = null;
    target.progressBar = null;
    target.txtForgetPasswd = null;

    // Removing the listeners stops the views from holding references back to the activity through
    // the anonymous listeners.
    view2131230760.setOnClickListener(null);
    view2131230760 = null;
    view2131231332.setOnClickListener(null);
    view2131231332 = null;

    this.target = null;
  }
}
