/*
 * Launches the app the way the launcher does and follows each app screen that the current screen
 * starts, until a screen starts none. It then lets the main looper and the wall clock run for
 * about two seconds and prints the last screen's visible texts. It also draws that screen into
 * target/start.png. The start property only prepares stored state before launch: any value other
 * than "first" marks the guide as seen, and "home" also stores a signed-in user with a family.
 */
package com.galnedex.project.lovefamily;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnedex.project.lovefamily.activity.FirstActivity;
import com.galnedex.project.lovefamily.utils.SharedPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): MyApplication and FirstActivity as the launcher intent starts them,
 * with the backend stand-in, following the screens it opens; prints the screen that shows and
 * writes target/start.png. -Dstart=first (a new install, the default), login (the guide seen, no
 * user) or home (a signed-in user with a family).
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only "first" and "home" are tested, so any other value, such as "xyz", behaves like
        // "login": the guide is seen and no user is stored.
        String state = System.getProperty("start", "first");
        if (!state.equals("first")) {
            SharedPreferencesUtil.saveFirstLogin(app, "first", "no");
        }
        if (state.equals("home")) {
            // The user must be in UserDao before FirstActivity is built, because the launch reads
            // the stored state as it starts.
            TestSupport.loginWithFamily();
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, FirstActivity.class);
        Activity activity = Robolectric.buildActivity(FirstActivity.class, launcher).setup().get();
        // Each set-up screen becomes the one polled, so the loop ends once the latest screen has
        // started nothing.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() == null) {
                continue; // not a screen of the app, e.g. the system's permission request
            }
            // A component that is not an Activity subclass throws ClassCastException here rather
            // than being skipped.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
        }
        // 100 rounds of 20 ms is about 2 s of looper time and 2 s of real time. Delayed posts can
        // run, and replies from the backend's threads can arrive.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }

        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        visibleTexts(root, texts);
        System.out.println("Screen: " + activity.getClass().getName() + "\nTexts:" + texts);
        // This needs a laid-out decor view, because a width or height of 0 makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and a missing target directory makes
        // FileOutputStream throw.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth-first and skips a whole subtree when its root is not VISIBLE or has no
     * on-screen area. Texts are appended in pre-order, each on its own line with two spaces of
     * indent.
     */
    private static void visibleTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty texts are skipped. EditText is a TextView, so typed text is listed too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            visibleTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
