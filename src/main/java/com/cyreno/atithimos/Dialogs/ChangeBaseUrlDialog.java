package com.cyreno.atithimos.Dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cyreno.atithimos.R;

public class ChangeBaseUrlDialog extends BaseDialogFragment implements View.OnClickListener {
    private EditText baseurlText;
    private AlertDialog dialog;
    OnDissmissListner listner;

    public void setListner(OnDissmissListner listner) {
        this.listner = listner;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_change_base_url, null, false);
        baseurlText = (EditText) view.findViewById(R.id.dialog_change_base_url_edit_text);


        dialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton("CONFIRM", null)
                .setNegativeButton("CANCEL", null)
                .setTitle("Enter Base Url")
                .show();
        // Touching outside does not close the dialog, so it ends only through one of its two
        // buttons or back.
        dialog.setCanceledOnTouchOutside(false);

        // Replacing the button listeners after show() keeps the dialog open on invalid input,
        // because the default handling would close it on any press.
        dialog.getButton(dialog.BUTTON_POSITIVE).setOnClickListener(this);
        dialog.getButton(dialog.BUTTON_NEGATIVE).setOnClickListener(this);
        return dialog;
    }

    // The fragment sets itself as the dialog's dismiss listener, so the registered one is called
    // from here.
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listner != null) {
            listner.onDismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == dialog.getButton(dialog.BUTTON_POSITIVE)) {
            String putBaseUrl = baseurlText.getText().toString().trim();
            if (putBaseUrl.length()>6) {
                String baseUrl = "http://" + putBaseUrl + "/";
                appliction.getAuth().setBaseUrl(baseUrl);

                // Dismissing first lets the registered listener run before the process exits.
                dismiss();
                triggerRebirth(appliction);
            }else {
                baseurlText.setError("Enter valid Url");
            }
        } else {
            dismiss();
        }
    }
    // restarts the app so the new base url takes effect
    public static void triggerRebirth(Context context) {
        // Builds the launch intent of this same package, taking the component of its launcher
        // activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName componentName = intent.getComponent();
        // makeRestartActivityTask creates an intent that clears the existing task and starts that
        // activity as its root.
        Intent mainIntent = Intent.makeRestartActivityTask(componentName);
        context.startActivity(mainIntent);
        // Ends the process right after the restart intent is sent, so nothing from the old process
        // stays in memory.
        Runtime.getRuntime().exit(0);
    }
    /**
     * Optional hook that onDismiss calls after every dismissal, when one has been set.
     */
    public interface OnDissmissListner{
        void onDismiss();
    }
}
