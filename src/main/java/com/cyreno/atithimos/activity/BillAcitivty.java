/*
 * Shows the bill for one table, computes discount, service charge, VAT and a rounded grand total,
 * and drives saving, printing, settling and unlocking through request and response events on an
 * event bus. Creation posts a table refresh, and each @Subscribe handler reacts to its reply by
 * posting the next request, so control runs refresh, table lookup, then bill items, and later
 * save, optional print, refresh, table lookup, then the settlement dialog. The boolean fields
 * forHistoryItmes, forsettlement, forPrint and onlySettle are shared between the click handlers
 * and these reply handlers and decide which branch each reply takes. Amounts are computed as
 * floats and the grand total is rounded to a whole number at the end.
 */
package com.cyreno.atithimos.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.cyreno.atithimos.Adapter.BillAdapter;
import com.cyreno.atithimos.Dialogs.BillSettlementDialog;
import com.cyreno.atithimos.R;
import com.cyreno.atithimos.infrastructure.AtithimosApp;
import com.cyreno.atithimos.infrastructure.User;
import com.cyreno.atithimos.models.BarTable;
import com.cyreno.atithimos.services.Bill;
import com.cyreno.atithimos.services.Tables;
import com.cyreno.atithimos.uiEvents.UiEvent;
import com.squareup.otto.Subscribe;

/**
 * Implements BillSettleCallback so the settlement dialog can read the current table through
 * getSettlementtable.
 */
public class BillAcitivty extends BaseAthenticatedActivity implements View.OnClickListener, BillSettlementDialog.BillSettleCallback {
    /**
     * Table id from the launching intent's "extra_table_id" extra; used in the table lookup, bill
     * save, print and unlock requests.
     */
    private String table_id;
    /**
     * Bill subtotal as the text the items response delivered; ftotal holds the same value parsed
     * to float and is the base for every percentage.
     */
    private String total;
    private float ftotal;
    private ListView listView;
    private TextView totalView, discountPercentageView, dicountView, svcPercentageView, svcView, vatPercentageView, vatView, rounded, grandTotalView, orderView, transactionView, tableAlies, saveMenu, settleMenu;
    private BarTable barTable;
    /**
     * forHistoryItmes lets one table lookup request the bill items; forsettlement and forPrint
     * route the save, print and table replies; onlySettle is set once the save button is removed
     * and makes settling skip saving and printing.
     */
    private boolean forHistoryItmes, forsettlement, forPrint, onlySettle;
    private float ftotalWithDiscount;
    private float ftotalWithSvc;
    private float vatPer, svcPer;
    /**
     * Whole-number discount percentage last confirmed in the discount dialog; sent as the discount
     * on save requests.
     */
    private int discountPer;
    private float svcAmount;
    private float vatAmount;
    private float discount;
    /**
     * Settings.Secure.ANDROID_ID of this device, sent with every request that identifies the
     * caller.
     */
    private String devicecode;
    private User.UserMode userMode;
    private float grandtotal;
    private FrameLayout progressFrame;
    private InputMethodManager inputmanager;
    protected AtithimosApp application;
    private BillAdapter adapter;
    private User user;
    /**
     * Codes passed to createComfirmDialog to pick the save dialog or the settle dialog.
     */
    private final int TYPE_SETTLE = 123;
    private final int TYPE_SAVE = 321;

