/*
 * Butter Knife binding for the reminder-object screen. It looks up the activity's swipe layout,
 * list and title views under the window's decor view, and it routes clicks on bt_title to
 * handlerEvent through a debouncing listener. unbind nulls those fields and removes the listener.
 * A second unbind throws IllegalStateException.
 */
package com.galnedex.project.lovefamily.activity.reminder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnedex.project.lovefamily.R;

public class SelectReminderObjectActivity_ViewBinding implements Unbinder {
  private SelectReminderObjectActivity target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View view2131755177;

  @UiThread
  public SelectReminderObjectActivity_ViewBinding(SelectReminderObjectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectReminderObjectActivity_ViewBinding(final SelectReminderObjectActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout, so a layout without one of these
    // views fails right when binding runs.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'recyclerView'", RecyclerView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_title, "method 'handlerEvent'");
    view2131755177 = view;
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
    // target is cleared first, so this object can unbind only once.
    SelectReminderObjectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.mTvTitle = null;

    view2131755177.setOnClickListener(null);
    view2131755177 = null;
  }
}
