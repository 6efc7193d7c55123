/*
 * Settles the bill of a table supplied by the host activity through BillSettleCallback; onAttach
 * casts the context, so the host must implement it. The cashier types a tendered amount, the
 * change is computed live, and the settle button appears only when the tender covers the grand
 * total. Settling posts SettleBillRequest, and its reply either closes the dialog or re-enables
 * the controls. Every dismissal goes through onDismiss. When the host reports fomBillActivity(),
 * it posts removeBillSavebutton. Otherwise it posts an unlock-table request and defers the real
 * dismissal to onUnloocking, which then restarts MainActivity.
 */
package com.cyreno.atithimos.Dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyreno.atithimos.R;
import com.cyreno.atithimos.activity.MainActivity;
import com.cyreno.atithimos.infrastructure.User;
import com.cyreno.atithimos.models.BarTable;
import com.cyreno.atithimos.services.Bill;
import com.cyreno.atithimos.services.Tables;
import com.cyreno.atithimos.uiEvents.UiEvent;
import com.squareup.otto.Subscribe;

public class BillSettlementDialog extends BaseDialogFragment implements View.OnClickListener {
    private ImageButton closeButton;
    private Button settleButton;
    private TextView grandTotalView;
    private TextView orderIdView;
    private TextView transationId;
    private TextView tableAliasView;
    private BarTable table;
    private TextView tender;
    private ProgressBar progressBar;
    private AlertDialog dialog;
    private User user;
    private BillSettleCallback callback;
    /**
     * Holds the dialog passed to onDismiss while the unlock request is pending, so onUnloocking
     * can complete the dismissal with it.
     */
    private DialogInterface dialogInterface;
    private TextView change;

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_bill_settlement, null, false);
        closeButton = (ImageButton) view.findViewById(R.id.dialog_bill_close_button);
        settleButton = (Button) view.findViewById(R.id.dialog_bill_settle_button);
        // Hidden until the tender watcher finds an amount at least equal to the grand total.
        settleButton.setVisibility(View.GONE);
        tableAliasView = (TextView) view.findViewById(R.id.dialog_bill_table_Alias);
        grandTotalView = (TextView) view.findViewById(R.id.dialog_bill_grandTotal);
        orderIdView = (TextView) view.findViewById(R.id.dialog_bill_order_id);
        transationId = (TextView) view.findViewById(R.id.dialog_bill_transaction_id);
        progressBar = (ProgressBar) view.findViewById(R.id.dialog_bill_settlement_progressBar);
        tender = (TextView) view.findViewById(R.id.dialog_bill_tender);
        change = (TextView) view.findViewById(R.id.dialog_bill_change);
        user = appliction.getAuth().getUser();
        // callback is assigned in onAttach, which runs before onCreateDialog. The returned table
        // feeds every label and the settle request.
        table = callback.getSettlementtable();

        tableAliasView.setText(table.getTableAlias());
        // The text set here is parsed back with Float.valueOf in the watcher. A grand total that
        // is not numeric would throw NumberFormatException on the first keystroke.
        grandTotalView.setText(table.getGrandTotal());
        String orderid = "Order :" + table.getOrderid();
        String transactuinId = "Transaction :" + table.getTransactionId();
        orderIdView.setText(orderid);
        transationId.setText(transactuinId);
        tender.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // allow only one decimal point
                if(s.toString().contains(".")){
                    // The key listener is swapped after every edit, so deleting the dot lets the
                    // else branch accept one again.
                    tender.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                }
                else {
                    tender.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
                }
                // Neither an empty string nor a lone "." can be parsed as a float, so both cases
                // hide the button and clear the change instead of computing it.
                if (s.toString().equals("")|| s.toString().equals(".")) {
                    settleButton.setVisibility(View.GONE);
                    change.setText("");
                } else {
                    float total = Float.valueOf(grandTotalView.getText().toString());
                    float given = Float.valueOf(s.toString());
                    // For example, total "250.5" and tender "300" give 49.5 and show the button.
                    // Tender "200" gives -50.5, which hides the button but still displays the
                    // negative change.
                    float exchange = given - total;
                    if (settleButton != null && exchange < 0) {
                        settleButton.setVisibility(View.GONE);
                    } else {
                        settleButton.setVisibility(View.VISIBLE);
                    }
                    change.setText(String.valueOf(exchange));
                }
            }
        });

        closeButton.setOnClickListener(this);
        settleButton.setOnClickListener(this);

        dialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .show();
        // Touching outside does not close the dialog, so closing goes through the close button, a
        // successful settlement or back.
        dialog.setCanceledOnTouchOutside(false);
        // Starts in the idle state, with the bar hidden and all controls enabled.
        showProgressBar(false);
        return dialog;
    }

    /**
     * While a request runs, the close button, settle button and tender field are all disabled, so
     * the amount cannot change and a second settle cannot be sent.
     */
    private void showProgressBar(boolean show) {
        if (show) {
            progressBar.setVisibility(View.VISIBLE);
            closeButton.setEnabled(false);
            settleButton.setEnabled(false);
            tender.setEnabled(false);
        } else {
            progressBar.setVisibility(View.GONE);
            closeButton.setEnabled(true);
            settleButton.setEnabled(true);
            tender.setEnabled(true);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement BillSettleCallback.
        callback = (BillSettleCallback) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            // dialog.dismiss() still reaches onDismiss below, so closing also triggers the unlock
            // or bill-activity path.
            dialog.dismiss();
        } else if (v == settleButton) {
            showProgressBar(true);
            // The tendered amount only drives the on-screen check and is not part of the request;
            // the grand total is sent instead.
            bus.post(new Bill.SettleBillRequest(devicecode, user.getUserId(), table.getTable_id(), table.getTransactionId(),
                    table.getOrderid(), table.getGrandTotal(), user.getShiftId()));
        }
    }

    @Subscribe
    public void onSettlement(Bill.SettleBillResponse response) {
        if (response.didSuceed()) {
            Log.e("sucessfully ", "settled" + table.getTableAlias());
            Toast.makeText(getActivity(), "Succesfully settled !!", Toast.LENGTH_LONG).show();
            // This dismissal leads through onDismiss into the same unlock or bill-activity path as
            // closing.
            dialog.dismiss();
        } else {
            showProgressBar(false);
            response.showErrorToast(getActivity());
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // This runs for every dismissal, whether from close, a successful settlement or back.
        if (callback.fomBillActivity()) {
            bus.post(new UiEvent.removeBillSavebutton());
            super.onDismiss(dialogInterface);
        } else {
            // the actual dismiss happens once the table is unlocked
            dialogInterface = dialog;
            Log.e("unlockoing", "table beforeDismiss");
            // The fragment stays until the unlock reply arrives. onUnloocking calls
            // super.onDismiss on both outcomes.
            bus.post(new Tables.UnlockTableDialogRequest(devicecode, table.getTable_id()));
        }
    }

    @Subscribe
    public void onUnloocking(Tables.UnlockTableDialogResponse response) {
        Log.e("receved ", "unlock response");
        if (response.didSuceed()) {
            Log.e("seotletrment", "starting main Activity");
            bus.post(new UiEvent.UnregisterAllAdapters());
            Intent intent = new Intent(getActivity(),MainActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing MainActivity, and
            // together with NEW_TASK it returns the user to a fresh main screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // The current activity is finished before the dismissal completes, so it is not left
            // behind MainActivity.
            getActivity().finish();
            super.onDismiss(dialogInterface);
        } else {
            showProgressBar(false);
            response.showErrorToast(getActivity());
            super.onDismiss(dialogInterface);
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
    }

    /**
     * Implemented by the host activity. It supplies the table to settle and tells onDismiss which
     * closing path to take.
     */
    public interface BillSettleCallback {
        BarTable getSettlementtable();

        boolean fomBillActivity();
    }
}