    @Override
    public void onAtithiCreate(Bundle savedInstanceState)
    {
        // Amounts start at zero and stay there until the bill items arrive.
        forsettlement = false;
        forPrint = false;
        total = "0";
        ftotal = 0;
        ftotalWithSvc = 0;
        ftotalWithDiscount = 0;
        svcAmount = 0;
        discount = 0;
        vatAmount = 0;
        setContentView(R.layout.activity_bill);
        user = appliction.getAuth().getUser();
        // Service and VAT percentages come as strings from the signed-in user; Float.valueOf
        // throws NumberFormatException if either is not a number.
        svcPer = Float.valueOf(user.getSvcPercentage());
        vatPer = Float.valueOf(user.getVatPercentage());
        userMode = user.getUserMode();
        inputmanager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        devicecode = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        table_id = getIntent().getStringExtra("extra_table_id");
        listView = (ListView) findViewById(R.id.activity_bill_list);
        totalView = (TextView) findViewById(R.id.activity_bill_total);
        discountPercentageView = (TextView) findViewById(R.id.activity_bill_discount_percentage);
        dicountView = (TextView) findViewById(R.id.activity_bill_discount);
        svcPercentageView = (TextView) findViewById(R.id.activity_bill_svc_percentage);
        svcView = (TextView) findViewById(R.id.activity_bill_svc);
        vatPercentageView = (TextView) findViewById(R.id.activity_bill_vat_percentage);
        vatView = (TextView) findViewById(R.id.activity_bill_vat);
        progressFrame = (FrameLayout) findViewById(R.id.activity_bill_prgressframe);
        rounded = (TextView) findViewById(R.id.activity_bill_rounding);
        grandTotalView = (TextView) toolbar.findViewById(R.id.toolbar_bill_table_grand_total);
        orderView = (TextView) toolbar.findViewById(R.id.toolbar_bill_table_order_no);
        transactionView = (TextView) toolbar.findViewById(R.id.toolbar_bill_table_transaction_no);
        tableAlies = (TextView) toolbar.findViewById(R.id.toolbar_bill_table_name);
        saveMenu = (TextView) toolbar.findViewById(R.id.toolbar_bill_save_button);
        settleMenu = (TextView) toolbar.findViewById(R.id.toolbar_bill_settle_button);
        // Only the CASIER_CAN_SETTLE mode shows the settle button; other modes can only save.
        if (userMode.equals(User.UserMode.CASIER_CAN_SETTLE))
        {
            settleMenu.setVisibility(View.VISIBLE);
        } else
        {
            settleMenu.setVisibility(View.GONE);
        }
        saveMenu.setOnClickListener(this);
        settleMenu.setOnClickListener(this);
        Log.e("table id", "" + table_id);
        // Lets the first successful table lookup fetch the bill items once.
        forHistoryItmes = true;
        onlySettle = false;
        showProgressBar(true);
        // Starts the load chain; onBartableRefresh handles the reply.
        bus.post(new Tables.RefershBarTablesRequest(devicecode, BillAcitivty.this));
        discountPercentageView.setOnClickListener(this);
    }

    /**
     * Overrides the base-class query, answering true for this activity.
     */
    @Override
    public boolean fomBillActivity() {
        return true;
    }

    /**
     * Swaps the item list and the progress frame so one of them is visible at a time.
     */
    private void showProgressBar(boolean show) {
        if (show) {
            listView.setVisibility(View.GONE);
            progressFrame.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            progressFrame.setVisibility(View.GONE);
        }
    }

    /**
     * Callers must update discount, svcAmount and vatAmount first; this only adds them up and
     * rounds. Example: subtotal 1000, discount 50, service 95, VAT 135.85 gives 1180.85, shown as
     * 1181 with about 0.15 in the rounding view.
     */
    private void calculateGrandTotal() {
        discountPercentageView.setText(String.valueOf(discountPer));
        dicountView.setText(String.valueOf(discount));
        svcView.setText(String.valueOf(svcAmount));
        vatView.setText(String.valueOf(vatAmount));
        ftotalWithDiscount = ftotal - discount;
        ftotalWithSvc = svcAmount + ftotalWithDiscount;
        grandtotal = vatAmount + ftotalWithSvc;
        grandTotalView.setText(String.valueOf(grandtotal));
        changeRounded();
    }

    /**
     * Reads the grand total back from its view, so it depends on calculateGrandTotal having just
     * written a float string there; Math.round on a float returns an int, so the view then shows a
     * whole number and the rounding view the signed difference, about -0.4 for 1180.4.
     */
    private void changeRounded() {
        if (!grandTotalView.getText().toString().equals("")) {
            float grandTotalper = Float.valueOf(grandTotalView.getText().toString());
            Log.e("grand view", "not deciimar" + grandTotalView.getText());
            rounded.setText(String.valueOf(Math.round(grandTotalper) - grandTotalper));
            grandTotalView.setText(String.valueOf(Math.round(grandTotalper)));
        }
    }

    /**
     * Returns per percent of the total text as a string, for example "10" with total "250" gives
     * "25.0"; an empty percentage gives an empty string.
     */
    private String calculateAmountPercent(String per) {
        if (!per.equals("")) {
            float p = Float.valueOf(per);
            return String.valueOf((Float.valueOf(total) * p) / 100);
        }
        return "";
    }

