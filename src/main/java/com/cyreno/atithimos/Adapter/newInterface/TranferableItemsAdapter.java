/*
 * Lists an order's lines for moving to another table, with per-row transfer and delete buttons and
 * two selection modes. In single mode, a button press reports that row's item through the
 * listener. A long press switches to multiple mode, where tapping a row toggles it in and out of
 * selectedTranferables. Deselecting the last row returns to single mode. Three things stay in
 * step: the item's selected flag, the row color and the selected list. Every mode change the
 * adapter makes itself goes through onChangedSectionState, and a listener must be set before a
 * long press can start multiple mode.
 */
package com.cyreno.atithimos.Adapter.newInterface;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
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

public class TranferableItemsAdapter extends BaseAdapter {

    private ItemsTransferActivity.SelectionState selectionState;

    /**
     * Callbacks for the delete button, the transfer button, and mode changes made by the adapter
     * itself.
     */
    public interface OnTranferabTimeClickListener {
        void onClickedDelete(OrderTransferableItem transferableItem);

        void onClickTranferItem(OrderTransferableItem transferableItem);

        void onChangedSectionState(ItemsTransferActivity.SelectionState selectionState);

    }

    public void setListener(OnTranferabTimeClickListener listener) {
        this.listener = listener;
    }

    private OnTranferabTimeClickListener listener;

    private boolean canCancel;

    /**
     * Sets the mode without calling onChangedSectionState. It does not clear selectedTranferables
     * or any item's selected flag.
     */
    public void setSelectionState(ItemsTransferActivity.SelectionState selectionState) {
        this.selectionState = selectionState;
    }

    /**
     * Items picked in multiple mode, in the order they were picked. The getter returns this same
     * list, so callers see later additions and removals.
     */
    public List<OrderTransferableItem> selectedTranferables;

    public void setTranferables(List<OrderTransferableItem> tranferables) {
        // Keeps the caller's list by reference, and refreshes the rows even for an empty list (an
        // order whose lines all moved out).
        this.tranferables = tranferables;
        notifyDataSetChanged();
    }

    public List<OrderTransferableItem> getSelectedTranferables() {
        return selectedTranferables;
    }

    private Context context;

    /**
     * canCancel is fixed for the adapter's lifetime. It decides whether non-cancelled rows show a
     * delete button.
     */
    public TranferableItemsAdapter(Context context, boolean canCancel) {
        this.context = context;
        this.canCancel = canCancel;
        tranferables = new ArrayList<>();
        selectionState = ItemsTransferActivity.SelectionState.SELECTION_SINGLE;
        selectedTranferables = new ArrayList<>();
    }

    private List<OrderTransferableItem> tranferables;


    @Override
    public int getCount() {
        return tranferables.size();
    }

