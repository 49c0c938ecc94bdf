/*
 * Connects an AnimalFragment to its layout. The constructor finds the web container and the error
 * layout in the source view and stores them in the fragment. Clicks on the error layout go to
 * handlerEvent. unbind reverses this, and it may run only once.
 */
package com.galnedex.project.lovefamily.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnedex.project.lovefamily.R;

public class AnimalFragment_ViewBinding implements Unbinder {
  private AnimalFragment target;

  private View view2131755579;

  @UiThread
  public AnimalFragment_ViewBinding(final AnimalFragment target, View source) {
    this.target = target;

    View view;
    target.mWebLayout = Utils.findRequiredViewAsType(source, R.id.ll_webView, "field 'mWebLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.shop_err_ll, "field 'shop_err_ll' and method 'handlerEvent'");
    target.shop_err_ll = Utils.castView(view, R.id.shop_err_ll, "field 'shop_err_ll'", LinearLayout.class);
    // The error layout is both a field and a click target, so the same view is cast into the field
    // and also kept here, where unbind can detach its listener.
    view2131755579 = view;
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
    AnimalFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebLayout = null;
    target.shop_err_ll = null;

    view2131755579.setOnClickListener(null);
    view2131755579 = null;
  }
}
