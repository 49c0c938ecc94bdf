/*
 * Wires EditLifeReminderActivity to its layout. It binds the same reminder form views as the add
 * screen's binding, plus a title text, and points five clickable rows at the activity's
 * handlerClickEvent. The constructor looks up every view under a root and fails at once if one is
 * missing. unbind later detaches the activity, nulls those fields and takes the listeners off the
 * rows. It can run only once.
 */
package com.galnedex.project.lovefamily.activity.reminder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnedex.project.lovefamily.R;

/**
 * 编辑生活提醒
 */

public class EditLifeReminderActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind checks it to reject a second call.
   */
  private EditLifeReminderActivity target;

  /**
   * These rows have no field in the activity; they are held here only so their click listeners can
   * be cleared in unbind.
   */
  private View mRlReminderTimeView;
  private View mRlReminderObjectView;
  private View mRlReminderWayView;
  private View mRlReminderContentView;
  private View mBackView;

  @UiThread
  public EditLifeReminderActivity_ViewBinding(EditLifeReminderActivity target) {
    // The decor view is the root for every lookup, so the activity must have called setContentView
    // before creating this binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditLifeReminderActivity_ViewBinding(final EditLifeReminderActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException with the quoted description when the id
    // is missing or the view has another type, so the screen never runs with one of these fields
    // unset.
    target.mRlContainer = Utils.findRequiredViewAsType(source, R.id.optionspicker, "field 'mRlContainer'", LinearLayout.class);
    target.mIvSaveReminder = Utils.findRequiredViewAsType(source, 2131755179, "field 'mIvSaveReminder'", ImageView.class);
    target.mTvReminderTime = Utils.findRequiredViewAsType(source, R.id.tv_reminder_time, "field 'mTvReminderTime'", TextView.class);
    target.mTvReminderTimeSelected = Utils.findRequiredViewAsType(source, R.id.tv_reminder_time_selected, "field 'mTvReminderTimeSelected'", TextView.class);
    target.mTvReminderObject = Utils.findRequiredViewAsType(source, R.id.tv_reminder_object, "field 'mTvReminderObject'", TextView.class);
    target.mTvReminderWay = Utils.findRequiredViewAsType(source, R.id.tv_reminder_way, "field 'mTvReminderWay'", TextView.class);
    target.mTvReminderContent = Utils.findRequiredViewAsType(source, R.id.tv_reminder_content, "field 'mTvReminderContent'", TextView.class);
    // The title is bound so the edit activity can set its own heading text.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mLLReminder = Utils.findRequiredViewAsType(source, R.id.ll_reminder, "field 'mLLReminder'", LinearLayout.class);
    target.mTvSunDay = Utils.findRequiredViewAsType(source, R.id.tv_sunday, "field 'mTvSunDay'", CheckBox.class);
    target.mTvMonday = Utils.findRequiredViewAsType(source, R.id.tv_monday, "field 'mTvMonday'", CheckBox.class);
    target.mTvTuestDay = Utils.findRequiredViewAsType(source, R.id.tv_tuesday, "field 'mTvTuestDay'", CheckBox.class);
    target.mTvWednesday = Utils.findRequiredViewAsType(source, R.id.tv_wednesday, "field 'mTvWednesday'", CheckBox.class);
    target.mTvThursday = Utils.findRequiredViewAsType(source, R.id.tv_thursday, "field 'mTvThursday'", CheckBox.class);
    target.mTvFriday = Utils.findRequiredViewAsType(source, R.id.tv_friday, "field 'mTvFriday'", CheckBox.class);
    target.mTvSaturday = Utils.findRequiredViewAsType(source, R.id.tv_Saturday, "field 'mTvSaturday'", CheckBox.class);
    // Time, object, way, content and back all reach one handlerClickEvent, which receives the
    // tapped view and must decide the action from it.
    view = Utils.findRequiredView(source, R.id.rl_reminder_time, "method 'handlerClickEvent'");
    mRlReminderTimeView = view;
    // The debouncing listener ignores a tap that comes right after another, so one gesture does
    // not trigger the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handlerClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_reminder_object, "method 'handlerClickEvent'");
    mRlReminderObjectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handlerClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_reminder_way, "method 'handlerClickEvent'");
    mRlReminderWayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handlerClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_reminder_content, "method 'handlerClickEvent'");
    mRlReminderContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handlerClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'handlerClickEvent'");
    mBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handlerClickEvent(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulling the stored target before clearing fields makes a second unbind throw at the check
    // rather than clear the fields again.
    EditLifeReminderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlContainer = null;
    target.mIvSaveReminder = null;
    target.mTvReminderTime = null;
    target.mTvReminderTimeSelected = null;
    target.mTvReminderObject = null;
    target.mTvReminderWay = null;
    target.mTvReminderContent = null;
    target.mTvTitle = null;
    target.mLLReminder = null;
    target.mTvSunDay = null;
    target.mTvMonday = null;
    target.mTvTuestDay = null;
    target.mTvWednesday = null;
    target.mTvThursday = null;
    target.mTvFriday = null;
    target.mTvSaturday = null;

    // Each listener is an anonymous class holding the activity; clearing it stops the row views
    // from keeping the activity alive.
    mRlReminderTimeView.setOnClickListener(null);
    mRlReminderTimeView = null;
    mRlReminderObjectView.setOnClickListener(null);
    mRlReminderObjectView = null;
    mRlReminderWayView.setOnClickListener(null);
    mRlReminderWayView = null;
    mRlReminderContentView.setOnClickListener(null);
    mRlReminderContentView = null;
    mBackView.setOnClickListener(null);
    mBackView = null;
  }
}
