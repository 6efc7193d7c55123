/*
 * Shows one table's pending order items for review and sends them to the server as a confirmation,
 * optionally followed by billing. MainPreviewAdapter supplies the rows. Tapping a row opens
 * ItemEditDialog, which reads the tapped item through getItem and reports back through Edited and
 * removeIetem. Each confirm path posts an Order.ConfirmBillRequest on the bus, with onlyconfirme
 * recording whether billing should follow. onConfirmed then returns to MainActivity, opens the
 * bill screen, or starts an unlock-then-refresh chain through onUnlock and Onrefresh. A failure at
 * any step brings the list back and shows the response's error toast.
 */
package com.cyreno.atithimos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.cyreno.atithimos.Adapter.newInterface.MainPreviewAdapter;
import com.cyreno.atithimos.Dialogs.ItemEditDialog;
import com.cyreno.atithimos.Dialogs.new_interface.EnterNumberDialog;
import com.cyreno.atithimos.R;
import com.cyreno.atithimos.infrastructure.User;
import com.cyreno.atithimos.models.CutomerNumber;
import com.cyreno.atithimos.models.Item;
import com.cyreno.atithimos.models.OrderPreviewList;
import com.cyreno.atithimos.services.Order;
import com.cyreno.atithimos.services.Tables;
import com.cyreno.atithimos.uiEvents.UiEvent;
import com.squareup.otto.Subscribe;

