package com.galnedex.project.lovefamily;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.Backend;
import backend.Customer;

import com.galnedex.project.lovefamily.data.UserDao;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;
import com.google.gson.Gson;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

public final class TestSupport {

    private TestSupport() {
    }

    /** A new customer on the backend, stored through UserDao as LoginActivity.saveInfor stores the login's data. */
    public static UserInfoEntity login() {
        Backend backend = Backend.get();
        Customer customer = backend.addCustomer(String.format("138%08d", backend.customers.size() + 1));
        UserInfoEntity user = new Gson().fromJson(backend.json(customer), UserInfoEntity.class);
        user.portrait = "http://app.example/wttp_portrait/" + user.portrait;
        UserDao.getInstance(RuntimeEnvironment.getApplication()).add(user);
        return user;
    }

    /** Runs the main looper until the condition holds: the backend answers on other threads. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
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

    public static UserInfoEntity storedUser() {
        return UserDao.getInstance(RuntimeEnvironment.getApplication()).query();
    }
}
