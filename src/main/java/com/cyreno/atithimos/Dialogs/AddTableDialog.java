/*
 * Shows a dialog where the user types a table name and posts an add-table request on the event
 * bus, tagged with a fresh random token that is also stored on the user. The two @Subscribe
 * methods then carry the flow on. A successful add posts a refresh request. A successful refresh
 * asks for the recently added table and closes the dialog. A failed add clears the token and
 * re-enables input for another try. The nested Customer class builds a pipe-delimited description
 * string from appearance attributes.
 */
package com.cyreno.atithimos.Dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.cyreno.atithimos.R;
import com.cyreno.atithimos.infrastructure.User;
import com.cyreno.atithimos.services.Tables;
import com.squareup.otto.Subscribe;

import java.util.UUID;

public class AddTableDialog extends BaseDialogFragment implements View.OnClickListener {
    private EditText dialogAddtableName;
    private User user;
    private Dialog progressDialog;
    private Button addTable;
    private ImageButton close;
    private AlertDialog dialog;
    private Customer constumer;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // appliction is set in BaseDialogFragment.onCreate, which the fragment lifecycle runs
        // before onCreateDialog, so it is ready here.
        user = appliction.getAuth().getUser();
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_main_add_table, null, false);
        dialogAddtableName = (EditText) view.findViewById(R.id.dialog_main_add_table_name);
        addTable = (Button) view.findViewById(R.id.dialog_add_table_addtable_button);
        close = (ImageButton) view.findViewById(R.id.dialog_add_table_close_button);

        dialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .show();

        addTable.setOnClickListener(this);
        close.setOnClickListener(this);

        return dialog;
    }

    @Override
    public void onClick(View v) {
        if (v == addTable) {
            // The check counts raw characters, whitespace included. An empty field or "A" gets the
            // error, while "A1" or " a" passes.
            if (dialogAddtableName.getText().length() < 2) {
                dialogAddtableName.setError("table cannot have name of only one alphabet");
            } else {
                Log.e("the table name ", dialogAddtableName.getText().toString());
                // Disabling the field and removing the button listener block a second request
                // while one is pending. Only the failure branch of onAddTable restores them.
                dialogAddtableName.setEnabled(false);
                addTable.setOnClickListener(null);
                UUID uuid = UUID.randomUUID();
                String token = uuid.toString();
                Log.e("token","uuid.."+token);
                // The token is saved on the user before the request is posted, and it is reset to
                // null if the add fails.
                user.setLatesttoken(token);
                // The outcome comes back as a Tables.AddBarTableResponse, delivered to onAddTable
                // through this fragment's bus registration.
                bus.post(new Tables.AddBarTableRequest(devicecode,user.getUserId(),user.getFiscalYear(),dialogAddtableName.getText().toString(),token));
            }
        } else if (v == close) {
            dismiss();
        }
    }

    /**
     * On success the input stays disabled and a refresh is requested, whose answer arrives in
     * onRefresh. On failure the error is shown and the field and button are re-armed.
     */
    @Subscribe
    public void onAddTable(Tables.AddBarTableResponse response){
        if (response.didSuceed()){
            Toast.makeText(getActivity(), "added table", Toast.LENGTH_LONG).show();
            bus.post(new Tables.DialogRefershBarTablesRequest(devicecode,getActivity()));
        }else {
            response.showErrorToast(getActivity());
            user.setLatesttoken(null);
            dialogAddtableName.setEnabled(true);
            addTable.setOnClickListener(this);
        }
    }

    /**
     * Only success is handled. If the refresh fails, nothing happens here and the dialog stays
     * open with the name field disabled.
     */
    @Subscribe
    public void onRefresh(Tables.DialogRefreshBarTableResponse response){
        if (response.didSuceed()){
            bus.post(new Tables.GetRecentlyAddedtableRequest(getActivity()));
            dismiss();
        }
    }

    class Customer {
        public String sex;
        public String skinColor;
        public String shirtColor;
        public String pantColor;
        public String specsColor;
        public String hairColor;
        public boolean hasSpecs;
        public boolean hasHair;

        /**
         * hairColor and specsColor are not constructor parameters. They stay null until their
         * setters run, and string concatenation would then write "null" into the name.
         */
        public Customer(String sex, String skinColor, String shirtColor, String pantColor, boolean hasSpecs, boolean hasHair) {
            this.sex = sex;
            this.skinColor = skinColor;
            this.shirtColor = shirtColor;
            this.pantColor = pantColor;
            this.hasSpecs = hasSpecs;
            this.hasHair = hasHair;

        }

        /**
         * The hasHair and hasSpecs flags pick one of four formats, with "NO" standing in for an
         * absent feature. For example, sex "M", skin "FAIR", hair "BLACK", no specs, shirt "RED"
         * and pants "BLUE" give "M|SK-FAIR|HA-BLACK|SP-NO|SH-RED|PA-BLUE|".
         */
        public String makeCustomerTableName() {
            if (hasHair || hasSpecs) {
                if (hasHair && !hasSpecs) {
                    return sex + "|SK-" + skinColor + "|HA-" + hairColor + "|SP-NO" + "|SH-" + shirtColor + "|PA-" + pantColor + "|";
                } else if (!hasHair && hasSpecs) {
                    return sex + "|SK-" + skinColor + "|HA-NO" + "|SP-" + specsColor + "|SH-" + shirtColor + "|PA-" + pantColor + "|";
                } else {
                    return sex + "|SK-" + skinColor + "|HA-" + hairColor + "|SP-" + specsColor + "|SH-" + shirtColor + "|PA-" + pantColor + "|";
                }
            } else{
//                if customer has no hair and no spectacles
                return sex + "|SK-" + skinColor + "|HA-NO"+ "|SP-NO" +"||SH-" + shirtColor + "|PA-" + pantColor + "|";
            }

        }

        public String getSpecsColor() {
            return specsColor;
        }

        public void setSpecsColor(String specsColor) {
            this.specsColor = specsColor;
        }

        public String getHairColor() {
            return hairColor;
        }

        public void setHairColor(String hairColor) {
            this.hairColor = hairColor;
        }
    }

}
