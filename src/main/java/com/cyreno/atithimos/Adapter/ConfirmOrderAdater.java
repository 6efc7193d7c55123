/*
 * Shows and edits the pending order lines of one table before they are confirmed. The constructor
 * copies, from the shared OrderPreviewList.previewInstance, every item whose forTable equals the
 * table id, so this adapter holds the same Item objects the preview list returns. Row buttons
 * change quantities, remove lines or open a dialog for a special-request remark. Each change is
 * written to the shared Item or the preview list and announced with a UiEvent.PreviewItemChanged
 * on the Otto bus. The adapter registers on the bus when built, and its owner must call
 * unregisterBus when done with it.
 */
package com.cyreno.atithimos.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyreno.atithimos.R;
import com.cyreno.atithimos.infrastructure.AtithimosApp;
import com.cyreno.atithimos.infrastructure.User;
import com.cyreno.atithimos.models.Item;
import com.cyreno.atithimos.models.OrderPreviewList;
import com.cyreno.atithimos.uiEvents.UiEvent;
import com.squareup.otto.Bus;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

public class ConfirmOrderAdater extends BaseAdapter {
    private Bus bus;
    private User user;
    private LayoutInflater inflater;
    /**
     * Cached reference to the shared preview list; removals go through it as well, so the shared
     * list stays in step with items.
     */
    private OrderPreviewList previewInstance;
    protected AtithimosApp application;
    private ArrayList<Item> items;
    private Context context;
    private String tableId;
    private ArrayList<EditText> specialRequests;

    public ConfirmOrderAdater(Context mContext, String mTableId, Bus bus, User user) {
        context = mContext;
        this.user = user;
        this.bus = bus;
        inflater = LayoutInflater.from(context);
        tableId = mTableId;
        items = new ArrayList<Item>();
        bus.register(this);
        previewInstance = OrderPreviewList.previewInstance;
        for (Item item : OrderPreviewList.previewInstance.getOrderPreviewItems()) {
            // Uses string equality on the table id; items for other tables stay in the preview
            // list but are not shown here.
            if (item.getForTable().equals(tableId))
                items.add(item);
        }
        Log.e("Confimed Order", "sizee:" + items.size());


    }

    public void unregisterBus() {
        bus.unregister(this);
    }

    public void removeItem(Item item) {
        // The quantity is zeroed before removal so any other holder of this Item object sees it as
        // no longer ordered.
        item.setQuantity(0);
        items.remove(item);
        notifyDataSetChanged();
        previewInstance.remocveItem(item);
    }

    /**
     * Zeroes each shown item's quantity before the list is cleared, as removeItem does for a
     * single item.
     */
    public void removeAllItems() {
        for (Item item : items) {
            item.setQuantity(0);
        }
        items.clear();
        notifyDataSetChanged();
        previewInstance.deletelAllItems(tableId);
    }

