/*
 * Connects HomeActivity's view fields to views found by id under a root view, and later clears
 * them. The one-argument constructor uses the window's decor view as that root. Each lookup is
 * required, so a missing id or a view of the wrong type fails while binding instead of leaving a
 * null field. unbind works once and throws if called again.
 */
package com.galnedex.project.lovefamily.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnedex.project.lovefamily.R;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    // The quoted field name is used in the error message when the view is missing or has the wrong
    // type.
    target.mDrawerlayout = Utils.findRequiredViewAsType(source, R.id.mdrawerlayout, "field 'mDrawerlayout'", DrawerLayout.class);
    target.drawerview = Utils.findRequiredViewAsType(source, R.id.drawerView, "field 'drawerview'", RelativeLayout.class);
    target.mBtnExitApp = Utils.findRequiredViewAsType(source, R.id.cancellation, "field 'mBtnExitApp'", Button.class);
    target.ivVip = Utils.findRequiredViewAsType(source, R.id.iv, "field 'ivVip'", ImageView.class);
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.radiogroup, "field 'mRadioGroup'", RadioGroup.class);
    target.left_touxiang = Utils.findRequiredViewAsType(source, R.id.civ, "field 'left_touxiang'", ImageView.class);
    target.left_name = Utils.findRequiredViewAsType(source, R.id.username, "field 'left_name'", TextView.class);
    target.left_data = Utils.findRequiredViewAsType(source, R.id.date, "field 'left_data'", TextView.class);
    target.mHomeWebview = Utils.findRequiredViewAsType(source, R.id.homewebView, "field 'mHomeWebview'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any second unbind hits the check above and throws.
    this.target = null;

    target.mDrawerlayout = null;
    target.drawerview = null;
    target.mBtnExitApp = null;
    target.ivVip = null;
    target.mRadioGroup = null;
    target.left_touxiang = null;
    target.left_name = null;
    target.left_data = null;
    target.mHomeWebview = null;
  }
}
