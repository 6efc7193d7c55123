/*
 * Shows a caller-supplied list of order history items, one row each with a serial number, item
 * name and quantity. The list is kept by reference and never changed here.
 */
package com.cyreno.atithimos.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyreno.atithimos.R;
import com.cyreno.atithimos.models.OrderHistoryItem;

import java.util.List;

public class DialogHistoryAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    /**
     * Shared with the caller; changes the caller makes to it appear only after
     * notifyDataSetChanged.
     */
    private List<OrderHistoryItem> historyItems;

    public DialogHistoryAdapter(Context context, List<OrderHistoryItem> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        historyItems = items;
    }

    @Override
    public int getCount() {

        return historyItems.size();
    }

    @Override
    public OrderHistoryItem getItem(int position) {
        return historyItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dialog_order_history_order_item, parent, false);
            viewHolder = new HistoryViewHolder();
            viewHolder.SnView = (TextView) convertView.findViewById(R.id.order_items_history_list_s_n);
            viewHolder.ItemNamwView = (TextView) convertView.findViewById(R.id.order_items_history_list_item_name);
            viewHolder.QuantityView = (TextView) convertView.findViewById(R.id.order_items_history_list_quantity);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HistoryViewHolder) convertView.getTag();
        }
        // Serial numbers are derived from the position: the first row, at position 0, shows 1.
        int sn = position + 1;
        viewHolder.SnView.setText(String.valueOf(sn));
        viewHolder.ItemNamwView.setText(getItem(position).getItemName());
        viewHolder.QuantityView.setText(getItem(position).getQty());
        return convertView;
    }


    /**
     * Keeps the row's three text views on the tag so recycled rows skip the findViewById lookups.
     */
    class HistoryViewHolder {
        TextView SnView, ItemNamwView, QuantityView;
    }
}
