/*
 * Shows the main tables that match a search string, with results arriving later over an Otto bus.
 * setSearchParam posts a search request carrying the text and the context. The adapter has been
 * subscribed since construction, so it receives the SearchMainTableResponse in onsearchTable,
 * takes its table list and asks the attached list to redraw. Any response of that type posted on
 * the bus replaces the list, whichever caller asked for it.
 */
package com.cyreno.atithimos.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyreno.atithimos.R;
import com.cyreno.atithimos.models.MainTable;
import com.cyreno.atithimos.services.Tables;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class MainTableSearchAdapter extends BaseAdapter {

    private Bus bus;
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<MainTable> searchMainTables;
    private String searchParam;

    public MainTableSearchAdapter(Context context, Bus bus) {
        this.context = context;
        this.bus = bus;
        // Registering before any search is posted means the first response can already reach
        // onsearchTable.
        this.bus.register(this);
        // Starts empty, so getCount returns 0 until the first response arrives.
        searchMainTables = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    public void setSearchParam(String searchParam) {
        this.searchParam = searchParam;

        // Nothing is returned here; the matching tables come back later through onsearchTable.
        bus.post(new Tables.SearchMainTableRequest(searchParam, context));
    }

    @Subscribe
    public void onsearchTable(Tables.SearchMainTableResponse ev) {
        this.searchMainTables = ev.mainTables;
        // A redraw is needed because the list reference was swapped rather than edited in place.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return searchMainTables.size();
    }

    @Override
    public MainTable getItem(int position) {
        return searchMainTables.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it changes whenever a new result list shifts the
        // rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MainSearchViewHolder holder;
        // Only a freshly inflated row looks up its three text views; recycled rows reuse the
        // holder stored as their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_main_maintable_search_item, parent, false);

            holder = new MainSearchViewHolder();
            holder.capacity = (TextView) convertView.findViewById(R.id.fragment_main_main_tables_item_table_capacity);
            holder.loactionName = (TextView) convertView.findViewById(R.id.fragment_main_main_tables_item_table_location);
            holder.tableName = (TextView) convertView.findViewById(R.id.fragment_main_main_tables_item_table_name);

            convertView.setTag(holder);
        } else {
            holder = (MainSearchViewHolder) convertView.getTag();
        }

        holder.tableName.setText(getItem(position).getMainAlais());
        holder.loactionName.setText(getItem(position).getMainLocation());
        holder.capacity.setText(getItem(position).getCapacity());
        return convertView;
    }

    class MainSearchViewHolder {
        TextView capacity;
        TextView loactionName;
        TextView tableName;
    }
}
