/*
 * Drives the order flow with the BackOffice server answering. A user logs in, picks a table, adds
 * items from the category list and item grid, opens the preview and confirms it. front holds the
 * controller of whichever screen is in front, and next() replaces it with the screen that one
 * started. The test registers itself on the bus only once the confirm screen is open, to catch the
 * ConfirmBillRequest it posts. OrderPreviewList.previewInstance, the static order being built, is
 * read directly to check what stays after a failure or a delete.
 */
package com.cyreno.atithimos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.cyreno.atithimos.activity.BillAcitivty;
import com.cyreno.atithimos.activity.BillDetailActivity;
import com.cyreno.atithimos.activity.ConfirmOrderActivity;
import com.cyreno.atithimos.activity.MainActivity;
import com.cyreno.atithimos.models.BarTable;
import com.cyreno.atithimos.models.Category;
import com.cyreno.atithimos.models.Item;
import com.cyreno.atithimos.models.OrderPreviewList;
import com.cyreno.atithimos.services.Order;
import com.cyreno.atithimos.utils.DbHelper;
import com.squareup.otto.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfirmOrderTest extends AtithimosTestBase {

    private Order.ConfirmBillRequest sent;
    /**
     * The controller of the screen now shown. next() pauses and stops it, and destroys it too if
     * it has finished, before building the next one.
     */
    private ActivityController<? extends Activity> front;

    @Before
    public void start() throws Exception {
        startWithServer();
    }

    @Subscribe
    public void onSent(Order.ConfirmBillRequest request) {
        // Keeps the last request posted, so a second send overwrites the first.
        sent = request;
    }

    /** Picks a table from the drawer list (main or bar) and waits for the order page. */
    private static void pickTable(MainActivity main, int list, String name) {
        tapTable(main, list, name);
        // The preview button shows once the table's order page is open.
        idleUntil(() -> main.findViewById(R.id.acitvity_main_preview_button).getVisibility() == View.VISIBLE);
    }

    /** Taps + "times" on the item "name", looking through the categories under the given button. */
    private static void add(MainActivity main, int button, String name, int times) {
        // The kitchen or bar button fills the category list for that group.
        main.findViewById(button).performClick();
        ListView categories = main.findViewById(R.id.activity_main_category_list);
        GridView grid = main.findViewById(R.id.activity_main_items_list);
        // Categories may load after the click, so the loop waits for them before walking the list.
        idleUntil(() -> categories.getAdapter().getCount() > 0);
        for (int c = 0; c < categories.getAdapter().getCount(); c++) {
            // After a click the grid may still show the previous category's items. The wait checks
            // that its first item belongs to this category, so a category with no items makes the
            // wait time out.
            categories.performItemClick(null, c, c);
            String id = ((Category) categories.getAdapter().getItem(c)).getCatId();
            idleUntil(() -> grid.getAdapter().getCount() > 0 && id.equals(((Item) grid.getAdapter().getItem(0)).getItemCatid()));
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (name.equals(((Item) grid.getAdapter().getItem(i)).getItemName())) {
                    // A row view is built from the adapter, since the grid may not have laid out
                    // its children; its add button acts on item i.
                    View row = grid.getAdapter().getView(i, null, grid);
                    // Each click adds one, so a times of 2 puts a quantity of 2 on the order.
                    for (int t = 0; t < times; t++) row.findViewById(R.id.activity_main_list_item_add_button).performClick();
                    return;
                }
            }
        }
        // Reached when no category under the button lists the item.
        throw new AssertionError("no item " + name);
    }

    /** Logs in and opens the main screen, as the screen in front. */
    private MainActivity mainScreen(int userType, String userName, String password) {
        // Built from the login's Intent, as the system would start it.
        front = Robolectric.buildActivity(MainActivity.class, logIn(userType, userName, password)).setup();
        return (MainActivity) front.get();
    }

    /** Opens the screen the front one started; the front one goes to the background (or away). */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T next(Class<T> screen) {
        Intent intent = shadowOf(front.get()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // A screen that called finish is destroyed too, so a finished confirm screen does not stay
        // in the background.
        front.pause().stop();
        if (front.get().isFinishing()) front.destroy();
        front = Robolectric.buildActivity(screen, intent).setup();
        return (T) front.get();
    }

    /** A waiter's main table T1 with the given (name, times) items, on the confirm screen. */
    private ConfirmOrderActivity confirmScreen(String pin, Object... items) {
        MainActivity main = mainScreen(0, "", pin);
        // Opens the main tables list in the drawer before the table is picked.
        main.findViewById(R.id.include_main_nav_main_tables_button).performClick();
        pickTable(main, R.id.fragment_nav_drawer_main_list, "T1");
        // items alternates a name and a count, so i steps by two.
        for (int i = 0; i < items.length; i += 2) add(main, R.id.acitvity_main_kitchen_button, (String) items[i], (Integer) items[i + 1]);
        main.findViewById(R.id.acitvity_main_preview_button).performClick();
        ConfirmOrderActivity confirm = next(ConfirmOrderActivity.class);
        // Registered only now, so the request caught is the one this confirm screen posts.
        app.getBus().register(this);
        return confirm;
    }

    /**
     * getChildAt counts the rows laid out, so i is a position on screen. Idling first lets the
     * list redraw after a change.
     */
    private static View row(ConfirmOrderActivity confirm, int i) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((ListView) confirm.findViewById(R.id.activity_confirm_order_list)).getChildAt(i);
    }

    private static void assertTotal(ConfirmOrderActivity confirm, double expected) {
        // The total is parsed from its text as a double and compared with a 0.01 tolerance.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(expected, Double.parseDouble(text(confirm.getWindow().getDecorView(), R.id.activity_confirm_order_grandtotal)), 0.01);
    }

    /** Presses CONFIRM, then the given button of the question. */
    private static void confirmOk(ConfirmOrderActivity confirm, int button) {
        // The question is an AppCompat dialog, and the button pressed decides what follows, as
        // confirmOnBar shows.
        confirm.findViewById(R.id.activity_confirm_order_confirm_button).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    @Test
    public void thePreviewListsTheItemsAndItsGrandTotalFollowsPlusAndMinus() {
        MainActivity main = mainScreen(0, "", "1234");
        pickTable(main, R.id.fragment_nav_drawer_main_list, "T1");
        main.findViewById(R.id.acitvity_main_preview_button).performClick();
        // With no items, the preview refuses with a toast and opens nothing.
        assertEquals("No Any item Selected !!!", ShadowToast.getTextOfLatestToast());
        add(main, R.id.acitvity_main_kitchen_button, "Chicken Momo", 2);
        main.findViewById(R.id.acitvity_main_preview_button).performClick();
        ConfirmOrderActivity confirm = next(ConfirmOrderActivity.class);
        assertEquals("Chicken Momo", text(row(confirm, 0), R.id.dialog_preview_list_item_name));
        assertTotal(confirm, 447.48);   // 360, 10% service on it, 13% VAT on both
        row(confirm, 0).findViewById(R.id.dialog_preview_list_add_button).performClick();
        // Three Chicken Momo make 540, plus 54 service. 13% VAT on 594 is 77.22, so the total is
        // 671.22.
        assertTotal(confirm, 671.22);
        row(confirm, 0).findViewById(R.id.dialog_preview_list_item_substract_button).performClick();
        row(confirm, 0).findViewById(R.id.dialog_preview_list_item_substract_button).performClick();
        assertEquals("1", text(row(confirm, 0), R.id.dialog_preview_list_item_quantity));
        // One left: 180 + 18 + 25.74 = 223.74.
        assertTotal(confirm, 223.74);
    }

    @Test
    public void aLineIsEditedGivenASpecialRequestAndRemoved() {
        ConfirmOrderActivity confirm = confirmScreen("1234", "Chicken Momo", 1, "Dal Bhat Set", 1);
        ListView list = confirm.findViewById(R.id.activity_confirm_order_list);
        // Tapping a row opens the edit dialog for that line.
        list.performItemClick(row(confirm, 0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.dialog_edit_item_quantity)).setText("4");
        ((EditText) edit.findViewById(R.id.dialog_edit_item_remarks)).setText("less oil");
        ((AlertDialog) edit).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Both the quantity and the remark from the dialog reach the row.
        assertEquals("4", text(row(confirm, 0), R.id.dialog_preview_list_item_quantity));
        assertEquals("less oil", text(row(confirm, 0), R.id.dialog_preview_list_item_special_request));
        // A row's special request field opens its own dialog.
        row(confirm, 1).findViewById(R.id.dialog_preview_list_item_special_request).performClick();
        AlertDialog request = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) request.findViewById(R.id.dialog_special_reqest_edit)).setText("no ghee");
        request.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("no ghee", text(row(confirm, 1), R.id.dialog_preview_list_item_special_request));
        // Confirming row 1's edit dialog without changes keeps the request typed before.
        list.performItemClick(row(confirm, 1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("no ghee", text(row(confirm, 1), R.id.dialog_preview_list_item_special_request));
        // The negative button of row 0's edit dialog removes that line.
        list.performItemClick(row(confirm, 0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Dal Bhat Set", text(row(confirm, 0), R.id.dialog_preview_list_item_name));
        // Only Dal Bhat Set is left: 350 + 35 service + 13% of 385 (50.05) = 435.05.
        assertTotal(confirm, 435.05);
    }

    @Test
    public void deleteAllEmptiesTheTablesOrderAndReturns() {
        ConfirmOrderActivity confirm = confirmScreen("1234", "Chicken Momo", 2);
        // Delete All is chosen from the toolbar's options popup.
        confirm.findViewById(R.id.toolbar_confirm_order_options_icon).performClick();
        popup("Delete All");
        assertTrue(confirm.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        // previewInstance keeps lines per table id, and the id used for T1 has none left.
        assertEquals(0, OrderPreviewList.previewInstance.getOrderItemsAccordingtoTable("1").size());
    }

    @Test
    public void theCustomerCountIsAskedAndSentWithTheOrder() {
        ConfirmOrderActivity confirm = confirmScreen("5678", "Chicken Momo", 1);
        confirmOk(confirm, AlertDialog.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog pad = ShadowDialog.getLatestDialog();
        // 2, clear and 3 leave the adults at 3. The children key moves the entry to children
        // before 1 is keyed, and confirm sends the order.
        for (int id : new int[]{R.id.dialog_enter_cuntomer_count_2, R.id.dialog_enter_cuntomer_count_clear,
                R.id.dialog_enter_cuntomer_count_3, R.id.dialog_enter_cuntomer_count_childerntext,
                R.id.dialog_enter_cuntomer_count_one, R.id.dialog_enter_cuntomer_count_confirm}) {
            pad.findViewById(id).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Both counts reach the ConfirmBillRequest as text.
        assertEquals("3", sent.adultPax);
        assertEquals("1", sent.childPax);
        idleUntil(confirm::isFinishing);
    }

    @Test
    public void aConfirmedOrderMakesTheTableBusyWithItsHistory() {
        ConfirmOrderActivity confirm = confirmScreen("1234", "Chicken Momo", 2, "Dal Bhat Set", 1);
        confirmOk(confirm, AlertDialog.BUTTON_POSITIVE);
        idleUntil(confirm::isFinishing);
        // Once the order is taken, the confirm screen starts the main screen again.
        MainActivity main = next(MainActivity.class);
        idleUntil(() -> main.findViewById(R.id.toolbar_main_bill_option).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.toolbar_main_bill_option).performClick();
        popup("Bill Call");
        // The bill menu passes on the order id the server gave the new order.
        assertEquals("5003", shadowOf(main).peekNextStartedActivity().getStringExtra("extra_orderId"));
        BillDetailActivity bill = next(BillDetailActivity.class);
        ListView history = bill.findViewById(R.id.dialog_bill_detail_list);
        // Two lines: the two Chicken Momo form one line and the Dal Bhat Set the other.
        idleUntil(() -> history.getAdapter().getCount() == 2);
        View first = history.getAdapter().getView(0, null, history);
        assertEquals("Chicken Momo", text(first, R.id.dialog_bill_detail_item_item_name));
        assertEquals("2", text(first, R.id.dialog_bill_detail_item_quantity));
    }

    @Test
    public void anOrderTheServerDidNotTakeStaysToBeSentAgain() throws Exception {
        ConfirmOrderActivity confirm = confirmScreen("1234", "Chicken Momo", 1);
        // With the server down the request fails, the confirm button shows again, and the line
        // stays in previewInstance.
        server.stop();
        confirmOk(confirm, AlertDialog.BUTTON_POSITIVE);
        idleUntil(() -> confirm.findViewById(R.id.activity_confirm_order_confirm_button).isShown());
        assertEquals(1, OrderPreviewList.previewInstance.getOrderItemsAccordingtoTable("1").size());
        restartServer();
        // Sending again after restartServer succeeds and empties the table's lines.
        confirmOk(confirm, AlertDialog.BUTTON_POSITIVE);
        idleUntil(confirm::isFinishing);
        // sent now holds the second request.
        assertEquals("Chicken Momo", sent.items.get(0).getItemName());
        assertTrue(OrderPreviewList.previewInstance.getOrderItemsAccordingtoTable("1").isEmpty());
    }

    /** The cashier Ram confirms two Masala Tea on "Bar 1" with the given answer. */
    private void confirmOnBar(int button) {
        MainActivity main = mainScreen(1, "ram", "ram123");
        pickTable(main, R.id.fragment_nav_drawer_bar_list, "Bar 1");
        add(main, R.id.acitvity_main_bar_button, "Masala Tea", 2);
        main.findViewById(R.id.acitvity_main_preview_button).performClick();
        ConfirmOrderActivity confirm = next(ConfirmOrderActivity.class);
        confirmOk(confirm, button);
        idleUntil(confirm::isFinishing);
    }

    @Test
    public void onlyConfirmingOnABarTableUnlocksIt() {
        // Neutral only confirms. The main screen comes back, and the table is then read from the
        // app's database.
        confirmOnBar(AlertDialog.BUTTON_NEUTRAL);
        next(MainActivity.class);
        BarTable bar = new DbHelper(app).getBarTable("101");
        assertEquals("false", bar.getLocked());
        assertEquals("true", bar.getBusy());
        // The table keeps the order id the server returned, and it is stored locally once the
        // reply has been handled.
        assertEquals("5003", bar.getOrderid());
    }

    @Test
    public void confirmAndBillOpensTheBillOfTheTable() {
        // Positive confirms and opens the bill, which gets the table id as its extra.
        confirmOnBar(AlertDialog.BUTTON_POSITIVE);
        assertEquals("101", next(BillAcitivty.class).getIntent().getStringExtra("extra_table_id"));
    }
}
