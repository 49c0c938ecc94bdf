package com.galnedex.project.lovefamily;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;
import backend.Customer;
import backend.Family;

import com.galnedex.project.lovefamily.data.UserDao;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;
import com.google.gson.Gson;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public final class TestSupport {

    private TestSupport() {
    }

    /** A new customer on the backend, stored through UserDao as LoginActivity.saveInfor stores the login's data. */
    public static UserInfoEntity login() {
        Backend backend = Backend.get();
        return store(backend.addCustomer(String.format("138%08d", backend.customers.size() + 1)));
    }

    /** A new customer who has made a family ("我的家"), stored as login stores it. */
    public static UserInfoEntity loginWithFamily() {
        Customer customer = Backend.get().customers.get(login().customerId);
        Family.create(Backend.get(), customer, "我的家");
        return store(customer);
    }

    /** Stores the backend's customer as login stores it: again after a test has changed it. */
    public static UserInfoEntity store(Customer customer) {
        UserInfoEntity user = new Gson().fromJson(Backend.get().json(customer), UserInfoEntity.class);
        user.portrait = "http://app.example/wttp_portrait/" + user.portrait;
        UserDao.getInstance(RuntimeEnvironment.getApplication()).add(user);
        return user;
    }

    /** The view that shows the text in the latest dialog, null when there is none. */
    public static View inDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : find(dialog.getWindow().getDecorView(), text);
    }

    /** Taps the family list's menu (its title's right button) and the menu's item with the text. */
    public static void familyMenu(Activity home, String item) {
        home.findViewById(R.id.right).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        find(menu, item).performClick();
    }

    /** The view under view that shows the text, null when there is none. */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Runs the main looper, its clock going with the real one (view layout waits for the next
     * frame), until the condition holds: the backend answers on other threads.
     */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not met in 10 s");
    }

    /** The class name of the screen that the activity started last. */
    public static String nextScreen(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    public static UserInfoEntity storedUser() {
        return UserDao.getInstance(RuntimeEnvironment.getApplication()).query();
    }
}
