/*
 * Lists the transferable items of one order, picked by the order id in the intent, and lets the
 * user send the selected items or the whole order to a table picked from an end-side drawer.
 * Creation posts requests for the main tables and for the order's transferable items, each tagged
 * with this instance's toString(), and the reply handler skips replies with another tag. The
 * drawer stays locked closed except while it is opened from the menu, and it locks again when
 * closed.
 */
package com.cyreno.atithimos.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.cyreno.atithimos.Adapter.newInterface.OrderDetailsListAdapter;
import com.cyreno.atithimos.Adapter.newInterface.TranferableTablesAdapter;
import com.cyreno.atithimos.R;
import com.cyreno.atithimos.models.MainTable;
import com.cyreno.atithimos.models.OrderTransferableItem;
import com.cyreno.atithimos.services.Order;
import com.cyreno.atithimos.services.Tables;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailsListActivity extends BaseAthenticatedActivity {
    private Toolbar toolbar;
    private ListView listView;
    private DrawerLayout drawerLayout;
    private View drawerParent;
    private ListView mainListView;
    private String deviceId;
    private List<MainTable> mainTables;
    private TranferableTablesAdapter tablesAdapter;
    private OrderDetailsListAdapter adapter;
    private String orderid;
    private String tableId;
    private List<OrderTransferableItem> selectedTranferable;
    private MenuItem tranferMenuIem;
    private MenuItem tranferALlMenuItem;
    public  static  final  String EXTRA_ORDER_ID="EXTRA_Order_ID";
    /**
     * Records whether the drawer was opened to move the whole order (true) or only the selected
     * items (false).
     */
    private Boolean openForALLTransfer=false;
    public static  final  String EXTRA_TABLE_ID="Extra_Table_id";
    public static  final  String EXTRA_TABLE_NAME="Extra Table_ Name";

    private SelectionState selectionState;


    @Override
    public void onAtithiCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_item_transfer);
        drawerLayout =(DrawerLayout)findViewById(R.id.activity_item_transfer_drawer_layout);
        listView = (ListView) findViewById(R.id.activity_transfer_list_view);
        toolbar =(Toolbar)findViewById(R.id.include_toolbar);
        toolbar.setNavigationIcon(R.drawable.back_icon);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        selectionState= SelectionState.SELECTION_SINGLE;
        // Locked so the drawer cannot be swiped open; only the transfer menu items unlock it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        deviceId =Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Locks again after every close, so the next opening must come from the menu.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        getSupportActionBar().setTitle("Order Details -"+getIntent().getStringExtra(EXTRA_TABLE_NAME));
        // The adapter's flag is true only when the user's getCancancelkotbot() value is exactly
        // "1".
        adapter =new OrderDetailsListAdapter(this,appliction.getAuth().getUser().getCancancelkotbot().equals("1"));
        listView.setAdapter(adapter);
        selectedTranferable =new ArrayList<>();
        // toString() acts as this instance's tag, so replies to requests from another instance of
        // this screen can be told apart.
        bus.post(new Tables.GetDbMainTablesRequest(this,"",toString()));
        orderid =getIntent().getStringExtra(EXTRA_ORDER_ID);
        tableId =getIntent().getStringExtra(EXTRA_TABLE_ID);
        bus.post(new Order.GetTranferableOrderRequest(deviceId,orderid,toString()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item ==tranferMenuIem){
            // The selection is copied when the menu item is chosen, so later selection changes in
            // the list do not change this copy.
            selectedTranferable.clear();
            selectedTranferable.addAll(adapter.getSelectedTranferables());
            if (!drawerLayout.isDrawerOpen(GravityCompat.END)){
                openForALLTransfer =false;
                drawerLayout.openDrawer(GravityCompat.END);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

        }else if (item ==tranferALlMenuItem){
            // Whole-order transfer needs getCanmergetable() to be "1"; null or any other value
            // shows a permission dialog instead of opening the drawer.
            if (appliction.getAuth().getUser().getCanmergetable()!=null && appliction.getAuth().getUser().getCanmergetable().equals("1")){
                if (!drawerLayout.isDrawerOpen(GravityCompat.END)){
                    openForALLTransfer =true;
                    drawerLayout.openDrawer(GravityCompat.END);
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }
            }else
                showMeassage("Permission denied","please contact the administrator");
        }
        return super.onOptionsItemSelected(item);
    }

    private void showMeassage(String title , String meassage) {
        new AlertDialog.Builder(this).setNegativeButton("DISMISS",null).setTitle(title).setMessage(meassage).create().show();
    }

    @Subscribe
    public  void onGettingTranferableItems(Order.GetTranferableOderResponse reponse){
        // Skips replies whose objId does not match this instance's tag.
        if (!reponse.objId.equals(toString()))
            return;
        // On success the adapter takes the item list; on failure a dialog shows
        // getOperationError() and the list keeps its previous contents.
        if (reponse.didSuceed()){
            Log.e("Tranferable items ",""+reponse.transferableItems.size());
            adapter.setTranferables(reponse.transferableItems);
        }else showMeassage("ERROR",""+reponse.getOperationError());
    }

    /**
     * onAtithiCreate sets selectionState to SELECTION_SINGLE.
     */
    public enum SelectionState {
        SELECTION_SINGLE,SELECTION_MULTIPLE
    }


}
