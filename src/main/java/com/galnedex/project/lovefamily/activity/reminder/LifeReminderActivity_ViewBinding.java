/*
 * Wires LifeReminderActivity's views and clicks. The constructor finds the refresh layout, the
 * swipe-menu list, the title text and the add icon by id and stores them in the activity's fields.
 * It then sends clicks on the add icon and on the back icon to the activity's handleClickEvent.
 * unbind undoes all of this and may run only once; after it, the activity's view fields are null.
 */
package com.galnedex.project.lovefamily.activity.reminder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnedex.project.lovefamily.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class LifeReminderActivity_ViewBinding implements Unbinder {
  private LifeReminderActivity target;

  /**
   * Both views are held only so unbind can take off the click listeners set on them.
   */
  private View rightImgView;
  private View backView;

  @UiThread
  public LifeReminderActivity_ViewBinding(LifeReminderActivity target) {
    // The window's decor view is the search root, so each id is looked up in the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LifeReminderActivity_ViewBinding(final LifeReminderActivity target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycleview_remind, "field 'mRecyclerView'", SwipeMenuRecyclerView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTvTitle'", TextView.class);
    // One lookup serves both the field and the click handler. The description string is what the
    // exception names if the id is missing.
    View view = Utils.findRequiredView(source, R.id.right_img, "field 'mIvAddReminder' and method 'handleClickEvent'");
    // castView checks that the view found is an ImageView before it is stored.
    target.mIvAddReminder = Utils.castView(view, R.id.right_img, "field 'mIvAddReminder'", ImageView.class);
    rightImgView = view;
    // The debouncing listener drops rapid repeat clicks before they reach handleClickEvent.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleClickEvent(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.iv_back_title, "method 'handleClickEvent'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleClickEvent(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LifeReminderActivity target = this.target;
    // A second unbind throws here instead of failing later on the already-null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mTvTitle = null;
    target.mIvAddReminder = null;

    // The listeners are removed so that no click reaches the activity after unbind.
    rightImgView.setOnClickListener(null);
    rightImgView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
