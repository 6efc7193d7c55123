/*
 * Exercises the login screen's server-address dialog and device and user-type controls without
 * logging in. On a first start with no stored base URL, the dialog appears by itself. It rejects a
 * malformed address, stores a valid one in normalised form, and then exits the process and
 * relaunches the login screen. On later starts, the dialog opens only from its button. A long
 * press on the logo toasts the device id, and the user-type spinner shows the user-name field only
 * for the second type.
 */
package com.cyreno.atithimos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.cyreno.atithimos.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

/**
 * Tests here configure the app themselves rather than using a running server: one stores no base
 * URL, the other stores one with startApp.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest extends AtithimosTestBase {

    /**
     * Takes the latest dialog, checks by its title that it is the base-URL dialog, fills its field
     * and returns it for button clicks.
     */
    private AlertDialog baseUrlDialog(String typed) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Enter Base Url", shadowOf(dialog).getTitle().toString());
        ((EditText) dialog.findViewById(R.id.dialog_change_base_url_edit_text)).setText(typed);
        return dialog;
    }

    @Test
    public void firstStartAsksForTheServerAddressAndRestartsOnIt() {
        // Only the device id is set, and no base URL is stored, so the activity treats this as a
        // first start and shows the dialog at once.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, DEVICE);
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);

        // "1.2.3" fails the dialog's URL check: the field gets an error and BASE_URL stays unset.
        AlertDialog dialog = baseUrlDialog("1.2.3");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        EditText address = dialog.findViewById(R.id.dialog_change_base_url_edit_text);
        assertEquals("Enter valid Url", address.getError().toString());
        assertNull(login.getSharedPreferences("authPreference", 0).getString("BASE_URL", null));

        address.setText("127.0.0.1:8089");
        // A valid address makes the dialog call System.exit. This manager turns that exit into a
        // SecurityException so the test JVM survives, and it allows every other permission check.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        boolean exited = false;
        try {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        } catch (SecurityException e) {
            exited = true;
        } finally {
            // The previous manager is restored even if the click throws something else, so later
            // tests run with normal exits.
            System.setSecurityManager(before);
        }
        assertTrue(exited);
        assertEquals("http://127.0.0.1:8089/",
                login.getSharedPreferences("authPreference", 0).getString("BASE_URL", null));
        // The relaunch of LoginActivity is recorded before the exit, so it can be checked after
        // the exception.
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void laterStartsOfferTheDialogOnTheRoundButtonShowTheDeviceIdAndTheUserTypes() {
        // A base URL is already stored, so no dialog appears on start; nothing is listening on
        // port 1, which these steps never contact.
        startApp("http://127.0.0.1:1/");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        assertNull(ShadowDialog.getLatestDialog());

        login.findViewById(R.id.activity_change_base_url).performClick();
        // The dialog is shown through the main looper, so it is idled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        baseUrlDialog("");

        login.findViewById(R.id.activity_login_logo).performLongClick();
        assertEquals("Device Id = " + DEVICE, ShadowToast.getTextOfLatestToast());

        View userName = login.findViewById(R.id.activity_login_username);
        // Position 0 of the spinner hides the user-name field and position 1 shows it; the test
        // toggles it both ways, idling after each selection.
        assertEquals(View.GONE, userName.getVisibility());
        ((Spinner) login.findViewById(R.id.spinnerPaymentMode)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, userName.getVisibility());
        ((Spinner) login.findViewById(R.id.spinnerPaymentMode)).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, userName.getVisibility());
    }
}
