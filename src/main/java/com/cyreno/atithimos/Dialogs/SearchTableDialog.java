/*
 * Search dialog over bar tables. Each edit passes the whole current text to
 * BarTableSearchAdapter.setSearchParam, which decides what the list shows; the adapter is also
 * given the bus. The Cancel button's click is redirected to this fragment's dismiss().
 */
package com.cyreno.atithimos.Dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextClock;

import com.cyreno.atithimos.Adapter.BarTableSearchAdapter;
import com.cyreno.atithimos.R;
import com.cyreno.atithimos.infrastructure.User;

public class SearchTableDialog extends BaseDialogFragment implements View.OnClickListener {

    private EditText searchView;
    private ListView searchList;
    private BarTableSearchAdapter adapter;
    private TextClock textClock;
    private Dialog progressDialog;
    AlertDialog alertDialog;
    private User user;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        user = appliction.getAuth().getUser();
        // The adapter is given the bus so it can make its own requests; this class only forwards
        // the search text.
        adapter = new BarTableSearchAdapter(getActivity(),bus);
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_main_search, null, false);

        searchView = (EditText) dialogView.findViewById(R.id.main_search_dialod_search_para);
        searchList = (ListView) dialogView.findViewById(R.id.main_search_dialog_list);

        searchList.setAdapter(adapter);

        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The full text is passed after every change, including an empty string when the
                // box is cleared.
                adapter.setSearchParam(s.toString());

            }
        });

        alertDialog = new AlertDialog.Builder(getActivity())
                .setView(dialogView)
                .setNegativeButton("CANCEL", null)
                .show();

        // getButton returns the button only after show(), so this comes after it; the new listener
        // routes Cancel through the fragment's dismiss() instead of the dialog's default close.
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(this);

        return alertDialog;

    }


    @Override
    public void onClick(View v) {

        dismiss();
    }


}
