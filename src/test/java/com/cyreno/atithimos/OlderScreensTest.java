/*
 * Robolectric tests that drive the tables, order, confirm and bill screens and check what each
 * screen shows or starts next. Each test logs in through the base-class helpers, builds an
 * activity, clicks its views and then waits with idleUntil until the asynchronous result appears.
 * To follow navigation, a test takes the intent the app recorded with next() and builds the
 * following screen from it. Tests that watch server replies register anonymous subscribers on the
 * app's event bus. The busy-bar tests must place the Bar 1 order before the tables screen loads.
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
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.cyreno.atithimos.activity.BillAcitivty;
import com.cyreno.atithimos.activity.BillDetailActivity;
import com.cyreno.atithimos.activity.CloseShiftActivity;
import com.cyreno.atithimos.activity.ConfirmOrderActivity;
import com.cyreno.atithimos.activity.LoginActivity;
import com.cyreno.atithimos.activity.MainActivity;
import com.cyreno.atithimos.activity.OrderActivity;
import com.cyreno.atithimos.activity.TablesActivity;
import com.cyreno.atithimos.models.Item;
import com.cyreno.atithimos.models.OrderHistoryItem;
import com.cyreno.atithimos.models.OrderPreviewList;
import com.cyreno.atithimos.services.Order;
import com.cyreno.atithimos.uiEvents.UiEvent;
import com.squareup.otto.Subscribe;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The Robolectric runner runs the Android framework calls on shadows inside the JVM, so
 * activities, dialogs, toasts and the main looper can be inspected and stepped directly.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest extends AtithimosTestBase {

    /**
     * Runs before every test, so a test that stops the server, such as the connection-error and
     * log-off tests, leaves no stopped server behind for the next one.
     */
    @Before
    public void start() throws Exception {
        startWithServer();
    }

    /** Logs in and opens the tables screen, as a logged-in user sees it when it is started. */
    private TablesActivity tables(int type, String name, String password) {
        // Type 0 is used with an empty name and a PIN, and type 1 with a name and password. The
        // login must come first because the screen is built already logged in.
        logIn(type, name, password);
        // setup() runs create, start and resume, so the screen begins loading its tables before
        // the caller waits on the grids.
        return Robolectric.buildActivity(TablesActivity.class).setup().get();
    }

    /**
     * Polls until the view exists and its adapter holds exactly count entries. Callers therefore
     * also use it as an assertion that a filter narrowed the list, for example from 5 tables to 2.
     */
    private static GridView grid(Activity a, int id, int count) {
        idleUntil(() -> a.findViewById(id) != null && ((GridView) a.findViewById(id)).getCount() == count);
        return a.findViewById(id);
    }

    /**
     * Each call consumes one recorded start: peek waits without removing it, and get then pops it.
     * A second call for the same click would wait for a further start.
     */
    private Intent next() {
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Idles the main looper only once, with no polling loop, so it suits dialogs shown directly
     * from the click handler rather than after background work.
     */
    private static AlertDialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void anAddedBarTableIsListedAndItsSearchResultOpensTheOrderScreenForIt() {
        TablesActivity t = tables(1, "ram", "ram123");
        // The main list must reach its 5 tables before the bar list is read. The bar list starts
        // with 2 entries, and adding one dialog entry brings it to 3.
        grid(t, R.id.fragment_main_main_tables_list, 5);
        GridView bar = grid(t, R.id.fragment_main_bar_list, 2);
        // Opening and then closing the bar search must leave the add-table button visible, which
        // the next line asserts.
        t.findViewById(R.id.bar_table_search_button).performClick();
        t.findViewById(R.id.bar_table_close_search).performClick();
        assertEquals(View.VISIBLE, t.findViewById(R.id.fragment_main_add_table).getVisibility());
        t.findViewById(R.id.fragment_main_add_table).performClick();
        AlertDialog add = dialog();
        ((EditText) add.findViewById(R.id.dialog_main_add_table_name)).setText("Bar 3");
        add.findViewById(R.id.dialog_add_table_addtable_button).performClick();
        // Waiting for 3 bars proves the add request finished before the search filters the list.
        grid(t, R.id.fragment_main_bar_list, 3);
        t.findViewById(R.id.bar_table_search_button).performClick();
        ((EditText) t.findViewById(R.id.bar_table_searchEdit)).setText("3");
        // Typing "3" narrows the three bars to the single new one. Its click starts the order
        // screen with the new table's id "103".
        shadowOf(grid(t, R.id.fragment_main_bar_list, 1)).performItemClick(0);
        assertEquals("103", next().getStringExtra(TablesActivity.EXTRA_TABLE_ID));
    }

    @Test
    public void theLocationFilterAndTheSearchOpenTheMainTableTapped() {
        TablesActivity t = tables(0, "", "1234");
        GridView main = grid(t, R.id.fragment_main_main_tables_list, 5);
        Spinner locations = t.findViewById(R.id.fragment_main_tables_location_spinner);
        // The location spinner fills asynchronously. Selecting its entry at position 2 cuts the
        // main list from 5 tables to 2.
        idleUntil(() -> locations.getCount() == 3);
        locations.setSelection(2);
        grid(t, R.id.fragment_main_main_tables_list, 2);
        t.findViewById(R.id.main_table_search_button).performClick();
        ((EditText) t.findViewById(R.id.main_table_searchEdit)).setText("R2");
        grid(t, R.id.fragment_main_main_tables_list, 1);
        // `main` is the same GridView that was fetched before filtering, so position 0 is now the
        // only remaining match, R2.
        shadowOf(main).performItemClick(0);
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, next()).setup().get();
        idleUntil(() -> text(order, R.id.activity_order_tableName).equals("R2"));
    }

    @Test
    public void aTableRefreshFailingAfterTheTablesScreenShowsItsError() {
        tables(0, "", "1234");
        // The tables are loaded while the server is up, so only the later MainActivity requests
        // meet the stopped server.
        server.stop();
        Robolectric.buildActivity(MainActivity.class).setup();
        // the location list fails too, and its toast may come last
        idleUntil(() -> ShadowToast.showedToast("coneection error" + new ConnectException("Failed to connect to /127.0.0.1:" + port)));
    }

    private AlertDialog preview(GridView bar) {
        // The current latest dialog is remembered so the wait insists on a newly shown preview and
        // not an earlier one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(bar).performItemClick(0);
        // A non-empty name field means the preview has read its table, so callers can use its
        // buttons at once.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ((TextView) ShadowAlertDialog
                .getLatestAlertDialog().findViewById(R.id.dialog_main_reserve_table_preview_name)).getText().length() > 0);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Bar 1 gets an order of two teas, so it is busy and settled. */
    private void orderTeaOnBar1() {
        Item tea = new Item();
        tea.setItemId("5");
        tea.setItemSalesPrice("40");
        tea.setQuantity(2);
        tea.setUnitId("2");
        // A one-element array lets the anonymous subscriber set a flag the polling lambda can
        // read. A failed response leaves it false, so the wait continues.
        boolean[] ordered = {false};
        app.getBus().register(new Object() {
            @Subscribe public void on(Order.ConfirmBillResponse r) { ordered[0] = r.didSuceed(); }
        });
        // "101" is also the table id that the add-order intent from Bar 1's preview carries.
        app.getBus().post(new Order.ConfirmBillRequest(app, new ArrayList<>(Arrays.asList(tea)), DEVICE, "21", "101", "1"));
        idleUntil(() -> ordered[0]);
    }

    @Test
    public void aBusyBarTableShowsItsOrderFromWhichAddOrderAndBillGoOn() {
        // With an order on Bar 1, tapping it opens the preview dialog. An empty bar, as in the
        // log-off test, instead starts the order screen directly.
        orderTeaOnBar1();
        TablesActivity t = tables(1, "ram", "ram123");
        GridView bar = grid(t, R.id.fragment_main_bar_list, 2);
        AlertDialog shown = preview(bar);
        AdapterView<?> lines = shown.findViewById(R.id.dialog_main_reserve_table_preview_list);
        // The tea ordered under item id 5 comes back as the first preview line, named Masala Tea.
        assertEquals("Masala Tea", ((OrderHistoryItem) lines.getItemAtPosition(0)).getItemName());
        shown.findViewById(R.id.dialog_main_reserve_table_preview_add_order_button).performClick();
        assertEquals("101", next().getStringExtra(TablesActivity.EXTRA_TABLE_ID));
        // preview() is called again because it requires a dialog newer than the last one, so the
        // bill button is pressed on a fresh preview.
        preview(bar).findViewById(R.id.dialog_main_reserve_table_preview_bill_button).performClick();
        BillAcitivty bill = Robolectric.buildActivity(BillAcitivty.class, next()).setup().get();
        idleUntil(() -> text(bill, R.id.toolbar_bill_table_name).equals("Bar 1"));
    }

    @Test
    public void addOrderTappedBeforeThePreviewHasReadItsTableWaitsForIt() throws Exception {
        orderTeaOnBar1();
        TablesActivity t = tables(1, "ram", "ram123");
        GridView bar = grid(t, R.id.fragment_main_bar_list, 2);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(bar).performItemClick(0);
        // one task at a time, so the tap comes before the table read back from the database
        for (long end = System.currentTimeMillis() + 20000; ShadowAlertDialog.getLatestAlertDialog() == before; Thread.sleep(20)) {
            // Fails the test if no new dialog appears within 20 seconds. The 20 ms sleep lets
            // background work post its results between single tasks.
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // The tap happens while the name field may still be empty. The test passes if the dialog
        // later shows "Bar 1" and is still showing, with no navigation away.
        shown.findViewById(R.id.dialog_main_reserve_table_preview_add_order_button).performClick();
        idleUntil(() -> text(shown, R.id.dialog_main_reserve_table_preview_name).equals("Bar 1"));
        assertTrue(shown.isShowing());
    }

    @Test
    public void theCashierMenuSetsTheCounterThenBeginsAndClosesTheShift() {
        // The secure device id is written before the tables screen is built, so it is already in
        // place when the screen starts.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0f1e2d3c4b5a6978");
        TablesActivity t = tables(1, "sita", "sita123");
        Menu menu = ((Toolbar) t.findViewById(R.id.include_toolbar)).getMenu();
        // The set-counter item is visible for the cashier login as soon as the screen is set up.
        assertTrue(menu.findItem(R.id.menu_main__set_counter).isVisible());
        shadowOf(t).clickMenuItem(R.id.menu_main__set_counter);
        AlertDialog counter = dialog();
        ((EditText) counter.findViewById(R.id.main_counter_name)).setText("Patio");
        counter.findViewById(R.id.dialog_main_set_counter_button).performClick();
        // Begin-shift appears only after the counter name is saved, and close-shift only after the
        // opening cash is accepted, so each step waits for the previous one.
        idleUntil(() -> menu.findItem(R.id.menu_main_begin_shift).isVisible());
        shadowOf(t).clickMenuItem(R.id.menu_main_begin_shift);
        AlertDialog shift = dialog();
        ((EditText) shift.findViewById(R.id.main_begin_shift_countercash_opening)).setText("500");
        shift.findViewById(R.id.dialog_main_begin_shift_start_button).performClick();
        idleUntil(() -> menu.findItem(R.id.menu_main_close_shift).isVisible());
        shadowOf(t).clickMenuItem(R.id.menu_main_close_shift);
        assertEquals(CloseShiftActivity.class.getName(), next().getComponent().getClassName());
    }

    @AfterClass
    public static void stopShare() throws Exception {
        // Runs once after all tests and pairs with the samba("start") in the sync test.
        samba("stop");
    }

    @Test
    public void syncShowsProgressUntilTheItemsAndImagesAreStored() throws Exception {
        samba("start");
        TablesActivity t = tables(0, "", "1234");
        shadowOf(t).clickMenuItem(R.id.menu_main_syncItem);
        View progress = t.findViewById(R.id.activity_main_Progress_frame);
        // The progress frame is checked right after the click, before any idling, so it must be
        // shown synchronously. It must be gone by the time the success toast appears.
        assertEquals(View.VISIBLE, progress.getVisibility());
        idleUntil(() -> "Succesfully addded stuff".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void aWaiterLogsOffToTheLogin() {
        TablesActivity t = tables(0, "", "1234");
        shadowOf(t).clickMenuItem(R.id.menu_main_log_off_non_billing);
        // The log-off both finishes the tables screen and records a start.
        assertTrue(t.isFinishing());
        // Only create() is run on a tables screen built from that intent. It must itself start
        // LoginActivity, which shows the log-off took effect.
        Robolectric.buildActivity(TablesActivity.class, next()).create();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
    }

    /** Opens the order screen by tapping the main table at the position (T1, T2, ...). */
    private OrderActivity orderScreen(int position, String pin) {
        TablesActivity t = tables(0, "", pin);
        // Waits for all 5 main tables so the position is valid. Position 0 opens T1 and position 1
        // opens T2.
        shadowOf(grid(t, R.id.fragment_main_main_tables_list, 5)).performItemClick(position);
        return Robolectric.buildActivity(OrderActivity.class, next()).setup().get();
    }

    /** The shown group's category count and item names, once it has items. */
    private static String group(OrderActivity o) {
        // A one-element array lets the polling lambda store the page it found. The fragment is
        // looked up on every poll because switching groups replaces it.
        View[] page = new View[1];
        idleUntil(() -> (page[0] = o.getSupportFragmentManager().findFragmentById(R.id.acitivity_order_fragment_container)
                .getView()) != null && ((GridView) page[0].findViewById(R.id.fragment__order_item_list)).getCount() > 0);
        AdapterView<?> cats = page[0].findViewById(R.id.fragment_order_caterory_list);
        GridView items = page[0].findViewById(R.id.fragment__order_item_list);
        // The count prefix is added only when the page has a category list. The first group has
        // none, so its string starts straight with item names, each followed by a comma.
        StringBuilder b = new StringBuilder(cats == null ? "" : cats.getCount() + ":");
        for (int i = 0; i < items.getCount(); i++) b.append(((Item) items.getItemAtPosition(i)).getItemName()).append(',');
        return b.toString();
    }

    @Test
    public void eachGroupFillsItsCategoriesAndItems() {
        OrderActivity o = orderScreen(0, "1234");
        Spinner groups = o.findViewById(R.id.activity_order_item_spinner);
        // For example, position 1 yields "2:" for its two categories and then its two item names.
        String[] expected = {"Chicken Momo,Croissant,Dal Bhat Set,Masala Tea,", "2:Chicken Chowmein,Dal Bhat Set,",
                "1:Beer,Beer,Fresh Juice,Lemon Soda,Masala Tea,", "1:Chocolate Cake,Croissant,", "1:Extra Rice,Mineral Water,"};
        for (int p = 0; p < 5; p++) {
            groups.setSelection(p);
            // Idling commits the group switch before group() polls. Otherwise group() could read
            // the previous, already filled page.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(expected[p], group(o));
        }
    }

    @Test
    public void aGroupShownAgainFillsItsCategoriesAsOftenAsTheFirstTime() {
        OrderActivity o = orderScreen(0, "1234");
        // filled[0] counts populate events from all four category kinds together. filled[1] keeps
        // the count after the first round.
        int[] filled = {0, 0};
        app.getBus().register(new Object() {
            @Subscribe public void on(UiEvent.OnKitchenCategoryPopulated e) { filled[0]++; }
            @Subscribe public void on(UiEvent.OnBarCateforyPopulated e) { filled[0]++; }
            @Subscribe public void on(UiEvent.OnBakeryCategoryPopulated e) { filled[0]++; }
            @Subscribe public void on(UiEvent.OnOtherCategoryPopulated e) { filled[0]++; }
        });
        Spinner groups = o.findViewById(R.id.activity_order_item_spinner);
        for (int p = 1; p < 9; p++) {
            // Positions run 2, 3, 4, 1, 2, 3, 4, 1, so each of groups 1 to 4 is shown twice. The
            // snapshot is taken just before the fifth selection, after the first round.
            if (p == 5) filled[1] = filled[0];
            groups.setSelection(p % 4 + 1);
            shadowOf(Looper.getMainLooper()).idle();
            group(o);
        }
        // The total must be exactly twice the first round's count, so the second round fired as
        // many populate events as the first.
        assertEquals(2 * filled[1], filled[0]);
    }

    @Test
    public void plusAndMinusBuildTheOrderThatThePreviewTakesToTheConfirmScreen() {
        OrderActivity o = orderScreen(0, "1234");
        ((Spinner) o.findViewById(R.id.activity_order_item_spinner)).setSelection(1);
        group(o);
        GridView grid = o.findViewById(R.id.fragment__order_item_list);
        // Item 0 is added twice. Item 1 is added once and then removed, so it drops out and the
        // confirm screen lists one line with quantity 2.
        grid.getChildAt(0).findViewById(R.id.order_items_item_add_button).performClick();
        grid.getChildAt(0).findViewById(R.id.order_items_item_add_button).performClick();
        grid.getChildAt(1).findViewById(R.id.order_items_item_add_button).performClick();
        grid.getChildAt(1).findViewById(R.id.order_items_item_image_subs).performClick();
        o.onOptionsItemSelected(new RoboMenuItem(R.id.menu_order_preview));
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, next()).setup().get();
        AdapterView<?> lines = confirm.findViewById(R.id.activity_confirm_order_list);
        assertEquals(1, lines.getCount());
        assertEquals(2, ((Item) lines.getItemAtPosition(0)).getQuantity());
    }

    @Test
    public void confirmingANewTablesOrderAsksForTheCustomerCountAndSendsTheOrder() {
        OrderActivity o = orderScreen(0, "5678");
        // Waiting for T1's name shows the order screen has read its table before an item is added.
        idleUntil(() -> text(o, R.id.activity_order_tableName).equals("T1"));
        group(o);
        ((GridView) o.findViewById(R.id.fragment__order_item_list)).getChildAt(0).findViewById(R.id.order_items_item_add_button).performClick();
        o.onClickPreview();
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, next()).setup().get();
        assertEquals("T1", text(confirm, R.id.toolbar_confirm_table_name));
        confirm.findViewById(R.id.activity_confirm_order_confirm_button).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog pad = ShadowDialog.getLatestDialog();
        // Pressing 2 on the customer-count pad and confirming sends the order, which finishes the
        // confirm screen.
        pad.findViewById(R.id.dialog_enter_cuntomer_count_2).performClick();
        pad.findViewById(R.id.dialog_enter_cuntomer_count_confirm).performClick();
        idleUntil(confirm::isFinishing);
        String[] ordered = {null};
        app.getBus().register(new Object() {
            @Subscribe public void on(Order.GetOrderistoryResponse r) { if (r.didSuceed() && !r.getItems().isEmpty()) ordered[0] = r.getItems().get(0).getItemName(); }
        });
        // The history for table "1" is read back through the bus. Its first line must be Chicken
        // Momo, the first item of the favourites group that was added.
        app.getBus().post(new Order.GetOrderHistoryRequest(DEVICE, "1"));
        idleUntil(() -> "Chicken Momo".equals(ordered[0]));
    }

    @Test
    public void aLogOffWhoseUnlockFailedLeavesBackToGoBack() throws Exception {
        TablesActivity t = tables(0, "", "5678");
        shadowOf(grid(t, R.id.fragment_main_bar_list, 2)).performItemClick(0);
        // Bar 1 has no order in this test, so the tap starts the order screen directly, with the
        // bar table type in the intent.
        Intent bar1 = next();
        assertEquals(TablesActivity.TABLE_TYPE_BARTABLE, bar1.getIntExtra(TablesActivity.EXTRA_TABLE_TYPE, -1));
        OrderActivity o = Robolectric.buildActivity(OrderActivity.class, bar1).setup().get();
        server.stop();
        // The toast count is taken first, so the test waits for any new toast after the log-off
        // fails against the stopped server.
        int toasts = ShadowToast.shownToastCount();
        o.onOptionsItemSelected(new RoboMenuItem(R.id.menu_order_log_off));
        idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        restartServer();
        o.onBackPressed();
        idleUntil(o::isFinishing);
        // After the server is back, pressing back must finish the order screen while the user
        // stays logged in.
        assertTrue(app.getAuth().getUser().isLoggedin());
    }

    @Test
    public void theSearchFindsItems() {
        OrderActivity o = orderScreen(0, "1234");
        o.onOptionsItemSelected(new RoboMenuItem(R.id.menu_order_search));
        ((EditText) o.findViewById(R.id.activity_order_search_edit)).setText("tea");
        // Searching "tea" must leave exactly one result.
        GridView found = grid(o, R.id.activity_order_search_grid_view, 1);
        assertEquals("Masala Tea", ((Item) found.getItemAtPosition(0)).getItemName());
    }

    @Test
    public void aLineTakenOutInTheSearchAndAddedAgainStaysWhenAnotherItemIsAdded() {
        OrderActivity o = orderScreen(0, "1234");
        group(o);
        GridView favourites = o.findViewById(R.id.fragment__order_item_list);
        // Child 3 of the favourites page is Masala Tea, going by the first group's item order.
        favourites.getChildAt(3).findViewById(R.id.order_items_item_add_button).performClick();
        o.onOptionsItemSelected(new RoboMenuItem(R.id.menu_order_search));
        ((EditText) o.findViewById(R.id.activity_order_search_edit)).setText("tea");
        GridView found = grid(o, R.id.activity_order_search_grid_view, 1);
        // Idling lays out the search grid, so getChildAt(0) returns a row view.
        shadowOf(Looper.getMainLooper()).idle();
        found.getChildAt(0).findViewById(R.id.order_items_item_add_button).performClick();
        found.getChildAt(0).findViewById(R.id.order_items_item_image_subs).performClick();
        found.getChildAt(0).findViewById(R.id.order_items_item_image_subs).performClick();
        o.findViewById(R.id.activity_order_search_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        favourites.getChildAt(3).findViewById(R.id.order_items_item_add_button).performClick();
        favourites.getChildAt(0).findViewById(R.id.order_items_item_add_button).performClick();
        StringBuilder lines = new StringBuilder();
        // Reads the shared preview list for table "1" in list order. Masala Tea must still be
        // present, ahead of the Chicken Momo added last.
        for (Item i : OrderPreviewList.previewInstance.getOrderItemsAccordingtoTable("1")) lines.append(i.getItemName()).append(' ').append(i.getQuantity()).append(',');
        assertEquals("Masala Tea 2,Chicken Momo 1,", lines.toString());
    }

    @Test
    public void theBillDetailEntryOpensTheBillOfThatTable() {
        OrderActivity o = orderScreen(1, "1234");
        // The bill-detail entry is used only after the toolbar progress bar is gone, once the
        // order screen has finished loading.
        idleUntil(() -> o.findViewById(R.id.toolbar_order_progress_bar).getVisibility() == View.GONE);
        o.onOptionsItemSelected(new RoboMenuItem(R.id.menu_order_bill_detail));
        BillDetailActivity bill = Robolectric.buildActivity(BillDetailActivity.class, next()).setup().get();
        AdapterView<?> lines = bill.findViewById(R.id.dialog_bill_detail_list);
        // T2's bill detail must reach three lines, and its header must name T2.
        idleUntil(() -> lines.getCount() == 3);
        assertEquals("T2", text(bill, R.id.activity_billdetail_table_name));
    }
}
