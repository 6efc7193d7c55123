/*
 * Robolectric tests that drive the cashier's shift work through the app's own screens against the
 * server brought up before each test. They cover naming the device's counter, beginning a shift
 * with opening cash, and closing it on CloseShiftActivity with submitted and forwarded cash. Each
 * test checks what the screen shows and what the logged-in user carries, then logs in again to
 * show the server kept the change. In these assertions the toolbar menu read by options follows
 * that state: Set Counter, then Begin Shift once a counter is set, then Close Shift once a shift
 * is open.
 */
package com.cyreno.atithimos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextClock;
import android.widget.TextView;

import com.cyreno.atithimos.activity.CloseShiftActivity;
import com.cyreno.atithimos.activity.MainActivity;
import com.cyreno.atithimos.services.Account;
import com.squareup.otto.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class ShiftTest extends AtithimosTestBase {

    @Before
    public void start() throws Exception {
        startWithServer();
    }

    /** Opens the cashier's options menu from the toolbar: the titles it lists, and a click on one. */
    private String options(MainActivity main, String click) {
        main.findViewById(R.id.toolbar_main_options_menu).performClick();
        return popup(click);
    }

    private void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    @Test
    public void setCounterNamesTheDevicesCounterAndOffersBeginShift() {
        // Set before logging in so the login runs under this device id; the first menu check then
        // expects Set Counter rather than Begin Shift.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0f1e2d3c4b5a6978");
        MainActivity main = logInTo(MainActivity.class, 1, "sita", "sita123");
        assertEquals("Set Counter, Sync Items, Change Base Url, Log Off, ", options(main, "Set Counter"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.main_counter_name)).setText("Terrace Desk");
        tap(dialog, R.id.dialog_main_set_counter_button);
        // Waiting for the dialog to close lets the set-counter reply arrive before the user's
        // counter is checked.
        idleUntil(() -> !dialog.isShowing());
        // The name was new, so the server gave it a fresh counter id, here 3, and the user now
        // carries both.
        assertEquals("3", app.getAuth().getUser().getCounterId());
        assertEquals("Terrace Desk", app.getAuth().getUser().getCounterName());
        // With a counter named, the menu offers Begin Shift where Set Counter was.
        assertEquals("Begin Shift, Sync Items, Change Base Url, Log Off, ", options(main, ""));
        // the server holds it: a new login on this device carries the counter
        logInTo(MainActivity.class, 1, "sita", "sita123");
        assertEquals("Terrace Desk", app.getAuth().getUser().getCounterName());
    }

    @Test
    public void beginShiftTakesTheOpeningCashAndOpensAShift() {
        MainActivity main = logInTo(MainActivity.class, 1, "sita", "sita123");
        options(main, "Begin Shift");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog labels come from the logged-in user: its name, the first ten characters of
        // its date (the yyyy-MM-dd part, so "2024-05-01 13:05:00" shows as "2024-05-01"), and the
        // counter as id followed by its name in brackets.
        assertEquals("User : Sita", ((TextView) dialog.findViewById(R.id.main_begin_shift_username)).getText().toString());
        assertEquals("Date : " + app.getAuth().getUser().getDate().substring(0, 10),
                ((TextView) dialog.findViewById(R.id.main_begin_shift_date)).getText().toString());
        assertEquals("Counter : 2(Bar Counter)", ((TextView) dialog.findViewById(R.id.main_begin_shift_counter_id)).getText().toString());
        // The clock is a live TextClock, so only its type is checked and not its text.
        assertTrue(dialog.findViewById(R.id.main_begin_shift_clock) instanceof TextClock);
        ((EditText) dialog.findViewById(R.id.main_begin_shift_countercash_opening)).setText("500");
        tap(dialog, R.id.dialog_main_begin_shift_start_button);
        idleUntil(() -> !dialog.isShowing());
        // The shift id from the begin-shift reply is kept on the user, and the menu turns to Close
        // Shift.
        assertEquals("2", app.getAuth().getUser().getShiftId());
        assertEquals("Close Shift, Sync Items, Change Base Url, Log Off, ", options(main, ""));
        // the server holds the shift: a new login carries it
        logInTo(MainActivity.class, 1, "sita", "sita123");
        assertEquals("2", app.getAuth().getUser().getShiftId());
    }

    @Test
    public void closeShiftShowsTheSettledTotalsTakesTheCashAndClosesTheShift() {
        // Ram logs in with a shift already open, which is why Close Shift can be chosen from the
        // menu.
        MainActivity main = logInTo(MainActivity.class, 1, "ram", "ram123");
        options(main, "Close Shift");
        // Robolectric records the started activity instead of launching it, so the screen is built
        // from that intent, which keeps its extras.
        Intent next = shadowOf(main).getNextStartedActivity();
        CloseShiftActivity close = Robolectric.buildActivity(CloseShiftActivity.class, next).setup().get();
        TextView total = close.findViewById(R.id.toolbar_close_shift_totaltshift_amount);
        // The totals arrive after a server round trip; the text stays empty until then.
        idleUntil(() -> total.getText().length() > 0);
        // 546.92 is the sum of the bills settled in this shift, and all of it falls under the
        // single Restaurant row.
        assertEquals("546.92", total.getText().toString());
        ListView rows = close.findViewById(R.id.activity_close_shift_list_view);
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("Restaurant", ((TextView) row.findViewById(R.id.list_item_shift_name)).getText().toString());
        assertEquals("546.92", ((TextView) row.findViewById(R.id.list_item_shift_amount)).getText().toString());

        close.findViewById(R.id.activity_close_submitted_amount).performClick();
        Dialog amounts = ShadowDialog.getLatestDialog();
        ((EditText) amounts.findViewById(R.id.dialog_close_shift_edit_submitted_amount)).setText("400");
        ((EditText) amounts.findViewById(R.id.dialog_close_shift_edit_forward_amount)).setText("100");
        TextView shortage = amounts.findViewById(R.id.dialog_close_shift_sortage_amount_text);
        // The shortage follows the typed amounts: 546.92 - 400 - 100 = 46.92, read back as a float
        // within a small tolerance.
        assertEquals(46.92, Float.parseFloat(shortage.getText().toString()), 0.001);
        tap(amounts, R.id.dialog_close_shift_confirm_button);
        // Confirming copies the amounts onto the screen, written as floats, hence 400.0 and 100.0.
        assertEquals("400.0", ((TextView) close.findViewById(R.id.activity_close_submitted_amount)).getText().toString());
        assertEquals("100.0", ((TextView) close.findViewById(R.id.activity_close_forward_amount)).getText().toString());

        // The toolbar button sends the close; the screen finishes after the reply, and the user's
        // shift id falls back to 0.
        close.findViewById(R.id.toolbar_clsoe_shift_button).performClick();
        idleUntil(close::isFinishing);
        assertEquals("sucessfully closed", ShadowToast.getTextOfLatestToast());
        assertEquals("0", app.getAuth().getUser().getShiftId());

        // Opened again with no intent and no open shift, the screen shows the NO shift toast and
        // finishes itself at once.
        CloseShiftActivity again = Robolectric.buildActivity(CloseShiftActivity.class).setup().get();
        assertEquals("NO shift", ShadowToast.getTextOfLatestToast());
        assertTrue(again.isFinishing());
        // the server closed it: a new login holds no shift
        logInTo(MainActivity.class, 1, "ram", "ram123");
        assertEquals("0", app.getAuth().getUser().getShiftId());
    }

    /** Opens the amounts dialog, types what is given (null: nothing) and leaves it with the button. */
    private void amounts(CloseShiftActivity close, String submitted, String forward, int button) {
        close.findViewById(R.id.activity_close_submitted_amount).performClick();
        Dialog amounts = ShadowDialog.getLatestDialog();
        if (submitted != null) ((EditText) amounts.findViewById(R.id.dialog_close_shift_edit_submitted_amount)).setText(submitted);
        if (forward != null) ((EditText) amounts.findViewById(R.id.dialog_close_shift_edit_forward_amount)).setText(forward);
        tap(amounts, button);
        // Runs whatever the button posted to the main looper before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void closingTheAmountsDialogUnconfirmedKeepsTheAmountsTheScreenShows() {
        MainActivity main = logInTo(MainActivity.class, 1, "ram", "ram123");
        options(main, "Close Shift");
        CloseShiftActivity close = Robolectric.buildActivity(CloseShiftActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idleUntil(() -> text(close, R.id.toolbar_close_shift_totaltshift_amount).length() > 0);
        Account.CloseShiftRequest[] sent = new Account.CloseShiftRequest[1];
        // Otto calls this subscriber on the posting thread while the request is posted, so sent
        // holds it as soon as the click below returns, without idling.
        app.getBus().register(new Object() {
            @Subscribe public void on(Account.CloseShiftRequest r) { sent[0] = r; }
        });
        amounts(close, "400", "100", R.id.dialog_close_shift_confirm_button);
        // Typing 900 and leaving by the close button must not change the screen's 400, nor must
        // opening and leaving with nothing typed.
        amounts(close, "900", null, R.id.dialog_close_shift_close);
        amounts(close, null, null, R.id.dialog_close_shift_close);
        close.findViewById(R.id.toolbar_clsoe_shift_button).performClick();
        // The request carries the confirmed amounts as the screen's text, and the shortage worked
        // out from them (546.92 - 400 - 100).
        assertEquals("400.0 100.0", sent[0].submittedCash + " " + sent[0].forwardCash);
        assertEquals(46.92, Float.parseFloat(sent[0].shortageCash), 0.001);
    }
}
