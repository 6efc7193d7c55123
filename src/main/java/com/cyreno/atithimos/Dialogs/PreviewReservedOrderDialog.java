/*
 * Shows a reserved table's order items in a dialog and lets the user close it, add an order, or
 * open the bill. On creation it asks the bus for the table record, and onGetTable stores it and
 * shows its alias. The add-order and bill buttons each set one of two mode flags and post the same
 * lock-status check, and onChecking reads those flags to choose the next screen. The host activity
 * must implement ReservedDialogCallback, because onAttach casts the context to it and builds the
 * list adapter from its items before onCreateDialog runs.
 */
package com.cyreno.atithimos.Dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyreno.atithimos.Adapter.ReservedPreviewAdapter;
import com.cyreno.atithimos.R;
import com.cyreno.atithimos.activity.BillAcitivty;
import com.cyreno.atithimos.activity.OrderActivity;
import com.cyreno.atithimos.activity.TablesActivity;
import com.cyreno.atithimos.infrastructure.User;
import com.cyreno.atithimos.models.BarTable;
import com.cyreno.atithimos.models.OrderHistoryItem;
import com.cyreno.atithimos.services.Tables;
import com.squareup.otto.Subscribe;

import java.util.List;

public class PreviewReservedOrderDialog extends BaseDialogFragment implements View.OnClickListener{


    /**
     * Built in onAttach from the host's reserved items, so it already exists when onCreateDialog
     * attaches it to the list.
     */
    private ReservedPreviewAdapter adapter;
    private AlertDialog alertDialog;
    private ListView previewList;
    private Button addOrderButton;
    private ImageButton closeButton;
    private ImageButton billButton;
   private TextView tableName;
    private ReservedDialogCallback callback;
    /**
     * forADDorder and forBill record which button started the pending lock check, so onChecking
     * knows what to open; at most one is true at a time.
     */
    private Boolean forADDorder;
    private Boolean forBill;
    /**
     * Device Android ID, sent with every lock-status request.
     */
    private String deivecode;
    DialogInterface dialogInterface;


    private User user;
    private User.UserMode userMode;

    /**
     * Null until onGetTable receives a successful response; onClick ignores add-order and bill
     * until then.
     */
    private BarTable table;

