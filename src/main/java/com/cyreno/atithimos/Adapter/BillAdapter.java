/*
 * Renders a caller-supplied list of bill lines, one row each with a running serial number,
 * quantity, item name, amount and rate. The list is held by reference, so after the caller changes
 * it the owner must call notifyDataSetChanged for the rows to follow.
 */
package com.cyreno.atithimos.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyreno.atithimos.R;
import com.cyreno.atithimos.models.ItemForBill;

import java.util.List;

public class BillAdapter extends BaseAdapter {
    private Context context;
    private List<ItemForBill> billItems;
    private LayoutInflater inflater;

    public BillAdapter(Context context, List<ItemForBill> billItems) {
        this.context = context;
        this.billItems = billItems;
        inflater = LayoutInflater.from(context);

    }
    @Override
    public int getCount() {
        return billItems.size();
    }

    @Override
    public ItemForBill getItem(int position) {
        return billItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        BillViewHolder viewHolder;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.activity_bill_item,parent,false);
            viewHolder = new BillViewHolder();
            viewHolder.sn = (TextView) convertView.findViewById(R.id.dialog_bill_detail_item_sn);
            viewHolder.amount =(TextView) convertView.findViewById(R.id.dialog_bill_detail_item_amount);
            viewHolder.itemName = (TextView) convertView.findViewById(R.id.dialog_bill_detail_item_item_name);
            viewHolder.rate = (TextView) convertView.findViewById(R.id.dialog_bill_detail_item_rate);
            viewHolder.quantity = (TextView) convertView.findViewById(R.id.dialog_bill_detail_item_quantity);
            convertView.getDrawingCacheBackgroundColor();
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (BillViewHolder) convertView.getTag();
            // Clears any complementary highlight left over from the line this view last showed;
            // freshly inflated views keep the layout's own background.
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }
        // Only the exact string "1" marks a complementary line and paints its row with
        // complementryColor.
        if(getItem(position).isComplementry.equals("1")){
            convertView.setBackgroundColor(context.getResources().getColor(R.color.complementryColor));
        }
        // Serial numbers come from the position, not the item, so the row at position 0 shows "1"
        // and numbering stays continuous.
        viewHolder.sn.setText(String.valueOf(position+1));
        viewHolder.quantity.setText(String.valueOf(getItem(position).qty));
        viewHolder.itemName.setText(getItem(position).itemName);
        viewHolder.amount.setText(getItem(position).amount);
        viewHolder.rate.setText(getItem(position).rate);
        return convertView;
    }


    /**
     * Keeps the row's five text views on the row's tag so recycled rows skip the findViewById
     * lookups.
     */
    class BillViewHolder{
        TextView quantity,rate,itemName,amount,sn;
    }
}