    @Override
    public OrderTransferableItem getItem(int i) {
        return tranferables.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is the id, so ids move when rows are added or removed.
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
            tranferButton = (ImageButton) view.findViewById(R.id.adapter_tranfer_items_item_tranfer);
            deleteIcon = (ImageButton) view.findViewById(R.id.adapter_tranfer_items_item_delete);
            cancelled = (TextView) view.findViewById(R.id.adapter_tranfer_items_item_cancelled_text);
            printed = (TextView) view.findViewById(R.id.adapter_tranfer_items_item_printed_text);
            cancelled.setVisibility(View.GONE);
            printed.setVisibility(View.GONE);
        }
    }


    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final OrderTransferableItem transferableItem = tranferables.get(i);
        TransferableItemsViewHolder holder;

        // The holder is kept in the view's tag, so the view lookups run only when a row is
        // inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_transfer_items_item, viewGroup, false);
            holder = new TransferableItemsViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (TransferableItemsViewHolder) convertView.getTag();
        }
        Log.e("Tranferable item ", tranferables.get(i) + "real itme" + transferableItem + "postion" + i + "bool" + transferableItem.getSelected());
        // Repaints both states, so a recycled row cannot keep the previous item's color.
        if (transferableItem.getSelected()) {
            convertView.setBackgroundColor(Color.LTGRAY);
        } else {
            convertView.setBackgroundColor(Color.WHITE);
        }

        // A cancelled row shows its label and hides both buttons. Otherwise the transfer button
        // shows, and delete shows only when canCancel is set. For example, with canCancel false a
        // live row shows only the transfer button.
        if (transferableItem.getCancellation().equals("true")) {
            holder.cancelled.setVisibility(View.VISIBLE);
            holder.deleteIcon.setVisibility(View.GONE);
            holder.tranferButton.setVisibility(View.GONE);
        } else {
            holder.cancelled.setVisibility(View.GONE);
            holder.tranferButton.setVisibility(View.VISIBLE);

            if (canCancel) {
                holder.deleteIcon.setVisibility(View.VISIBLE);
            } else {
                holder.deleteIcon.setVisibility(View.GONE);
            }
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

        // Handlers are attached again on every bind. They replace the ones a recycled view held,
        // so each handler acts on the item currently shown. Both buttons do nothing in multiple
        // mode or without a listener.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (selectionState == ItemsTransferActivity.SelectionState.SELECTION_SINGLE) {
                        listener.onClickedDelete(transferableItem);
                    }
                }
            }
        });

        holder.tranferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    if (selectionState == ItemsTransferActivity.SelectionState.SELECTION_SINGLE) {
                        listener.onClickTranferItem(transferableItem);
                    }
                }
            }
        });


        final TransferableItemsViewHolder itemHolder = holder;

        // A long press on a non-cancelled row marks it selected, switches to multiple mode and
        // notifies the listener. Nothing happens without a listener or on a row already selected.
        // Returning true consumes the press, so the click handler does not also fire.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {

                    // A long press also adds another row while already in multiple mode. The item
                    // joins selectedTranferables only after onChangedSectionState returns, so a
                    // listener reading the list inside that callback does not see the new item
                    // yet.
                    if (!transferableItem.getCancellation().equals("true") && !transferableItem.getSelected()) {
                        transferableItem.setSelected(true);
                        selectionState = ItemsTransferActivity.SelectionState.SELECTION_MULTIPLE;
                        itemHolder.view.setBackgroundColor(Color.LTGRAY);
                        listener.onChangedSectionState(selectionState);
                        selectedTranferables.add(transferableItem);
                    }
                }
                return true;
            }
        });

        // convertView is reassigned when a row is inflated, so it cannot be captured by the
        // anonymous handler. This final copy can.
        final View itemView = convertView;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A plain tap on the row body does nothing in single mode. In multiple mode,
                // cancelled rows ignore taps and any other row toggles.
                if (selectionState == ItemsTransferActivity.SelectionState.SELECTION_MULTIPLE) {
                    if (!transferableItem.getCancellation().equals("true")) {
                        if (transferableItem.getSelected()) {
                            transferableItem.setSelected(false);
                            itemView.setBackgroundColor(Color.WHITE);
                            // Removes the first entry that equals the item, which keeps the list
                            // in step with the flag just cleared.
                            selectedTranferables.remove(transferableItem);
                            // Example: a long press on A gives [A], a tap on B gives [A, B], a tap
                            // on A gives [B], and a tap on B empties the list. The mode then
                            // returns to single and the listener hears of it. With no listener,
                            // the mode stays multiple even when the list is empty.
                            if (selectedTranferables.isEmpty() && (listener != null)) {

                                selectionState = ItemsTransferActivity.SelectionState.SELECTION_SINGLE;
                                listener.onChangedSectionState(selectionState);
                                itemView.setBackgroundColor(Color.WHITE);

                            }

                        } else {
                            // A tap on an unselected live row selects it as well, so several rows
                            // can be gathered before a transfer.
                            transferableItem.setSelected(true);
                            itemView.setBackgroundColor(Color.LTGRAY);
                            selectedTranferables.add(transferableItem);
                            Log.e("Selected Transferabe", selectedTranferables.size() + "");
                        }
                    }
                }
            }
        });


        return convertView;
    }
}
