package com.cyreno.atithimos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Spinner;

import com.cyreno.atithimos.activity.LoginActivity;
import com.cyreno.atithimos.activity.MainActivity;
import com.cyreno.atithimos.infrastructure.AtithimosApp;
import com.cyreno.atithimos.models.BarTable;
import com.cyreno.atithimos.models.MainTable;
import com.cyreno.atithimos.models.OrderPreviewList;
import com.squareup.picasso.PicassoProvider;

import androidx.drawerlayout.widget.DrawerLayout;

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
    protected int port;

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
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server = BackOffice.start(port);
        return startApp("http://127.0.0.1:" + port + "/");
    }

    /** Starts the stand-in again on the same address (after server.stop()), from a fresh seed. */
    protected void restartServer() throws IOException {
        server = BackOffice.start(port);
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

    /** The text of a TextView on a screen, a dialog or a row. */
    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps a table in the main screen's drawer (bar or main list). */
    protected static void tapTable(MainActivity main, int listId, String alias) {
        // Robolectric draws no frames, so the drawer's slide never settles: open it as it ends up.
        ((DrawerLayout) main.findViewById(R.id.activity_main_drawer_layout)).openDrawer(Gravity.START, false);
        idleUntil(() -> main.findViewById(listId) != null && ((ListView) main.findViewById(listId)).getCount() > 0);
        ListView list = main.findViewById(listId);
        for (int i = 0; i < list.getCount(); i++) {
            Object t = list.getAdapter().getItem(i);
            if (alias.equals(t instanceof BarTable ? ((BarTable) t).getTableAlias() : ((MainTable) t).getMainAlais())) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no table " + alias);
    }

    /** The titles the popup menu just shown lists ("A, B, "); a title given is clicked, and must be listed. */
    protected static String popup(String click) {
        shadowOf(Looper.getMainLooper()).idle();
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView items = (ListView) (content instanceof ListView ? content : ((ViewGroup) content).getChildAt(0));
        StringBuilder b = new StringBuilder();
        int at = -1;
        for (int i = 0; i < items.getCount(); i++) {
            String title = items.getItemAtPosition(i).toString();
            if (title.trim().equals(click)) at = i;
            b.append(title).append(", ");
        }
        if (!click.isEmpty()) {
            assertTrue(click + " not offered", at >= 0);
            items.performItemClick(null, at, at);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return b.toString();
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
