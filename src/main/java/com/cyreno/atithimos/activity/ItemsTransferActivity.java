/*
 * Shows the transferable items of one order and lets the user move the selected items or the whole
 * order to another main table, or cancel a single item. onAtithiCreate reads the order id, table
 * id and table name from the intent. It then posts two bus requests tagged with this activity's
 * toString(), and each @Subscribe handler drops responses whose objId differs. A right-hand drawer
 * lists the target tables and stays locked closed except while a transfer action has opened it;
 * openForALLTransfer records which action opened it, so that a table click picks the matching
 * confirm dialog. The adapter reports single or multiple selection, which toggles the two menu
 * items, and every successful transfer or cancel requests the item list again.
 */
package com.cyreno.atithimos.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.cyreno.atithimos.Adapter.newInterface.TranferableItemsAdapter;
import com.cyreno.atithimos.Adapter.newInterface.TranferableTablesAdapter;
import com.cyreno.atithimos.R;
import com.cyreno.atithimos.models.MainTable;
import com.cyreno.atithimos.models.OrderTransferableItem;
import com.cyreno.atithimos.services.Order;
import com.cyreno.atithimos.services.Tables;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class ItemsTransferActivity extends BaseAthenticatedActivity implements TranferableItemsAdapter.OnTranferabTimeClickListener,AdapterView.OnItemClickListener {

    /**
     * Intent extra keys read in onAtithiCreate; a caller must put the order id, source table id
     * and table name under exactly these strings.
     */
    public static final String EXTRA_ORDER_ID = "EXTRA_Order_ID";
    public static final String EXTRA_TABLE_ID = "Extra_Table_id";
    public static final String EXTRA_TABLE_NAME = "Extra Table_ Name";

    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private ListView listView;
    private ListView mainListView;

    private TranferableItemsAdapter adapter;
    private TranferableTablesAdapter tablesAdapter;

    private View drawerParent;
    private String orderid;
    private String tableId;
    /**
     * ANDROID_ID of this device, sent with every bus request.
     */
    private String deviceId;
    private List<MainTable>  mainTables;
    private MenuItem tranferMenuIem;
    private MenuItem tranferALlMenuItem;
    /**
     * Items sent by the next selected-items transfer. Filled either from the adapter's selection
     * when the transfer menu item is used, or with the one clicked item in single mode; the
     * confirm dialog reads this snapshot when its button is pressed.
     */
    private List<OrderTransferableItem> selectedTranferable;
    /**
     * True only while the drawer was opened by the transfer-all menu item; onItemClick reads it
     * and resets it.
     */
    private Boolean openForALLTransfer=false;
    private SelectionState selectionState;

    @Override
    public void onAtithiCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_item_transfer);

        drawerLayout = findViewById(R.id.activity_item_transfer_drawer_layout);
        listView = findViewById(R.id.activity_transfer_list_view);
        mainListView = findViewById(R.id.nav_drawer_tranfer_mainTable_list);
        toolbar =  findViewById(R.id.include_toolbar);
        toolbar.setNavigationIcon(R.drawable.back_icon);
        drawerParent = findViewById(R.id.main_transfer_mav_drawer);

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Starts in single mode, which matches the menu visibility set in onCreateOptionsMenu.
        selectionState=SelectionState.SELECTION_SINGLE;
        // Locked closed so a swipe cannot open the drawer; only code paths that choose a transfer
        // mode open and unlock it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                // Relocking on close means the unlock done when opening lasts only while the
                // drawer is shown.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        getSupportActionBar().setTitle("Transfer/Cancel Items -"+getIntent().getStringExtra(EXTRA_TABLE_NAME));
        // The adapter gets true only when the user's cancel permission string is exactly "1"; a
        // null value gives false because the literal is the receiver of equals.
        adapter = new TranferableItemsAdapter(this,"1".equals(appliction.getAuth().getUser().getCancancelkotbot()));
        tablesAdapter= new TranferableTablesAdapter();
        listView.setAdapter(adapter);
        mainListView.setAdapter(tablesAdapter);
        mainListView.setOnItemClickListener(this);
        adapter.setListener(this);
        selectedTranferable = new ArrayList<>();
        // toString() serves as the request id; the subscribers below ignore any response whose
        // objId does not equal it.
        bus.post(new Tables.GetDbMainTablesRequest(this,"",toString()));
        orderid = getIntent().getStringExtra(EXTRA_ORDER_ID);
        tableId = getIntent().getStringExtra(EXTRA_TABLE_ID);
        // Needs orderid, which is assigned just above, unlike the tables request posted earlier.
        bus.post(new Order.GetTranferableOrderRequest(deviceId,orderid,toString()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_item_transfer_menu,menu);
        // References are kept so that onOptionsItemSelected can compare by identity and
        // onChangedSectionState can toggle visibility; that method dereferences them, so the menu
        // must have been created first.
        tranferMenuIem = menu.findItem(R.id.menu_item_transfer);
        tranferALlMenuItem = menu.findItem(R.id.menu_item_transfer_all);
        tranferALlMenuItem.setVisible(true);
        tranferMenuIem.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Copies the adapter's current selection into selectedTranferable, then opens the drawer
        // in selected-items mode unless it is already open.
        if(item==tranferMenuIem){
            selectedTranferable.clear();
            selectedTranferable.addAll(adapter.getSelectedTranferables());
            if(!drawerLayout.isDrawerOpen(Gravity.END)){
                openForALLTransfer=false;
                drawerLayout.openDrawer(Gravity.END);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

        }else if(item==tranferALlMenuItem){
            // Transfer-all needs the merge permission string to equal "1"; a null or any other
            // value shows the permission-denied dialog instead.
            if(appliction.getAuth().getUser().getCanmergetable()!=null) {
                if (appliction.getAuth().getUser().getCanmergetable().equals("1")) {
                    if (!drawerLayout.isDrawerOpen(Gravity.END)) {
                        openForALLTransfer=true;
                        drawerLayout.openDrawer(Gravity.END);
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    }
                } else
                    showMeassage("Permission denied", "please contact the administrator");
            }else
                showMeassage("Permission denied", "please contact the administrator");

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The positive button's listener is set only after show(), once the button exists. It replaces
     * the builder's default click handling, which is why dismiss() is called explicitly.
     */
    private void showConfirmAllTranferDialog(final MainTable mainTable) {
        final AlertDialog tranferDialog = new AlertDialog.Builder(this)
                .setPositiveButton("Transfer", null)
                .setNegativeButton("DISMISS", null)
                .setTitle("Transfer ALL Items")
                .setMessage("Transfer item/s to TABLE - "+ mainTable.getMainAlais()+" ?")
                .create();
        tranferDialog.show();
        tranferDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.red));
        tranferDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("Trangering  ALl Items","Virtual");
                // Moves the whole order from tableId to the chosen main table, on behalf of the
                // signed-in user.
                bus.post(new Tables.TranferAllTableRequest(deviceId,appliction.getAuth().getUser().getUserId(), orderid,tableId,mainTable.getMainTableId(),ItemsTransferActivity.this.toString()));
                tranferDialog.dismiss();
            }
        });
    }

    private void showConfirmTranferDialog(final MainTable mainTable) {
        final AlertDialog tranferDialog = new AlertDialog.Builder(this)
                .setPositiveButton("Transfer", null)
                .setNegativeButton("DISMISS", null)
                .setTitle("Transfer Item")
                .setMessage("Transfer item/s to TABLE - "+ mainTable.getMainAlais()+" ?")
                .create();
        tranferDialog.show();
        tranferDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.red));
        tranferDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("Trangering Items","Virtual");
                // With an empty selection no request is posted and the dialog just closes.
                if(!selectedTranferable.isEmpty()) {
                    Log.e("Trangering Items", "Virtual" + selectedTranferable.get(0).getItemName());
                    bus.post(new Order.TranferItemsToTableRequest(ItemsTransferActivity.this.toString(), deviceId, appliction.getAuth().getUser().getUserId(), orderid, tableId, mainTable.getMainTableId(), selectedTranferable));
                }
                tranferDialog.dismiss();
            }
        });
    }

    private void showConfirmDeleteDialog(final OrderTransferableItem item){
        final AlertDialog deleteDialog = new AlertDialog.Builder(this)
                .setPositiveButton("CANCEL ITEM", null)
                .setNegativeButton("DISMISS", null)
                .setTitle("Cancel Item")
                .setMessage("Cancel ITEM/s - "+ item.getItemName()+" ?")
                .create();
        deleteDialog.show();
        deleteDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.grey));
        deleteDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.deepOrange));
        deleteDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel request is built from the item's own waiter id, order id, manual kot
                // id and item id, not from the activity's orderid.
                bus.post(new Order.CancelOrderRequest(item.getWaiterid(),item.getOrderid(),item.getManualKotId(),item.getItemId(),deviceId,ItemsTransferActivity.this.toString()));
                Log.e("Deleteing Items","Real manua"+item.getManualKotId());
                deleteDialog.dismiss();
            }
        });
    }

    /**
     * Success messages pass a null message, which gives a dialog that shows only a title.
     */
    private void showMeassage(String Title, String message){
        new AlertDialog.Builder(this)
                .setNegativeButton("DISMISS", null)
                .setTitle(Title)
                .setMessage(message)
                .create().show();
    }

    @Subscribe
    public void onTranferedTable(Tables.TranferAllTableResponse response){
        if(!response.objId.equals(toString())) return;
        if(response.didSuceed()){
            showMeassage("Transfer Table Sucess ",null);
            // Clears the list at once so transferred items disappear before the reload posted next
            // returns.
            adapter.setTranferables(new ArrayList<OrderTransferableItem>());
            bus.post(new Order.GetTranferableOrderRequest(deviceId,orderid,toString()));
        }else {
            showMeassage("ERROR",""+response.getOperationError());
        }
    }

    @Subscribe
    public void onGettingTranferableItems(Order.GetTranferableOderResponse response){
        if(!response.objId.equals(toString())) return;
        if(response.didSuceed()){
            Log.e("Tranferable items ",""+response.transferableItems.size());
            // Replaces the adapter's whole list with the server's items.
            adapter.setTranferables(response.transferableItems);
        }else {
            showMeassage("ERROR",""+response.getOperationError());
        }
    }

    @Subscribe
    public void onTranferedItems(Order.TransferItemToTableResponse response){
        if(!response.objId.equals(toString())) return;
        if(response.didSuceed()){
            showMeassage("Transfer Item Success ",null);
            // The moved selection is gone with the old list: back to single selection.
            adapter.getSelectedTranferables().clear();
            adapter.setSelectionState(SelectionState.SELECTION_SINGLE);
            // Called directly so the menu items and the title follow the reset selection state.
            onChangedSectionState(SelectionState.SELECTION_SINGLE);
            // Reloads the order so the moved items leave the list.
            bus.post(new Order.GetTranferableOrderRequest(deviceId,orderid,toString()));
        }else {
            showMeassage("ERROR",""+response.getOperationError());
        }
    }

    @Subscribe
    public void onOrderCanceled(Order.CancelOrderResponse response){
        Log.e("Cancel order Resopne",toString()+" ------- "+response.objId);
        if(!response.objId.equals(toString())) return;
        if(response.didSuceed()) {
            showMeassage("Cancel Tranfered",null);
            // Reloads so the cancelled item's new state is shown.
            bus.post(new Order.GetTranferableOrderRequest(deviceId,orderid,toString()));
        }else
            showMeassage("Cancel Unsuccessful",response.operationError);

    }

    @Subscribe
    public void onGettingTables(Tables.GetDbMainTablesResponse response){
        // Only this handler also guards against a null objId before comparing.
        if(response.objId==null||!response.objId.equals(toString())) return;
        if(response.didSuceed()) {
            mainTables=response.mainTables;
            tablesAdapter.setMainTables(mainTables);
        }
    }

    @Override
    public void onClickTranferItem(OrderTransferableItem selectedItem) {
        Log.e("transfer IOtme",selectedItem.getItemName());
        // In single mode the clicked item replaces any earlier selection. In multiple mode the
        // list is left unchanged, so a transfer then sends whatever was last copied from the
        // adapter.
        if(selectionState.equals(SelectionState.SELECTION_SINGLE)){
            selectedTranferable.clear();
            selectedTranferable.add(selectedItem);
        }
        if(!drawerLayout.isDrawerOpen(Gravity.END)){
            openForALLTransfer=false;
            Log.e("transfer IOtme Gravirt",selectedItem.getItemName());
            drawerLayout.openDrawer(Gravity.END);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    @Override
    public void onClickedDelete(OrderTransferableItem selectedItem) {
        Log.e("Delete IOtme",selectedItem.getItemName());
        // Same permission rule as the adapter flag: cancelling needs the string "1", and null or
        // any other value is denied.
        if(appliction.getAuth().getUser().getCancancelkotbot()!=null) {
            if (appliction.getAuth().getUser().getCancancelkotbot().equals("1"))
                showConfirmDeleteDialog(selectedItem);
            else
                showMeassage("Permission Denied","Please contact the administrator");
        }
        else
            showMeassage("Permission Denied","Please contact the administrator");
    }

    @Override
    public void onChangedSectionState(SelectionState mSelectionState) {
        // Called by the adapter and by onTranferedItems after a successful transfer.
        selectionState = mSelectionState;
        Log.e("Section State",""+selectionState);
        // Single mode shows transfer-all and restores the table title; multiple mode shows
        // transfer-selected and blanks the title.
        if(selectionState==SelectionState.SELECTION_SINGLE){
            tranferALlMenuItem.setVisible(true);
            tranferMenuIem.setVisible(false);
            getSupportActionBar().setTitle("Transfer/Cancel Items -"+getIntent().getStringExtra(EXTRA_TABLE_NAME));
        }
        else if(selectionState==SelectionState.SELECTION_MULTIPLE)
        {
            tranferALlMenuItem.setVisible(false);
            tranferMenuIem.setVisible(true);
            getSupportActionBar().setTitle("");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Closes and relocks the drawer, then opens the dialog for the mode that opened it. The
        // flag is reset after a transfer-all so the next opening defaults to selected items.
        MainTable item=tablesAdapter.getItem(position);
        drawerLayout.closeDrawer(Gravity.END);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        Log.e("Clicked Table",""+item.getMainAlais());
        if(openForALLTransfer){
            showConfirmAllTranferDialog(item);
            openForALLTransfer=false;
        }else
            showConfirmTranferDialog(item);

    }

    private void setupTestItems() {
    }
    public enum SelectionState {
        SELECTION_SINGLE,SELECTION_MULTIPLE
    }
}
