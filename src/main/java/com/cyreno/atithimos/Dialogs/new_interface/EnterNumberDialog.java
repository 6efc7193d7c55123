/*
 * Keypad dialog for entering adult and child counts for a table. Two text views act as displays,
 * and tapping one makes it the target (state) and highlights it in the theme's primary color.
 * Digits are appended to the target, and the placeholder text "Adults" or "Children" stands for
 * empty. Confirm appears only once either field holds digits; it builds a CutomerNumber and
 * dismisses, and onDismiss always reports the result to the listener. setTable and
 * setDissmisListener should be called before the dialog is created.
 */
package com.cyreno.atithimos.Dialogs.new_interface;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyreno.atithimos.Dialogs.BaseDialogFragment;
import com.cyreno.atithimos.R;
import com.cyreno.atithimos.models.CutomerNumber;

import me.grantland.widget.AutofitTextView;

public class EnterNumberDialog extends BaseDialogFragment implements View.OnClickListener{

    private AutofitTextView adultView, childernView;
    private Button one, two, three, four, five, six, seven, eight, nine, zero, confirm, clear;

    private AlertDialog dialog;
    private TextView tableName;

    /**
     * Optional; when it is null, dismissal is not reported.
     */
    private EnterDialogCallback dissmisListener;
    /**
     * The field that receives the next digit; it starts at ADULTS to match the initial highlight
     * set in onCreateDialog.
     */
    private EntringState state = EntringState.ADULTS;

    private CutomerNumber cutomerNumber;

    private String tableNameText;
    private String tableId;

    /**
     * Becomes true only on confirm, so a dismissal by back press reports false together with a
     * null number.
     */
    private boolean enteredNum = false;
    private int primaryColor = 0;

    /**
     * Read in onCreateDialog, so it must be called before the dialog is shown to get the table
     * title.
     */
    public void setTable(String tableName,String tableId) {
        this.tableNameText = tableName;
        this.tableId = tableId;
    }

    public void setDissmisListener(EnterDialogCallback dissmisListener){
        this.dissmisListener = dissmisListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_enter_customer_count, null, false);

        dialog = new AlertDialog.Builder(getActivity()).setView(view).show();
        // Stops an outside tap from dismissing the dialog and reporting a false result by
        // accident.
        dialog.setCanceledOnTouchOutside(false);

        tableName = (TextView) view.findViewById(R.id.dialog_enter_cuntomer_count_table_name);
        one = (Button) view.findViewById(R.id.dialog_enter_cuntomer_count_one);
        two = (Button) view.findViewById(R.id.dialog_enter_cuntomer_count_2);
        three = (Button) view.findViewById(R.id.dialog_enter_cuntomer_count_3);
        four = (Button) view.findViewById(R.id.dialog_enter_cuntomer_count_4);
        five = (Button) view.findViewById(R.id.dialog_enter_cuntomer_count_5);
        six = (Button) view.findViewById(R.id.dialog_enter_cuntomer_count_6);
        seven = (Button) view.findViewById(R.id.dialog_enter_cuntomer_count_7);
        eight = (Button) view.findViewById(R.id.dialog_enter_cuntomer_count_8);
        nine = (Button) view.findViewById(R.id.dialog_enter_cuntomer_count_9);
        zero = (Button) view.findViewById(R.id.dialog_enter_cuntomer_count_0);
        clear = (Button) view.findViewById(R.id.dialog_enter_cuntomer_count_clear);
        confirm = (Button) view.findViewById(R.id.dialog_enter_cuntomer_count_confirm);

        adultView = (AutofitTextView) view.findViewById(R.id.dialog_enter_cuntomer_count_adult_text);
        childernView = (AutofitTextView) view.findViewById(R.id.dialog_enter_cuntomer_count_childerntext);

        one.setOnClickListener(this);
        two.setOnClickListener(this);
        three.setOnClickListener(this);
        four.setOnClickListener(this);
        five.setOnClickListener(this);
        six.setOnClickListener(this);
        seven.setOnClickListener(this);
        eight.setOnClickListener(this);
        nine.setOnClickListener(this);
        zero.setOnClickListener(this);

        confirm.setOnClickListener(this);
        adultView.setOnClickListener(this);
        childernView.setOnClickListener(this);
        clear.setOnClickListener(this);


        adultView.setTextColor(Color.WHITE);
        TypedValue typedValue = new TypedValue();
        // Resolves the theme's colorPrimary into typedValue.data, which is used as the highlight
        // for whichever field is selected.
        getContext().getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        primaryColor = typedValue.data;

        adultView.setBackgroundColor(primaryColor);

