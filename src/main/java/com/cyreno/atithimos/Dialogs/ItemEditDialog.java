/*
 * Edits one order item supplied by the host through EditItemCallback. It fills in the item's name,
 * id, quantity and remarks. Confirm writes quantity and remarks back onto that same Item object.
 * The remove button, or an empty quantity on confirm, deletes the item from
 * OrderPreviewList.previewInstance and through the callback. Every path then calls Edited() and
 * closes the dialog. The name field is filled for display only, since onClick never reads it.
 */
package com.cyreno.atithimos.Dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyreno.atithimos.R;
import com.cyreno.atithimos.infrastructure.User;
import com.cyreno.atithimos.models.Item;
import com.cyreno.atithimos.models.OrderPreviewList;

public class ItemEditDialog extends BaseDialogFragment implements View.OnClickListener {
    private AlertDialog alertDialog;
    private EditText ItemQty;
    private Button RemoveItem;
    private Button confirm;
    private EditText Remarks;
    private EditText ItemName;
    private TextView ItemId;
    private EditItemCallback editItemCallback;
    private Item item;
    private User user;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        user = appliction.getAuth().getUser();
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_edit_item, null, false);
        ItemName = (EditText) view.findViewById(R.id.dialog_edit_item_name);
        ItemId = (TextView) view.findViewById(R.id.dialog_edit_item_id);
        ItemQty = (EditText) view.findViewById(R.id.dialog_edit_item_quantity);
        Remarks = (EditText) view.findViewById(R.id.dialog_edit_item_remarks);
        // editItemCallback is assigned in onAttach, which runs before onCreateDialog. If it
        // returns null, the fields keep their layout defaults.
        item =editItemCallback.getItem();
        if (item!=null){
            ItemName.setText(item.getItemName());
            String itemId = "ITEM ID: "+item.getItemId();
            ItemId.setText(itemId);
            ItemQty.setText(String.valueOf(item.getQuantity()));
            Remarks.setText(item.getRemarks());
        }

        alertDialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton("Confirm", null)
                .setNegativeButton("remove", null)
                .setTitle("Edit Item")
                .show();
        // The buttons exist only after show(). Our own listeners replace the default handling, so
        // onClick dismisses itself.
        alertDialog.getButton(alertDialog.BUTTON_POSITIVE).setOnClickListener(this);
        alertDialog.getButton(alertDialog.BUTTON_NEGATIVE).setOnClickListener(this);
        return alertDialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement EditItemCallback.
        editItemCallback =(EditItemCallback)context;
    }

    @Override
    public void onClick(View v) {
        if(v == alertDialog.getButton(alertDialog.BUTTON_NEGATIVE)){
            // The item is removed from both the shared preview list and the host before Edited()
            // is signalled.
            OrderPreviewList.previewInstance.remocveItem(item);
            editItemCallback.removeIetem(item);
            editItemCallback.Edited();
            dismiss();
        } else if (v== alertDialog.getButton(alertDialog.BUTTON_POSITIVE)){
            Log.e("editin",""+item.getItemName());

            // an empty quantity removes the item
            if (ItemQty.getText().toString()!=null&&!ItemQty.getText().toString().equals("")){
                // parseInt throws NumberFormatException for text that is not a whole int, for
                // example "12" gives 12, while "1.5" or a value above 2147483647 fails.
                item.setQuantity(Integer.parseInt(ItemQty.getText().toString()));
            }else {
                OrderPreviewList.previewInstance.remocveItem(item);
                editItemCallback.removeIetem(item);
            }
            // Remarks are written even when the item was just removed, onto the detached object.
            item.setRemarks(Remarks.getText().toString());
                editItemCallback.Edited();
            dismiss();
        }
    }
    /**
     * Implemented by the host: getItem supplies the item to edit, removeIetem drops it and Edited
     * is called after every confirm or remove.
     */
    public interface EditItemCallback{
        void Edited();
        void removeIetem(Item item);
        Item getItem();

    }

}
