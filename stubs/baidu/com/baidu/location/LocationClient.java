/*
 * Stand-in for the Baidu location SDK's LocationClient (the location device): each start()
 * reports one position to its listeners on the main thread, taken from the system property
 * "lovefamily.location" ("latitude,longitude"; default 39.908823,116.397470). stop() drops a
 * report that has not been made yet.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    public static final String PROPERTY = "lovefamily.location";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            String[] position = System.getProperty(PROPERTY, "39.908823,116.397470").split(",");
            BDLocation location = new BDLocation(Double.parseDouble(position[0].trim()),
                    Double.parseDouble(position[1].trim()));
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        handler.post(report);
    }

    public void stop() {
        handler.removeCallbacks(report);
    }
}
