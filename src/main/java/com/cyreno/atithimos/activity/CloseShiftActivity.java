/*
 * Closes the current user's cash shift. It loads the shift's total, lets the user enter submitted
 * and forward amounts, and posts a CloseShiftRequest with the total, submitted, forward and
 * shortage amounts. The four float fields are shared state: ongettingShiftList sets the total, and
 * calculateSortageAmount sets shortage to total minus the sum of submitted and forward and also
 * stores its parsed inputs. The edit dialog's text watchers call it on every change. The
 * close-shift button sends whatever those fields hold at that moment, and a successful response
 * finishes the activity.
 */
package com.cyreno.atithimos.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyreno.atithimos.Adapter.ShiftAdapter;
import com.cyreno.atithimos.R;
import com.cyreno.atithimos.infrastructure.User;
import com.cyreno.atithimos.services.Account;
import com.squareup.otto.Subscribe;

public class CloseShiftActivity extends BaseAthenticatedActivity implements View.OnClickListener {

    private TextView shiftView;
    private TextView totalView;
    private TextView forwardAmountView;
    private TextView shortageAmountView;
    private TextView submittedAmountView;
    private TextView userView;
    private TextView userIdView;
    private Button closeShiftButton;
    private ListView list;
    private ImageButton closeButton;
    private ShiftAdapter shiftAdapter;
    private TextView counterView;
    /**
     * -1 until the shift list response supplies the real total.
     */
    private float totalshiftAmount;
    /**
     * Negative when the entered amounts exceed the total, which the dialog labels "over".
     */
    private float sortageAmount;
    private float submittedAmount;
    private float forwardAmount;
    private User user;
    private String devicecode;


