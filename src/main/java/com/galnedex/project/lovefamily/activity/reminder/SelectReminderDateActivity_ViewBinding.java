/*
 * Connects SelectReminderDateActivity's seven day checkboxes to its fields by id. It also routes
 * clicks on the back icon and the confirm button to the activity's handlerEvent. The one-argument
 * constructor searches the activity's decor view. unbind clears the fields and both click
 * listeners, and may run only once.
 */
package com.galnedex.project.lovefamily.activity.reminder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnedex.project.lovefamily.R;

public class SelectReminderDateActivity_ViewBinding implements Unbinder {
  private SelectReminderDateActivity target;

  /**
   * Held only so unbind can take off the click listeners.
   */
  private View backView;
  private View confirmView;

  @UiThread
  public SelectReminderDateActivity_ViewBinding(SelectReminderDateActivity target) {
    // The whole window is the search root for every id looked up below.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectReminderDateActivity_ViewBinding(final SelectReminderDateActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view is not a
    // CheckBox.
    target.mTvSunDay = Utils.findRequiredViewAsType(source, R.id.tv_sunday, "field 'mTvSunDay'", CheckBox.class);
    target.mTvMonday = Utils.findRequiredViewAsType(source, R.id.tv_monday, "field 'mTvMonday'", CheckBox.class);
    target.mTvTuestDay = Utils.findRequiredViewAsType(source, R.id.tv_tuesday, "field 'mTvTuestDay'", CheckBox.class);
    target.mTvWednesday = Utils.findRequiredViewAsType(source, R.id.tv_wednesday, "field 'mTvWednesday'", CheckBox.class);
    target.mTvThursday = Utils.findRequiredViewAsType(source, R.id.tv_thursday, "field 'mTvThursday'", CheckBox.class);
    target.mTvFriday = Utils.findRequiredViewAsType(source, R.id.tv_friday, "field 'mTvFriday'", CheckBox.class);
    target.mTvSaturday = Utils.findRequiredViewAsType(source, R.id.tv_Saturday, "field 'mTvSaturday'", CheckBox.class);
    // Both clicks share one handler, which tells them apart by view id.
    View view = Utils.findRequiredView(source, R.id.iv_back_title, "method 'handlerEvent'");
    backView = view;
    // The debouncing listener drops rapid repeat clicks, so one tap cannot confirm or finish
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handlerEvent(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.right_btn, "method 'handlerEvent'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handlerEvent(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectReminderDateActivity target = this.target;
    // A second unbind throws here instead of failing on the already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvSunDay = null;
    target.mTvMonday = null;
    target.mTvTuestDay = null;
    target.mTvWednesday = null;
    target.mTvThursday = null;
    target.mTvFriday = null;
    target.mTvSaturday = null;

    // The listeners are removed so that no click reaches the activity after unbind.
    backView.setOnClickListener(null);
    backView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