        // Hidden until checkEntred sees a digit in either field.
        confirm.setVisibility(View.GONE);

        if(tableNameText != null) {
            String text = "Table : "+tableNameText;
            tableName.setText(text);
        }

        return dialog;
    }

    /**
     * Runs for confirm and for any other dismissal, and passes enteredNum and cutomerNumber as
     * they stand.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.e("DISSMISSEd",toString());
        if(dissmisListener!=null) {
            dissmisListener.onDismissDialog(enteredNum, cutomerNumber);
        }
    }

    @Override
    public void onClick(View v){

        if (v == confirm){
            // At least one field must hold digits. For example, adults "3" with children still
            // "Children" gives CutomerNumber("3", "0", table name).
            if(!adultView.getText().toString().equals("Adults")
                    || !childernView.getText().toString().equals("Children")){
                String adults, childern;
                adults = adultView.getText().toString();
                childern = childernView.getText().toString();

                if (adults.equals("Adults")) adults = "0";
                if (childern.equals("Children")) childern = "0";

                cutomerNumber = new CutomerNumber(adults, childern, tableNameText );
                enteredNum = true;

                dismiss();
            }
        }else if (v == adultView){
            // Selecting a field swaps the colors so the target appears in the primary color and
            // the other appears white with gray text.
            adultView.setBackgroundColor(primaryColor);
            adultView.setTextColor(Color.WHITE);
            childernView.setTextColor(Color.GRAY);
            childernView.setBackgroundColor(Color.WHITE);
            state =  EntringState.ADULTS;
        }else if (v == childernView){
            adultView.setBackgroundColor(Color.WHITE);
            adultView.setTextColor(Color.GRAY);
            childernView.setTextColor(Color.WHITE);
            childernView.setBackgroundColor(primaryColor);
            state =  EntringState.CHILDERN;
        } else
            switch (v.getId()){

            case R.id.dialog_enter_cuntomer_count_one:
                setText("1");
                break;
            case R.id.dialog_enter_cuntomer_count_2:
                setText("2");
                break;
            case R.id.dialog_enter_cuntomer_count_3:
                setText("3");
                break;
            case R.id.dialog_enter_cuntomer_count_4:
                setText("4");
                break;
            case R.id.dialog_enter_cuntomer_count_5:
                setText("5");
                break;
            case R.id.dialog_enter_cuntomer_count_6:
                setText("6");
                break;
            case R.id.dialog_enter_cuntomer_count_7:
                setText("7");
                break;
            case R.id.dialog_enter_cuntomer_count_8:
                setText("8");
                break;
            case R.id.dialog_enter_cuntomer_count_9:
                setText("9");
                break;
            case R.id.dialog_enter_cuntomer_count_0:
                setText("0");
                break;
            case R.id.dialog_enter_cuntomer_count_clear:
                if (state == EntringState.ADULTS){
                    adultView.setText("Adults");
                }else childernView.setText("Children");
                // Rechecking after clear hides confirm again when both fields are back to their
                // placeholders.
                checkEntred();
                break;
        }
    }

    /**
     * Appends one digit to the selected field and replaces the placeholder first. For example,
     * "Adults" followed by 0 stays "Adults", then 2 gives "2", then 0 gives "20". There is no
     * length limit.
     */
    private void setText(String txt){

        //no zero on the start
        if (txt.equals("0")){
            if (state == EntringState.ADULTS){
                if (adultView.getText().toString().equals("Adults")){
                    return;
                }
            }else{
                if (childernView.getText().toString().equals("Children")){
                    return;
                }
            }

        }

        if (state == EntringState.ADULTS){
            if (adultView.getText().toString().equals("Adults"))adultView.setText("");
            String text = adultView.getText().toString();
            adultView.setText(text.concat(txt));
        }else {
            if (childernView.getText().toString().equals("Children"))childernView.setText("");
            String text = childernView.getText().toString();
            childernView.setText(text.concat(txt));
        }

        checkEntred();
    }

    /**
     * Shows confirm when either field differs from its placeholder, and hides it when both equal
     * their placeholders.
     */
    public void checkEntred(){

        if (childernView.getText().toString().equals("Children") && adultView.getText().toString().equals("Adults")){
            confirm.setVisibility(View.GONE);
        }else {
            confirm.setVisibility(View.VISIBLE);

        }
    }

    /**
     * The owner is told whether counts were confirmed and, if so, which counts were entered.
     */
    public interface EnterDialogCallback {
        void onDismissDialog(boolean entered, CutomerNumber cutomerNumber);
    }


    private enum EntringState{
        ADULTS,
        CHILDERN,
    }

}
