/*
 * Robolectric tests for moving the lines of table T2's open order to other main tables, driven
 * through the transfer screen opened from the main screen's bill menu. Every test starts from the
 * same seeded order of three printed lines. Lines are taken one at a time by a row's button,
 * several at once after a long press, or all together with transfer all. Each move is confirmed in
 * an alert dialog, and the follow-up dialog's title and message are returned. After a move,
 * linesOf asks for a table refresh over the app's bus, finds the table in the local database and
 * opens a second transfer screen on its order to read what the server now holds.
 */
package com.cyreno.atithimos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.cyreno.atithimos.activity.BillDetailActivity;
import com.cyreno.atithimos.activity.ItemsTransferActivity;
import com.cyreno.atithimos.activity.MainActivity;
import com.cyreno.atithimos.activity.OrderDetailsListActivity;
import com.cyreno.atithimos.models.MainTable;
import com.cyreno.atithimos.services.Bill;
import com.cyreno.atithimos.services.Tables;
import com.cyreno.atithimos.utils.DbHelper;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.squareup.otto.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TransferTest extends AtithimosTestBase {

    /**
     * The main screen with T2 picked; every bill-menu screen is opened from it.
     */
    private MainActivity main;

    @Before
    public void start() throws Exception {
        startWithServer();
        main = logInTo(MainActivity.class, 0, "", "1234");
        // Registered so that onRefreshed and onBillSaved receive the replies that linesOf and the
        // bill save wait for.
        app.getBus().register(this);
        // T2, busy with order 5001, picked in the drawer's main-table list
        main.findViewById(R.id.include_main_nav_main_tables_button).performClick();
        tapTable(main, R.id.fragment_nav_drawer_main_list, "T2");
        // The bill option shows only once T2's order has loaded, so later menu clicks can find it.
        idleUntil(() -> main.findViewById(R.id.toolbar_main_bill_option).getVisibility() == View.VISIBLE);
    }

    private <T extends Activity> T openFromBillMenu(Class<T> screen, int menuId) {
        main.findViewById(R.id.toolbar_main_bill_option).performClick();
        // The popup is opened as a user would open it, but the item is chosen by handing the
        // listener a RoboMenuItem with the wanted id.
        main.onMenuItemClick(new RoboMenuItem(menuId));
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Fails early if the menu started another screen; building from the same intent passes the
        // order extras on.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static int position(ListView list, String alias) {
        // Gives -1 when the list is missing or when no row has that alias.
        if (list == null) return -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (alias.equals(((MainTable) list.getAdapter().getItem(i)).getMainAlais())) return i;
        }
        return -1;
    }

    /** The rows as laid out: "name qty waiter [CANCELLED] [PRINTED]". */
    private static String rows(Activity screen) {
        ListView list = screen.findViewById(R.id.activity_transfer_list_view);
        // Robolectric draws no frames, so the list is measured and laid out by hand at 1000 by
        // 2000 pixels; only then does it make child views, and only rows that fit in that height
        // are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            b.append(text(row, R.id.adapter_tranfer_items_item_name)).append(' ')
                    .append(text(row, R.id.adapter_tranfer_items_item_qty)).append(' ')
                    .append(text(row, R.id.adapter_tranfer_items_item_waitier_name));
            // The two markers are read from visibility, so a hidden marker leaves no trace in the
            // line.
            if (row.findViewById(R.id.adapter_tranfer_items_item_cancelled_text).getVisibility() == View.VISIBLE) b.append(" CANCELLED");
            if (row.findViewById(R.id.adapter_tranfer_items_item_printed_text).getVisibility() == View.VISIBLE) b.append(" PRINTED");
            b.append('\n');
        }
        return b.toString();
    }

    private static View row(Activity screen, String name) {
        // Lays the list out first so that its child views exist.
        rows(screen);
        ListView list = screen.findViewById(R.id.activity_transfer_list_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.adapter_tranfer_items_item_name).equals(name)) return list.getChildAt(i);
        }
        throw new AssertionError(name + " not listed");
    }

    /**
     * One line per seeded row, in the order the transfer screen lists them; SEEDED is all three.
     */
    private static final String MOMO = "Chicken Momo 2 Hari PRINTED\n", DAL = "Dal Bhat Set 1 Hari PRINTED\n",
            TEA = "Masala Tea 2 Hari PRINTED\n", SEEDED = MOMO + DAL + TEA;

    @Test
    public void theTransferScreenListsTheOrderLinesAndTheDetailsListShowsThemReadOnly() {
        ItemsTransferActivity transfer = openFromBillMenu(ItemsTransferActivity.class, R.id.menu_bill_transfer_items);
        // The rows fill in after the order's lines come back; until then the text differs.
        idleUntil(() -> rows(transfer).equals(SEEDED));
        View momo = row(transfer, "Chicken Momo");
        assertEquals("2024-05-01 13:05:00", text(momo, R.id.adapter_tranfer_items_item_time));
        // A live line offers its transfer button.
        assertEquals(View.VISIBLE, momo.findViewById(R.id.adapter_tranfer_items_item_tranfer).getVisibility());
        // Android's Log throws on a null message; main was opened from the login, not the confirm screen.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) assertNotNull(item.tag, item.msg);

        OrderDetailsListActivity details = openFromBillMenu(OrderDetailsListActivity.class, R.id.menu_bill_items_details_list);
        idleUntil(() -> rows(details).equals(SEEDED));
        // The details screen lists the same rows with the same row layout but has no transfer
        // button at all, so the lookup gives null.
        assertNull(row(details, "Masala Tea").findViewById(R.id.adapter_tranfer_items_item_tranfer));
    }

    private ItemsTransferActivity openTransfer() {
        ItemsTransferActivity transfer = openFromBillMenu(ItemsTransferActivity.class, R.id.menu_bill_transfer_items);
        idleUntil(() -> rows(transfer).equals(SEEDED));
        return transfer;
    }

    private static android.view.MenuItem menu(ItemsTransferActivity screen, int id) {
        // Items are looked up on the toolbar's menu so that their visibility shows which mode the
        // screen is in.
        return ((Toolbar) screen.findViewById(R.id.include_toolbar)).getMenu().findItem(id);
    }

    /** Picks a table in the end drawer, confirms, and returns the message shown after the reply. */
    private static String moveTo(ItemsTransferActivity screen, String alias) {
        DrawerLayout drawer = screen.findViewById(R.id.activity_item_transfer_drawer_layout);
        // Choosing a transfer opens the end drawer; the slide has to be settled before its state
        // is asserted.
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));
        ListView tables = screen.findViewById(R.id.nav_drawer_tranfer_mainTable_list);
        // Picking a table closes the drawer and asks for confirmation, which confirm then answers.
        tables.performItemClick(null, position(tables, alias), 0);
        settle(drawer);
        return confirm();
    }

    /** No frames are drawn here: lets the slide's time pass, then settles it as a frame would. */
    private static void settle(DrawerLayout drawer) {
        // Moving the looper clock a second forward covers the slide; computeScroll does the
        // settling step a drawn frame would run, and the last idle runs what that step posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String confirm() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The reply shows a new alert, so waiting for the latest dialog to change is waiting for
        // the server's answer.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        AlertDialog shown = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Title and message are joined by |; a success has an empty message, which gives "Transfer
        // Item Success |".
        return shadowOf(shown).getTitle() + "|" + shadowOf(shown).getMessage();
    }

    private Object refreshed;

    @Subscribe
    public void onRefreshed(Tables.RefreshMainTableResponse response) {
        refreshed = response;
    }

    /** The lines of the table's open order, as its transfer screen lists them after a refresh. */
    private String linesOf(String tableId) {
        // Cleared so that the wait below sees the reply to this refresh and not an earlier one.
        refreshed = null;
        app.getBus().post(new Tables.RefreshtMainTablesRequest(app, DEVICE));
        idleUntil(() -> refreshed != null);
        MainTable table = null;
        // The refresh rewrites the local table list, and the wanted table is found in it by id.
        for (MainTable each : new DbHelper(app).getMainTables("")) if (each.getMainTableId().equals(tableId)) table = each;
        // A table that is not busy has no order to list.
        if (!"true".equals(table.getBusy())) return "free";
        // Opened directly on the table's order id, the screen lists that order's lines.
        Intent intent = new Intent(app, ItemsTransferActivity.class).putExtra(ItemsTransferActivity.EXTRA_ORDER_ID, table.getOrderId());
        ItemsTransferActivity screen = Robolectric.buildActivity(ItemsTransferActivity.class, intent).setup().get();
        idleUntil(() -> !rows(screen).isEmpty());
        return rows(screen);
    }

    @Test
    public void oneLineMovesToAnotherMainTableAfterTheConfirmation() {
        ItemsTransferActivity transfer = openTransfer();
        row(transfer, "Masala Tea").findViewById(R.id.adapter_tranfer_items_item_tranfer).performClick();
        assertEquals("Transfer Item Success |", moveTo(transfer, "T1"));
        // The source screen reloads without the moved line, and T1, table id 1, now lists it.
        idleUntil(() -> rows(transfer).equals(MOMO + DAL));
        assertEquals(TEA, linesOf("1"));
    }

    @Test
    public void severalLinesSelectedByALongPressMoveTogether() {
        ItemsTransferActivity transfer = openTransfer();
        // A long press starts selecting, a plain tap then adds a second line, and the toolbar's
        // transfer action appears.
        row(transfer, "Chicken Momo").performLongClick();
        row(transfer, "Dal Bhat Set").performClick();
        assertTrue(menu(transfer, R.id.menu_item_transfer).isVisible());
        transfer.onOptionsItemSelected(menu(transfer, R.id.menu_item_transfer));
        assertEquals("Transfer Item Success |", moveTo(transfer, "T1"));
        idleUntil(() -> rows(transfer).equals(TEA));
        // the moved selection is gone: back to single mode, whose row buttons act again
        assertTrue(menu(transfer, R.id.menu_item_transfer_all).isVisible());
        row(transfer, "Masala Tea").findViewById(R.id.adapter_tranfer_items_item_tranfer).performClick();
        assertEquals("Transfer Item Success |", moveTo(transfer, "T1"));
        // The moved lines are added to T1's order in the order they came, so momo and dal come
        // before tea there.
        assertEquals(SEEDED, linesOf("1"));
    }

    @Test
    public void aLineLongPressedTwiceIsUnselectedByOneTap() {
        ItemsTransferActivity transfer = openTransfer();
        row(transfer, "Chicken Momo").performLongClick();
        row(transfer, "Chicken Momo").performLongClick();
        // The second long press leaves the line selected; the tap unselects it, which empties the
        // selection and brings back transfer all.
        row(transfer, "Chicken Momo").performClick();
        assertTrue(menu(transfer, R.id.menu_item_transfer_all).isVisible());
    }

    @Test
    public void transferAllMovesTheWholeOrderAndFreesTheSource() {
        ItemsTransferActivity transfer = openTransfer();
        transfer.onOptionsItemSelected(menu(transfer, R.id.menu_item_transfer_all));
        assertEquals("Transfer Table Sucess |", moveTo(transfer, "T1"));
        // Moving everything empties the source screen and frees T2, and all three lines now show
        // on T1.
        idleUntil(() -> rows(transfer).isEmpty());
        assertEquals("free", linesOf("2"));
        assertEquals(SEEDED, linesOf("1"));
    }

    private Object saved;

    @Subscribe
    public void onBillSaved(Bill.PerformBillSaveResponse response) {
        saved = response;
    }

    @Test
    public void aLockedDestinationAndAnUnsettledSourceAreRefusedWithTheirMessages() {
        ItemsTransferActivity transfer = openTransfer();
        row(transfer, "Masala Tea").findViewById(R.id.adapter_tranfer_items_item_tranfer).performClick();
        // T3 is held by another device, so the server refuses with code 405, which is shown after
        // the app's message.
        assertEquals("ERROR|Can not Transfer. The Destination Table is locked. - 405", moveTo(transfer, "T3"));

        // Saving a bill on order 5001 over the bus leaves the source with an unsettled bill; the
        // save's reply is awaited before the next move.
        app.getBus().post(new Bill.PerFormBillSaveRequest(DEVICE, "5001", "2", "11", "0", "2", app));
        idleUntil(() -> saved != null);
        transfer.onOptionsItemSelected(menu(transfer, R.id.menu_item_transfer_all));
        // The move is refused with code 402, and no line leaves the screen.
        assertEquals("ERROR|Can not transfer The source  table Need settlement. - 402", moveTo(transfer, "T1"));
        assertEquals(SEEDED, rows(transfer));
    }

    @Test
    public void aCancelledLineIsMarkedAndDropsOutOfTheBill() {
        ItemsTransferActivity transfer = openTransfer();
        // The row's delete button asks for confirmation before the line is cancelled.
        row(transfer, "Dal Bhat Set").findViewById(R.id.adapter_tranfer_items_item_delete).performClick();
        assertEquals("Cancel Tranfered|", confirm());
        idleUntil(() -> rows(transfer).contains("Dal Bhat Set 1 Hari CANCELLED PRINTED"));
        // A cancelled line keeps its row, marked, but loses its transfer button.
        assertEquals(View.GONE, row(transfer, "Dal Bhat Set").findViewById(R.id.adapter_tranfer_items_item_tranfer).getVisibility());

        BillDetailActivity bill = openFromBillMenu(BillDetailActivity.class, R.id.menu_bill_call_bill);
        // The bill is worked out without the cancelled line; the wait ends once its total reads
        // 440.
        idleUntil(() -> "440".equals(text(bill.getWindow().getDecorView(), R.id.dialog_bill_detail_total)));
    }
}
