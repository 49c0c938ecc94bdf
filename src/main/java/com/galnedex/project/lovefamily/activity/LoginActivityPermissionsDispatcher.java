/*
 * Routes the activity's permission-guarded actions. Each ...WithCheck method runs its target at
 * once when the permissions are held; otherwise it shows the activity's rationale dialog if the
 * system says one is due, or asks the system directly. The request code used there is how
 * onRequestPermissionsResult later decides whether to run myRegister, tyLogin or login, or the
 * matching denial handler. The three PermissionRequest classes carry the rationale dialog's answer
 * back into that same request or denial path.
 */
package com.galnedex.project.lovefamily.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

@SuppressWarnings("ALL")
final class LoginActivityPermissionsDispatcher {
    /**
     * Startup permission set, paired with request code 1.
     */
    private static final String[] PERMISSION_MYREGISTER = new String[] {"android.permission.RECEIVE_SMS", "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION"};

    private static final int REQUEST_MYREGISTER = 1;

    /**
     * tyLogin and login need the same storage permission but use separate codes, 2 and 3, so a
     * grant runs the action that asked for it.
     */
    private static final String[] PERMISSION_TYLOGIN = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final int REQUEST_TYLOGIN = 2;

    private static final String[] PERMISSION_LOGIN = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final int REQUEST_LOGIN = 3;

    private LoginActivityPermissionsDispatcher() {
    }

    /**
     * On a first launch, none of the permissions is held and no rationale is due yet, so the
     * system dialog opens directly with code 1.
     */
    static void myRegisterWithCheck(LoginActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_MYREGISTER)) {
            target.myRegister();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_MYREGISTER)) {
                target.showSmsRationale(new MyRegisterPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_MYREGISTER, REQUEST_MYREGISTER);
            }
        }
    }

    static void tyLoginWithCheck(LoginActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_TYLOGIN)) {
            target.tyLogin();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_TYLOGIN)) {
                target.showWriteExternal(new TyLoginPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_TYLOGIN, REQUEST_TYLOGIN);
            }
        }
    }

    static void loginWithCheck(LoginActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_LOGIN)) {
            target.login();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOGIN)) {
                target.showWriteExternal(new LoginPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_LOGIN, REQUEST_LOGIN);
            }
        }
    }

    /**
     * A denied entry in grantResults counts as denial of the whole set. Unknown request codes are
     * ignored.
     */
    static void onRequestPermissionsResult(LoginActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_MYREGISTER:
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.myRegister();
            } else {
                target.showSmsDenied();
            }
            break;
            case REQUEST_TYLOGIN:
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.tyLogin();
            } else {
                target.showWriteDenied();
            }
            break;
            case REQUEST_LOGIN:
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.login();
            } else {
                target.showWriteDenied();
            }
            break;
            default:
            break;
        }
    }

    /**
     * Holds the activity weakly, so an answer given after the activity is gone does nothing.
     */
    private static final class MyRegisterPermissionRequest implements PermissionRequest {
        private final WeakReference<LoginActivity> weakTarget;

        private MyRegisterPermissionRequest(LoginActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        /**
         * Issues the same system request that myRegisterWithCheck makes when no rationale is due.
         */
        @Override
        public void proceed() {
            LoginActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_MYREGISTER, REQUEST_MYREGISTER);
        }

        /**
         * Cancelling the dialog takes the same path as denying in the system dialog.
         */
        @Override
        public void cancel() {
            LoginActivity target = weakTarget.get();
            if (target == null) return;
            target.showSmsDenied();
        }
    }

    /**
     * Same pattern for tyLogin with code 2; cancelling shows the storage denial message.
     */
    private static final class TyLoginPermissionRequest implements PermissionRequest {
        private final WeakReference<LoginActivity> weakTarget;

        private TyLoginPermissionRequest(LoginActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            LoginActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_TYLOGIN, REQUEST_TYLOGIN);
        }

        @Override
        public void cancel() {
            LoginActivity target = weakTarget.get();
            if (target == null) return;
            target.showWriteDenied();
        }
    }

    /**
     * Same pattern for login with code 3, sharing the storage denial message with tyLogin.
     */
    private static final class LoginPermissionRequest implements PermissionRequest {
        private final WeakReference<LoginActivity> weakTarget;

        private LoginPermissionRequest(LoginActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            LoginActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_LOGIN, REQUEST_LOGIN);
        }

        @Override
        public void cancel() {
            LoginActivity target = weakTarget.get();
            if (target == null) return;
            target.showWriteDenied();
        }
    }
}
