/*
 * Gates HomeActivity.initRTC behind the camera and microphone permissions. initRTCWithCheck calls
 * it at once when both are held. Otherwise it either asks the system directly or has the activity
 * show a rationale with a request object, whose proceed asks the system and whose cancel reports
 * denial. HomeActivity must forward its permission results here, where code 4 leads to initRTC on
 * a full grant and to showMedisDenied otherwise.
 */
package com.galnedex.project.lovefamily.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class HomeActivityPermissionsDispatcher {
    private static final String[] PERMISSION_INITRTC = new String[] {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};


    private static final int REQUEST_INITRTC = 4;

    private HomeActivityPermissionsDispatcher() {
    }

    static void initRTCWithCheck(HomeActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_INITRTC)) {
            target.initRTC();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_INITRTC)) {
                target.showRationale(new InitRTCPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_INITRTC, REQUEST_INITRTC);
            }
        }
    }

    static void onRequestPermissionsResult(HomeActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
        case REQUEST_INITRTC:
            // verifyPermissions checks every entry in grantResults, so camera and microphone both
            // have to be granted.
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.initRTC();
            } else {
                target.showMedisDenied();
            }
            break;
        default:
            break;
        }
    }


    private static final class InitRTCPermissionRequest implements PermissionRequest {
        /**
         * A weak reference, so a request the activity still holds cannot keep a destroyed activity
         * alive. Once the activity has been collected, proceed and cancel do nothing.
         */
        private final WeakReference<HomeActivity> weakTarget;

        private InitRTCPermissionRequest(HomeActivity target) {
            this.weakTarget = new WeakReference<HomeActivity>(target);
        }

        @Override
        public void proceed() {
            HomeActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_INITRTC, REQUEST_INITRTC);
        }

        @Override
        public void cancel() {
            HomeActivity target = weakTarget.get();
            if (target == null) return;
            target.showMedisDenied();
        }
    }
}
