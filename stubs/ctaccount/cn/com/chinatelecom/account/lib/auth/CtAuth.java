/*
 * Stand-in for China Telecom's one-tap sign-in SDK (CtAuth, a sign-in service): the user agrees
 * at once, and the listener gets, on the main thread, a token for the device's number. The number
 * is the system property "lovefamily.phone" (default 18900000000); the token is the number itself.
 */
package cn.com.chinatelecom.account.lib.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.com.chinatelecom.account.lib.model.AuthResultModel;

public class CtAuth {
    public static final String PROPERTY = "lovefamily.phone";
    private static final CtAuth INSTANCE = new CtAuth();

    public static CtAuth getInstance() {
        return INSTANCE;
    }

    public void openAuthActivity(Context context, final AuthResultListener listener) {
        final AuthResultModel model = new AuthResultModel();
        model.accessToken = System.getProperty(PROPERTY, "18900000000");
        model.timeStamp = System.currentTimeMillis();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(model);
            }
        });
    }
}