    @Override
    public void onAtithiCreate(Bundle savedInstanceState) {
        user = appliction.getAuth().getUser();
        // A shift id of "0" means no open shift; the return skips setContentView, so no views are
        // looked up and no listeners are set.
        if(user.getShiftId().equals("0")){
            Toast.makeText(this,"NO shift",Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        else{
            // If the close-shift button is pressed before the total arrives, the request carries
            // "-1.0" for both total and shortage.
            totalshiftAmount =-1;
            sortageAmount = -1;
            submittedAmount =0;
            forwardAmount = 0;

            setContentView(R.layout.activity_shift_close);
            devicecode = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            toolbar.setTitle("Shift Close");

            shortageAmountView =(TextView)findViewById(R.id.activity_close_shortage_amount);
            submittedAmountView =(TextView)findViewById(R.id.activity_close_submitted_amount);
            forwardAmountView =(TextView)findViewById(R.id.activity_close_forward_amount);
            totalView =(TextView)toolbar.findViewById(R.id.toolbar_close_shift_totaltshift_amount);
            userView =(TextView)toolbar.findViewById(R.id.toolbar_close_shift_user_name);
            closeButton =(ImageButton)toolbar.findViewById(R.id.toolbar_clsoe_shift_close_button);
            closeShiftButton =(Button)toolbar.findViewById(R.id.toolbar_clsoe_shift_button);
            counterView =(TextView)toolbar.findViewById(R.id.toolbar_close_shift_counter);
            userIdView =(TextView)toolbar.findViewById(R.id.toolbar_close_shift_user_id);
            shiftView =(TextView)toolbar.findViewById(R.id.toolbar_close_shift_shift_id);

            list =(ListView) findViewById(R.id.activity_close_shift_list_view);
            shiftAdapter = new ShiftAdapter(this,bus);
            bus.post(new Account.GetShiftServiceListRequest(devicecode,user.getShiftId()));
            // setValues later overwrites this text with "Counter : " plus the counter id.
            counterView.setText(user.getShiftId());
            if(shiftAdapter != null){  list.setAdapter(shiftAdapter); }



            closeShiftButton.setOnClickListener(this);
            submittedAmountView.setOnClickListener(this);
            forwardAmountView.setOnClickListener(this);
            closeButton.setOnClickListener(this);

            setValues();
        }
    }


    private void setValues(){
        userView.setText(user.getUserName());
        // Appends the id to whatever text the layout gave this label, so it must run only once for
        // each create.
        userIdView.setText(userIdView.getText()+" "+user.getUserId());
        String counterText = "Counter : "+user.getCounterId();
        Log.e("counter Text",counterText);
        counterView.setText(counterText);
        shiftView.setText(shiftView.getText()+" "+user.getShiftId());

    }

    @Override
    public void onClick(View view) {
        if(view == closeShiftButton){

            // String.valueOf on a float always yields a decimal form, e.g. 0 becomes "0.0" and
            // 249.5f becomes "249.5".
            bus.post(new Account.CloseShiftRequest(String.valueOf(totalshiftAmount),
                    String.valueOf(submittedAmount),
                    String.valueOf(forwardAmount),
                    String.valueOf(sortageAmount), user.getShiftId(),devicecode));
        }
        else if(view == submittedAmountView || view == forwardAmountView){
            showEditDialog();
        }

        else if(view == closeButton){
            finish();
        }
    }

    public void showEditDialog(){
        // Inflated with a null root, then attached to the dialog through setView.
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_activity_closeshift_enteramount, null, false);

        final EditText forwardText = (EditText) dialogView.findViewById(R.id.dialog_close_shift_edit_forward_amount);
        final EditText submittedText = (EditText) dialogView.findViewById(R.id.dialog_close_shift_edit_submitted_amount);
        final TextView sortageText = (TextView) dialogView.findViewById(R.id.dialog_close_shift_sortage_amount_text);
        final TextView errorHolder = (TextView) dialogView.findViewById(R.id.dialog_close_shift_errorholder);
        final TextView shortageLabel =(TextView) dialogView.findViewById(R.id.dialog_close_shift_shortage_amount_label);

        final ImageButton closeImageButton = (ImageButton) dialogView.findViewById(R.id.dialog_close_shift_close);
        final ImageButton confirmImageButton = (ImageButton) dialogView.findViewById(R.id.dialog_close_shift_confirm_button);

        errorHolder.setVisibility(View.GONE);

        // show both builds and displays the dialog, and returns it so the listeners below can be
        // attached.
        final AlertDialog alertDialog = new AlertDialog.Builder(CloseShiftActivity.this)
                .setView(dialogView)
                .show();



        // Each opening resets submitted and forward to 0 and shortage to the full total. Earlier
        // confirmed values are not carried into the dialog, but closing it without confirming
        // (cancel) puts them back.
        final String submittedBefore = String.valueOf(submittedAmount), forwardBefore = String.valueOf(forwardAmount);
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                calculateSortageAmount(submittedBefore, forwardBefore);
            }
        });
        // For a total of 1000 this sets submitted and forward to 0 and shortage to 1000, so the
        // shortage text starts out showing the full total.
        calculateSortageAmount("","");
        sortageText.setText(String.valueOf(totalshiftAmount));

        forwardText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // "" and "." are not passed on as the forward amount, because Float.valueOf cannot
                // parse them; forward then counts as 0 while the submitted text is passed as it
                // stands.
                if(editable.toString().equals("") || editable.toString().equals(".")){
                    String sortage = calculateSortageAmount(submittedText.getText().toString(),"");
                    sortageText.setText(sortage);
                }
                else {
                    // Allow at most one decimal point
                    if(editable.toString().contains(".")){
                        forwardText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                    }
                    else forwardText.setKeyListener(DigitsKeyListener.getInstance("0123456789."));

                    // For example, with a total of 1000, submitted "600" and forward "150.5", the
                    // shortage becomes 1000 - 750.5 = 249.5.
                    String sortage = calculateSortageAmount(submittedText.getText().toString(),editable.toString());
                    sortageText.setText(sortage);


                }
                errorHolder.setVisibility(View.GONE);
                // For example, a total of 1000 with 900 submitted and 200 forward gives -100,
                // shown as "over".
                if(sortageAmount < 0){
                    shortageLabel.setText("over");

                }
                else { shortageLabel.setText("shortage amount");}


            }
        });

        submittedText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Besides "" and ".", the strings ".." and "..." are also treated as an empty
                // submitted amount.
                if(editable.toString().equals("") || editable.toString().equals(".")
                        || editable.toString().equals("..") || editable.toString().equals("...")){
                    String sortage = calculateSortageAmount("",forwardText.getText().toString());
                    sortageText.setText(sortage);
                }
                else {
                    // As with the forward field, once a point is present only digits are accepted,
                    // so a second point cannot be typed; deleting the point allows it again.
                    if(editable.toString().contains(".")){
                        submittedText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                    }
                    else submittedText.setKeyListener(DigitsKeyListener.getInstance("0123456789."));

                    String sortage = calculateSortageAmount(editable.toString(),forwardText.getText().toString());
                    sortageText.setText(sortage);


                }
                errorHolder.setVisibility(View.GONE);
                if(sortageAmount < 0){
                    shortageLabel.setText("over");

                }
                else { shortageLabel.setText("shortage amount");}

            }
        });

        closeImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text watchers already updated the fields: cancelling puts back the amounts
                // the screen shows, which CloseShiftRequest sends.
                alertDialog.cancel();
            }
        });

        confirmImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss does not fire the cancel listener, so the amounts computed by the
                // watchers stay in the fields.
                alertDialog.dismiss();

                // The main screen shows the confirmed floats as text, e.g. "249.5", "150.5" and
                // "600.0".
                shortageAmountView.setText(String.valueOf(sortageAmount));
                forwardAmountView.setText(String.valueOf(forwardAmount));
                submittedAmountView.setText(String.valueOf(submittedAmount));
            }
        });
    }


    /**
     * Each non-empty string goes through Float.valueOf, and an empty one counts as 0. Any other
     * text that does not parse throws NumberFormatException. As a side effect it overwrites all
     * three fields, so the last call decides what CloseShiftRequest sends. Example: a total of 500
     * with "200" and "" gives submitted 200, forward 0 and the return value "300.0".
     */
    public  String calculateSortageAmount(String amountSubmitted, String forwardAmt){
        float submitted;
        float forward;
        if(!amountSubmitted.equals(""))
             submitted = Float.valueOf(amountSubmitted);
        else submitted =0;
        if(!forwardAmt.equals(""))
        forward = Float.valueOf(forwardAmt);
        else forward = 0;

        sortageAmount = totalshiftAmount -(submitted+forward);
        submittedAmount = submitted;
        forwardAmount = forward;
        return String.valueOf(sortageAmount);


    }

    @Subscribe
    public void onClosedShift(Account.CloseShiftResponse response){
        // On failure only a toast appears; the screen stays open and keeps the entered amounts, so
        // the close can be sent again.
        if(response.didSuceed()){
            Log.e("closing ",totalshiftAmount+"submitted "+submittedAmount+"forward Amount "+forwardAmount+"sortage "+sortageAmount);
            Log.e("shiftId",""+user.getShiftId());
            Toast.makeText(this,"sucessfully closed",Toast.LENGTH_LONG).show();
            finish();
        }
        else response.showErrorToast(this);
    }


    @Subscribe
    public void ongettingShiftList(Account.GetShiftServiceListResponse response){
        if(response.didSuceed()){
            // The shortage is worked out again from the total, less any submitted and forward
            // amounts entered before this response arrived.
            totalshiftAmount = response.getTotalShiftAmount();
            // Replaces the -1 placeholder in the toolbar with the loaded total.
            totalView.setText(String.valueOf(totalshiftAmount));
            sortageAmount = totalshiftAmount - (submittedAmount + forwardAmount);
            shortageAmountView.setText(String.valueOf(sortageAmount));

        }
        else response.showErrorToast(this);

    }
}
