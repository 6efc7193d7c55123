/*
 * Shows the logged-in user's name, date and counter, takes an opening cash amount and posts a
 * begin-shift request on the bus. The request carries the user's shift, user and counter ids plus
 * the device code. The reply arrives in onBeginShift. On success it posts a ChangeMainOptions UI
 * event, closes the dialog and shows a toast. On failure it shows the error and leaves the dialog
 * open, so the user can correct the amount and press start again.
 */
package com.cyreno.atithimos.Dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import com.cyreno.atithimos.R;
import com.cyreno.atithimos.infrastructure.User;
import com.cyreno.atithimos.services.Account;
import com.cyreno.atithimos.uiEvents.UiEvent;
import com.squareup.otto.Subscribe;

public class BeginShiftDialog extends BaseDialogFragment implements View.OnClickListener {
    private User user;

    private TextView userEdit;
    private TextView dateEdit;
    private ImageButton closebutton;
    private Dialog progressDialog;
    private Button startButton;
    private TextView counterIdEdit;
    private EditText openingCashEdit;
    private TextClock textClock;
    private TextView machineName;
    AlertDialog alertDialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // appliction comes from BaseDialogFragment.onCreate, which runs before onCreateDialog, so
        // the user lookup is possible here.
        user = appliction.getAuth().getUser();
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_main_begin_shift, null, false);
        userEdit = (TextView) view.findViewById(R.id.main_begin_shift_username);
        dateEdit = (TextView) view.findViewById(R.id.main_begin_shift_date);
        closebutton = (ImageButton) view.findViewById(R.id.dialog_main_begin_shift_close_button);
        startButton = (Button) view.findViewById(R.id.dialog_main_begin_shift_start_button);
        counterIdEdit = (TextView) view.findViewById(R.id.main_begin_shift_counter_id);
        openingCashEdit = (EditText) view.findViewById(R.id.main_begin_shift_countercash_opening);
        textClock = (TextClock) view.findViewById(R.id.main_begin_shift_clock);
        // Each label keeps its layout text as a prefix and appends the user's value after a space,
        // so the static caption and the live value share one TextView.
        String uname = userEdit.getText().toString() + " " + user.getUserName();
        // subSequence(0, 10) keeps only the first ten characters of the user's date string. A
        // shorter string would throw StringIndexOutOfBoundsException and stop the dialog from
        // being built.
        String currentDate = dateEdit.getText().toString() + " " + user.getDate().subSequence(0, 10);
        // The counter id is followed by the counter name in parentheses, for example prefix, id 3
        // and name "Bar" give "<prefix> 3(Bar)".
        String currentCounterId = counterIdEdit.getText().toString() + " " + user.getCounterId() + "(" + user.getCounterName() + ")";
        userEdit.setText(uname);
        dateEdit.setText(currentDate);
        counterIdEdit.setText(currentCounterId);
        alertDialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .show();
        startButton.setOnClickListener(this);
        closebutton.setOnClickListener(this);
        return alertDialog;
    }

    @Override
    public void onClick(View v) {
        if (v == startButton) {
            // The opening cash is sent as the raw typed text without any check here, so an empty
            // field is posted as an empty string.
            bus.post(new Account.BeginShiftRequest(
                            user.getShiftId(),
                            user.getUserId(),
                            user.getCounterId(),
                            openingCashEdit.getText().toString(),
                            devicecode
                    )

            );
        } else if (v == closebutton) {
            dismiss();
        }
    }

    @Subscribe
    public void onBeginShift(Account.BeginShiftResponse response) {
        if (response.didSuceed()) {
            bus.post(new UiEvent.ChangeMainOptions());
            dismiss();
            Toast.makeText(getActivity(), "Shift begin Sucessfully", Toast.LENGTH_LONG).show();
        } else {
            response.showErrorToast(getActivity());
        }
    }

}
