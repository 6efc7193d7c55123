/*
 * Checks the main screen's Sync Items action, which stores item images taken from an SMB share and
 * reports the result through a dialog and toasts. Before each test the share is started, then the
 * server, then a waiter logs in with a PIN; the share is stopped once after all tests. Each test
 * calls sync(), which keeps the dialog it opens in a field that the assertions read later. The
 * three tests cover a full success, a share that is down, and a failed item step that Try Again
 * recovers from once the server is back.
 */
package com.cyreno.atithimos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyreno.atithimos.activity.MainActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.BackOffice;

/** The options menu's item sync against the stand-in back office and the SMB share (stubs/samba). */
@RunWith(RobolectricTestRunner.class)
public class ItemSyncTest extends AtithimosTestBase {

    /**
     * Logged-in main screen, set anew for each test in start().
     */
    private MainActivity main;
    /**
     * Latest dialog, captured inside sync()'s wait condition. Assertions read it after the sync
     * ends, so it must hold the sync dialog.
     */
    private Dialog dialog;

    /**
     * The share starts first, so image downloads can reach it once the login chain and the sync
     * run.
     */
    @Before
    public void start() throws Exception {
        samba("start");
        startWithServer();
        main = logInTo(MainActivity.class, 0, "", "1234");
    }

    @AfterClass
    public static void stopShare() throws Exception {
        samba("stop");
    }

    /**
     * Opens the sync through the menu handler directly. It waits until the latest dialog contains
     * the item-sync text view, so any other dialog that is on top keeps the wait going.
     */
    private void sync() {
        main.onMenuItemClick(new RoboMenuItem(R.id.menu_main_syncItem));
        idleUntil(() -> (dialog = ShadowDialog.getLatestDialog()) != null
                && dialog.findViewById(R.id.dialog_item_sync_text_view) != null);
    }

    @Test
    public void aSyncStoresTheImagesAndTheGridShowsThem() {
        ListView tables = main.findViewById(R.id.fragment_nav_drawer_main_list);
        // Table rows load asynchronously after login, so the tap is made only once at least one
        // row exists.
        idleUntil(() -> tables.getCount() > 0);
        tables.performItemClick(null, 0, 0);
        // The favourite button appears only when choosing the first main table has finished, so
        // the sync runs with a table chosen.
        idleUntil(() -> main.findViewById(R.id.acitvity_main_favourite_button).isShown());
        sync();
        idleUntil(() -> "Succesfully addded stuff".equals(ShadowToast.getTextOfLatestToast()));
        // On success the dialog closes by itself before the toast is checked.
        assertFalse(dialog.isShowing());
        main.findViewById(R.id.acitvity_main_favourite_button).performClick();
        GridView grid = main.findViewById(R.id.activity_main_items_list);
        idleUntil(() -> grid.getAdapter().getCount() > 0);
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("Masala Tea", ((TextView) row.findViewById(R.id.activity_main_list_item_name)).getText().toString());
        ImageView image = row.findViewById(R.id.activity_main_list_item_avatar);
        assertEquals(View.VISIBLE, image.getVisibility());
        // The cast expects the avatar to hold a BitmapDrawable, and a non-null bitmap shows that
        // the synced image was decoded.
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    @Test
    public void withTheShareDownTheImageErrorShowsOnTheMainScreen() throws Exception {
        // With the share stopped, the image step fails, and its error reaches a toast whose text
        // begins with jcifs.
        samba("stop");
        sync();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("jcifs"));
        // On this failure the dialog stays open but its progress bar is hidden, so it no longer
        // reads as busy.
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.activity_main_progress_bar).getVisibility());
    }

    @Test
    public void aFailedItemStepOffersTryAgainWhichSucceedsWithTheServerBack() throws Exception {
        // The port is read from the stored BASE_URL before the server stops, so the restarted
        // server listens where the app already points.
        int port = Uri.parse(app.getSharedPreferences("authPreference", 0).getString("BASE_URL", "")).getPort();
        server.stop();
        sync();
        TextView message = dialog.findViewById(R.id.dialog_item_sync_text_view);
        idleUntil(() -> "Could not Sync Items".equals(message.getText().toString()));
        View tryAgain = dialog.findViewById(R.id.dialog_item_sync_try_again_button);
        assertEquals(View.VISIBLE, tryAgain.getVisibility());
        // The field is reassigned to the new server instance so that later code using server
        // refers to the running one.
        server = BackOffice.start(port);
        // Try Again repeats the sync in the same dialog, which closes after the success toast.
        tryAgain.performClick();
        idleUntil(() -> "Succesfully addded stuff".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
    }
}
