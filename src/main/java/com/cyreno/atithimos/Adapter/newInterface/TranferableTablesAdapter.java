/*
 * Lists tables by their alias, one text row each. setMainTables replaces the whole list and
 * refreshes the rows, and getMainTables returns that same list object.
 */
package com.cyreno.atithimos.Adapter.newInterface;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyreno.atithimos.R;
import com.cyreno.atithimos.models.MainTable;

import java.util.ArrayList;
import java.util.List;

public class TranferableTablesAdapter extends BaseAdapter {

    private List<MainTable> mainTables;

    /**
     * Starts empty, so the list shows no rows until setMainTables is called.
     */
    public TranferableTablesAdapter() {
        mainTables = new ArrayList<>();
    }

    public List<MainTable> getMainTables() {
        return mainTables;
    }

    public void setMainTables(List<MainTable> mainTables) {
        this.mainTables = mainTables;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mainTables.size();
    }

    @Override
    public MainTable getItem(int i) {
        return mainTables.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public class TransferableTableViewHolder{
        TextView tableName;
        public TransferableTableViewHolder(View view){
            tableName = (TextView)view.findViewById(R.id.adapter_transfer_main_table_item_name);
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        TransferableTableViewHolder holder;

        if(view==null){
             // No context is stored, so inflation uses the parent's context. The holder is cached
             // in the tag for recycled rows.
             view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_transfer_main_table_item,viewGroup,false);
            holder = new TransferableTableViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (TransferableTableViewHolder)view.getTag();
        }
        // The text is set on every bind, so a recycled row always shows the table at this
        // position.
        final MainTable mainTable = getItem(i);
        holder.tableName.setText(mainTable.getMainAlais());

        return view;
    }
}
