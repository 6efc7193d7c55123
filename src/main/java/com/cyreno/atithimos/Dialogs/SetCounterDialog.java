/*
 * Lets the user name their counter. Pressing Set posts a SetCounterRequest with the user's counter
 * id, the typed name and the device code. onSetcounter handles the reply: on success it asks the
 * main screen to refresh its options, shows a toast and closes; on failure it shows the error and
 * leaves the dialog open so the user can try again.
 */
package com.cyreno.atithimos.Dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.cyreno.atithimos.R;
import com.cyreno.atithimos.infrastructure.User;
import com.cyreno.atithimos.services.Account;
import com.cyreno.atithimos.uiEvents.UiEvent;
import com.squareup.otto.Subscribe;

public class SetCounterDialog extends BaseDialogFragment implements View.OnClickListener{

    AlertDialog alertDialog;
    private EditText name;
    private Dialog progressDialog;
    private ImageButton closeButton;
    private Button setCounter;
    private User user;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        this.user = appliction.getAuth().getUser();

        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_main_set_counter, null, false);

        name = (EditText) dialogView.findViewById(R.id.main_counter_name);
        closeButton = (ImageButton) dialogView.findViewById(R.id.dialog_main_set_counter_close_button);
        setCounter = (Button) dialogView.findViewById(R.id.dialog_main_set_counter_button);

        alertDialog = new AlertDialog.Builder(getActivity())
                .setView(dialogView)
                .show();

        closeButton.setOnClickListener(this);
        setCounter.setOnClickListener(this);

        return alertDialog;
    }

    @Override
    public void onClick(View v) {

        if (v == setCounter) {

            // The name is sent exactly as typed, including an empty string; no local check is
            // made.
            bus.post(new Account.SetCounterRequest(user.getCounterId(),name.getText().toString(),devicecode));


        } else if (v == closeButton) {

            // Closes both the AlertDialog and the fragment that hosts it.
            alertDialog.dismiss();
            dismiss();

        }

    }

    @Subscribe
    public void onSetcounter(Account.SetCounterResponse response){

        if (response.didSuceed()){
            // The main screen is told to refresh its options so the new counter takes effect
            // there.
            bus.post(new UiEvent.ChangeMainOptions());
            alertDialog.dismiss();

            Toast.makeText(getActivity(), "sucessfutly set Counter", Toast.LENGTH_LONG).show();

            dismiss();
        }

        else{
            response.showErrorToast(getActivity());
        }
    }
}
