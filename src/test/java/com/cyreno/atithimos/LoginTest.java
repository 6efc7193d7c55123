/*
 * Logs in through the real LoginActivity against the test server, checking both user types, a
 * failed catalogue load and two refusals. The login chain refreshes the tables and then reads
 * further catalogues. One test stops the server on the bus event that ends the table step, so the
 * next request fails mid-chain. A failed login re-enables the login button and keeps the activity
 * open, which is how the tests detect that a retry is possible.
 */
package com.cyreno.atithimos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.widget.TextView;

import com.cyreno.atithimos.activity.LoginActivity;
import com.cyreno.atithimos.activity.MainActivity;
import com.cyreno.atithimos.services.Tables;
import com.cyreno.atithimos.utils.DbHelper;
import com.squareup.otto.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The server starts before each test, so every login here reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AtithimosTestBase {

    @Before
    public void start() throws Exception {
        startWithServer();
    }

    @Test
    public void aWaiterLogsInWithThePinAndTheChainEndsOnTheMainScreen() {
        // User type 0 logs in with a PIN only; once the chain completes, the item table holds 13
        // rows.
        MainActivity main = logInTo(MainActivity.class, 0, "", "1234");
        assertEquals("Hari", ((TextView) main.findViewById(R.id.activity_main_nav_username)).getText().toString());
        assertEquals(13, new DbHelper(app).getAllItemsCount());
    }

    @Test
    public void aCashierLogsInWithUserNameAndPassword() {
        // User type 1 needs both the user name and the password.
        MainActivity main = logInTo(MainActivity.class, 1, "ram", "ram123");
        assertEquals("Ram", ((TextView) main.findViewById(R.id.activity_main_nav_username)).getText().toString());
    }

    /**
     * Sets the device id before the activity is built, because login sends it. After the click,
     * the test waits for the exact refusal toast and then checks that the button was enabled
     * again.
     */
    private void refused(String device, String pin, String message) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, device);
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((TextView) login.findViewById(R.id.activity_login_password)).setText(pin);
        login.findViewById(R.id.activity_login_button).performClick();
        idleUntil(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.findViewById(R.id.activity_login_button).isEnabled());
    }

    @Test
    public void aLoginWhoseCataloguesCannotBeReadCanBeTriedAgain() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // the server goes away once the tables are in: the categories are asked for next
        app.getBus().register(new Object() {
            @Subscribe public void on(Tables.RefreshMainTableResponse r) { server.stop(); }
        });
        ((TextView) login.findViewById(R.id.activity_login_password)).setText("1234");
        login.findViewById(R.id.activity_login_button).performClick();
        // The login button is enabled again only after the chain has given up, so this wait marks
        // the failure.
        idleUntil(() -> login.findViewById(R.id.activity_login_button).isEnabled());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aWrongPinAndAnUnknownDeviceAreRefused() {
        // The known device with a wrong PIN and an unknown device with the right PIN get different
        // messages.
        refused(DEVICE, "9999", "Wrong userName or Password");
        refused("ffffffffffffffff", "1234", "Device Not Authenticated");
    }
}
