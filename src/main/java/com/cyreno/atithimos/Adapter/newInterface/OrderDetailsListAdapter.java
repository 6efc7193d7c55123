/*
 * Shows an order's lines in a list. Each row shows the item name, quantity, time and waiter name,
 * a cancelled label and a printed label driven by the item's string flags, and a light-gray
 * background when the item is marked selected. The rows have no click or long-press handlers. The
 * listener, selection state, canCancel flag and selected list are stored, but getView reads none
 * of them.
 */
package com.cyreno.atithimos.Adapter.newInterface;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyreno.atithimos.R;
import com.cyreno.atithimos.activity.ItemsTransferActivity;
import com.cyreno.atithimos.models.OrderTransferableItem;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class OrderDetailsListAdapter extends BaseAdapter {

    private ItemsTransferActivity.SelectionState selectionState;

    public void setListener(TranferableItemsAdapter.OnTranferabTimeClickListener listener) {
        this.listener = listener;
    }

    private TranferableItemsAdapter.OnTranferabTimeClickListener listener;

    private boolean canCancel;

    public void setSelectionState(ItemsTransferActivity.SelectionState selectionState) {
        this.selectionState = selectionState;
    }

    public List<OrderTransferableItem> selectedTranferables;

    /**
     * Keeps the caller's list by reference, and refreshes the rows even for an empty list.
     */
    public void setTranferables(List<OrderTransferableItem> tranferables) {
        this.tranferables = tranferables;
        notifyDataSetChanged();
    }

    public List<OrderTransferableItem> getSelectedTranferables() {
        return selectedTranferables;
    }

    private Context context;

    /**
     * Starts with an empty list, so getCount is 0 until setTranferables is called. The mode starts
     * as single selection and the selected list starts empty.
     */
    public OrderDetailsListAdapter(Context context, boolean canCancel) {
        this.context = context;
        this.canCancel = canCancel;
        tranferables = new ArrayList<>();
        selectionState = ItemsTransferActivity.SelectionState.SELECTION_SINGLE;
        selectedTranferables = new ArrayList<>();
    }

    private List<OrderTransferableItem> tranferables;


    @Override
    public int getCount() {
        // Counts the list passed to setTranferables last. If the caller changes that list later,
        // the rows catch up only on the next notifyDataSetChanged.
        return tranferables.size();
    }

    @Override
    public OrderTransferableItem getItem(int i) {
        return tranferables.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is the id, so ids are not stable. After removing row 0, the former row 1
        // reports id 0.
        return i;
    }


    public class TransferableItemsViewHolder {
        AutofitTextView name;
        TextView cancelled, printed, qty, waiterName, time;
        ImageButton tranferButton, deleteIcon;
        View view;


        public TransferableItemsViewHolder(View view) {
            this.view = view;
            name = (AutofitTextView) view.findViewById(R.id.adapter_tranfer_items_item_name);
            qty = (TextView) view.findViewById(R.id.adapter_tranfer_items_item_qty);
            waiterName = (TextView) view.findViewById(R.id.adapter_tranfer_items_item_waitier_name);
            time = (TextView) view.findViewById(R.id.adapter_tranfer_items_item_time);
            cancelled = (TextView) view.findViewById(R.id.adapter_tranfer_items_item_cancelled_text);
            printed = (TextView) view.findViewById(R.id.adapter_tranfer_items_item_printed_text);
            // Both labels start hidden. getView sets their visibility on every bind, so a recycled
            // row never keeps the last item's labels.
            cancelled.setVisibility(View.GONE);
            printed.setVisibility(View.GONE);
        }
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final OrderTransferableItem transferableItem = tranferables.get(i);
        TransferableItemsViewHolder holder;
        // Inflates only when the list offers no recycled row. The holder is stored in the view's
        // tag, so the findViewById lookups run once per row view rather than on every bind.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_order_details_list_view, viewGroup, false);
            holder = new TransferableItemsViewHolder(view);
            view.setTag(holder);

        } else {
            holder = (TransferableItemsViewHolder) view.getTag();
        }

        // Both branches set a color, because a recycled row would otherwise keep the gray of
        // whatever item it showed before.
        if (transferableItem.getSelected()) {
            view.setBackgroundColor(Color.LTGRAY);
        } else {
            view.setBackgroundColor(Color.WHITE);
        }

        // The flags are strings compared with the literal "true". Only that exact lowercase text
        // shows the label, so "TRUE" or "1" hide it. A null flag throws NullPointerException here.
        if (transferableItem.getCancellation().equals("true")) {
            holder.cancelled.setVisibility(View.VISIBLE);

        } else {
            holder.cancelled.setVisibility(View.GONE);

        }

        if (transferableItem.getPrinted().equals("true")) {
            holder.printed.setVisibility(View.VISIBLE);

        } else {
            holder.printed.setVisibility(View.GONE);

        }

        holder.name.setText(transferableItem.getItemName());
        String qty = transferableItem.getQty();
        holder.qty.setText(qty);
        holder.time.setText(transferableItem.getTime());
        holder.waiterName.setText(transferableItem.getWaiterName());


        return view;
    }
}
