/*
 * Shows the bill for one table and drives the bill call, the provisional bill print and the table
 * unlock through an Otto event bus. On create it reads the table and order ids from the intent and
 * posts a request for the order amounts. It keeps the progress overlay up and the bill-call button
 * hidden until an order history response with items arrives. The popup behind that button either
 * opens a confirmation that posts PerformBillRequest, or posts a provisional print request tagged
 * with this instance's toString. A successful bill call and the back key both post
 * UnlockTableRequest, and a successful unlock response returns to MainActivity and finishes.
 */
package com.cyreno.atithimos.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import com.cyreno.atithimos.Adapter.BillDetailAdapter;
import com.cyreno.atithimos.R;
import com.cyreno.atithimos.infrastructure.AtithimosApp;
import com.cyreno.atithimos.services.Bill;
import com.cyreno.atithimos.services.Order;
import com.cyreno.atithimos.services.Tables;
import com.squareup.otto.Subscribe;

public class BillDetailActivity extends BaseAthenticatedActivity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

    private PopupMenu billCallPopMneu;
    private MenuItem billCallMenuItem;
    public static final String EXTRA_ORDER_ID = "extra_orderId";

    private String orderId;
    private String deviceecode;
    private TextView userNameView;
    private TextView TotalView;
    private TextView ServiceChargeView;
    private TextView VatView;
    private TextView GrandTotal;
    private ListView billDetailListView;
    private ImageButton cancelButton;
    private ImageButton billCallButton;
    private FrameLayout progressBarFrame;
    private BillDetailAdapter adapter;
    private TextView tableNameView;
    private String tableid;
    protected AtithimosApp application;
    private MenuItem provisonalBillPrintMItem;
    /**
     * Starts at 0 for each activity instance and is never reset, so the three retries are shared
     * by every amount failure on this screen.
     */
    private int amountRetries;

    @Override
    public void onAtithiCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activiy_bill_detail);
        // The device's ANDROID_ID is sent as the device code in every request this screen posts.
        deviceecode = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        tableid = getIntent().getStringExtra("extra_table_id");
        orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);

        TotalView = (TextView) findViewById(R.id.dialog_bill_detail_total);
        ServiceChargeView = (TextView) findViewById(R.id.dialog_bill_detail_service_charge);
        VatView = (TextView) findViewById(R.id.dialog_bill_detail_vat);
        GrandTotal = (TextView) findViewById(R.id.dialog_bill_detail_grand_total);

        billDetailListView = (ListView) findViewById(R.id.dialog_bill_detail_list);
        progressBarFrame = (FrameLayout) findViewById(R.id.activity_bill_detail_prgressframe);
        tableNameView = (TextView) toolbar.findViewById(R.id.activity_billdetail_table_name);
        cancelButton =(ImageButton)toolbar.findViewById(R.id.activity_billdetail_closebutton);
        billCallButton =(ImageButton)toolbar.findViewById(R.id.activity_billdetail_billCall);
        userNameView = (TextView)toolbar.findViewById(R.id.activity_billdetail_user_name);
        userNameView.setText(appliction.getAuth().getUser().getUserName());

        tableNameView.setText(getIntent().getStringExtra("EXTra tablename"));
        adapter = new BillDetailAdapter(this, bus, tableid);
        billDetailListView.setAdapter(adapter);

        cancelButton.setOnClickListener(this);
        billCallButton.setOnClickListener(this);

        // The overlay and the hidden bill-call button stay as set here until ongettingBillHistory
        // sees a successful response with non-null items.
        bus.post(new Bill.GetOrderAmountRequest(tableid, deviceecode));
        progressBarFrame.setVisibility(View.VISIBLE);
        billCallButton.setVisibility(View.GONE);
        // Runs after billCallButton is found, because the popup is anchored to that button.
        inistanciatePopMenu();




    }

    public  void inistanciatePopMenu(){
        billCallPopMneu = new PopupMenu(this,billCallButton);
        billCallPopMneu.getMenuInflater().inflate(R.menu.activity_bill_detail_menau,billCallPopMneu.getMenu());
        billCallMenuItem = billCallPopMneu.getMenu().findItem(R.id.activity_bill_detail_bill_call);
        provisonalBillPrintMItem = billCallPopMneu.getMenu().findItem(R.id.activity_bill_detail_provisional);

        billCallPopMneu.setOnMenuItemClickListener(BillDetailActivity.this);

        // A null permission leaves the provisional print item visible, and only a value other than
        // "1" hides it.
        if(appliction.getAuth().getUser().getCanprintprobill()!=null &&
                !appliction.getAuth().getUser().getCanprintprobill().equals("1")){
            provisonalBillPrintMItem.setVisible(false);
        }
    }


    @Override
    public void onClick(View view) {
        // The close button finishes at once without posting an unlock, unlike the back key.
        if(view == cancelButton){
            finish();
        }
        else if(view == billCallButton){billCallPopMneu.show();

            }

    }

    private void showBillCallConfirmationDialog(){

        // The buttons get null listeners here and are wired after show, so the positive button
        // only dismisses once its request is posted.
        final AlertDialog alertDialog = new AlertDialog.Builder(BillDetailActivity.this)
                .setPositiveButton("OK", null)
                .setNegativeButton("Cancel", null)
                .create();
        alertDialog.setTitle("Confirm Bill Call");
        alertDialog.setMessage("Do you really want to perform Bill Call?");
        alertDialog.show();
        // getButton returns the dialog's buttons only after show has run, which is why the
        // listeners are attached at this point.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                bus.post(new Bill.PerformBillRequest(deviceecode, tableid));
                alertDialog.dismiss();
            }
        });
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });



    }

    @Subscribe
    public void onBillcall(Bill.PerformBillResponse response){
        // A success for a different table id falls through to the error toast, the same as a
        // failure.
        if(response.didSuceed() && tableid.equals(response.tableId)){
            Toast.makeText(this, "bill Called Sucesully", Toast.LENGTH_LONG).show();
            bus.post(new Tables.UnlockTableRequest(deviceecode, tableid));
        }
        else response.showErrorToast(this);
    }



    @Subscribe
    public void onAmountRecieved(Bill.GetOrderAmountResponse response){
        if(response.didSuceed()){
            TotalView.setText(response.getAmount());
            ServiceChargeView.setText(response.getServiceCharge());
            VatView.setText(response.getVat());
            GrandTotal.setText(response.getGrandTotal());
        }
        else {
            // A failure asks for the amounts again, at most three times.
            if (amountRetries++ < 3)
                bus.post(new Bill.GetOrderAmountRequest(tableid, deviceecode));
            response.showErrorToast(BillDetailActivity.this);
        }

    }

    @Subscribe
    public void Onunlocking(Tables.UnlockTableResponse response){
        // No table id is checked here, so any successful unlock response delivered while
        // subscribed sends the user to MainActivity.
        if(response.didSuceed()){
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        else {response.showErrorToast(this);}
    }

    @Subscribe
    public void ongettingBillHistory(Order.GetOrderistoryResponse response) {

        if (response.didSuceed()) {
            // A success with null items leaves the overlay up and the button hidden, and shows no
            // message.
            if (response.getItems() != null){
                progressBarFrame.setVisibility(View.GONE);
                billCallButton.setVisibility(View.VISIBLE);

            }
        }
        else {
            // Nothing is re-posted here; the "Tring Again" toast only informs the user.
            response.showErrorToast(this);
            Log.e("Biill History error", response.getOperationError());
            Toast.makeText(BillDetailActivity.this,"Tring Again!!",Toast.LENGTH_LONG).show();

    }
    }

    /**
     * super is not called, so back never closes the screen directly; it closes only through a
     * successful unlock response, and on an unlock failure the screen stays.
     */
    @Override
    public void onBackPressed() {
        bus.post(new Tables.UnlockTableRequest(deviceecode, tableid));

    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if(menuItem.getItemId() == billCallMenuItem.getItemId()){
            showBillCallConfirmationDialog();
        }
        else if(menuItem.getItemId() == provisonalBillPrintMItem.getItemId()){

            // The toString of this instance goes along as the request's id, so onPrintPovBill can
            // match the response to this screen.
            Log.e("Provisional Bill","-"+deviceecode+"-"+appliction.getAuth().getUser().getUserId()+"-"+orderId);
            bus.post(new Bill.PrintProvisionalBillRequest(deviceecode,appliction.getAuth().getUser().getUserId(),orderId,
                    BillDetailActivity.this.toString()));


        }

        // Returning false reports the click as not consumed; each branch has already acted by
        // then.
        return false;
    }

    /**
     * With finish true, dismissing the dialog in any way starts MainActivity and finishes this
     * screen; with false the dialog only closes.
     */
    private void showMeassage(String title,String message, final boolean finish){
        android.app.AlertDialog alertDialog =
                new android.app.AlertDialog.Builder(BillDetailActivity.this)
                        .setNegativeButton("DISMISS", null)
                        .setTitle(title)
                        .setMessage(message)
                        .create();
        alertDialog.show();

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(finish){
                    Intent intent  = new Intent(BillDetailActivity.this,MainActivity.class);
                    startActivity(intent);
                    finish();

                }
            }
        });

    }

    @Subscribe
    public void onPrintPovBill(Bill.PrintProvisionalBillResponse response){
        // Only handle responses to requests made by this activity instance
        if(!response.objId.equals(BillDetailActivity.this.toString())) return;
        if(response.didSuceed()){
            // Success returns to MainActivity once the user dismisses the message, while an error
            // keeps the bill on screen.
            showMeassage("Sucess","ProvisionalBill is being printed.",true);
        }
        else{
            showMeassage("Error", ""+response.operationError,false);
        }
    }
}
