/*
 * Connects EquipmentChooseActivity to its layout. The constructor looks up the RecyclerView and
 * the two clickable views, assigns the list to the activity field, and routes the clicks to back
 * and gotoShopFragment. The click views are kept in fields so that unbind can detach their
 * listeners and drop every reference.
 */
package com.galnedex.project.lovefamily.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnedex.project.lovefamily.R;

public class EquipmentChooseActivity_ViewBinding implements Unbinder {
  private EquipmentChooseActivity target;

  private View view2131755177;

  private View view2131755296;

  @UiThread
  public EquipmentChooseActivity_ViewBinding(EquipmentChooseActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EquipmentChooseActivity_ViewBinding(final EquipmentChooseActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field if source has no view with this
    // id.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'back'");
    view2131755177 = view;
    // DebouncingOnClickListener drops a second click that comes before the first has been handled,
    // so quick repeated taps do not call back twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_goto_shop, "method 'gotoShopFragment'");
    view2131755296 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoShopFragment(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EquipmentChooseActivity target = this.target;
    // A second unbind fails here, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    view2131755177.setOnClickListener(null);
    view2131755177 = null;
    view2131755296.setOnClickListener(null);
    view2131755296 = null;
  }
}
