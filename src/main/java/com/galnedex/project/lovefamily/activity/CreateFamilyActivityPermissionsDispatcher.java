/*
 * Gates the media setup of CreateFamilyActivity behind the camera and microphone permissions.
 * initMeidaWithCheck runs initMeida at once when both are already granted. Otherwise it hands the
 * activity a request object to show a rationale, or asks the system directly. The system's answer
 * comes back through onRequestPermissionsResult, and request code 0 links it to the initMeida
 * branch, which runs only if every permission was granted.
 */
package com.galnedex.project.lovefamily.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class CreateFamilyActivityPermissionsDispatcher {
  private static final int REQUEST_INITMEIDA = 0;

  private static final String[] PERMISSION_INITMEIDA = new String[] {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};

  private CreateFamilyActivityPermissionsDispatcher() {
  }

  static void initMeidaWithCheck(CreateFamilyActivity target) {
    // True only when both CAMERA and RECORD_AUDIO are already held; holding one of them is not
    // enough.
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_INITMEIDA)) {
      target.initMeida();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_INITMEIDA)) {
      // The activity decides whether to call proceed, which asks the system, or cancel, which does
      // nothing.
      target.showRationale(new InitMeidaPermissionRequest(target));
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_INITMEIDA, REQUEST_INITMEIDA);
    }
  }

  static void onRequestPermissionsResult(CreateFamilyActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_INITMEIDA:
        // A denied or partly denied result leaves initMeida uncalled and triggers nothing else.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.initMeida();
        }
        break;
      default:
        break;
      }
  }

  private static final class InitMeidaPermissionRequest implements PermissionRequest {
    /**
     * A weak reference, so a rationale that is still pending does not keep a finished activity in
     * memory.
     */
    private final WeakReference<CreateFamilyActivity> weakTarget;

    private InitMeidaPermissionRequest(CreateFamilyActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      CreateFamilyActivity target = weakTarget.get();
      // If the activity has already been collected, proceed silently does nothing.
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_INITMEIDA, REQUEST_INITMEIDA);
    }

    @Override
    public void cancel() {
    }
  }
}
