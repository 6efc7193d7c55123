package com.cyreno.atithimos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.Spinner;

import com.cyreno.atithimos.activity.LoginActivity;
import com.cyreno.atithimos.infrastructure.AtithimosApp;
import com.cyreno.atithimos.models.OrderPreviewList;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import stubs.BackOffice;

/**
 * What the host does before the app runs: the device id, the base URL a user would have typed, and
 * the stand-in back office on 127.0.0.1.
 */
public abstract class AtithimosTestBase {

    protected static final String DEVICE = "a1b2c3d4e5f60708";

    protected BackOffice server;
    protected AtithimosApp app;

    /** Stores the base URL as the app's settings keep it, then starts the app again on it. */
    protected AtithimosApp startApp(String baseUrl) {
        app = (AtithimosApp) RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        Robolectric.setupContentProvider(PicassoProvider.class, "com.cyreno.atithimos.com.squareup.picasso");
        app.getSharedPreferences("authPreference", 0).edit()
                .putString("BASE_URL", baseUrl).putInt("URL_STATUS", 1).commit();
        app.onCreate();
        // the order being built is a static, empty in a new process
        OrderPreviewList.previewInstance.getOrderPreviewItems().clear();
        return app;
    }

    /** Starts the stand-in back office on a free port and the app on it. */
    protected AtithimosApp startWithServer() throws IOException {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server = BackOffice.start(port);
        return startApp("http://127.0.0.1:" + port + "/");
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** Logs in on the login screen (user type 0 WAITER with a PIN, 1 CASHIER) and returns where it goes. */
    protected Intent logIn(int userType, String userName, String password) {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = screen.get();
        ((Spinner) login.findViewById(R.id.spinnerPaymentMode)).setSelection(userType);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.activity_login_username)).setText(userName);
        ((EditText) login.findViewById(R.id.activity_login_password)).setText(password);
        login.findViewById(R.id.activity_login_button).performClick();
        idleUntil(() -> login.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        // the next screen covers the login, which leaves the bus as it pauses
        screen.pause().stop().destroy();
        return next;
    }

    /** Logs in and opens the screen the login ends on. */
    protected <T extends Activity> T logInTo(Class<T> screen, int userType, String userName, String password) {
        return Robolectric.buildActivity(screen, logIn(userType, userName, password)).setup().get();
    }

    /** Starts or stops the stand-in SMB share of item pictures (stubs/samba). */
    protected static void samba(String command) throws Exception {
        assertEquals(0, new ProcessBuilder("bash", "stubs/samba/samba.sh", command).inheritIO().start().waitFor());
    }

    /** Runs the main looper until the condition holds; replies and background tasks end there. */
    protected static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        }
        fail("timed out");
    }
}
