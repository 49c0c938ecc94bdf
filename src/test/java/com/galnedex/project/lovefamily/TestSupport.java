package com.galnedex.project.lovefamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;
import backend.Customer;
import backend.Devices;
import backend.Family;

import com.galnedex.project.lovefamily.activity.HomeActivity;
import com.galnedex.project.lovefamily.data.UserDao;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;
import com.galnedex.project.lovefamily.fragment.HomeFragment;
import com.galnedex.project.lovefamily.net.Api;
import com.galnedex.project.lovefamily.net.RetrofitUtils;
import com.google.gson.Gson;

import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.plugins.RxJavaPlugins;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.Retrofit;

public final class TestSupport {

    private TestSupport() {
    }

    /** A new customer on the backend, stored through UserDao as LoginActivity.saveInfor stores the login's data. */
    public static UserInfoEntity login() {
        Backend backend = Backend.get();
        return store(backend.addCustomer(String.format("138%08d", backend.customers.size() + 1)));
    }

    /** A new customer who has made a family ("我的家") and manages it, stored as login stores it. */
    public static Customer loginWithFamily() {
        Customer customer = Backend.get().customers.get(login().customerId);
        Family.create(Backend.get(), customer, "我的家");
        store(customer);
        return customer;
    }

    /**
     * The customer pays for the family, stored again (the billing stand-in never makes anyone
     * paid: only tests set orderMsg).
     */
    public static Customer paying(Customer customer) {
        customer.orderMsg = customer.phone;
        store(customer);
        return customer;
    }

    /** A new member of the manager's family, named nickName. */
    public static Customer member(Customer manager, String nickName) {
        Customer member = Backend.get().addCustomer(String.format("139%08d", Backend.get().customers.size() + 1));
        member.nickName = nickName;
        Family.join(member, Family.homes.get(manager.homeId), "0");
        return member;
    }

    /** Stores the backend's customer as login stores it: again after a test has changed it. */
    public static UserInfoEntity store(Customer customer) {
        UserInfoEntity user = new Gson().fromJson(Backend.get().json(customer), UserInfoEntity.class);
        user.portrait = "http://app.example/wttp_portrait/" + user.portrait;
        UserDao.getInstance(RuntimeEnvironment.getApplication()).add(user);
        return user;
    }

    /** The camera service's token for the customer, stored on the user as DeviceLoginActivity stores it. */
    public static String cameraToken(Customer customer) {
        String token = UUID.randomUUID().toString();
        Devices.cameraTokens.put(token, customer.customerId);
        UserInfoEntity user = storedUser();
        user.cameraToken = token;
        UserDao.getInstance(RuntimeEnvironment.getApplication()).update(user);
        return token;
    }

    /**
     * The stored user's home screen, once its family list has loaded (it shows the others of the
     * family, not the user; none: the empty hint).
     */
    public static HomeActivity home() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        String creator = Family.homes.get(storedUser().homeId).creatorId;
        RecyclerView list = home.findViewById(R.id.recycleview);
        View empty = home.findViewById(R.id.rl_null);
        idleUntil(() -> empty.getVisibility() == View.VISIBLE || HomeFragment.homedatalist != null
                && HomeFragment.homedatalist.stream().anyMatch(row -> creator.equals(row.getMonitorId()))
                && list.getChildCount() > 0);
        return home;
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

    /** Types the text into the dialog's field and presses its positive button. */
    public static void enter(Dialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.dialog_input)).setText(text);
        dialog.findViewById(R.id.dialog_positive).performClick();
    }

    /** Taps the view, then runs the looper as it runs between a user's taps. */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of the screen's list (R.id.recycleview) that shows the text, once the list shows it (scrolled to it). */
    public static View row(Activity activity, String text) {
        RecyclerView list = activity.findViewById(R.id.recycleview);
        View[] row = new View[1];
        int[] position = {0};
        idleUntil(() -> {
            for (int i = 0; i < list.getChildCount() && row[0] == null; i++) {
                row[0] = find(list.getChildAt(i), text) != null ? list.getChildAt(i) : null;
            }
            if (row[0] == null && list.getAdapter().getItemCount() > 0) {
                list.scrollToPosition(position[0]++ % list.getAdapter().getItemCount());
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** The text of the view with the id under parent, "" when there is none. */
    public static String text(View parent, int id) {
        TextView view = parent.findViewById(id);
        return view == null ? "" : view.getText().toString();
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

    /**
     * The intent of the next screen of the app that the activity starts, once it has started one
     * (passing over what is not a screen of the app: the system's permission request), checked to
     * be of the type.
     */
    public static Intent started(Activity activity, Class<?> type) {
        Intent[] started = new Intent[1];
        idleUntil(() -> {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            started[0] = intent != null && intent.getComponent() != null ? intent : null;
            return started[0] != null;
        });
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** The next screen of the app that the activity starts (see started), set up. */
    public static <T extends Activity> T next(Activity activity, Class<T> type) {
        return Robolectric.buildActivity(type, started(activity, type)).setup().get();
    }

    /**
     * Runs the step as with no network: the app's requests fail (nothing listens at their
     * address). A failure that reaches no handler of the app fails the test, as it ends the app.
     */
    public static void offline(Runnable step) {
        RetrofitUtils.getInstance(RuntimeEnvironment.getApplication());
        Retrofit online = RetrofitUtils.retrofit;
        List<Throwable> unhandled = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(error -> {
            if (error instanceof OnErrorNotImplementedException) {
                unhandled.add(error.getCause());
            }
        });
        RetrofitUtils.retrofit = online.newBuilder().baseUrl("http://127.0.0.1:1/wttp/").build();
        RetrofitUtils.api = RetrofitUtils.retrofit.create(Api.class);
        try {
            step.run();
            assertEquals("failures that no handler takes", Collections.emptyList(), unhandled);
        } finally {
            RetrofitUtils.retrofit = online;
            RetrofitUtils.api = online.create(Api.class);
            RxJavaPlugins.setErrorHandler(null);
        }
    }

    public static UserInfoEntity storedUser() {
        return UserDao.getInstance(RuntimeEnvironment.getApplication()).query();
    }
}
