/*
 * Connects MineFragment's annotated fields and click methods to views in an inflated layout. The
 * constructor looks up each required id, checks its type and assigns it to the field. For the
 * logout, nickname and password views it also installs listeners that forward taps to logout or
 * onViewClicked. unbind reverses this by nulling every field, detaching the three listeners and
 * dropping the target, so it may run only once.
 */
package com.velrevio.android.haiyue.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.joooonho.SelectableRoundedImageView;
import com.velrevio.android.haiyue.R;
import com.velrevio.android.haiyue.widget.MineItem;

public class MineFragment_ViewBinding<T extends MineFragment> implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null means the bindings have already been
   * cleared.
   */
  protected T target;

  /**
   * Held only so unbind can remove its click listener; the same applies to the next two fields.
   */
  private View view2131230988;

  private View view2131230981;

  private View view2131230982;

  /**
   * Must run on the UI thread. A missing id or a wrong view type throws with a message naming the
   * field, so every MineFragment layout needs all of these ids.
   */
  @UiThread
  public MineFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView followed by castView is used wherever the same view also needs a listener,
    // so the untyped view can be kept for unbind.
    view = Utils.findRequiredView(source, R.id.fragment_mine_logout, "field 'logoutBtn' and method 'logout'");
    target.logoutBtn = Utils.castView(view, R.id.fragment_mine_logout, "field 'logoutBtn'", Button.class);
    view2131230988 = view;
    // The debouncing listener ignores a further click until the main thread has run the re-enable
    // posted by the previous one, so rapid taps call logout once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logout(p0);
      }
    });
    target.codeTV = Utils.findRequiredViewAsType(source, R.id.fragment_mine_code, "field 'codeTV'", TextView.class);
    target.schoolTV = Utils.findRequiredViewAsType(source, R.id.fragment_mine_school, "field 'schoolTV'", TextView.class);
    target.classTV = Utils.findRequiredViewAsType(source, R.id.fragment_mine_class, "field 'classTV'", TextView.class);
    target.levelProgress = Utils.findRequiredViewAsType(source, R.id.fragment_mine_level, "field 'levelProgress'", ProgressBar.class);
    target.readCountTV = Utils.findRequiredViewAsType(source, R.id.fragment_mine_read_count, "field 'readCountTV'", TextView.class);
    target.studentNameTv = Utils.findRequiredViewAsType(source, R.id.fg_mine_student_name, "field 'studentNameTv'", TextView.class);
    target.studentAva = Utils.findRequiredViewAsType(source, R.id.fg_mine_ava, "field 'studentAva'", SelectableRoundedImageView.class);
    target.duhouganItem = Utils.findRequiredViewAsType(source, R.id.fragment_mine_item_duhougan, "field 'duhouganItem'", MineItem.class);
    target.artsdomeItem = Utils.findRequiredViewAsType(source, R.id.fragment_mine_item_artsdome, "field 'artsdomeItem'", MineItem.class);
    target.pointsItem = Utils.findRequiredViewAsType(source, R.id.fragment_mine_item_points, "field 'pointsItem'", MineItem.class);
    target.taskItem = Utils.findRequiredViewAsType(source, R.id.fragment_mine_item_task, "field 'taskItem'", MineItem.class);
    target.reportItem = Utils.findRequiredViewAsType(source, R.id.fragment_mine_item_report, "field 'reportItem'", MineItem.class);
    target.txtScore = Utils.findRequiredViewAsType(source, R.id.txtScore, "field 'txtScore'", TextView.class);
    target.txtLv = Utils.findRequiredViewAsType(source, R.id.txtLv, "field 'txtLv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fragment_mine_item_edit_nick, "field 'fragmentMineItemEditNick' and method 'onViewClicked'");
    target.fragmentMineItemEditNick = Utils.castView(view, R.id.fragment_mine_item_edit_nick, "field 'fragmentMineItemEditNick'", MineItem.class);
    view2131230981 = view;
    // Both edit items forward to the same method, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_mine_item_edit_passwd, "field 'fragmentMineItemEditPasswd' and method 'onViewClicked'");
    target.fragmentMineItemEditPasswd = Utils.castView(view, R.id.fragment_mine_item_edit_passwd, "field 'fragmentMineItemEditPasswd'", MineItem.class);
    view2131230982 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.fragmentMineItemVersion = Utils.findRequiredViewAsType(source, R.id.fragment_mine_item_version, "field 'fragmentMineItemVersion'", MineItem.class);
    target.gdItem = Utils.findRequiredViewAsType(source, R.id.gdItem, "field 'gdItem'", GridView.class);
  }

  /**
   * Subclasses that override this must call it.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.logoutBtn = null;
    target.codeTV = null;
    target.schoolTV = null;
    target.classTV = null;
    target.levelProgress = null;
    target.readCountTV = null;
    target.studentNameTv = null;
    target.studentAva = null;
    target.duhouganItem = null;
    target.artsdomeItem = null;
    target.pointsItem = null;
    target.taskItem = null;
    target.reportItem = null;
    target.txtScore = null;
    target.txtLv = null;
    target.fragmentMineItemEditNick = null;
    target.fragmentMineItemEditPasswd = null;
    target.fragmentMineItemVersion = null;
    target.gdItem = null;

    // Removing the listeners stops the views from keeping the fragment reachable through the
    // anonymous listener classes.
    view2131230988.setOnClickListener(null);
    view2131230988 = null;
    view2131230981.setOnClickListener(null);
    view2131230981 = null;
    view2131230982.setOnClickListener(null);
    view2131230982 = null;

    this.target = null;
  }
}