    /**
     * On success looks up the stored table by id; on failure posts the refresh again and shows the
     * error, so a failing refresh keeps retrying.
     */
    @Subscribe
    public void onBartableRefresh(Tables.RefreshBarTableResponse refreshBarTableResponse) {
        Log.e("response", "refreshbartable");
        if (refreshBarTableResponse.didSuceed()) {
            bus.post(new Tables.GetDbBarTableRequest(table_id, BillAcitivty.this));
        } else {
            bus.post(new Tables.RefershBarTablesRequest(devicecode, BillAcitivty.this));
            refreshBarTableResponse.showErrorToast(BillAcitivty.this);
        }
    }

    /**
     * Fills the list and computes charges with no discount: service is svcPer percent of the
     * subtotal and VAT is vatPer percent of subtotal plus service. Example: subtotal 1000 at 10%
     * service and 13% VAT gives 100 service, 143 VAT and grand total 1243.
     */
    @Subscribe
    public void onGettinBillItems(Bill.GetItemForBillResponse billResponse) {
        if (billResponse.didSuceed()) {
            showProgressBar(false);
            adapter = new BillAdapter(this, billResponse.getItemForBills());
            listView.setAdapter(adapter);
            // Raw response text; Float.valueOf below throws if it is not a number.
            total = billResponse.Total;
            totalView.setText(total);
            // Shown only until calculateGrandTotal overwrites it with the rounded grand total.
            grandTotalView.setText(total);
            ftotal = Float.valueOf(total);
            ftotalWithDiscount = ftotal;

            vatPercentageView.setText(user.getVatPercentage());
            svcPercentageView.setText(user.getSvcPercentage());
            discount = 0;
            svcAmount = ((ftotal - discount) * svcPer) / 100;
            svcView.setText(String.valueOf(svcAmount));
            vatAmount = ((vatPer) / 100) * (svcAmount + (ftotal - discount));
            vatView.setText(String.valueOf(vatAmount));

            calculateGrandTotal();
            // Relies on barTable set by onGetiingBarTable, which posted the items request.
            tableAlies.setText(barTable.getTableAlias());
            orderView.setText("Order:" + barTable.getOrderid());
        } else {
            // The table is read again, and its reply asks for the items again.
            forHistoryItmes = true;
            bus.post(new Tables.GetDbBarTableRequest(table_id, BillAcitivty.this));
            billResponse.showErrorToast(BillAcitivty.this);
        }
    }

    /**
     * With forPrint set, a successful save is followed by printing the invoice for the returned
     * transaction code; otherwise a settlement save refreshes the tables to reach the settlement
     * dialog, and a plain save unlocks the table, which returns to the main screen. On failure the
     * progress frame is hidden so the bill can be used again.
     */
    @Subscribe
    public void onBillSave(Bill.PerformBillSaveResponse performBillSaveResponse) {
        if (performBillSaveResponse.didSuceed()) {
            if (forPrint) {
                Log.e("transcation code", "" + performBillSaveResponse.getTranscode());
                bus.post(new Bill.PrintInvoiceRequest(devicecode,
                        table_id,
                        barTable.getOrderid(),
                        performBillSaveResponse.getTranscode()
                ));
            } else {
                if (forsettlement) {
                    bus.post(new Tables.RefershBarTablesRequest(devicecode,
                            BillAcitivty.this));
                } else {
                    Toast.makeText(BillAcitivty.this, "sucessfullySaved", Toast.LENGTH_SHORT).show();
                    bus.post(new Tables.UnlockTableRequest(devicecode, table_id));
                }
            }
        } else {
            showProgressBar(false);
            performBillSaveResponse.showErrorToast(BillAcitivty.this);
        }
    }

    /**
     * Routes like a non-printing save: settlement continues through the table refresh, otherwise
     * the table is unlocked.
     */
    @Subscribe
    public void onBillPrint(Bill.PrintInvoiceResponse billPrintResponse) {
        if (billPrintResponse.didSuceed()) {
            Log.e("succesfule", "printed");
            if (forsettlement) {
                bus.post(new Tables.RefershBarTablesRequest(devicecode, BillAcitivty.this));
            } else {
                Toast.makeText(BillAcitivty.this, "sucessfullySaved", Toast.LENGTH_SHORT).show();
                bus.post(new Tables.UnlockTableRequest(devicecode, table_id));
            }
        } else {
            showProgressBar(false);
            billPrintResponse.showErrorToast(BillAcitivty.this);
        }
    }

