/*
 * Drives the billing screens end to end against the BackOffice server started before each test. A
 * user logs in, picks a table from the main screen's drawer and opens a bill menu; the test then
 * checks screen text, toasts and the server's own table status. Some tests first post orders
 * straight through the Retrofit API, and some stop and restart the server to follow the failure
 * paths. The test object also subscribes on the app's bus to count requests and failed replies.
 * mainScreen keeps the main screen's controller so that next() can put it behind the screen it
 * started.
 */
package com.cyreno.atithimos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import com.cyreno.atithimos.Dialogs.PreviewReservedOrderDialog;
import com.cyreno.atithimos.activity.BillAcitivty;
import com.cyreno.atithimos.activity.BillDetailActivity;
import com.cyreno.atithimos.activity.MainActivity;
import com.cyreno.atithimos.activity.TablesActivity;
import com.cyreno.atithimos.models.BarTable;
import com.cyreno.atithimos.models.ShiftAmountDetail;
import com.cyreno.atithimos.models.retroResponse.TableStatusResponse;
import com.cyreno.atithimos.services.Bill;
import com.cyreno.atithimos.services.Order;
import com.cyreno.atithimos.services.Tables;
import com.cyreno.atithimos.utils.DbHelper;
import com.cyreno.atithimos.utils.retrofit.ApiCient;
import com.cyreno.atithimos.utils.retrofit.ApiInterface;
import com.squareup.otto.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillingTest extends AtithimosTestBase {

    /**
     * Set by logInToMain. next() pauses this screen, so a test that calls next() must have logged
     * in through logInToMain first.
     */
    private ActivityController<MainActivity> mainScreen;

    @Before
    public void start() throws Exception {
        // Each test starts the server on a free port and restarts the app on its URL.
        startWithServer();
    }

    /**
     * ApiCient keeps one Retrofit client until the base URL changes, so these calls reach the same
     * server the app uses.
     */
    private static ApiInterface api() {
        return ApiCient.getClient().create(ApiInterface.class);
    }

    /**
     * Reads the server's view of a table rather than the app's database and takes the first entry
     * of the reply's tablestatus list.
     */
    private static TableStatusResponse.TableStatus status(String tableId) throws Exception {
        return api().getTableStatus(DEVICE, tableId).execute().body().tablestatus.get(0);
    }

    /** A waiter's order of 25 Masala Tea (1000) on Bar 1, as the confirm screen sends it. */
    private static void orderOnBar1() throws Exception {
        // Asserting success here makes a test fail at its start if the server refuses the order,
        // not later at a bill.
        assertEquals("1", api().confirmBill("11,101", "5,40,25,2,", "2", DEVICE, "0", "1").execute().body().success);
    }

    private MainActivity logInToMain(int type, String name, String password) {
        // The main screen is built from the Intent the login started, so it gets whatever extras
        // the login put there.
        mainScreen = Robolectric.buildActivity(MainActivity.class, logIn(type, name, password)).setup();
        return mainScreen.get();
    }

    /** Opens the popup menu of a toolbar button and picks the item with that title. */
    private void choose(Activity screen, int button, String title) {
        // Waits until the screen has shown the button, so the menu it opens matches the loaded
        // table.
        idleUntil(() -> screen.findViewById(button).getVisibility() == View.VISIBLE);
        screen.findViewById(button).performClick();
        popup(title);
    }

    /** Goes from the main screen to the screen it started, as the system would. */
    private <T extends Activity> T next(Class<T> screen) {
        // Robolectric only records the Intent passed to startActivity, so the test has to build
        // the target screen itself.
        Intent intent = shadowOf(mainScreen.get()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The main screen is paused and stopped, as it would be under a new screen, but it is not
        // destroyed.
        mainScreen.pause().stop();
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A waiter's bill detail of a table, opened from the main screen's bill menu. */
    private BillDetailActivity billDetail(String pin, int listId, String table) {
        // User type 0 with an empty name logs a waiter in by PIN alone.
        MainActivity main = logInToMain(0, "", pin);
        tapTable(main, listId, table);
        choose(main, R.id.toolbar_main_bill_option, "Bill Call");
        BillDetailActivity detail = next(BillDetailActivity.class);
        // Returns only once the Bill Call button shows and the grand total is filled in, so
        // callers can read the amounts and use the menu at once.
        idleUntil(() -> detail.findViewById(R.id.activity_billdetail_billCall).getVisibility() == View.VISIBLE
                && !text(detail, R.id.dialog_bill_detail_grand_total).isEmpty());
        return detail;
    }

    @Test
    public void billDetailShowsTheTablesAmountsAndOrderedLines() {
        BillDetailActivity detail = billDetail("1234", R.id.fragment_nav_drawer_main_list, "T2");
        assertEquals("T2", text(detail, R.id.activity_billdetail_table_name));
        // Service 79 is 10% of 790. VAT 112.97 is 13% of 869 (790 + 79), and the grand total
        // 981.97 is the sum of all three.
        assertEquals("790", text(detail, R.id.dialog_bill_detail_total));
        assertEquals("79", text(detail, R.id.dialog_bill_detail_service_charge));
        assertEquals("112.97", text(detail, R.id.dialog_bill_detail_vat));
        assertEquals("981.97", text(detail, R.id.dialog_bill_detail_grand_total));
        // One list row per ordered line of T2.
        assertEquals(3, ((ListView) detail.findViewById(R.id.dialog_bill_detail_list)).getCount());
    }

    /**
     * Filled by the subscribers below while this test object is registered on the bus. The request
     * counters count each ask, and the failure counters count each reply that did not succeed.
     */
    private int historyRequests, historyFailures, amountRequests, amountFailures;

    @Subscribe
    public void onHistoryRequest(Order.GetOrderHistoryRequest request) {
        // Counts every GetOrderHistoryRequest posted while registered, whoever posts it, retries
        // included.
        historyRequests++;
    }

    @Subscribe
    public void onHistory(Order.GetOrderistoryResponse response) {
        if (!response.didSuceed()) historyFailures++;
    }

    @Subscribe
    public void onAmountRequest(Bill.GetOrderAmountRequest request) {
        amountRequests++;
    }

    @Subscribe
    public void onAmount(Bill.GetOrderAmountResponse response) {
        if (!response.didSuceed()) amountFailures++;
    }

    @Test
    public void aBillDetailWithTheServerDownAsksForTheLinesAndAmountsAFewTimesOnly() {
        MainActivity main = logInToMain(0, "", "1234");
        tapTable(main, R.id.fragment_nav_drawer_main_list, "T2");
        choose(main, R.id.toolbar_main_bill_option, "Bill Call");
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The main screen is put behind before the server stops. Bill Call has already been
        // chosen, so only the bill detail's own requests fail.
        mainScreen.pause().stop();
        server.stop();
        // Registered before the bill detail is built, so its first requests are counted too.
        app.getBus().register(this);
        Robolectric.buildActivity(BillDetailActivity.class, intent).setup();
        // Waits for four failures of each kind, then idles once more so that any further request
        // already queued would be posted and counted.
        idleUntil(() -> historyFailures >= 4 && amountFailures >= 4);
        shadowOf(Looper.getMainLooper()).idle();
        // Holds the screen to four asks of each kind while the server is down; a fifth ask would
        // fail the test.
        assertEquals(4, historyRequests);
        assertEquals(4, amountRequests);
        // Unregisters so this test object is not left on the app's bus.
        app.getBus().unregister(this);
    }

    @Test
    public void callingTheBillRecordsItAndReturnsToTheMainScreen() throws Exception {
        BillDetailActivity detail = billDetail("1234", R.id.fragment_nav_drawer_main_list, "T2");
        // Bill Call in the detail's own menu asks first in an AppCompat dialog, and its positive
        // button sends the request.
        choose(detail, R.id.activity_billdetail_billCall, "Bill Call");
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(detail::isFinishing);
        assertEquals("bill Called Sucesully", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // The bill request is checked on the server, not in the app.
        assertEquals("true", status("2").hasbillrequest);
    }

    @Test
    public void aProvisionalBillIsPrintedForABarTable() throws Exception {
        // The order goes in first so that Bar 1 has lines to bill.
        orderOnBar1();
        BillDetailActivity detail = billDetail("5678", R.id.fragment_nav_drawer_bar_list, "Bar 1");
        choose(detail, R.id.activity_billdetail_billCall, "Provisional Bill");
        // String.valueOf turns a missing message into "null", which just does not match, so the
        // wait goes on.
        idleUntil(() -> "ProvisionalBill is being printed.".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // Closing the print notice with its negative button ends the bill detail.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleUntil(detail::isFinishing);
    }

    @Test
    public void aProvisionalBillThatCannotReachTheServerShowsTheError() throws Exception {
        orderOnBar1();
        BillDetailActivity detail = billDetail("5678", R.id.fragment_nav_drawer_bar_list, "Bar 1");
        // Stopped after the detail has loaded, so only the provisional bill request fails.
        server.stop();
        choose(detail, R.id.activity_billdetail_billCall, "Provisional Bill");
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && String.valueOf(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("Cannot Connect"));
        // After the failure the detail stays open, so the user can try again.
        assertFalse(detail.isFinishing());
    }

    @Test
    public void aCashierCreatesABillForABarTableAndGivesADiscount() throws Exception {
        orderOnBar1();
        // User type 1 logs a cashier in by name and password.
        MainActivity main = logInToMain(1, "ram", "ram123");
        tapTable(main, R.id.fragment_nav_drawer_bar_list, "Bar 1");
        choose(main, R.id.toolbar_main_bill_option, "Create Bill");
        BillAcitivty bill = next(BillAcitivty.class);
        idleUntil(() -> bill.findViewById(R.id.activity_bill_list).getVisibility() == View.VISIBLE);
        assertEquals(1, ((ListView) bill.findViewById(R.id.activity_bill_list)).getCount());
        // Bar 1 holds only the 1000 line ordered above. Service 100 is 10%, VAT 143 is 13% of
        // 1100, and the grand total 1243 needs no rounding.
        assertEquals("1000.0", text(bill, R.id.activity_bill_total));
        assertEquals("100.0", text(bill, R.id.activity_bill_svc));
        assertEquals("143.0", text(bill, R.id.activity_bill_vat));
        assertEquals("0.0", text(bill, R.id.activity_bill_rounding));
        assertEquals("1243", text(bill, R.id.toolbar_bill_table_grand_total));

        // Tapping the percentage opens the discount dialog.
        bill.findViewById(R.id.activity_bill_discount_percentage).performClick();
        AlertDialog discount = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) discount.findViewById(R.id.dialog_bill_activity_discount_percentage)).setText("10");
        discount.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("10", text(bill, R.id.activity_bill_discount_percentage));
        // A 10% discount takes 100 off 1000. Service is 10% of 900 = 90 and VAT is 13% of 990 =
        // 128.7, so the total 1118.7 is rounded by 0.3 to 1119.
        assertEquals("100.0", text(bill, R.id.activity_bill_discount));
        assertEquals("90.0", text(bill, R.id.activity_bill_svc));
        assertEquals("128.7", text(bill, R.id.activity_bill_vat));
        // Compared as a number with a tolerance, because 1119 − 1118.7 in double arithmetic is not
        // exactly 0.3.
        assertEquals(0.3, Double.parseDouble(text(bill, R.id.activity_bill_rounding)), 0.001);
        assertEquals("1119", text(bill, R.id.toolbar_bill_table_grand_total));
    }

    /** Opens the bill of Bar 1 and saves it with the given button of the save dialog. */
    private ActivityController<BillAcitivty> saveBar1(int button) {
        // Opens the bill screen directly, with the table id 101 as its only extra.
        ActivityController<BillAcitivty> c = Robolectric.buildActivity(BillAcitivty.class,
                new Intent(app, BillAcitivty.class).putExtra(MainActivity.EXTRA_TABLE_ID, "101")).setup();
        idleUntil(() -> c.get().findViewById(R.id.activity_bill_list).getVisibility() == View.VISIBLE);
        c.get().findViewById(R.id.toolbar_bill_save_button).performClick();
        // The save dialog's button picks the action. The tests use neutral to save and positive to
        // save and print.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        return c;
    }

    @Test
    public void savingABillMakesTheTransactionAndItPrintsOnce() throws Exception {
        orderOnBar1();
        // Only the login is needed here; the Intent it returns is dropped.
        logIn(1, "ram", "ram123");
        ActivityController<BillAcitivty> saved = saveBar1(AlertDialog.BUTTON_NEUTRAL);
        idleUntil(saved.get()::isFinishing);
        assertEquals("sucessfullySaved", ShadowToast.getTextOfLatestToast());
        // A saved bill leaves the table marked not settled on the server.
        assertEquals("true", status("101").notsettled);
        saved.pause().stop().destroy();
        ActivityController<BillAcitivty> printed = saveBar1(AlertDialog.BUTTON_POSITIVE);
        idleUntil(printed.get()::isFinishing);
        printed.pause().stop().destroy();
        // A second print of the same bill is refused with a toast, and the screen stays open.
        ActivityController<BillAcitivty> again = saveBar1(AlertDialog.BUTTON_POSITIVE);
        idleUntil(() -> "Cannot Print : Previously printed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.get().isFinishing());
        BarTable bar1 = api().getBarTableList(DEVICE).execute().body().barTables.get(0);
        // Bar 1 keeps the transaction made by the first save and the 1243 grand total.
        assertEquals("101 TR-1003 1243", bar1.getTable_id() + " " + bar1.getTransactionId() + " " + bar1.getGrandTotal());
    }

    @Test
    public void theBillsItemsAreAskedForAgainWhenTheyFailedToLoad() throws Exception {
        logIn(1, "ram", "ram123");
        // the server goes away once the table is read, just before its items are asked for
        app.getBus().register(new Object() {
            // The stopped flag keeps later table replies from stopping the restarted server. A
            // failed items reply restarts it, so the list can only appear if the screen asks
            // again.
            boolean stopped;
            @Subscribe public void on(Tables.GetDbBarTableResponse r) { if (!stopped) server.stop(); stopped = true; }
            @Subscribe public void on(Bill.GetItemForBillResponse r) throws Exception { if (!r.didSuceed()) restartServer(); }
        });
        BillAcitivty bill = Robolectric.buildActivity(BillAcitivty.class,
                new Intent(app, BillAcitivty.class).putExtra(MainActivity.EXTRA_TABLE_ID, "102")).setup().get();
        idleUntil(() -> bill.findViewById(R.id.activity_bill_list).getVisibility() == View.VISIBLE);
        // Table 102's order number shows only once the items asked for again have loaded.
        assertEquals("Order:5002", text(bill, R.id.toolbar_bill_table_order_no));
    }

    @Test
    public void aCashierSettlesTheSavedBillOfABarTable() throws Exception {
        MainActivity main = logInToMain(1, "ram", "ram123");
        // Bar 2 already has a saved bill, so tapping it opens the settle dialog rather than the
        // order page.
        tapTable(main, R.id.fragment_nav_drawer_bar_list, "Bar 2");
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Bar 2", text(d, R.id.dialog_bill_table_Alias));
        assertEquals("1305.15", text(d, R.id.dialog_bill_grandTotal));
        assertEquals("Order :5002", text(d, R.id.dialog_bill_order_id));
        assertEquals("Transaction :TR-1002", text(d, R.id.dialog_bill_transaction_id));
        ((TextView) d.findViewById(R.id.dialog_bill_tender)).setText("1400");
        // Change is tender minus grand total: 1400 − 1305.15 = 94.85, compared with a tolerance
        // for double rounding.
        assertEquals(94.85, Double.parseDouble(text(d, R.id.dialog_bill_change)), 0.001);
        d.findViewById(R.id.dialog_bill_settle_button).performClick();
        // Settling finishes the main screen.
        idleUntil(main::isFinishing);
        assertEquals("Succesfully settled !!", ShadowToast.getTextOfLatestToast());
        // The settled table is free again on the server.
        assertEquals("false", status("102").busy);
        // The shift's totals per service come from the server; Bar now includes the 1305.15 just
        // settled.
        StringBuilder shift = new StringBuilder();
        for (ShiftAmountDetail s : api().shiftServiceList(DEVICE, "1").execute().body().shiftAmountDetails) {
            shift.append(s.servicename).append(' ').append(s.amount).append(';');
        }
        assertEquals("Restaurant 546.92;Bar 1305.15;", shift.toString());
    }

    @Test
    public void aCashierWhoCannotSettleOpensOnlySettledBarTablesAndNeedsAShiftToBill() throws Exception {
        orderOnBar1();
        // This cashier has no shift begun, so Create Bill on Bar 1 is refused with a toast.
        MainActivity main = logInToMain(1, "sita", "sita123");
        tapTable(main, R.id.fragment_nav_drawer_bar_list, "Bar 1");
        choose(main, R.id.toolbar_main_bill_option, "Create Bill");
        assertEquals("Begin Your shift first", ShadowToast.getTextOfLatestToast());
        // an unsettled table is refused quietly, before the shift check would speak
        int toasts = ShadowToast.shownToastCount();
        tapTable(main, R.id.fragment_nav_drawer_bar_list, "Bar 2");
        // the refusal hands the choice back to Bar 1, which is chosen anew (its page shown, no bill menu yet)
        idleUntil(() -> main.findViewById(R.id.toolbar_main_bill_option).getVisibility() == View.GONE);
        assertEquals(toasts, ShadowToast.shownToastCount());
        // The refusal leaves Bar 2 unlocked on the server.
        assertEquals("false", status("102").locked);
        assertEquals("Bar 1", text(main, R.id.toolbar_main_table_name));

        mainScreen.pause().stop();
        // TablesActivity is built without an Intent, and its click handler is called directly with
        // tables read from the app's database.
        TablesActivity tables = Robolectric.buildActivity(TablesActivity.class).setup().get();
        tables.onBarTableClick(new DbHelper(app).getBarTable("102"));
        // Bar 2 (102) is refused without a word, while Bar 1 (101) opens the preview of its
        // reserved order.
        tables.onBarTableClick(new DbHelper(app).getBarTable("101"));
        idleUntil(() -> tables.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof PreviewReservedOrderDialog));
        // Neither tap shows a toast, not even the shift warning the main screen gave.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
