/*
 * Shows the restaurant's tables in a tabbed view pager and turns table taps into event-bus
 * requests, reacting to the replies in the @Subscribe handlers. Tapping a bar table stores it in
 * currentBartable and currentTableId. The activity then either asks for an order-history preview,
 * which opens PreviewReservedOrderDialog, or asks whether the table is locked, which leads to
 * OrderActivity or BillSettlementDialog. Those dialogs call back into this activity to read the
 * stored table, items and device code. The menu's counter and shift items depend on whether the
 * user's counter and shift ids equal "0". The item-sync action runs as two chained bus requests
 * that drive a shared progress overlay.
 */
package com.cyreno.atithimos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.cyreno.atithimos.Adapter.PageMainAdapter;
import com.cyreno.atithimos.Dialogs.AddTableDialog;
import com.cyreno.atithimos.Dialogs.BeginShiftDialog;
import com.cyreno.atithimos.Dialogs.BillSettlementDialog;
import com.cyreno.atithimos.Dialogs.PreviewReservedOrderDialog;
import com.cyreno.atithimos.Dialogs.SetCounterDialog;
import com.cyreno.atithimos.R;
import com.cyreno.atithimos.fragment.TablesBarFragment;
import com.cyreno.atithimos.fragment.TablesMainFragment;
import com.cyreno.atithimos.infrastructure.User;
import com.cyreno.atithimos.models.BarTable;
import com.cyreno.atithimos.models.OrderHistoryItem;
import com.cyreno.atithimos.models.OrderPreviewList;
import com.cyreno.atithimos.services.Bill;
import com.cyreno.atithimos.services.Order;
import com.cyreno.atithimos.services.Tables;
import com.cyreno.atithimos.uiEvents.UiEvent;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * Implements the dialog and fragment callbacks so that the preview dialog, both table fragments
 * and the settlement dialog can read this activity's state and report clicks back to it.
 */
