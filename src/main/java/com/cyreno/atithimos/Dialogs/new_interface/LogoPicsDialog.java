package com.cyreno.atithimos.Dialogs.new_interface;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.cyreno.atithimos.Dialogs.BaseDialogFragment;
import com.cyreno.atithimos.R;

/**
 * Shows the dialog_logos layout. It has no buttons, so it closes only by a normal cancel.
 */
public class LogoPicsDialog extends BaseDialogFragment{

    private AlertDialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_logos, null, false);

        dialog =  new AlertDialog.Builder(getActivity())
                .setView(view)
                .show();

        return dialog;
    }
}
