package com.galnedex.project.lovefamily;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.Backend;
import backend.Customer;
import backend.Devices;
import backend.Family;

import com.galnedex.project.lovefamily.activity.HomeActivity;
import com.galnedex.project.lovefamily.data.UserDao;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;

import java.util.UUID;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The device screens' set-up: a paying family, the camera service's token, the family list. */
public final class DeviceSupport {

    private DeviceSupport() {
    }

    /**
     * A new customer who manages a family and pays for it (the billing stand-in never makes anyone
     * paid: only tests set orderMsg), stored as login stores them.
     */
    public static Customer paidFamily() {
        Backend backend = Backend.get();
        Customer customer = backend.addCustomer(String.format("139%08d", backend.customers.size() + 1));
        Family.create(backend, customer, "家" + customer.customerId);
        customer.orderMsg = customer.phone;
        TestSupport.store(customer);
        return customer;
    }

    /** The camera service's token for the customer, stored on the user as DeviceLoginActivity stores it. */
    public static String cameraToken(Customer customer) {
        String token = UUID.randomUUID().toString();
        Devices.cameraTokens.put(token, customer.customerId);
        UserInfoEntity user = TestSupport.storedUser();
        user.cameraToken = token;
        UserDao.getInstance(RuntimeEnvironment.getApplication()).update(user);
        return token;
    }

    /** The stored user's home screen, the family list. */
    public static HomeActivity home() {
        return Robolectric.setupActivity(HomeActivity.class);
    }

    /** The row of the list whose R.id.name reads name, once the list shows it (scrolled to it). */
    public static View row(Activity activity, String name) {
        RecyclerView list = activity.findViewById(com.galnedex.project.lovefamily.R.id.recycleview);
        View[] row = new View[1];
        int[] position = {0};
        TestSupport.idleUntil(() -> {
            row[0] = find(list, name);
            if (row[0] == null && list.getAdapter().getItemCount() > 0) {
                list.scrollToPosition(position[0]++ % list.getAdapter().getItemCount());
            }
            return row[0] != null;
        });
        return row[0];
    }

    static View find(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(com.galnedex.project.lovefamily.R.id.name);
            if (name.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The next screen of the type that the activity starts, once it has started it. */
    public static Intent started(Activity activity, Class<? extends Activity> screen) {
        Intent[] next = new Intent[1];
        TestSupport.idleUntil(() -> {
            next[0] = shadowOf(activity).getNextStartedActivity();
            return next[0] != null && next[0].getComponent() != null
                    && next[0].getComponent().getClassName().equals(screen.getName());
        });
        return next[0];
    }

    /** The screen the intent starts, set up. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