    public PreviewReservedOrderDialog() {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Log.e("oncreare", "reserecer");

        // The Android ID goes into each CheckLockStatusDilaogRequest so the lock check is tied to
        // this device.
        deivecode = Settings.Secure.getString(getActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogBinding = inflater.inflate(R.layout.dialog_main_reserve_table_preview, null, false);

        this.user = appliction.getAuth().getUser();
        userMode = user.getUserMode();
        // The callback is set in onAttach, which runs before this, so the table id is available;
        // the answer is handled in onGetTable.
        bus.post(new Tables.GetDbBarTableRequest(callback.getReservedTableId(), getActivity()));


        previewList = (ListView) dialogBinding.findViewById(R.id.dialog_main_reserve_table_preview_list);
        tableName = (TextView) dialogBinding.findViewById(R.id.dialog_main_reserve_table_preview_name);
        closeButton = (ImageButton) dialogBinding.findViewById(R.id.dialog_main_reserve_table_preview_close_button);
        billButton = (ImageButton) dialogBinding.findViewById(R.id.dialog_main_reserve_table_preview_bill_button);
        addOrderButton = (Button) dialogBinding.findViewById(R.id.dialog_main_reserve_table_preview_add_order_button);

        previewList.setAdapter(adapter);

        AlertDialog.Builder alertDiaologBuilder = new AlertDialog.Builder(getActivity()).setView(dialogBinding);
        // show() displays the dialog at once, and the same instance is returned so the fragment
        // manages it.
        alertDialog = alertDiaologBuilder.show();

        closeButton.setOnClickListener(PreviewReservedOrderDialog.this);
        addOrderButton.setOnClickListener(PreviewReservedOrderDialog.this);
        billButton.setOnClickListener(PreviewReservedOrderDialog.this);

        // Both flags start false, so a lock response that arrives before any button press opens
        // nothing.
        forADDorder=false;
        forBill =false;

        return alertDialog;

    }

    @Override
    public void onClick(View v) {

        // Add order and bill need the table, which is null until onGetTable has it.
        if (table == null && v != closeButton) {
            return;
        }
        if (v == addOrderButton) {

            forADDorder = true;
            forBill=false;
            bus.post(new Tables.CheckLockStatusDilaogRequest(table.getTable_id(),table.getOrderid(), deivecode));

        }
        else if (v == closeButton) {
            alertDialog.dismiss();

        }
        else if (v == billButton) {

            // A shift id of "0" means no shift has begun, so billing is refused with a toast
            // instead of a lock check.
            if (!user.getShiftId().equals("0")){
                forBill = true;
                forADDorder = false;
                bus.post(new Tables.CheckLockStatusDilaogRequest(table.getTable_id(),table.getOrderid(), deivecode));

            }

            else{
                Toast.makeText(getActivity(), "Please Begin Your Shift First", Toast.LENGTH_LONG).show();

            }

        }

    }

    /**
     * Handles the lock check started by either button. If the table is unlocked, the mode flags
     * pick the action; for example, bill pressed by a cashier starts BillAcitivty with the table
     * id and the shown name. If the table is locked, the dialog closes without opening anything.
     */
    @Subscribe
    public void onChecking(Tables.CheckLockStatusDilaogResponse response) {

        if (response.didSuceed()) {

            if (!response.isIslocked()) {

                if (forBill) {

                    // Either cashier mode opens the bill activity directly; every other mode hands
                    // off to the host through showBillDetailActivity.
                    if(userMode .equals( User.UserMode.CASIER_CAN_SETTLE) || userMode.equals(User.UserMode.CASIER_CANT_SETTLER)){
                        alertDialog.dismiss();

                        Intent billIntent = new Intent(getActivity(), BillAcitivty.class);
                        billIntent.putExtra("extra_table_id", callback.getReservedTableId());
                        billIntent.putExtra("TBALENAME", tableName.getText());

                        startActivity(billIntent);
                    }

                    else {
                        callback.showBillDetailActivity();
                        alertDialog.dismiss();


                        Log.e("dissmig dialog", "true");
                    }

                } else if (forADDorder) {
                    Log.e("going", "order form reserveddialog");

                    Intent intent = new Intent(getActivity(), OrderActivity.class);
                    intent.putExtra("EXTRA TABLE ID", callback.getReservedTableId());
                    intent.putExtra("TABLE_TYPE", TablesActivity.TABLE_TYPE_BARTABLE);
                    alertDialog.dismiss();

                    startActivity(intent);

                }

                // Clearing both flags means a later, unrelated lock response cannot repeat the
                // action.
                forBill = false;
                forADDorder = false;

            } else {
                // A locked table only closes the dialog and logs; the user gets no toast.
                Log.e("table", "locked");
                alertDialog.dismiss();

            }


        } else {
            response.showErrorToast(getActivity());


        }
    }






    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Every dismissal, from any path, also pops the host activity's top back-stack entry.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails with ClassCastException if the host activity does not implement
        // ReservedDialogCallback.
        callback = (ReservedDialogCallback) context;
        adapter = new ReservedPreviewAdapter(context, callback.reservedDialogItems());
    }

    @Subscribe
    public void onGetTable(Tables.GetDbBarTableResponse response) {
        // On success the table is kept for later lock checks, and its alias becomes the title also
        // passed to the bill screen.
        if (response.didSuceed()) {
            table = response.getTable();
            tableName.setText(response.getTable().getTableAlias());

        } else {
            response.showErrorToast(getActivity());

        }

    }

    /**
     * Implemented by the host activity to supply the table id, the items to list, and the
     * non-cashier bill action.
     */
    public interface ReservedDialogCallback {

        List<OrderHistoryItem> reservedDialogItems();

        void showBillDetailActivity();

        String getReservedTableId();

    }
}
