/*
 * Connects AudioDetailActivity's annotated view fields to the views under a root view and routes
 * their clicks back to the activity. The constructor looks each view up by ID through
 * ButterKnife's Utils, which throws when a required view is missing or has the wrong type. The
 * five clickable views are also kept in their own fields so unbind can detach the listeners. Four
 * of them call onViewClicked(View), which switches on the view ID, while fl_return calls the
 * no-argument overload. unbind nulls every field and throws if called twice.
 */
package com.velrevio.android.media;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrevio.android.haiyue.R;

import org.kymjs.kjframe.widget.RoundImageView;

public class AudioDetailActivity_ViewBinding<T extends AudioDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Each of these five fields holds a clicked view only so unbind can remove its listener later.
   */
  private View view2131231031;

  private View view2131231024;

  private View view2131231030;

  private View view2131230970;

  private View view2131231028;

  /**
   * Reached through ButterKnife.bind in the activity's onCreate, with the activity itself and its
   * content as source.
   */
  @UiThread
  public AudioDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.txtDzzgsw = Utils.findRequiredViewAsType(source, R.id.txt_dzzgsw, "field 'txtDzzgsw'", TextView.class);
    target.txtAudioName = Utils.findRequiredViewAsType(source, R.id.txt_audio_name, "field 'txtAudioName'", TextView.class);
    target.imgCover = Utils.findRequiredViewAsType(source, R.id.img_cover, "field 'imgCover'", RoundImageView.class);
    target.txtPlayCurtime = Utils.findRequiredViewAsType(source, R.id.txt_play_curtime, "field 'txtPlayCurtime'", TextView.class);
    target.progresss = Utils.findRequiredViewAsType(source, R.id.progresss, "field 'progresss'", SeekBar.class);
    target.txtPlayTotaline = Utils.findRequiredViewAsType(source, R.id.txt_play_totaline, "field 'txtPlayTotaline'", TextView.class);
    // findRequiredView returns a plain View so the same object can be cast for the typed field and
    // also stored for unbinding.
    view = Utils.findRequiredView(source, R.id.img_prev, "field 'imgPrev' and method 'onViewClicked'");
    target.imgPrev = Utils.castView(view, R.id.img_prev, "field 'imgPrev'", ImageView.class);
    view2131231031 = view;
    // DebouncingOnClickListener merges rapid repeat taps into one click before handing the view to
    // the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_action, "field 'imgAction' and method 'onViewClicked'");
    target.imgAction = Utils.castView(view, R.id.img_action, "field 'imgAction'", ImageView.class);
    view2131231024 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_next, "field 'imgNext' and method 'onViewClicked'");
    target.imgNext = Utils.castView(view, R.id.img_next, "field 'imgNext'", ImageView.class);
    view2131231030 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mainView = Utils.findRequiredViewAsType(source, R.id.mainView, "field 'mainView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.fl_return, "field 'flReturn' and method 'onViewClicked'");
    target.flReturn = Utils.castView(view, R.id.fl_return, "field 'flReturn'", ImageView.class);
    view2131230970 = view;
    // Unlike the other buttons, the return button goes to the overload without a View, which stops
    // playback and finishes the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_list, "field 'imgList' and method 'onViewClicked'");
    target.imgList = Utils.castView(view, R.id.img_list, "field 'imgList'", ImageView.class);
    view2131231028 = view;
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
    // A null target means unbind already ran, so a second call fails here instead of on a null
    // view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtDzzgsw = null;
    target.txtAudioName = null;
    target.imgCover = null;
    target.txtPlayCurtime = null;
    target.progresss = null;
    target.txtPlayTotaline = null;
    target.imgPrev = null;
    target.imgAction = null;
    target.imgNext = null;
    target.mainView = null;
    target.flReturn = null;
    target.imgList = null;

    // Removing the listeners drops the views' references to the activity through the anonymous
    // listeners before the fields are cleared.
    view2131231031.setOnClickListener(null);
    view2131231031 = null;
    view2131231024.setOnClickListener(null);
    view2131231024 = null;
    view2131231030.setOnClickListener(null);
    view2131231030 = null;
    view2131230970.setOnClickListener(null);
    view2131230970 = null;
    view2131231028.setOnClickListener(null);
    view2131231028 = null;

    this.target = null;
  }
}