    public void removeQuantityZeroobj() {

        // Zero-quantity items are gathered first and removed in a second loop, because calling
        // removeItem while iterating items would change the list under the iterator and throw
        // ConcurrentModificationException.
        ArrayList<Item> newItems = new ArrayList<>();
        for (Item i : items) {
            if (i.getQuantity() == 0) {

                newItems.add(i);
            }
        }
        for (Item item : newItems) {
            removeItem(item);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ConfirmOrderHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activty_confirm_order_item, parent, false);
            viewHolder = new ConfirmOrderHolder();
            viewHolder.NameView = (AutofitTextView) convertView.findViewById(R.id.activity_confirm_order_item_itemname);
            viewHolder.priceView = (TextView) convertView.findViewById(R.id.activity_confirm_order_item_price);
            viewHolder.QuantityView = (TextView) convertView.findViewById(R.id.activity_confirm_order_item_quantity);
            viewHolder.removeButton = (ImageButton) convertView.findViewById(R.id.activity_confirm_order_item_close_button);
            viewHolder.addQuantity = (ImageButton) convertView.findViewById(R.id.activity_confirm_order_item_add_quantity);
            viewHolder.subtractQuantity = (ImageButton) convertView.findViewById(R.id.activity_confirm_order_item_substract_quantity);
            viewHolder.Remark = (TextView) convertView.findViewById(R.id.activity_confirm_order_item_remarks);
            viewHolder.addSpecialRequest = (ImageButton) convertView.findViewById(R.id.activity_confirm_order_add_special_request);
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.activit_confirm_order_food_avatar);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ConfirmOrderHolder) convertView.getTag();
            viewHolder.avatar.setImageResource(R.drawable.default_preview_pic);
        }
        if (getItem(position).hasBitImage()) {
            viewHolder.avatar.setImageBitmap(getItem(position).getBitimage());
        } else {
            viewHolder.avatar.setImageResource(R.drawable.default_preview_pic);
        }
        viewHolder.QuantityView.setText(String.valueOf(getItem(position).getQuantity()));
        // Posted on every row bind, so each redraw of the list, including those after remark
        // changes, announces this table's preview as changed again.
        bus.post(new UiEvent.PreviewItemChanged(user, tableId));
        viewHolder.NameView.setText(getItem(position).getItemName());
        viewHolder.priceView.setText(getItem(position).getItemSalesPrice());
        viewHolder.Remark.setText(getItem(position).getRemarks());
        // Listeners are set anew on each bind, so a recycled row always acts on its current
        // position.
        viewHolder.Remark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddSpecialRequestDialog(position);
            }
        });
        viewHolder.addSpecialRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddSpecialRequestDialog(position);

            }
        });
        viewHolder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the item up by this position before it leaves the list; removeItem then
                // zeroes its quantity, drops it from the local list and the preview list, and
                // redraws.
                previewInstance.remocveItem(getItem(position));
                removeItem(getItem(position));
                previewInstance.logPreviewItems();
                bus.post(new UiEvent.PreviewItemChanged(user, tableId));
            }
        });
        viewHolder.addQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quantities grow with no upper limit here; for example, 2 becomes 3, and only
                // this row's text is updated, without redrawing the list.
                int newQuantity = getItem(position).getQuantity() + 1;
                Log.e("add quantit","c"+newQuantity);
                getItem(position).setQuantity(newQuantity);
                viewHolder.QuantityView.setText(String.valueOf(getItem(position).getQuantity()));
                previewInstance.logPreviewItems();
                bus.post(new UiEvent.PreviewItemChanged(user, tableId));
                Log.e("itemvalue", String.valueOf(getItem(position).getQuantity()) + "ff");
            }
        });
        viewHolder.subtractQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int quantity = getItem(position).getQuantity();
                // Stops at zero: a line can be brought down to 0 but stays in the list until
                // removeQuantityZeroobj or the remove button takes it out.
                if (quantity > 0) {
                    quantity = quantity - 1;
                    getItem(position).setQuantity(quantity);
                    viewHolder.QuantityView.setText(String.valueOf(quantity));
                    previewInstance.logPreviewItems();
                    bus.post(new UiEvent.PreviewItemChanged(user, tableId));
                }
            }
        });
        return convertView;
    }

    /**
     * Opens a dialog prefilled with the item's current remark; saving writes the text back to the
     * item and redraws the list so the row's remark view shows it.
     */
    private void showAddSpecialRequestDialog(final int position) {

        View contentView = inflater.inflate(R.layout.dialog_add_special_request, null, false);
        final EditText editText = (EditText) contentView.findViewById(R.id.dialog_special_reqest_edit);
        editText.setText(getItem(position).getRemarks());
        // Null listeners are passed here and replaced once the dialog is shown, since getButton
        // only returns the buttons after show().
        final AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setView(contentView)
                .setPositiveButton("ADD", null)
                .setNegativeButton("CANCEL", null)
                .setTitle("Add Special Request").show();
        // A listener set directly on the button replaces the builder's automatic dismiss, so each
        // handler dismisses the dialog itself.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole text replaces the old remark; an empty field leaves an empty remark.
                getItem(position).setRemarks(editText.getText().toString());
                notifyDataSetChanged();
                alertDialog.dismiss();

            }
        });
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Holds the row's views on its tag so recycled rows skip the lookups.
     */
    class ConfirmOrderHolder {
        AutofitTextView NameView;
        TextView priceView, QuantityView, Remark;
        ImageButton removeButton, addQuantity, subtractQuantity, addSpecialRequest;
        ImageView avatar;
    }
}
