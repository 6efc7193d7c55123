/*
 * Backs a list of bar tables that match a search string. Setting the search parameter posts a
 * request on the shared Otto bus. The matching response handler then swaps in the returned tables
 * and refreshes the list. The adapter registers on the bus in its constructor so that the reply
 * can reach it. Each row shows the table alias and amount, plus two status icons driven by the
 * busy and not-settled flags.
 */
package com.cyreno.atithimos.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyreno.atithimos.R;
import com.cyreno.atithimos.models.BarTable;
import com.cyreno.atithimos.services.Tables;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class BarTableSearchAdapter extends BaseAdapter {
    private Context context;
    private Bus bus;
    /**
     * Starts empty, so getCount returns zero before the first search reply arrives; each reply
     * replaces the whole list rather than merging into it.
     */
    private ArrayList<BarTable> searchBarTables;
    private LayoutInflater inflater;
    private String searchParam;

    public BarTableSearchAdapter(Context context, Bus bus) {
        this.context = context;
        this.bus = bus;
        bus.register(this);
        searchBarTables = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    public void setSearchParam(String searchParam) {
        this.searchParam = searchParam;
        // Results arrive later through onsearchTable rather than being returned here.
        bus.post(new Tables.SearchBarTableRequest(searchParam,context));
    }

    @Subscribe
    public void onsearchTable(Tables.SearchBarTableResponse response){
        // Takes the reply's list as is, so the last reply to arrive decides what is shown.
        searchBarTables = response.barTables;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return searchBarTables.size();
    }

    @Override
    public BarTable getItem(int position) {
        return searchBarTables.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchViewHolder viewHolder;
        if (convertView == null){
            convertView = inflater.inflate(R.layout.fragment_main_bartable_search_item,parent,false);
            viewHolder = new SearchViewHolder();
            viewHolder.Alias = (TextView) convertView.findViewById(R.id.main_bar_table_item_table_name);
            viewHolder.Amount = (TextView)convertView.findViewById(R.id.main_bar_table_item_amount);
            viewHolder.reservedView = (ImageView) convertView.findViewById(R.id.main_bar_table_item_reserved_view);
            viewHolder.unsettledView = (ImageView) convertView.findViewById(R.id.main_bar_table_item_unsettled_view);
            convertView.setTag(viewHolder);
        }else{
            // A recycled row still carries the icons of whatever table it last showed, so both
            // icons are reset to the not_ru drawable before the flags are applied.
            viewHolder  = (SearchViewHolder) convertView.getTag();
            viewHolder.reservedView.setImageResource(R.drawable.not_ru);
            viewHolder.unsettledView.setImageResource(R.drawable.not_ru);
        }
        viewHolder.Alias.setText(getItem(position).getTableAlias());
        viewHolder.Amount.setText(getItem(position).getAmount());

        // The flags are strings compared with "true"; any other value, such as "True" or "1", does
        // not switch the icon to selected_ru.
        if (getItem(position).getBusy().equals(String.valueOf(true))){
            viewHolder.reservedView.setImageResource(R.drawable.selected_ru);
        }
        // A not-settled table lights both icons, so it also shows as reserved even when its busy
        // flag is false.
        if (getItem(position).getNotsettled().equals(String.valueOf(true))){
            viewHolder.unsettledView.setImageResource(R.drawable.selected_ru);
            viewHolder.reservedView.setImageResource(R.drawable.selected_ru);
        }
        return convertView;
    }

    class  SearchViewHolder{
        public TextView Alias;
        public ImageView reservedView;
        public ImageView unsettledView;
        public TextView Amount;
    }
}
