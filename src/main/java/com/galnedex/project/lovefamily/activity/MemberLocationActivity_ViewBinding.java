/*
 * ButterKnife binding that sets MemberLocationActivity's mTitle from the title view and clears it
 * on unbind; unbind may run only once.
 */
package com.galnedex.project.lovefamily.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnedex.project.lovefamily.R;

public class MemberLocationActivity_ViewBinding implements Unbinder {
  private MemberLocationActivity target;

  @UiThread
  public MemberLocationActivity_ViewBinding(MemberLocationActivity target) {
    // Searches the decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MemberLocationActivity_ViewBinding(MemberLocationActivity target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberLocationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
  }
}