public class ConfirmOrderActivity extends BaseAthenticatedActivity implements ItemEditDialog.EditItemCallback,
        AdapterView.OnItemClickListener, View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    /**
     * True means a successful response only confirms; false, set by the confirm-and-bill button,
     * makes onConfirmed open the bill screen. onConfirmed reads it when the response arrives, so
     * every path sets it before posting its request.
     */
    private Boolean onlyconfirme;
    /**
     * busy holds the table status extra; showConfirmDialog asks for a customer count only when it
     * is not "true".
     */
    private String tableId, busy;
    private String tableName;
    /**
     * Handed on to MainActivity as "CurOrderId" after a main-table confirmation.
     */
    String CurrentOrderId;
    private MainPreviewAdapter adater;
    private ListView listView;
    private Button confirm;
    private ImageButton cancel, optionMenView;
    /**
     * Set on each row tap before the edit dialog opens; the dialog pulls it back through getItem.
     */
    private Item clickedItem;
    /**
     * Taken from the most recently shown popup so onMenuItemClick can match the tapped item by
     * identity.
     */
    private MenuItem deleteAll;
    private TextView tableNameView,grandTotalView;
    /**
     * devicecode is the Android secure ID; it goes with the confirm, unlock and refresh requests.
     */
    private String devicecode, grandTotal;
    private User user;
    private User.UserMode userMode;
    /**
     * Compared with MainActivity.SELECTED_BAR_TABLE and SELECTED_MAIN_TABLE to pick the dialog and
     * the path taken after confirmation.
     */
    private int tableType;
    //ProgressBar
    private ProgressBar progressBar;
    @Override
    public void onAtithiCreate(Bundle savedInstanceState) {
        // Extra keys such as "table_typw" and "EXTra tablename" must match the starting activity's
        // keys exactly as spelled. A missing table type reads as -1, which takes neither the bar
        // nor the main table branch.
        tableId = getIntent().getStringExtra("extra_table_id");
        busy = getIntent().getStringExtra("extra_table_status");
        CurrentOrderId = getIntent().getStringExtra("CurrentOrderId");
        user = appliction.getAuth().getUser();
        userMode = user.getUserMode();
        tableType = getIntent().getIntExtra("table_typw",-1);
        tableName = getIntent().getStringExtra("EXTra tablename");
        devicecode = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        setContentView(R.layout.activity_confirm_order);
        listView = (ListView) findViewById(R.id.activity_confirm_order_list);
        progressBar = (ProgressBar) findViewById(R.id.activity_confirm_order_progress_bar);
        listView.setItemsCanFocus(true);
        // These three views are looked up inside the inherited toolbar, not in the activity
        // layout.
        cancel = (ImageButton) toolbar.findViewById(R.id.toolbar_confirm_order_close);
        optionMenView = (ImageButton) toolbar.findViewById(R.id.toolbar_confirm_order_options_icon);
        tableNameView = (TextView) toolbar.findViewById(R.id.toolbar_confirm_table_name);
        optionMenView.setOnClickListener(this);
        tableNameView.setText(tableName);
        confirm = (Button) findViewById(R.id.activity_confirm_order_confirm_button);
        grandTotalView = (TextView) findViewById(R.id.activity_confirm_order_grandtotal);
        setSupportActionBar((Toolbar) findViewById(R.id.include_toolbar));
        // Starts at "0"; onpreviewItmechanged replaces it whenever a PreviewItemChanged event
        // arrives.
        grandTotalView.setText("0");
        Log.e("sefin ","confirmedorderf reques");
        // The adapter gets the table id, the bus and the user; onDestroy later calls unregisterBus
        // on this same instance.
        adater = new MainPreviewAdapter(this, tableId,bus,user);
        listView.setAdapter(adater);
        listView.setOnItemClickListener(this);
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
        // Confirm-only is the default; each confirm button sets it again before posting.
        onlyconfirme=true;
        setConfirmeProgress(false);

    }
    /**
     * Swaps the list and confirm button for the progress bar while a request is out, so the button
     * cannot be pressed again meanwhile; false restores them after a failure.
     */
    private void setConfirmeProgress(boolean inProgress){
        if(inProgress){
            listView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            confirm.setVisibility(View.GONE);
        }else{
            listView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            confirm.setVisibility(View.VISIBLE);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        adater.unregisterBus();
    }

    @Override
    public Item getItem() {
        return clickedItem;
    }



    @Override
    public void Edited() {
        adater.notifyDataSetChanged();
    }


    /**
     * Removal is left to the adapter, which owns the rows.
     */
    @Override
    public void removeIetem(Item _item) {
        adater.removeItem(_item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stored first because ItemEditDialog receives no arguments and reads the item through
        // getItem.
        clickedItem =adater.getItem(position);
        // Adding the transaction to the back stack lets Back close the dialog before leaving the
        // activity.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction().addToBackStack(null);
        ItemEditDialog dialog = new ItemEditDialog();
        dialog.show(ft, null);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_confirm_order_options_icon:
                showPopUpMenu();
                break;
            case R.id.toolbar_confirm_order_close:
                // Rows with quantity zero are dropped before leaving; RESULT_OK is returned here
                // as on Back and delete-all.
                adater.removeQuantityZeroobj();
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.activity_confirm_order_confirm_button:
                // Only cashier modes on a bar table get the confirm-and-bill choice. A shift id
                // of "0" blocks it until a shift is begun.
                if ((userMode.equals(User.UserMode.CASIER_CAN_SETTLE)||userMode.equals(User.UserMode.CASIER_CANT_SETTLER))&&tableType==MainActivity.SELECTED_BAR_TABLE) {
                    if (user.getShiftId().equals("0")) {
                        Toast.makeText(this, "Please begin your shift First", Toast.LENGTH_LONG).show();
                    } else {
                        showConfirmAndBillDialog();
                    }
                }else{
                    showConfirmDialog();
                }


                break;
        }
    }

    private void showPopUpMenu() {
        // A new popup is built on each tap, so deleteAll is reassigned each time.
        PopupMenu menu = new PopupMenu(this, optionMenView);
        menu.getMenuInflater().inflate(R.menu.activity_confirm_order, menu.getMenu());
        deleteAll = menu.getMenu().findItem(R.id.menu_confirm_order_delete_all);
        menu.setOnMenuItemClickListener(this);
        menu.show();
    }

    private void showConfirmDialog() {
        // The buttons are created with null listeners and replaced after show(), because getButton
        // returns them only once the dialog is shown. Listeners set this way do not close the
        // dialog, so each path calls dismiss itself.
        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setPositiveButton("OK", null).setNegativeButton("Cancel", null)
                .create();
        alertDialog.setTitle("Confirm Order ");
        alertDialog.setMessage("Do you really want to Confirm Order ?");
        alertDialog.show();

        Button b1 = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // With the customer-number setting at "true" and busy at "false", the count dialog
                // opens first. With busy at "true", the request goes out at once with no pax
                // values.
                if(user.getEntercustomernumber().equals("true")&& !busy.equals("true")) {
                    EnterNumberDialog enterNumberDialog = new EnterNumberDialog();
                    enterNumberDialog.setTable(tableName,tableId);
                    enterNumberDialog.show(getSupportFragmentManager().beginTransaction().addToBackStack(null),null);
                    // The callback is attached after show(); it runs when the count dialog closes.
                    enterNumberDialog.setDissmisListener(new EnterNumberDialog.EnterDialogCallback() {
                        @Override
                        public void onDismissDialog(boolean dismissbyOk, CutomerNumber numberOfCustomer) {
                            // Only OK with a count sends the order; any other close just dismisses
                            // the confirm dialog and sends nothing.
                            if(dismissbyOk && numberOfCustomer!=null){
                                onlyconfirme=true;
                                setConfirmeProgress(true);
                                adater.removeQuantityZeroobj();
                                // The table's items leave the shared preview list only once the
                                // server has taken the order (onConfirmed), so a failure can send
                                // them again.
                                Order.ConfirmBillRequest request = new Order.ConfirmBillRequest (ConfirmOrderActivity.this,
                                        OrderPreviewList.previewInstance.getOrderItemsAccordingtoTable(tableId), devicecode,
                                        user.getUserId(), tableId, user.getGroupId());
                                // Pax counts go onto the request after construction because the
                                // constructor takes none; the direct path leaves them unset.
                                request.adultPax = numberOfCustomer.adultNum;
                                request.childPax = numberOfCustomer.childernNum;
                                bus.post(request);
                                alertDialog.dismiss();
                            }else{
                                alertDialog.dismiss();

                            }
                        }
                    });
                }else {
                    onlyconfirme = true;
                    setConfirmeProgress(true);
                    adater.removeQuantityZeroobj();
                    bus.post(new Order.ConfirmBillRequest(ConfirmOrderActivity.this,
                            OrderPreviewList.previewInstance.getOrderItemsAccordingtoTable
                                    (tableId), devicecode, user.getUserId(), tableId, user.getGroupId()));
                    alertDialog.dismiss();
                }
                }
        });

        Button b2 = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        b2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                alertDialog.dismiss();
            }


        });
    }

    private void showConfirmAndBillDialog() {
        // Three choices: the positive button confirms and bills, the neutral one only confirms,
        // the negative one cancels. The first two differ only in onlyconfirme.
        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setPositiveButton("confirm and bill", null).setNegativeButton("Cancel", null)
                .setNeutralButton("Only confirm", null).create();
        alertDialog.setTitle("Confirm Order");
        alertDialog.setMessage("Do you  want to Confirm amd Bill ?");
        alertDialog.show();

        Button b1 = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before posting, because onConfirmed reads it to decide between the bill
                // screen and the confirm-only paths.
                onlyconfirme=false;
                adater.removeQuantityZeroobj();
                bus.post(new Order.ConfirmBillRequest(ConfirmOrderActivity.this,
                        OrderPreviewList.previewInstance.getOrderItemsAccordingtoTable(tableId), devicecode,
                        user.getUserId(), tableId, user.getGroupId()));
                setConfirmeProgress(true);
                alertDialog.dismiss();
            }
        });

        Button b2 = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        b2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                alertDialog.dismiss();
            }


        });

        Button b3 = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onlyconfirme=true;
                setConfirmeProgress(true);
                adater.removeQuantityZeroobj();
                bus.post(new Order.ConfirmBillRequest(ConfirmOrderActivity.this, OrderPreviewList.previewInstance.getOrderItemsAccordingtoTable
                        (tableId),
                        devicecode, user.getUserId(), tableId, user.getGroupId()));
                alertDialog.dismiss();
            }
        });
    }

    @Subscribe
    public void onConfirmed(Order.ConfirmBillResponse response){
        if(response.didSuceed()){
            // The table's items are cleared from the shared list before any navigation.
            OrderPreviewList.previewInstance.deletelAllItems(tableId);
            if(onlyconfirme) {
                if(tableType==MainActivity.SELECTED_MAIN_TABLE){
                    // Main table: adapters are told to unregister, then MainActivity is relaunched
                    // with NEW_TASK|CLEAR_TOP and extras naming the table, order and table name so
                    // it can open that table's view.
                    bus.post(new UiEvent.UnregisterAllAdapters());
                    finish();
                    Intent intent = new Intent(this,MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("ViewTableView","true");
                    intent.putExtra("CurTable",tableId);
                    intent.putExtra("CurOrderId",CurrentOrderId);
                    intent.putExtra("CurTableName",tableName);
                    startActivity(intent);
                }else {
                    // Other table types start a chain instead: unlock here, then onUnlock asks for
                    // a bar-table refresh, and Onrefresh navigates. The progress bar stays up
                    // until one of them succeeds or fails.
                    bus.post(new Tables.UnlockTableRequest(devicecode, tableId));
                    Log.e("sucessfully", " confirmed'");
                }
            }
            else {
                finish();
                // Bill path: only the table id is passed to the bill screen.
                Intent intent = new Intent(this, BillAcitivty.class);
                intent.putExtra("extra_table_id",tableId);
                startActivity(intent);
            }

        }else{
            // Failure brings back the list and button so the user can try again.
            setConfirmeProgress(false);
            response.showErrorToast(this);
        }

    }
    @Subscribe
    public void onUnlock(Tables.UnlockTableResponse response){
        if(response.didSuceed()){
            bus.post(new Tables.RefershBarTablesRequest(devicecode,this));
        }else{
            setConfirmeProgress(false);
            response.showErrorToast(this);
        }
    }

    @Subscribe
    public void Onrefresh(Tables.RefreshBarTableResponse response){
        if(response.didSuceed()){
            finish();
            Intent intent = new Intent(this,MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }else{
            setConfirmeProgress(false);
            response.showErrorToast(this);
        }
    }
    @Subscribe
    public void onpreviewItmechanged(UiEvent.PreviewItemChanged event) {
        Log.e("recireved ","req activtu");
        // The total arrives already formatted as a string and is shown as is.
        grandTotal = event.grandTotal;
        grandTotalView.setText(grandTotal);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if(item==deleteAll){
            // Empties the adapter, resets the total to "0" and leaves with RESULT_OK; other menu
            // items return false.
            adater.removeAllItems();
            grandTotalView.setText("0");
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back also returns RESULT_OK, but unlike the close button it does not drop zero-quantity
        // rows first.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
