/*
 * Loads and shows the order history of one table. The constructor registers on the Otto bus, reads
 * the device's ANDROID_ID and immediately posts a history request for the table. The subscriber
 * method filters replies by table, then either appends the returned items and refreshes the list
 * or asks again on failure. Rows show serial number, item name, quantity, rate and amount as sent
 * in each history item.
 */
package com.cyreno.atithimos.Adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyreno.atithimos.R;
import com.cyreno.atithimos.models.OrderHistoryItem;
import com.cyreno.atithimos.services.Order;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

public class BillDetailAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private Bus bus;
    private ArrayList<OrderHistoryItem> billDetailItems;
    private String devicecode;
    private String tableId;
    /**
     * Counts requests re-sent after failures; it starts at zero and is never reset, so the retry
     * limit covers the adapter's whole life.
     */
    private int retries;

    public BillDetailAdapter(Context context, Bus bus,String tableId) {
        this.context = context;
        this.bus = bus;
        this.tableId = tableId;
        inflater = LayoutInflater.from(context);
        billDetailItems = new ArrayList<>();
        // Registering before posting lets a reply that arrives right away still reach the
        // subscriber.
        bus.register(this);
        ContentResolver contentResolver = context.getContentResolver();
        // The ANDROID_ID is sent as the device code with every request, including retries.
        devicecode = Settings.Secure.getString(contentResolver,Settings.Secure.ANDROID_ID);
        bus.post(new Order.GetOrderHistoryRequest(devicecode,tableId));
    }

    /**
     * Replies for other tables are ignored. A failure asks again at most three times; once the
     * history is in, or the last try failed, the adapter leaves the bus.
     */
    @Subscribe
    public void ongettingBillHistory(Order.GetOrderistoryResponse response){
        // The bus delivers every history reply to this subscriber, so without this check items for
        // another table would be added here.
        if (!tableId.equals(response.tableId)) return;
        if(response.didSuceed()){
            // Leaving the bus first means later replies, even for this table, can no longer add
            // the same items a second time.
            bus.unregister(this);
            if (response.getItems()!=null){
                // Items are appended to what is already held; a successful reply with a null list
                // still ends the exchange but leaves the list unchanged.
                for (OrderHistoryItem item : response.getItems()){
                    billDetailItems.add(item);
                }
                notifyDataSetChanged();
            }
        }else if (retries++ < 3) {
            bus.post(new Order.GetOrderHistoryRequest(devicecode,tableId));
        }else {
            bus.unregister(this);
        }
    }

    @Override
    public int getCount() {
        return billDetailItems.size();
    }

    @Override
    public OrderHistoryItem getItem(int position) {
        return billDetailItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)  {
        BillDetailViewHolder viewHolder;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.activity_bill_detail_item,parent,false);
            viewHolder = new BillDetailViewHolder();
            viewHolder.snView = (AutofitTextView)convertView.findViewById(R.id.dialog_bill_detail_item_sn);
            viewHolder.ItemNmaeView =(AutofitTextView) convertView.findViewById(R.id.dialog_bill_detail_item_item_name);
            viewHolder.Qty =(AutofitTextView) convertView.findViewById(R.id.dialog_bill_detail_item_quantity);
            viewHolder.Rate =(AutofitTextView) convertView.findViewById(R.id.dialog_bill_detail_item_rate);
            viewHolder.Amount =(AutofitTextView) convertView.findViewById(R.id.dialog_bill_detail_item_amount);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (BillDetailViewHolder) convertView.getTag();
        }
        viewHolder.snView.setText(getItem(position).getSno());
        viewHolder.ItemNmaeView.setText(getItem(position).getItemName());
        viewHolder.Qty.setText(getItem(position).getQty());
        viewHolder.Rate.setText(getItem(position).getRate());
        viewHolder.Amount.setText(getItem(position).getAmount());
        return convertView;
    }


    class BillDetailViewHolder{
        AutofitTextView snView, ItemNmaeView, Qty, Rate, Amount;
    }

}
