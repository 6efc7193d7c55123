package com.cyreno.atithimos;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.cyreno.atithimos.infrastructure.AtithimosApp;

import java.util.function.BooleanSupplier;

/**
 * What the host does before the app runs: the device id, and the base URL a user would have typed.
 */
public abstract class AtithimosTestBase {

    protected static final String DEVICE = "a1b2c3d4e5f60708";

    /** Stores the base URL as the app's settings keep it, then starts the app again on it. */
    protected AtithimosApp startApp(String baseUrl) {
        AtithimosApp app = (AtithimosApp) RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        app.getSharedPreferences("authPreference", 0).edit()
                .putString("BASE_URL", baseUrl).putInt("URL_STATUS", 1).commit();
        app.onCreate();
        return app;
    }

    /** Runs the main looper until the condition holds; replies arrive from OkHttp's threads. */
    protected static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        }
        fail("timed out");
    }
}