    /**
     * The stored table is replaced on every success; with forsettlement set it opens the
     * settlement dialog and clears the flag so later lookups don't reopen it, otherwise it fetches
     * bill items only while forHistoryItmes is set.
     */
    @Subscribe
    public void onGetiingBarTable(Tables.GetDbBarTableResponse getDbBarTableResponse) {
        if (getDbBarTableResponse.didSuceed()) {
            barTable = getDbBarTableResponse.getTable();
            if (forsettlement) {
                showProgressBar(false);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                BillSettlementDialog billSettlementDialog = new BillSettlementDialog();
                billSettlementDialog.show(ft, null);
                forsettlement = false;
            } else {
                if (forHistoryItmes) {
                    bus.post(new Bill.GetItemForBillRequest(devicecode, barTable.getOrderid()));
                    forHistoryItmes = false;
                }
            }
        } else {
            showProgressBar(false);
            getDbBarTableResponse.showErrorToast(BillAcitivty.this);
        }
    }

    /**
     * Does not call the superclass; the screen stays until onUnlocking receives a successful
     * unlock and finishes it.
     */
    @Override
    public void onBackPressed() {
        bus.post(new Tables.UnlockTableRequest(devicecode, table_id));
    }

    /**
     * On success posts UnregisterAllAdapters, returns to MainActivity with CLEAR_TOP so activities
     * above it are removed, and finishes this one; on failure the user stays on the bill.
     */
    @Subscribe
    public void onUnlocking(Tables.UnlockTableResponse unlockTableResponse) {
        if (unlockTableResponse.didSuceed()) {
            bus.post(new UiEvent.UnregisterAllAdapters());
            Intent intent = new Intent(BillAcitivty.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            showProgressBar(false);
            unlockTableResponse.showErrorToast(BillAcitivty.this);
        }
    }

    @Override
    public void onClick(View v) {
        // The discount percentage label acts as the button that opens the discount dialog, gated
        // by the user's discount permission.
        if (v == discountPercentageView) {
            if (user.isCanDiscountBill()) {
                createDiscountDialog();
            } else {
                Toast.makeText(this, "user acannot give discoun'", Toast.LENGTH_LONG).show();
            }
        } else if (v == saveMenu) {
            createComfirmDialog(TYPE_SAVE);
        } else if (v == settleMenu) {
            createComfirmDialog(TYPE_SETTLE);
        }
    }

    /**
     * Previews the discount amount as the percentage is typed, percent/100 of ftotal, so 5 on 1000
     * gives 50.0.
     */
    private void createDiscountDialog() {
        View view = getLayoutInflater().inflate(R.layout.dilaog_bill_activity_discount, null, false);
        final EditText discountPercentage = (EditText) view.findViewById(R.id.dialog_bill_activity_discount_percentage);
        final TextView discountAmount = (TextView) view.findViewById(R.id.dialog_bill_activity_discount_amount);
        discountPercentage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field clears the amount, which keeps the confirm button from
                // applying anything.
                if (!s.toString().equals("")) {
                    float discount = (Float.valueOf(s.toString()) / 100) * ftotal;
                    discountAmount.setText(String.valueOf(discount));
                }
                else {
                    discountAmount.setText("");
                }
            }
        });

        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .setTitle("Enter Discount percentage")
                .setPositiveButton("confirm", null)
                .setNegativeButton("Cancel", null)
                .show();
        // The listener is replaced after show() so a tap with an empty amount leaves the dialog
        // open instead of dismissing it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!discountAmount.getText().toString().equals("")) {
                    // The discount comes from the undiscounted subtotal; service and then VAT are
                    // recomputed on the discounted base in the same order as onGettinBillItems.
                    discountPer = Integer.valueOf(discountPercentage.getText().toString());
                    discount = Float.valueOf(discountAmount.getText().toString());
                    svcAmount = (((ftotal - discount)) * svcPer) / 100;
                    svcView.setText(String.valueOf(svcAmount));
                    vatAmount = ((vatPer) / 100) * (svcAmount + (ftotal - discount));
                    vatView.setText(String.valueOf(vatAmount));
                    calculateGrandTotal();
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Save variant: both buttons save with discountPer and differ only in forPrint. Settle
     * variant: unless onlySettle, three buttons; a table whose notsettled value is "true" goes
     * straight to the settlement dialog, otherwise it is saved first with forsettlement set so the
     * reply chain ends at the dialog.
     */
    private void createComfirmDialog(final int comfirmType) {
        if (comfirmType == TYPE_SAVE) {
            final AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("Do you  want to print  the bill? ")
                    .setPositiveButton("SAVE AND PRINT", null)
                    .setNeutralButton("ONLY SAVE", null)
                    .setNegativeButton("CANCEL", null)
                    .show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Print then unlock: onBillSave sends the invoice and onBillPrint unlocks.
                    forPrint = true;
                    forsettlement = false;
                    showProgressBar(true);
                    bus.post(new Bill.PerFormBillSaveRequest(devicecode, barTable.getOrderid(),
                            user.getCounterId(), user.getUserId(), String.valueOf(discountPer), table_id, BillAcitivty.this));
                }
            });
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    forPrint = false;
                    forsettlement = false;
                    showProgressBar(true);
                    bus.post(new Bill.PerFormBillSaveRequest(devicecode, barTable.getOrderid(),
                            user.getCounterId(), user.getUserId(), String.valueOf(discountPer), table_id, BillAcitivty.this));
                }
            });
        } else if (comfirmType == TYPE_SETTLE) {
            final AlertDialog dialog;
            if (!onlySettle) {
                dialog = new AlertDialog.Builder(this)
                        .setTitle("Do you  want to  print bill before settling the bill? ")
                        .setPositiveButton("PRINT AND SETTLE", null)
                        .setNeutralButton("ONLY SETLLE", null)
                        .setNegativeButton("CANCEL", null)
                        .show();
                dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // notsettled is compared as the string "true".
                        if (barTable.getNotsettled().equals("true")) {
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            BillSettlementDialog billSettlementDialog = new BillSettlementDialog();
                            billSettlementDialog.show(ft, null);
                        } else {
                            forsettlement = true;
                            forPrint = false;
                            showProgressBar(true);
                            // Sends the discount label's text, which calculateGrandTotal sets from
                            // discountPer, so both hold the same value once items are loaded.
                            bus.post(new Bill.PerFormBillSaveRequest(devicecode, barTable.getOrderid(),
                                    user.getCounterId(), user.getUserId(), discountPercentageView.getText().toString(), table_id, BillAcitivty.this));
                        }
                    }
                });
            } else {
                // Once the save button is removed, only a two-button dialog is shown and its
                // positive button opens the settlement dialog directly.
                dialog = new AlertDialog.Builder(this)
                        .setTitle("Do you  want to  settle the bill?")
                        .setPositiveButton("SETTLE", null)
                        .setNegativeButton("CANCEL", null)
                        .show();
            }
            // Shared by both dialog variants; print and settle runs save, print, table refresh and
            // lookup before the settlement dialog appears.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (barTable.getNotsettled().equals("true") || onlySettle) {
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        BillSettlementDialog billSettlementDialog = new BillSettlementDialog();
                        billSettlementDialog.show(ft, null);
                        // Cleared after opening the dialog, so the next settle shows the
                        // three-button dialog unless removeBillSavebutton is posted again.
                        onlySettle = false;
                    } else {
                        forsettlement = true;
                        forPrint = true;
                        showProgressBar(true);
                        bus.post(new Bill.PerFormBillSaveRequest(devicecode, barTable.getOrderid(),
                                user.getCounterId(), user.getUserId(), discountPercentageView.getText().toString(), table_id, BillAcitivty.this));
                    }
                }
            });
        }
    }

    /**
     * Supplies the table last loaded by onGetiingBarTable; null before the first lookup succeeds.
     */
    @Override
    public BarTable getSettlementtable() {
        return barTable;
    }

    /**
     * Hides save, switches settling to the settle-only path and detaches the discount label's
     * click listener so the discount can no longer change.
     */
    @Subscribe
    public void closeBillSavebutton(UiEvent.removeBillSavebutton billSavebutton) {
        saveMenu.setVisibility(View.GONE);
        onlySettle = true;
        discountPercentageView.setOnClickListener(null);
    }
}
