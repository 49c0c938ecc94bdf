/*
 * Exercises the one-to-one call screen reached from StartCallActivity's RTC button. The first test
 * grants camera and microphone and registers two cameras. It then checks mute, video on and off,
 * the camera switch and the log panel, and that leaving finishes the screen and leaves the engine
 * unable to start a preview. The second test holds the backend's monitor so the call servers
 * cannot answer, and closes the screen before its token comes back. It then lets the request
 * threads finish while catching uncaught exceptions, and expects none.
 */
package com.galnedex.project.lovefamily.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import backend.Backend;

import com.galnedex.project.lovefamily.AppTestRunner;
import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.TestSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

@RunWith(AppTestRunner.class)
public class ChatActivityTest {

    @Test
    public void theControlsWorkAndLeavingDisposesTheEngineAndCloses() {
        // Cameras 0 and 1 are registered so the screen sees a second camera to switch to; the
        // status text below names the rear one.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        StartCallActivity start = Robolectric.setupActivity(StartCallActivity.class);
        start.findViewById(R.id.RTC).performClick();
        ActivityController<ChatActivity> controller =
                Robolectric.buildActivity(ChatActivity.class, shadowOf(start).getNextStartedActivity()).setup();
        ChatActivity chat = controller.get();
        // The channel label is filled only once the call is set up, so the controls are used after
        // that point and not during setup.
        TestSupport.idleUntil(() -> ((TextView) chat.findViewById(R.id.tv_channel)).length() > 0);

        chat.findViewById(R.id.mute_btn).performClick();
        assertTrue(chat.yxRtc.localAudioStreamMuted());
        // The video button toggles: the first click hides the local preview and the second shows
        // it again.
        chat.findViewById(R.id.video_btn).performClick();
        assertEquals(View.GONE, chat.findViewById(R.id.local_render).getVisibility());
        chat.findViewById(R.id.video_btn).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.local_render).getVisibility());
        chat.findViewById(R.id.switch_camera_btn).performClick();
        assertEquals("已切换到后置摄像头", ((TextView) chat.findViewById(R.id.tv_status)).getText().toString());

        // The log button toggles as well; while the log is shown its label reads 关闭日志.
        Button log = chat.findViewById(R.id.switch_log_btn);
        log.performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.log_container).getVisibility());
        assertEquals("关闭日志", log.getText().toString());
        log.performClick();
        assertEquals(View.GONE, chat.findViewById(R.id.log_container).getVisibility());

        chat.findViewById(R.id.leave_btn).performClick();
        TestSupport.idleUntil(chat::isFinishing);
        // Robolectric does not run a finished activity's lifecycle by itself, so pause, stop and
        // destroy are driven here before the engine is checked.
        controller.pause().stop().destroy();
        // a disposed engine starts nothing
        assertEquals(-1, chat.yxRtc.startVideoPreview());
    }

    @Test
    public void closingTheCallBeforeTheTokenComesBackIsNoCrash() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        StartCallActivity start = Robolectric.setupActivity(StartCallActivity.class);
        start.findViewById(R.id.RTC).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        // Request threads report failures to the default handler off the test thread, so crashes
        // go into a synchronized list.
        List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());
        // The previous default handler is kept so the finally block can restore it for later
        // tests.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // This snapshot of live threads lets threads started while the screen is open be told
        // apart from older ones.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        List<Thread> requests = new ArrayList<>();
        try {
            // the call servers answer only once the screen is closed
            synchronized (Backend.get()) {
                ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
                controller.get().findViewById(R.id.leave_btn).performClick();
                controller.pause().stop().destroy();
                // Only new threads with the default Thread-N naming count as the screen's
                // requests, and they are gathered inside the lock before the backend can answer
                // them.
                for (Thread thread : Thread.getAllStackTraces().keySet()) {
                    if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
                        requests.add(thread);
                    }
                }
            }
            for (Thread thread : requests) {
                // Once the lock is released each request is joined for at most 10 seconds, so its
                // late answer reaches the destroyed screen before the crash list is checked.
                thread.join(10000);
            }
        } finally {
            // Restored in finally so a failed join or setup does not leave the collecting handler
            // in place for other tests.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // An empty list means no late answer threw on any thread.
        assertEquals(Collections.emptyList(), crashes);
    }
}
