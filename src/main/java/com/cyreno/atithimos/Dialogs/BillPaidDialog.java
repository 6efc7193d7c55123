/*
 * Confirmation shown after bills are paid. YES closes the dialog and opens TablesActivity, and No
 * only closes it.
 */
package com.cyreno.atithimos.Dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyreno.atithimos.R;
import com.cyreno.atithimos.activity.TablesActivity;
import com.cyreno.atithimos.infrastructure.User;

public class BillPaidDialog extends BaseDialogFragment implements View.OnClickListener {
    private AlertDialog dialog;
    private User user;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        user = appliction.getAuth().getUser();
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_bill_paid, null, false);
        dialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton("YES", null)
                .setNegativeButton("No", null)
                .setTitle("Bills Paid Succesfully")
                .show();

        // getButton returns the buttons only once the dialog has been shown, which is why this
        // follows show(). Setting our own listener also replaces the builder's default click
        // handling, so each branch of onClick calls dismiss itself.
        dialog.getButton(dialog.BUTTON_POSITIVE).setOnClickListener(this);
        dialog.getButton(dialog.BUTTON_NEGATIVE).setOnClickListener(this);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        if (v == dialog.getButton(dialog.BUTTON_POSITIVE)) {
            intent = new Intent(getContext(), TablesActivity.class);
            dismiss();
        } else {
            dismiss();
            return;
        }
        // Only the YES branch reaches this line, because the other branch returns first.
        startActivity(intent);
    }
}
