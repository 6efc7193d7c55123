/*
 * Read-only history dialog. It lists order history items obtained from the host activity through
 * HistoryFragmentCallback, shown by DialogHistoryAdapter, with a single CANCEL button that closes
 * it. onAttach casts the context, so the host must implement the callback.
 */
package com.cyreno.atithimos.Dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cyreno.atithimos.Adapter.DialogHistoryAdapter;
import com.cyreno.atithimos.R;
import com.cyreno.atithimos.models.OrderHistoryItem;

import java.util.List;

public class ConfirmedItemHistoryDialog extends BaseDialogFragment implements View.OnClickListener {
    private ListView historyList;
    private HistoryFragmentCallback callback;
    private DialogHistoryAdapter adapter;
    private AlertDialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_order_history_order, null, false);
        historyList = (ListView) view.findViewById(R.id.order_items_history_list);
        // The item list is fetched from the callback once, when the dialog is built.
        adapter = new DialogHistoryAdapter(getActivity(), callback.getHistoryItemsCallback());
        historyList.setAdapter(adapter);
        dialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .setNegativeButton("CANCEL", null)
                .setTitle("History")
                .show();
        // The button exists only after show(), so the listener is attached here and closing is
        // done explicitly in onClick.
        dialog.getButton(dialog.BUTTON_NEGATIVE).setOnClickListener(this);

        return dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.getButton(dialog.BUTTON_NEGATIVE) == v) {
            dialog.dismiss();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement HistoryFragmentCallback.
        callback = (HistoryFragmentCallback) context;
    }

    public interface HistoryFragmentCallback {
        List<OrderHistoryItem> getHistoryItemsCallback();


    }
}
