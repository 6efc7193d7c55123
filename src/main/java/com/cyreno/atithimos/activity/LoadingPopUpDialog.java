package com.cyreno.atithimos.activity;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Modal progress popup. The dialog is built when it is first shown, since the owner may create
 * this before it has a window.
 */
public class LoadingPopUpDialog {

    private final Context context;
    private ProgressDialog dialog;

    public LoadingPopUpDialog(Context context) {
        this.context = context;
    }

    public void startLoadingDialogLoad() {
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setMessage("Loading...");
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
        }
        dialog.show();
    }

    public void dismissDialogLoad() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
