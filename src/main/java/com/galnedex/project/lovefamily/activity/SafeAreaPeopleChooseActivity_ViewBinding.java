/*
 * Binds SafeAreaPeopleChooseActivity's views through ButterKnife: it looks up the RecyclerView and
 * title by id into the activity's fields and wires the back view's clicks to handleClickEvent.
 * unbind reverses this, nulling those fields and detaching the listener.
 */
package com.galnedex.project.lovefamily.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnedex.project.lovefamily.R;

public class SafeAreaPeopleChooseActivity_ViewBinding implements Unbinder {
  private SafeAreaPeopleChooseActivity target;

  /**
   * Kept only so unbind can remove its click listener.
   */
  private View handleClickEventView;

  @UiThread
  public SafeAreaPeopleChooseActivity_ViewBinding(SafeAreaPeopleChooseActivity target) {
    // Uses the window's decor view as the root, so the ids are searched in the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SafeAreaPeopleChooseActivity_ViewBinding(final SafeAreaPeopleChooseActivity target,
      View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'recyclerView'", RecyclerView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'handleClickEvent'");
    handleClickEventView = view;
    // The debouncing listener suppresses rapid repeat taps, so finish is not triggered twice in a
    // row.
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
    SafeAreaPeopleChooseActivity target = this.target;
    // A cleared target marks the bindings as already released, so a second unbind fails here
    // instead of touching nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.mTitle = null;

    handleClickEventView.setOnClickListener(null);
    handleClickEventView = null;
  }
}
