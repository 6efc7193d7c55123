/*
 * Drives the logged-in main screen: its drawer of bar and main tables, choosing and releasing a
 * table, building an order, and the options and bill menus. Before each test the server starts,
 * and each test logs in through the base class as a waiter with a PIN or as a cashier with a user
 * name and password. otherTablet makes changes as another device would, posting forms straight to
 * the back office at the stored base URL. Waits rely on idleUntil over view state, on bus events
 * caught by throwaway @Subscribe objects, and on toasts. Several tests stop the server mid-flow to
 * check that failures leave the screen usable.
 */
package com.cyreno.atithimos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.cyreno.atithimos.activity.LoginActivity;
import com.cyreno.atithimos.activity.MainActivity;
import com.cyreno.atithimos.activity.TablesActivity;
import com.cyreno.atithimos.models.BarTable;
import com.cyreno.atithimos.models.OrderPreviewList;
import com.cyreno.atithimos.services.Tables;
import com.cyreno.atithimos.uiEvents.UiEvent;
import com.cyreno.atithimos.utils.retrofit.ApiCient;
import com.squareup.otto.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AtithimosTestBase {

    /**
     * Ids of the name view in bar and main table rows, passed to names().
     */
    private static final int BAR = R.id.fragment_nav_drawer_bar_list_item_name, MAIN = R.id.fragment_nav_drawer_main_list_item_name;
    /**
     * Set by each test after login, and read by list(), chooseBar1() and grid().
     */
    private MainActivity main;

    @Before
    public void start() throws Exception {
        startWithServer();
    }

    /** Another tablet (device 9774d56d682e549c) calls a page of the back office; returns its code. */
    private String otherTablet(String page, String... fields) throws Exception {
        // Every call sends this device code first. The fields after it come in name/value pairs,
        // so an odd count runs past the end of the array.
        FormBody.Builder form = new FormBody.Builder().add("devicecode", "9774d56d682e549c");
        for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
        String base = app.getSharedPreferences("authPreference", 0).getString("BASE_URL", null);
        String reply = new OkHttpClient().newCall(new Request.Builder().url(base + page).post(form.build()).build())
                .execute().body().string();
        // Reduces a reply such as {"success":"1"} to its value 1. If the reply does not match, for
        // example when it spans lines, the whole reply is returned unchanged.
        return reply.replaceAll(".*\"success\":\"(\\w*)\".*", "$1");
    }

    private ListView list(int id, int count) {
        // Waits for an exact row count, not a minimum, so callers also wait out a refresh that
        // adds or removes a row.
        idleUntil(() -> main.findViewById(id) != null && ((ListView) main.findViewById(id)).getCount() == count);
        return main.findViewById(id);
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row view from the adapter rather than the one on screen. Clicks and long
        // clicks pass it as the row view.
        return list.getAdapter().getView(position, null, list);
    }

    private static String names(ListView list, int nameId) {
        StringBuilder b = new StringBuilder();
        // Joins the row names with spaces and trims the end; an empty list gives "".
        for (int i = 0; i < list.getCount(); i++) b.append(text(row(list, i), nameId)).append(' ');
        return b.toString().trim();
    }

    private static boolean busy(View row) {
        ImageView icon = row.findViewById(R.id.fragment_nav_drawer_main_list_item_group_image);
        // A row counts as busy when its group icon was created from group_busy_icon.
        return shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.group_busy_icon;
    }

    private static AlertDialog latestDialog() {
        // Dialogs are shown through the main looper, so it is idled first, or the previous dialog
        // would be returned.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theDrawerListsBarAndMainTablesWithTheirStateFiltersAndSyncs() throws Exception {
        // This user's PIN opens the bar tables in the drawer, and the later steps rely on that.
        main = logInTo(MainActivity.class, 0, "", "5678");
        main.findViewById(R.id.toolbar_main_navigation_icon).performClick();
        DrawerLayout drawer = main.findViewById(R.id.activity_main_drawer_layout);
        for (int i = 0; i < 5; i++) { // the drawer slides on frames Robolectric does not draw
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        ListView bars = list(R.id.fragment_nav_drawer_bar_list, 2);
        assertEquals("Bar 1 Bar 2", names(bars, BAR));
        // Row 1 is Bar 2, which shows its amount and the unsettled mark.
        assertEquals("1050", text(row(bars, 1), R.id.fragment_nav_drawer_bar_list_item_amount));
        assertEquals(View.VISIBLE, row(bars, 1).findViewById(R.id.fragment_nav_drawer_bar_list_item_unsettled).getVisibility());
        ((SearchView) main.findViewById(R.id.fragment_nav_drawer_bar_search)).setQuery("2", false);
        idleUntil(() -> "Bar 2".equals(names(bars, BAR)));

        main.findViewById(R.id.include_main_nav_main_tables_button).performClick();
        ListView mains = list(R.id.fragment_nav_drawer_main_list, 5);
        assertEquals("T1 T2 T3 R1 R2", names(mains, MAIN));
        // T2 starts busy and T3 free; the sync below must turn T3 busy.
        assertTrue(busy(row(mains, 1)) && !busy(row(mains, 2)));
        // the screen's own refreshes are answered first, so none of them can overwrite the sync
        OkHttpClient http = (OkHttpClient) ApiCient.getClient().callFactory();
        idleUntil(() -> http.dispatcher().runningCallsCount() == 0);
        // The other device posts records and gets "1" back. The drawer's sync button then fetches
        // the table states again, and T3 turns busy.
        assertEquals("1", otherTablet("PutAllRecords.aspx", "master", "11,3", "details", "1,180,1,1,"));
        main.findViewById(R.id.fragment_nav_drawer_syc_btn).performClick();
        idleUntil(() -> busy(row(mains, 2)));

        Spinner locations = main.findViewById(R.id.fragment_nav_drawer_main_spinner);
        // The location spinner has three entries; the entry at index 2 narrows the main tables to
        // R1 and R2.
        idleUntil(() -> locations.getCount() == 3);
        locations.setSelection(2);
        idleUntil(() -> "R1 R2".equals(names(mains, MAIN)));
        ((SearchView) main.findViewById(R.id.fragment_nav_drawer_main_search)).setQuery("T3", false);
        // The query T3 shows T3 even though a location that lists only R1 and R2 is selected.
        idleUntil(() -> "T3".equals(names(mains, MAIN)));
    }

    @Test
    public void theLocationsReachTheDrawerOnceTheyAreStored() {
        // Records the location count of each location-list response, with 0 for an empty one.
        List<Integer> answered = new ArrayList<>();
        app.getBus().register(new Object() {
            @Subscribe public void on(Tables.GetMainTableLocationListResponse r) { answered.add(r.isEmpty() ? 0 : r.getLocations().size()); }
        });
        main = logInTo(MainActivity.class, 0, "", "1234");
        Spinner locations = main.findViewById(R.id.fragment_nav_drawer_main_spinner);
        idleUntil(() -> locations.getCount() == 3);
        // Exactly one response arrived and it held two locations, while the spinner shows three
        // entries, so the spinner has one entry more than the stored list.
        assertEquals("[2]", answered.toString());
    }

    @Test
    public void aBarTableIsAddedOnTheServerListedAndSelected() {
        main = logInTo(MainActivity.class, 0, "", "5678");
        main.findViewById(R.id.include_main_nav_bar_tables_button).performClick();
        ListView bars = list(R.id.fragment_nav_drawer_bar_list, 2);
        main.findViewById(R.id.fragment_nav_drawer_bar_add_table_button).performClick();
        AlertDialog dialog = latestDialog();
        EditText name = dialog.findViewById(R.id.dialog_main_add_table_name);
        name.setText("P");
        dialog.findViewById(R.id.dialog_add_table_addtable_button).performClick();
        // A one-letter name is refused in the dialog itself, with an error on the field and the
        // dialog left open.
        assertEquals("table cannot have name of only one alphabet", name.getError().toString());

        name.setText("Patio");
        dialog.findViewById(R.id.dialog_add_table_addtable_button).performClick();
        TextView tableName = main.findViewById(R.id.toolbar_main_table_name);
        // A valid name adds the table on the server, selects it and shows it in the toolbar, and
        // the list grows to three.
        idleUntil(() -> "Patio".equals(tableName.getText().toString()) && tableName.isShown());
        assertEquals("Bar 1 Bar 2 Patio", names(bars, BAR));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aLongPressRemovesAnEmptyBarTableOnly() {
        main = logInTo(MainActivity.class, 0, "", "5678");
        ListView bars = list(R.id.fragment_nav_drawer_bar_list, 2);
        // Bar 2 already has an order, so a long press only toasts a refusal and asks nothing.
        bars.getOnItemLongClickListener().onItemLongClick(bars, row(bars, 1), 1, 1);
        assertEquals("Cannot Delete This table(Already Ordered)", ShadowToast.getTextOfLatestToast());

        bars.getOnItemLongClickListener().onItemLongClick(bars, row(bars, 0), 0, 0);
        AlertDialog confirm = latestDialog();
        assertEquals("Remove Table", shadowOf(confirm).getTitle().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After confirming the removal of Bar 1, the dialog closes and the refreshed list holds
        // Bar 2 alone.
        idleUntil(() -> !confirm.isShowing() && "Bar 2".equals(names(bars, BAR)));
    }

    /** The removal went through, but the list could not be fetched again after it. */
    @Test
    public void aRemovalWhoseRefreshFailsClosesItsQuestionAndKeepsTheChosenTable() throws Exception {
        // A third bar table is added on the server before login, so the drawer lists three.
        assertEquals("1", otherTablet("AddTable.aspx", "tablename", "Patio", "token", "patio"));
        main = logInTo(MainActivity.class, 0, "", "5678");
        chooseBar1(3);
        ListView bars = list(R.id.fragment_nav_drawer_bar_list, 3);
        app.getBus().register(new Object() {
            // The server stops as soon as the removal answers, so the list refresh that follows it
            // fails.
            @Subscribe public void on(Tables.DeactivivateBarTableResponse r) { server.stop(); }
        });
        bars.getOnItemLongClickListener().onItemLongClick(bars, row(bars, 2), 2, 2);
        AlertDialog confirm = latestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Even with the refresh failed, the question closes and the list is visible again.
        idleUntil(() -> !confirm.isShowing() && bars.getVisibility() == View.VISIBLE);
        // Bar 1 is still the chosen table, so tapping it again asks for nothing
        bars.performItemClick(row(bars, 0), 0, 0);
        // The list stays enabled, which shows that tapping the table already chosen started no
        // request.
        assertTrue(bars.isEnabled());
    }

    /** Another tablet removed the table tapped: the choice goes back to Bar 1, which a later refresh leaves be. */
    @Test
    public void aTableRemovedElsewhereHandsBackTheChosenOneOnce() throws Exception {
        // Two extra tables make four, so that after one disappears elsewhere another one is still
        // left to remove.
        assertEquals("1", otherTablet("AddTable.aspx", "tablename", "Patio", "token", "patio"));
        assertEquals("1", otherTablet("AddTable.aspx", "tablename", "Deck", "token", "deck"));
        main = logInTo(MainActivity.class, 0, "", "5678");
        TextView tableName = chooseBar1(4);
        ListView bars = list(R.id.fragment_nav_drawer_bar_list, 4);
        int[] seen = {0, 0}; // selections completed, tables looked up after a refresh
        app.getBus().register(new Object() {
            @Subscribe public void on(UiEvent.tableSelectionCompleted e) { seen[0]++; }
            @Subscribe public void on(Tables.HasDbBarTableRequest r) { seen[1]++; }
        });
        // The other device deactivates the table at position 2 by its id. This tablet still lists
        // it until its next refresh.
        assertEquals("1", otherTablet("DeactiveBarTable.aspx", "tablecode", ((BarTable) bars.getItemAtPosition(2)).getTable_id()));
        bars.performItemClick(row(bars, 2), 2, 2);
        // Tapping the removed table ends in one completed selection and a refresh to three rows,
        // and the toolbar keeps Bar 1.
        idleUntil(() -> seen[0] == 1 && bars.getCount() == 3 && bars.isEnabled());
        assertEquals("Bar 1", tableName.getText().toString());

        // Row 2 is now the remaining added table; removing it refreshes the list to two rows.
        bars.getOnItemLongClickListener().onItemLongClick(bars, row(bars, 2), 2, 2);
        AlertDialog confirm = latestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !confirm.isShowing() && bars.getCount() == 2);
        // Across the failed tap and this removal, the table lookup after a refresh happened once,
        // so the later refresh did not hand back the choice again.
        assertEquals(1, seen[1]);
    }

    /** Chooses Bar 1, the first of the bar tables listed; returns the toolbar's table name. */
    private TextView chooseBar1(int listed) {
        // The toolbar name is read before the tap and returned, so callers can follow later
        // changes to the chosen table.
        TextView tableName = main.findViewById(R.id.toolbar_main_table_name);
        ListView bars = list(R.id.fragment_nav_drawer_bar_list, listed);
        // The tap must complete with the name shown, because a refused or locked table leaves the
        // toolbar hidden.
        bars.performItemClick(row(bars, 0), 0, 0);
        idleUntil(() -> "Bar 1".equals(tableName.getText().toString()) && tableName.isShown());
        return tableName;
    }

    @Test
    public void aBarTableLockedElsewhereIsRefusedAndDeselectUnlocksTheChosenOne() throws Exception {
        main = logInTo(MainActivity.class, 0, "", "5678");
        ListView bars = list(R.id.fragment_nav_drawer_bar_list, 2);
        // After the other device's lock check on table id 101 answers 0, tapping Bar 1 is refused
        // as locked and the toolbar stays hidden.
        assertEquals("0", otherTablet("CheckLockedTable.aspx", "tableid", "101"));
        bars.performItemClick(row(bars, 0), 0, 0);
        idleUntil(() -> "TABLE IS LOCKED".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(main.findViewById(R.id.toolbar_main_table_name).isShown());

        // The other device releases the lock, so Bar 1 can now be chosen here.
        otherTablet("UnlockTable.aspx", "tableid", "101");
        TextView tableName = chooseBar1(2);
        tableName.performClick();
        popup("Deselect Table");
        idleUntil(() -> tableName.getVisibility() == View.INVISIBLE && main.findViewById(R.id.include_toolbar).isShown());
        assertTrue(main.findViewById(R.id.activity_main_background).isShown());
        // The same 0 reply as at the start shows that this tablet's deselect left the table free
        // for the other device.
        assertEquals("0", otherTablet("CheckLockedTable.aspx", "tableid", "101"));
    }

    /** Also when a bar table was chosen before: the switch ends on its unlock, which must check too. */
    @Test
    public void aBusyMainTableIsChosenWithItsBillMenu() {
        main = logInTo(MainActivity.class, 0, "", "5678");
        TextView tableName = chooseBar1(2);
        main.findViewById(R.id.include_main_nav_main_tables_button).performClick();
        ListView mains = list(R.id.fragment_nav_drawer_main_list, 5);
        // Row 1 is T2, which is busy, so choosing it shows the bill option along with the item
        // search.
        mains.performItemClick(row(mains, 1), 1, 1);
        idleUntil(() -> main.findViewById(R.id.toolbar_main_bill_option).isShown());
        assertEquals("T2", tableName.getText().toString());
        assertTrue(main.findViewById(R.id.toolbar_main_table_search_view).isShown());
    }

    @Test
    public void aFailedUnlockKeepsTheBarTableChosenAndTheScreenInUse() throws Exception {
        // The controller is kept so that the instance state can be saved later with the bar table
        // still chosen.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, logIn(0, "", "5678")).setup();
        main = screen.get();
        TextView tableName = chooseBar1(2);
        main.findViewById(R.id.include_main_nav_main_tables_button).performClick();
        list(R.id.fragment_nav_drawer_main_list, 5);
        // With the server stopped, the deselect triggered by choosing another table cannot unlock
        // Bar 1.
        server.stop();
        tableName.performClick();
        popup("Deselect Table");
        // The failed unlock must restore the toolbar and hide the progress frame rather than leave
        // the screen blocked.
        idleUntil(() -> main.findViewById(R.id.include_toolbar).isShown()
                && !main.findViewById(R.id.activity_main_Progress_frame_layout).isShown());
        // Log Off also needs the server, so its failure is detected as one more toast than counted
        // here.
        int toasts = ShadowToast.shownToastCount();
        main.findViewById(R.id.toolbar_main_options_menu).performClick();
        popup("Log Off");
        idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        tapTable(main, R.id.fragment_nav_drawer_main_list, "T1");
        // A switch to T1 tried while the server is down keeps Bar 1 chosen.
        idleUntil(() -> "Bar 1".equals(tableName.getText().toString()));
        screen.saveInstanceState(new Bundle());

        // Once the server is back, the same tap switches to T1 and the activity stays open.
        restartServer();
        tapTable(main, R.id.fragment_nav_drawer_main_list, "T1");
        idleUntil(() -> "T1".equals(tableName.getText().toString()) && main.findViewById(R.id.toolbar_main_table_search_view).isShown());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aBusyReplyForAMainTableDeselectedMeanwhileIsDropped() {
        main = logInTo(MainActivity.class, 0, "", "1234");
        // Set when the busy check for a main table answers, so the test can wait on that reply.
        boolean[] replied = {false};
        app.getBus().register(new Object() {
            @Subscribe public void on(Tables.CheckMainTableBusyReponse r) { replied[0] = true; }
        });
        tapTable(main, R.id.fragment_nav_drawer_main_list, "T2");
        // The deselect is made before the busy reply arrives, so the reply comes back for a table
        // no longer chosen.
        main.onMenuItemClick(new RoboMenuItem(R.id.menu_main_deselect_table));
        idleUntil(() -> replied[0]);
        // The late reply must not bring the table back into the toolbar.
        assertFalse(main.findViewById(R.id.toolbar_main_table_name).isShown());
    }

    @Test
    public void theChosenCategoryGroupComesBackWhenTheScreenIsRecreated() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, logIn(0, "", "1234")).setup();
        tapTable(screen.get(), R.id.fragment_nav_drawer_main_list, "T1");
        idleUntil(() -> screen.get().findViewById(R.id.toolbar_main_table_search_view).isShown());
        // The kitchen group is chosen before the recreate; its categories must show again
        // afterwards.
        screen.get().findViewById(R.id.acitvity_main_kitchen_button).performClick();
        main = screen.recreate().get();
        ListView categories = main.findViewById(R.id.activity_main_category_list);
        idleUntil(() -> names(categories, R.id.activity_main_category_list_item_name).equals("Main Course Snacks"));
    }

    @Test
    public void aRefusedUnsettledBarTableFreesTheDrawerForAnother() {
        main = logInTo(MainActivity.class, 0, "", "5678");
        ListView bars = list(R.id.fragment_nav_drawer_bar_list, 2);
        // Bar 2 is unsettled, so choosing it is refused. The wait for the list to be enabled marks
        // the end of the refusal.
        bars.performItemClick(row(bars, 1), 1, 1);
        idleUntil(bars::isEnabled);
        assertTrue(main.findViewById(R.id.include_main_nav_main_tables_button).isEnabled());
        assertFalse(main.findViewById(R.id.toolbar_main_table_name).isShown());
        // After the refusal, the drawer still lets Bar 1 be chosen.
        chooseBar1(2);
    }

    @Test
    public void theBillMenuOffersTransferItemsOnlyToAUserWhoMayMoveLines() {
        main = logInTo(MainActivity.class, 0, "", "5678");
        main.findViewById(R.id.include_main_nav_main_tables_button).performClick();
        ListView mains = list(R.id.fragment_nav_drawer_main_list, 5);
        mains.performItemClick(row(mains, 1), 1, 1);
        idleUntil(() -> main.findViewById(R.id.toolbar_main_bill_option).isShown());
        main.findViewById(R.id.toolbar_main_bill_option).performClick();
        // For this user the bill menu lists only Bill Call and Order Details, with no Transfer
        // Items entry.
        assertEquals("Bill Call, Order Details, ", popup(""));
    }

    /**
     * Lists each grid cell as its name and quantity followed by ", "; an empty grid gives "".
     */
    private String grid() {
        GridView items = main.findViewById(R.id.activity_main_items_list);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < items.getCount(); i++) {
            View cell = items.getAdapter().getView(i, null, items);
            b.append(text(cell, R.id.activity_main_list_item_name)).append(' ').append(text(cell, R.id.activity_main_list_item_quantity)).append(", ");
        }
        return b.toString();
    }

    @Test
    public void anOrderIsBuiltFromTheGroupsCategoriesAndSearch() {
        main = logInTo(MainActivity.class, 0, "", "1234");
        ListView mains = list(R.id.fragment_nav_drawer_main_list, 5);
        mains.performItemClick(row(mains, 0), 0, 0);
        android.widget.SearchView search = main.findViewById(R.id.toolbar_main_table_search_view);
        idleUntil(search::isShown);

        ListView categories = main.findViewById(R.id.activity_main_category_list);
        // The groups and the shown array are parallel: clicking each group must list exactly its
        // category names, and it must also fill the grid.
        int[] groups = {R.id.acitvity_main_favourite_button, R.id.acitvity_main_bar_button,
                R.id.acitvity_main_bakery_button, R.id.acitvity_main_other_button, R.id.acitvity_main_kitchen_button};
        String[] shown = {"BAR KICTHEN BAKERY  OTHER", "Drinks", "Bakery", "Other", "Main Course Snacks"};
        for (int g = 0; g < groups.length; g++) {
            main.findViewById(groups[g]).performClick();
            String expected = shown[g];
            idleUntil(() -> names(categories, R.id.activity_main_category_list_item_name).equals(expected) && !grid().isEmpty());
        }
        // Position 1 in the kitchen group, which was clicked last, holds the two items checked
        // next, both at quantity 0.
        categories.performItemClick(null, 1, 1);
        idleUntil(() -> grid().equals("Chicken Momo 0, Veg Pakoda 0, "));
        GridView items = main.findViewById(R.id.activity_main_items_list);
        View momo = items.getAdapter().getView(0, null, items);
        momo.findViewById(R.id.activity_main_list_item_add_button).performClick();
        momo.findViewById(R.id.activity_main_list_item_add_button).performClick();
        // The add, add, subtract sequence gives quantity 1; the next subtract brings it back to 0.
        momo.findViewById(R.id.activity_main_list_item_substract_button).performClick();
        assertEquals("Chicken Momo 1, Veg Pakoda 0, ", grid());
        momo.findViewById(R.id.activity_main_list_item_substract_button).performClick();
        // At zero the order preview for table key "1" holds nothing, so a line whose count drops
        // to 0 is removed rather than kept.
        assertTrue(OrderPreviewList.previewInstance.getOrderItemsAccordingtoTable("1").isEmpty());

        search.setIconified(false);
        search.setQuery("momo", false);
        // The query "momo" leaves only the matching item in the grid.
        idleUntil(() -> grid().equals("Chicken Momo 0, "));
        search.setQuery("m", false);
        // Right after a one-letter query the grid is empty, with no wait needed.
        assertEquals("", grid());
    }

    @Test
    public void theOptionsMenuOpensTheServerAddressDialog() {
        main = logInTo(MainActivity.class, 0, "", "1234");
        main.findViewById(R.id.toolbar_main_options_menu).performClick();
        popup("Change Base Url");
        AlertDialog dialog = latestDialog();
        assertEquals("Enter Base Url", shadowOf(dialog).getTitle().toString());
        assertTrue(dialog.findViewById(R.id.dialog_change_base_url_edit_text).isShown());
    }

    /**
     * Logs in as the given user, checks the options menu titles that popup returns, and picks Log
     * Off.
     */
    private void logOff(int userType, String userName, String password, String menu) {
        main = logInTo(MainActivity.class, userType, userName, password);
        main.findViewById(R.id.toolbar_main_options_menu).performClick();
        assertEquals(menu, popup("Log Off"));
        assertTrue(main.isFinishing());
        // The tables screen finishes in onCreate for a logged-off user, which ends its life there.
        TablesActivity tables = Robolectric.buildActivity(TablesActivity.class, shadowOf(main).getNextStartedActivity()).create().get();
        assertTrue(tables.isFinishing());
        // The tables screen hands the logged-off user on to the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(tables).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWaiterLogsOffToTheLoginScreen() {
        // The waiter's menu has no Close Shift entry.
        logOff(0, "", "1234", "Sync Items, Change Base Url, Log Off, ");
    }

    @Test
    public void aCashierLogsOffToTheLoginScreen() {
        // The cashier's menu begins with Close Shift.
        logOff(1, "ram", "ram123", "Close Shift, Sync Items, Change Base Url, Log Off, ");
    }
}
