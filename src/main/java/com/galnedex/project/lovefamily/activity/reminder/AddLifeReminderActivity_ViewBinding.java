/*
 * Connects AddLifeReminderActivity to its layout: the two-argument constructor finds each view by
 * id under a root view, stores it in the activity's fields, and gives five rows click listeners
 * that all forward to the activity's handlerClickEvent. The one-argument constructor uses the
 * window's decor view as that root, so the content view must already be set. unbind undoes the
 * work once: it detaches the activity, clears its view fields and removes the row listeners. A
 * second call throws instead of repeating the work.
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

public class AddLifeReminderActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null here is how unbind recognises that it has
   * already run.
   */
  private AddLifeReminderActivity target;

  /**
   * The five clickable rows are kept here only so unbind can remove their listeners; the activity
   * itself has no field for them.
   */
  private View mRlReminderTimeView;
  private View mRlReminderObjectView;
  private View mRlReminderWayView;
  private View mRlReminderContentView;
  private View mBackView;

  @UiThread
  public AddLifeReminderActivity_ViewBinding(AddLifeReminderActivity target) {
    // Searches the whole window, so this must run after setContentView; otherwise the required
    // lookups below find nothing and throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddLifeReminderActivity_ViewBinding(final AddLifeReminderActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException, naming the quoted field, when the id is
    // absent under source or the view has another type. So a constructor that returns has filled
    // every field below.
    target.mRlContainer = Utils.findRequiredViewAsType(source, R.id.optionspicker, "field 'mRlContainer'", LinearLayout.class);
    target.mIvSaveReminder = Utils.findRequiredViewAsType(source, 2131755179, "field 'mIvSaveReminder'", ImageView.class);
    target.mTvReminderTime = Utils.findRequiredViewAsType(source, R.id.tv_reminder_time, "field 'mTvReminderTime'", TextView.class);
    target.mTvReminderTimeSelected = Utils.findRequiredViewAsType(source, R.id.tv_reminder_time_selected, "field 'mTvReminderTimeSelected'", TextView.class);
    target.mTvReminderObject = Utils.findRequiredViewAsType(source, R.id.tv_reminder_object, "field 'mTvReminderObject'", TextView.class);
    target.mTvReminderWay = Utils.findRequiredViewAsType(source, R.id.tv_reminder_way, "field 'mTvReminderWay'", TextView.class);
    target.mTvReminderContent = Utils.findRequiredViewAsType(source, R.id.tv_reminder_content, "field 'mTvReminderContent'", TextView.class);
    target.mTvSunDay = Utils.findRequiredViewAsType(source, R.id.tv_sunday, "field 'mTvSunDay'", CheckBox.class);
    target.mTvMonday = Utils.findRequiredViewAsType(source, R.id.tv_monday, "field 'mTvMonday'", CheckBox.class);
    target.mTvTuestDay = Utils.findRequiredViewAsType(source, R.id.tv_tuesday, "field 'mTvTuestDay'", CheckBox.class);
    target.mTvWednesday = Utils.findRequiredViewAsType(source, R.id.tv_wednesday, "field 'mTvWednesday'", CheckBox.class);
    target.mTvThursday = Utils.findRequiredViewAsType(source, R.id.tv_thursday, "field 'mTvThursday'", CheckBox.class);
    target.mTvFriday = Utils.findRequiredViewAsType(source, R.id.tv_friday, "field 'mTvFriday'", CheckBox.class);
    target.mTvSaturday = Utils.findRequiredViewAsType(source, R.id.tv_Saturday, "field 'mTvSaturday'", CheckBox.class);
    target.mLLReminder = Utils.findRequiredViewAsType(source, R.id.ll_reminder, "field 'mLLReminder'", LinearLayout.class);
    // All five rows call the same handlerClickEvent with the tapped view, so the activity must
    // branch on that view to know which row was used.
    view = Utils.findRequiredView(source, R.id.rl_reminder_time, "method 'handlerClickEvent'");
    mRlReminderTimeView = view;
    // DebouncingOnClickListener drops a click that follows another one too closely, so a quick
    // double tap runs handlerClickEvent only once.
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
    // The field is copied and nulled before anything is cleared, so a repeated unbind fails at the
    // check and does not run on a half-cleared binding.
    AddLifeReminderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlContainer = null;
    target.mIvSaveReminder = null;
    target.mTvReminderTime = null;
    target.mTvReminderTimeSelected = null;
    target.mTvReminderObject = null;
    target.mTvReminderWay = null;
    target.mTvReminderContent = null;
    target.mTvSunDay = null;
    target.mTvMonday = null;
    target.mTvTuestDay = null;
    target.mTvWednesday = null;
    target.mTvThursday = null;
    target.mTvFriday = null;
    target.mTvSaturday = null;
    target.mLLReminder = null;

    // Removing each listener releases the anonymous class that holds the activity, so the views no
    // longer keep it reachable after unbind.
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
