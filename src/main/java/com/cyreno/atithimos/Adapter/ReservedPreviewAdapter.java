/*
 * Shows the items of a reserved order as numbered rows, each giving an item name and a quantity.
 * The caller passes the list of OrderHistoryItem in the constructor, and getView binds each row
 * through a view holder stored as the view's tag.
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

public class ReservedPreviewAdapter extends BaseAdapter {
    private Context context ;
    private LayoutInflater inflater ;
    private String tableId;
    private String userId;

    private List<OrderHistoryItem> previewItems;



    public ReservedPreviewAdapter(Context c,List<OrderHistoryItem> oi){
        context= c ;
        this.tableId = tableId ;
        this.userId = userId ;
        inflater = LayoutInflater.from(context);
        // Keeps the caller's list reference rather than a copy. getCount reads it directly, so the
        // list must not be null.
        previewItems = oi ;
    }
    @Override
    public int getCount() {
        return previewItems.size();
    }

    @Override
    public OrderHistoryItem getItem(int i) {
        return previewItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ReservedPreviewHolder holder ;
        if(view==null){
            view = inflater.inflate(R.layout.dialog_main_reserved_preview_item,viewGroup,false);
            holder = new ReservedPreviewHolder();
            holder.sn = (TextView)view.findViewById(R.id.dialog_main_reserve_table_preview_sn);
            holder.Name = (TextView) view.findViewById(R.id.dialog_main_reserve_table_preview_itemName);
            holder.quantity = (TextView)view.findViewById(R.id.dialog_main_reserve_table_preview_quantity);
            view.setTag(holder);
        }else{
            holder = (ReservedPreviewHolder) view.getTag();
        }
        // The serial number is the position plus one, so the first row (position 0) shows "1".
        holder.sn.setText(String.valueOf(i+1));
        holder.quantity.setText(String.valueOf(getItem(i).getQty()));
        holder.Name.setText(getItem(i).getItemName());

        return view;
    }
    class ReservedPreviewHolder{
        TextView sn;
        TextView Name ;
        TextView quantity ;


    }

}
