/*
 * Binds a LifeServicesFragment to its layout. The constructor looks up the notify, back and title
 * views into the fragment's fields. It also attaches a listener to each of nine clickable views
 * that calls the matching fragment method. Each clickable view is kept in its own field so that
 * unbind can later detach its listener. unbind may run only once; it clears the fragment's fields,
 * drops every listener and releases the views.
 */
package com.galnedex.project.lovefamily.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnedex.project.lovefamily.R;

public class LifeServicesFragment_ViewBinding implements Unbinder {
  private LifeServicesFragment target;

  private View view2131755581;

  private View view2131755583;

  private View view2131755582;

  private View view2131755584;

  private View view2131755585;

  private View view2131755586;

  private View view2131755587;

  private View view2131755588;

  private View view2131755589;

  @UiThread
  public LifeServicesFragment_ViewBinding(final LifeServicesFragment target, View source) {
    this.target = target;

    View view;
    // The notify view is both a field and a click target, so it is found once as a plain View,
    // cast for the field, and kept for unbind.
    view = Utils.findRequiredView(source, R.id.notify, "field 'mTvNotify' and method 'goToMessageClassifyActivity'");
    target.mTvNotify = Utils.castView(view, R.id.notify, "field 'mTvNotify'", TextView.class);
    view2131755581 = view;
    // Debouncing listeners share one enabled flag. After a click is handled, further clicks on any
    // of these views are dropped until a posted task turns the flag back on, so a quick double tap
    // starts only one activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToMessageClassifyActivity();
      }
    });
    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'mIvBack'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTvTitle'", TextView.class);
    // The remaining eight views have no field on the fragment, only a click method, so each one is
    // stored just for unbind.
    view = Utils.findRequiredView(source, R.id.location, "method 'location'");
    view2131755583 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.location();
      }
    });
    view = Utils.findRequiredView(source, R.id.electronic, "method 'electronic'");
    view2131755582 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.electronic();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_call, "method 'video_call'");
    view2131755584 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.video_call();
      }
    });
    view = Utils.findRequiredView(source, R.id.lifereminder, "method 'lifereminder'");
    view2131755585 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lifereminder();
      }
    });
    view = Utils.findRequiredView(source, R.id.guard, "method 'guard'");
    view2131755586 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.guard();
      }
    });
    view = Utils.findRequiredView(source, R.id.capture, "method 'capture'");
    view2131755587 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.capture();
      }
    });
    view = Utils.findRequiredView(source, R.id.funreminder, "method 'funreminder'");
    view2131755588 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.funreminder();
      }
    });
    view = Utils.findRequiredView(source, R.id.camera, "method 'camera'");
    view2131755589 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.camera();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LifeServicesFragment target = this.target;
    // A second call finds the target already cleared and throws, so callers must unbind exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvNotify = null;
    target.mIvBack = null;
    target.mTvTitle = null;

    // The listeners are removed because each anonymous listener holds the fragment, which would
    // otherwise stay reachable through the views.
    view2131755581.setOnClickListener(null);
    view2131755581 = null;
    view2131755583.setOnClickListener(null);
    view2131755583 = null;
    view2131755582.setOnClickListener(null);
    view2131755582 = null;
    view2131755584.setOnClickListener(null);
    view2131755584 = null;
    view2131755585.setOnClickListener(null);
    view2131755585 = null;
    view2131755586.setOnClickListener(null);
    view2131755586 = null;
    view2131755587.setOnClickListener(null);
    view2131755587 = null;
    view2131755588.setOnClickListener(null);
    view2131755588 = null;
    view2131755589.setOnClickListener(null);
    view2131755589 = null;
  }
}
