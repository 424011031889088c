/*
 * Wires MyReportActivity's five report rows. The constructor finds each row in the source view and
 * fails at once if one is missing or is not a MineItem. It stores each row in the activity's field
 * and gives it a click listener that forwards the tapped view to onViewClicked. Each row is also
 * kept in a private field, so unbind can detach its listener after the activity's fields are
 * cleared. unbind undoes all of this once, and the binder is finished after that.
 */
package com.velrevio.android.haiyue.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrevio.android.haiyue.R;
import com.velrevio.android.haiyue.widget.MineItem;

/**
 * Binds the five report items; a tap on any of them goes to onViewClicked.
 */
public class MyReportActivity_ViewBinding<T extends MyReportActivity> implements Unbinder {
  /**
   * Set to null by unbind; a null here is how a second unbind is detected.
   */
  protected T target;

  /**
   * Private copies of the clickable rows, so unbind can remove their listeners without reading the
   * activity's fields, which it clears first.
   */
  private View view_report_item_ydl;

  private View view_report_item_ydnl;

  private View view_report_item_cpjl;

  private View view_report_item_ydnlcz;

  private View view_report_item_ydsd;

  @UiThread
  public MyReportActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no such view; the description string names the field and the method
    // in that error message.
    view = Utils.findRequiredView(source, R.id.report_item_ydl, "field 'reportItemYdl' and method 'onViewClicked'");
    // Checks that the found view really is a MineItem before storing it on the activity.
    target.reportItemYdl = Utils.castView(view, R.id.report_item_ydl, "field 'reportItemYdl'", MineItem.class);
    view_report_item_ydl = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not run onViewClicked
    // twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five rows share one handler, which must tell them apart by the view it is given.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.report_item_ydnl, "field 'reportItemYdnl' and method 'onViewClicked'");
    target.reportItemYdnl = Utils.castView(view, R.id.report_item_ydnl, "field 'reportItemYdnl'", MineItem.class);
    view_report_item_ydnl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.report_item_cpjl, "field 'reportItemCpjl' and method 'onViewClicked'");
    target.reportItemCpjl = Utils.castView(view, R.id.report_item_cpjl, "field 'reportItemCpjl'", MineItem.class);
    view_report_item_cpjl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.report_item_ydnlcz, "field 'reportItemYdnlcz' and method 'onViewClicked'");
    target.reportItemYdnlcz = Utils.castView(view, R.id.report_item_ydnlcz, "field 'reportItemYdnlcz'", MineItem.class);
    view_report_item_ydnlcz = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.report_item_ydsd, "field 'reportItemYdsd' and method 'onViewClicked'");
    target.reportItemYdsd = Utils.castView(view, R.id.report_item_ydsd, "field 'reportItemYdsd'", MineItem.class);
    view_report_item_ydsd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may run only once per binder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.reportItemYdl = null;
    target.reportItemYdnl = null;
    target.reportItemCpjl = null;
    target.reportItemYdnlcz = null;
    target.reportItemYdsd = null;

    // Removing the listeners drops the anonymous listeners that hold the activity, so the views no
    // longer keep it reachable.
    view_report_item_ydl.setOnClickListener(null);
    view_report_item_ydl = null;
    view_report_item_ydnl.setOnClickListener(null);
    view_report_item_ydnl = null;
    view_report_item_cpjl.setOnClickListener(null);
    view_report_item_cpjl = null;
    view_report_item_ydnlcz.setOnClickListener(null);
    view_report_item_ydnlcz = null;
    view_report_item_ydsd.setOnClickListener(null);
    view_report_item_ydsd = null;

    // Cleared last, so a later call trips the guard above.
    this.target = null;
  }
}
