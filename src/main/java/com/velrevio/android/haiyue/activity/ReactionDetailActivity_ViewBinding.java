/*
 * Binds ReactionDetailActivity's top bar, three tab labels and page view. The back button, the
 * image and the title are looked up and type-checked in one step, with no listener. Each tab is
 * found, cast to TextView, stored on the activity and in a private field, and wired so that a tap
 * reaches onViewClicked. unbind clears every activity field first, then the tabs' listeners, then
 * the target.
 */
package com.velrevio.android.haiyue.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrevio.android.haiyue.R;
import com.velrevio.android.haiyue.widget.LinksWebView;

public class ReactionDetailActivity_ViewBinding<T extends ReactionDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Only the three tabs carry listeners, so only they are kept here for unbind.
   */
  private View viewTabLike;

  private View viewTabComment;

  private View viewTabBook;

  @UiThread
  public ReactionDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not an ImageView.
    target.flReturn = Utils.findRequiredViewAsType(source, R.id.fl_return, "field 'flReturn'", ImageView.class);
    target.imgDl = Utils.findRequiredViewAsType(source, R.id.img_dl, "field 'imgDl'", ImageView.class);
    target.tvTitleTopBar = Utils.findRequiredViewAsType(source, R.id.tv_title_top_bar, "field 'tvTitleTopBar'", TextView.class);
    view = Utils.findRequiredView(source, R.id.view_tab_like, "field 'viewTabLike' and method 'onViewClicked'");
    target.viewTabLike = Utils.castView(view, R.id.view_tab_like, "field 'viewTabLike'", TextView.class);
    viewTabLike = view;
    // The three tabs share one click handler; the tapped view is passed on so the handler can tell
    // them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_tab_comment, "field 'viewTabComment' and method 'onViewClicked'");
    target.viewTabComment = Utils.castView(view, R.id.view_tab_comment, "field 'viewTabComment'", TextView.class);
    viewTabComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_tab_book, "field 'viewTabBook' and method 'onViewClicked'");
    target.viewTabBook = Utils.castView(view, R.id.view_tab_book, "field 'viewTabBook'", TextView.class);
    viewTabBook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Looked up last, after the tabs; it has no listener to detach later.
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", LinksWebView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of dereferencing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.flReturn = null;
    target.imgDl = null;
    target.tvTitleTopBar = null;
    target.viewTabLike = null;
    target.viewTabComment = null;
    target.viewTabBook = null;
    target.webview = null;

    // Listeners are detached after the activity's fields are nulled, using the private copies
    // taken in the constructor.
    viewTabLike.setOnClickListener(null);
    viewTabLike = null;
    viewTabComment.setOnClickListener(null);
    viewTabComment = null;
    viewTabBook.setOnClickListener(null);
    viewTabBook = null;

    this.target = null;
  }
}
