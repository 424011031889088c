/*
 * Binds the comment screen's input, return icon, length label and img_dl view to fields of the
 * target activity. Clicks on img_dl go, debounced, to the no-argument onViewClicked. unbind nulls
 * each field, detaches the listener and the target, and throws if it is called again.
 */
package com.velrevio.android.haiyue.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrevio.android.haiyue.R;

public class CommentActivity_ViewBinding<T extends CommentActivity> implements Unbinder {
  protected T target;

  private View viewImgDl;

  @UiThread
  public CommentActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    // fl_return is only bound to a field here; no click handler is set on it.
    target.flReturn = Utils.findRequiredViewAsType(source, R.id.fl_return, "field 'flReturn'", ImageView.class);
    target.tvLength = Utils.findRequiredViewAsType(source, R.id.tv_length, "field 'tvLength'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_dl, "field 'imgDl' and method 'onViewClicked'");
    // img_dl is cast to TextView, so the view with that id must be a TextView.
    target.imgDl = Utils.castView(view, R.id.img_dl, "field 'imgDl'", TextView.class);
    viewImgDl = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etContent = null;
    target.flReturn = null;
    target.tvLength = null;
    target.imgDl = null;

    // Only img_dl had a listener, so it is the only view kept and detached.
    viewImgDl.setOnClickListener(null);
    viewImgDl = null;

    this.target = null;
  }
}