public class TablesActivity extends BaseAthenticatedActivity
        implements PreviewReservedOrderDialog.ReservedDialogCallback,
        TablesMainFragment.MainTableCallBack, TablesBarFragment.Callbacks,
        BillSettlementDialog.BillSettleCallback {


    /**
     * Read once in onAtithiCreate from the logged-in user. It picks the pager layout and the menu
     * resource, and decides which bar-table clicks are allowed.
     */
    public User.UserMode userMode;

    /**
     * Intent extra keys for OrderActivity. EXTRA_TABLE_TYPE carries one of the two TABLE_TYPE
     * values below.
     */
    public final static String EXTRA_TABLE_ID="EXTRA TABLE ID";
    public final static String EXTRA_TABLE_TYPE="TABLE_TYPE";

    public static final int TABLE_TYPE_BARTABLE=0;
    public static final int TABLE_TYPE_MAIN_TABLE=1;



    /**
     * These stay null unless the billing menu is inflated in onCreateOptionsMenu, which happens
     * only for the two cashier modes.
     */
    private MenuItem beginshift;
    private MenuItem closeshift;
    private MenuItem setcounter;
    private MenuItem username;

    private ViewPager viewPager;
    private PageMainAdapter pagerMainAdapter;
    private TabLayout tabLayout;
    /**
     * The device's Android ID. It is sent with each table and order request and returned to the
     * settlement dialog by getDevieCode.
     */
    private String deivecode;
    private TextView toolbarTitleView;
    private TextView toolbarDateView;
    private EditText dialogAddtableName;
    private View progressViewCotiner;
    private ProgressBar progressBar;
    /**
     * Replaced on every bar-table click. The lock response, the settlement callbacks and
     * showBillDetailActivity all read whichever table was tapped last.
     */
    private BarTable currentBartable;
    private User user;

    /**
     * Filled by the history preview response and handed to PreviewReservedOrderDialog through
     * reservedDialogItems.
     */
    private List<OrderHistoryItem> currentHistoryItems;
    private String currentTableId;






    @Override
    public void onAtithiCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tables);
        getSupportActionBar().setTitle("AtithiMOS");
        deivecode=Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        user=appliction.getAuth().getUser();
        userMode=user.getUserMode();

        toolbarTitleView=(TextView)toolbar.findViewById(R.id.toolbar_main_title);
        toolbarDateView=(TextView)toolbar.findViewById(R.id.toolbar_main_date);
        // Shows only the first ten characters of the user's date. subSequence throws if the string
        // is shorter than ten characters.
        toolbarDateView.setText(user.getDate().subSequence(0,10));
        toolbarTitleView.setText("AtithiMOS");
        viewPager=(ViewPager)findViewById(R.id.acitivity_main_view_pager);

        tabLayout=(TabLayout)findViewById(R.id.activity_main_tablayout);

        tabLayout.setupWithViewPager(viewPager);
        // Every mode except WAITER_NOBAR gets an adapter built with 2 and true. WAITER_NOBAR gets
        // 1 and false, and the tab strip is hidden.
        if (!userMode.equals(User.UserMode.WAITER_NOBAR)) {

            pagerMainAdapter=new PageMainAdapter(getSupportFragmentManager(), 2, true);
            viewPager.setAdapter(pagerMainAdapter);
        } else {
            pagerMainAdapter=new PageMainAdapter(getSupportFragmentManager(), 1, false);
            viewPager.setAdapter(pagerMainAdapter);
            tabLayout.setVisibility(View.GONE);

        }

        progressViewCotiner=findViewById(R.id.activity_main_Progress_frame);
        progressBar=(ProgressBar)findViewById(R.id.activity_main_progress_bar);


        // The progress overlay stays hidden until a sync is started from the menu.
        progressViewCotiner.setVisibility(View.GONE);

        progressBar.setVisibility(View.GONE);


        // Asks for the bar-table list as soon as the screen is built. No handler for the refresh
        // reply is shown in this class.
        refershTables();


        Log.e("APPLICATION", "" + userMode);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Non-cashier modes get the non-billing menu, so the counter and shift fields stay null
        // for them.
        if (!userMode.equals(User.UserMode.CASIER_CANT_SETTLER) &&
                !userMode.equals(User.UserMode.CASIER_CAN_SETTLE)) {
            getMenuInflater().inflate(R.menu.activity_main_non_billing, menu);



        } else {

            getMenuInflater().inflate(R.menu.activity_main, menu);
            setcounter = menu.findItem(R.id.menu_main__set_counter);
            beginshift = menu.findItem(R.id.menu_main_begin_shift);
            closeshift = menu.findItem(R.id.menu_main_close_shift);
            if (username != null) {
                username.setTitle(user.getUserName());
            }

            Log.e("user", "id" +
                    user.getUserId() + "shiftId" + user.getShiftId() + "counterID" +
                    user.getCounterId());

            // A counter id of "0" shows only "set counter". Otherwise the shift id decides: a
            // counter of "3" with shift "0" shows "begin shift", while any other shift id shows
            // "close shift". changeOptions and onopitionsChanged repeat this rule.
            if (user.getCounterId().equals("0")) {
                beginshift.setVisible(false);
                closeshift.setVisible(false);
                setcounter.setVisible(true);
            } else {
                beginshift.setVisible(true);
                setcounter.setVisible(false);

                if (!user.getShiftId().equals("0")) {

                    beginshift.setVisible(false);
                    closeshift.setVisible(true);
                } else {

                    beginshift.setVisible(true);
                    closeshift.setVisible(false);
                }


            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Created for every selection, but only the two dialog cases use it. Its back-stack entry
        // lets Back dismiss the dialog.
        FragmentTransaction ft=getSupportFragmentManager().beginTransaction().addToBackStack(null);

        switch (item.getItemId()) {

            case R.id.menu_main__set_counter:

                SetCounterDialog dialog=new SetCounterDialog();
                dialog.show(ft, null);

                break;

            case R.id.menu_main_begin_shift:

                BeginShiftDialog beginShiftDialog=new BeginShiftDialog();
                beginShiftDialog.show(ft, null);
                break;

            case R.id.menu_main_close_shift:

                Intent intentCloseShift=new Intent(this, CloseShiftActivity.class);
                startActivity(intentCloseShift);

                break;
            case R.id.menu_main_log_off_non_billing:
            case R.id.menu_main_log_off_billing:

                // Logging off finishes this screen, marks the user logged out and empties the
                // shared order preview list. It then starts a fresh copy of this activity with
                // NEW_TASK and CLEAR_TOP.
                finish();
                user.setLoggedin(false);
                OrderPreviewList.previewInstance.getOrderPreviewItems().clear();

                Intent intentlogff=new Intent(this, TablesActivity.class);
                intentlogff.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentlogff);

                break;


            case R.id.menu_main_syncItem:

                // The overlay becomes visible before the request is posted. onSyncItems or
                // OnsyncItemsImages hides it again when a reply arrives.
                progressViewCotiner.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);

                bus.post(new Order.GetItemListRequest(deivecode, this, true));
                break;

            default:
                break;


        }


        // Returns false for every item, including the handled ones.
        return false;
    }


    private void refershTables() {
        bus.post(new Tables.RefershBarTablesRequest(deivecode, this));
    }


    /**
     * Applies the same visibility rule as onCreateOptionsMenu. The null check skips it when the
     * billing menu was never inflated. onResume calls it so a shift or counter change made on
     * another screen shows up on return.
     */
    private void changeOptions(){

        Log.e("change ui", user.getShiftId());
        if(beginshift!=null&&closeshift!=null&&setcounter!=null) {
            if (user.getCounterId().equals("0")) {
                beginshift.setVisible(false);
                closeshift.setVisible(false);
                setcounter.setVisible(true);
            } else {
                beginshift.setVisible(true);
                setcounter.setVisible(false);

                if (!user.getShiftId().equals("0")) {

                    beginshift.setVisible(false);
                    closeshift.setVisible(true);
                } else {

                    beginshift.setVisible(true);
                    closeshift.setVisible(false);
                }


            }
        }

    }

    @Subscribe
    public void onAddedTable(Tables.AddBarTableResponse response) {

        // On success, the table list is fetched again so the new table appears.
        if (response.didSuceed()) {
            Log.e("refresh", "after added table");
            bus.post(new Tables.RefershBarTablesRequest(deivecode, this));
        } else {
            response.showErrorToast(this);
        }

    }

    @Subscribe
    public void onopitionsChanged(UiEvent.ChangeMainOptions options){
        Log.e("change ui", user.getShiftId());
        if (user.getCounterId().equals("0")) {
            beginshift.setVisible(false);
            closeshift.setVisible(false);
            setcounter.setVisible(true);
        } else {
            beginshift.setVisible(true);
            setcounter.setVisible(false);

            if (!user.getShiftId().equals("0")) {

                beginshift.setVisible(false);
                closeshift.setVisible(true);
            } else {

                beginshift.setVisible(true);
                closeshift.setVisible(false);
            }


        }
    }

    @Subscribe
    public void OnsyncItemsImages(Order.SyncImagesToDataBaseResponse response){
        if (response.didSuceed()) {
            progressBar.setProgress(0);
            progressBar.setVisibility(View.GONE);
            progressViewCotiner.setVisibility(View.GONE);
            Toast.makeText(this, "Succesfully addded stuff", Toast.LENGTH_LONG).show();
        } else {
            progressBar.setVisibility(View.GONE);
            progressViewCotiner.setVisibility(View.GONE);
            response.showErrorToast(this);

        }
    }



    @Subscribe
    public void onSyncItems(Order.GetItemListResponse response) {

        // Only a successful reply flagged as a sync moves to the image stage, with progress set to
        // 10. Any other reply, including a successful non-sync one, hides the overlay and calls
        // showErrorToast.
        if (response.didSuceed() && response.isForSync()) {
            progressBar.setProgress(10);
            Toast.makeText(this, "Succesfully Items added to db", Toast.LENGTH_LONG).show();
            bus.post(new Order.SyncImagesToDataBaseRequest(this));
        } else {
            progressBar.setVisibility(View.GONE);
            progressViewCotiner.setVisibility(View.GONE);
            response.showErrorToast(this);

        }
    }

    @Subscribe
    public void onchangedProgess(UiEvent.progressChanged changed) {

        // Progress events are dropped while the bar is not shown, so they have no effect outside a
        // sync.
        if (progressBar.isShown()) {
            progressBar.setProgress(changed.prgress);
        }
    }


    @Override
    public void onBarTableClick(BarTable bartable) {


        // The table is stored before any check, so the later callbacks still see it even when this
        // click returns early.
        currentBartable=bartable;


        currentTableId=currentBartable.getTable_id();

        // WAITER_WITH_BAR and CASIER_CANT_SETTLER users cannot open a table whose notsettled flag
        // is "true". The click is silently ignored.
        if (currentBartable.getNotsettled().equals("true") &&
                (userMode.equals(User.UserMode.WAITER_WITH_BAR) ||
                userMode.equals(User.UserMode.CASIER_CANT_SETTLER))) {
            return;

        }

        // For the remaining modes, an unsettled table needs an open shift, meaning a shift id
        // other than "0".
        if (user.getShiftId().equals("0") && currentBartable.getNotsettled().equals("true")) {

            Toast.makeText(this, "Plese begin your shiftFirst", Toast.LENGTH_LONG)
                 .show();
            return;
        }

        // A busy, settled table opens a history preview for every mode except WAITER_WITH_BAR.
        // Every other table goes through the lock check. For example, a cashier who can settle and
        // taps an unsettled table during a shift gets the lock check, which then leads to the
        // settlement dialog.
        if (currentBartable.getBusy().equals(String.valueOf(true)) &&
                !userMode.equals(User.UserMode.WAITER_WITH_BAR) &&
                !currentBartable.getNotsettled().equals(String.valueOf(true))) {

            bus.post(new Order.GetOrderHistoryPreviewRequest(deivecode,
                    currentBartable.getTable_id()));


        } else {

            bus.post(new Tables.CheckLockStatusRequest(bartable.getTable_id(),
                    bartable.getOrderid(), deivecode));

        }//else end
    }//onbartable click callback end here

    @Override
    protected void onResume() {
        super.onResume();
        changeOptions();
    }

    @Subscribe
    public void OngettingLockedResponse(Tables.CheckLockStatusResponse response) {


        // If the table is not locked, a CASIER_CAN_SETTLE user with an unsettled table gets the
        // settlement dialog. A settled table, with notsettled equal to "false", opens
        // OrderActivity as a bar table. Any other notsettled value does nothing.
        if (response.didSuceed()) {

            if (response.isIslocked()) {

                Toast.makeText(this, "TABLE IS LOCKED", Toast.LENGTH_LONG).show();

            } else {


                if (userMode.equals(User.UserMode.CASIER_CAN_SETTLE) &&
                        currentBartable.getNotsettled().equals(String.valueOf(true))) {

                    // This transaction is not added to the back stack, unlike the dialogs opened
                    // from the menu.
                    FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
                    BillSettlementDialog dialog=new BillSettlementDialog();
                    dialog.show(ft, null);


                } else {

                    if (currentBartable.getNotsettled().equals(String.valueOf(false))) {
                        Log.e("mainTabbble XXXXXXXXXXXXXXX", "0...");
                        Intent orderactivity=new Intent(this, OrderActivity.class);
                        orderactivity.putExtra(EXTRA_TABLE_ID, currentBartable.getTable_id());
                        orderactivity.putExtra(EXTRA_TABLE_TYPE, TABLE_TYPE_BARTABLE);
                        startActivity(orderactivity);

                    }
                }

            }
        } else {
            response.showErrorToast(this);

        }

    }

    /**
     * Handles the lock-check reply variant used by dialogs; here it only reports a locked table or
     * an error.
     */
    @Subscribe
    public void onDialoglockedTable(Tables.CheckLockStatusDilaogResponse response) {
        if (response.didSuceed()) {
            if (response.isIslocked()) {
                Toast.makeText(this, "TABLE IS LOCKED", Toast.LENGTH_LONG).show();

            }
        } else {
            response.showErrorToast(this);
        }


    }


    @Override
    public void addtable() {

        FragmentTransaction ft=getSupportFragmentManager().beginTransaction().addToBackStack(null);
        AddTableDialog addTableDialog=new AddTableDialog();
        addTableDialog.show(ft, null);


    }

    @Subscribe
    public void onGettingHistorypREVIEWItemsList(Order.GetOrderistoryPreviewResponse response) {

        // A failed or empty preview reply opens nothing.
        if (response.didSuceed() && !response.getEmpty()) {
            setCurrentHistoryItems(response.getItems());
        }

    }


    public List<OrderHistoryItem> getCurrentHistoryItems() {
        return currentHistoryItems;
    }

    /**
     * Storing the items also opens the preview dialog, which reads them back through
     * reservedDialogItems. commitAllowingStateLoss keeps the commit from throwing when a bus reply
     * arrives after the activity's state was saved.
     */
    public void setCurrentHistoryItems(List<OrderHistoryItem> currentHistoryItems) {
        this.currentHistoryItems=currentHistoryItems;

        FragmentTransaction ft=getSupportFragmentManager().beginTransaction().addToBackStack(null);
        PreviewReservedOrderDialog previewReservedOrderDialog=new PreviewReservedOrderDialog();
        ft.add(previewReservedOrderDialog, null);
        ft.commitAllowingStateLoss();
    }


    @Override
    public List<OrderHistoryItem> reservedDialogItems() {
        return currentHistoryItems;
    }

    @Override
    public String getReservedTableId() {
        return currentTableId;
    }


    @Override
    public void showBillDetailActivity() {
        //showing bill detail in billDetailActivity
        Intent billDetailIntnt=new Intent(this, BillDetailActivity.class);
        // These extras use MainActivity's key constants, not this class's EXTRA_TABLE_ID.
        billDetailIntnt.putExtra(MainActivity.EXTRA_TABLE_ID, currentTableId);
        billDetailIntnt.putExtra(MainActivity.EXTRA_TABLE_NAME, currentBartable.getTableAlias());
        startActivity(billDetailIntnt);


    }


    @Subscribe
    public void onSettlement(Bill.SettleBillResponse response) {

        // A successful settlement refreshes the table list. showErrorToast is then called whether
        // or not the settlement succeeded.
        if (response.didSuceed()) {

            Log.e("sucessfully ", "settled mainActivity");
            refershTables();

        }

        response.showErrorToast(this);
    }

    @Override
    public void onclickMainTable(String data) {

        Intent ordeactivity=new Intent(this, OrderActivity.class);
        ordeactivity.putExtra(EXTRA_TABLE_ID, data);
        ordeactivity.putExtra(EXTRA_TABLE_TYPE, TABLE_TYPE_MAIN_TABLE);
        startActivity(ordeactivity);
    }

    @Override
    public void onBackPressed() {

        // Back opens the home screen and finishes this activity instead of returning to an earlier
        // screen.
        Intent homeAcitivity=new Intent();
        homeAcitivity.setAction(Intent.ACTION_MAIN);
        homeAcitivity.addCategory(Intent.CATEGORY_HOME);
        homeAcitivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeAcitivity);
        finish();
    }


    @Override
    public String getDevieCode() {
        return deivecode;
    }

    @Override
    public BarTable getSettlementtable() {
        return currentBartable;
    }

    /**
     * Always answers false to the settlement dialog's callback.
     */
    @Override
    public boolean fomBillActivity() {
        return false;
    }



}
