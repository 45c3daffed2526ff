/*
 * Application subclass that stores itself in a static field when created. It hands out one lazily
 * built Volley request queue and a device identifier.
 */
package ralreza.oubago.application;

import android.app.Application;
import android.os.Build;
import android.provider.Settings;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class oubago extends Application {
    private static oubago instance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static oubago getAppInstance() {
        return instance;
    }

    public RequestQueue getHttpQueues() {
        // Built on the first call from the application context, so the queue is not tied to an
        // activity; later calls return the same queue.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * 设备标识：ANDROID_ID，取不到时用序列号
     */
    public String getDeviceId_2() {
        String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : Build.SERIAL;
    }
}
