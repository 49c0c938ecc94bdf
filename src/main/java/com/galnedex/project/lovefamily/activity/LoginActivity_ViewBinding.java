/*
 * ButterKnife binding for LoginActivity. The constructor looks up seven views in the source view
 * by id and assigns them to the activity's fields, and unbind sets those fields back to null. The
 * one-argument constructor uses the window's decor view as the source, so it must run after the
 * layout is set.
 */
package com.galnedex.project.lovefamily.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnedex.project.lovefamily.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view is missing or has another type, and names the field
    // in its message.
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.verification = Utils.findRequiredViewAsType(source, R.id.verification, "field 'verification'", EditText.class);
    target.picture_et = Utils.findRequiredViewAsType(source, R.id.picture_et, "field 'picture_et'", EditText.class);
    target.img_code = Utils.findRequiredViewAsType(source, R.id.img_code, "field 'img_code'", ImageView.class);
    target.senVerification = Utils.findRequiredViewAsType(source, R.id.sen_verification, "field 'senVerification'", Button.class);
    target.login = Utils.findRequiredViewAsType(source, R.id.login, "field 'login'", Button.class);
    target.tiyilogin = Utils.findRequiredViewAsType(source, R.id.tiyilogin, "field 'tiyilogin'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws. target is cleared first so the binding no longer holds the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phone = null;
    target.verification = null;
    target.picture_et = null;
    target.img_code = null;
    target.senVerification = null;
    target.login = null;
    target.tiyilogin = null;
  }
}
