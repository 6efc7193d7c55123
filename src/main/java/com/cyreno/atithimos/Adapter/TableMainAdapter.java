/*
 * Lists the main tables for one location, loaded through an Otto bus. The constructor registers
 * and requests the tables for the given location id, and setLocation_id changes the id and
 * requests again. A reply that carries a location id is taken only if it succeeds and its id
 * equals the current one. A reply with a null location id is taken whenever it succeeds. Each row
 * shows the table alias, the location name and the capacity.
 */
package com.cyreno.atithimos.Adapter;

import android.content.Context;
import android.util.Log;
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

public class TableMainAdapter extends BaseAdapter {
    private Context context;
    private Bus bus;
    private String location_id;

    private ArrayList<MainTable> mainTables;
    private LayoutInflater inflater;

    public TableMainAdapter(Context context, String location_id, Bus bus) {
        this.context = context;
        this.location_id = location_id;
        this.bus = bus;
        bus.register(this);
        inflater = LayoutInflater.from(context);
        mainTables = new ArrayList<MainTable>();
        bus.post(new Tables.GetDbMainTablesRequest(context, location_id));
    }


    @Subscribe
    public void ongettingItems(Tables.GetDbMainTablesResponse mainTablesResponse) {

        // A failed reply carries no tables.
        Log.e("Geting ", "main table................................ table id" + mainTablesResponse.locationId + (mainTablesResponse.mainTables == null ? 0 : mainTablesResponse.mainTables.size()));

        // Example: after a switch from location "A" to "B", a reply with locationId "A" fails the
        // equals check and leaves the displayed list unchanged.
        if (mainTablesResponse.locationId!=null) {
            if (mainTablesResponse.didSuceed()&&mainTablesResponse.locationId.equals(location_id)) {

                // The reply's list is taken as is and replaces the previous one. The return keeps
                // this path from reaching the showErrorToast block below.
                mainTables = mainTablesResponse.mainTables;
                notifyDataSetChanged();
                for (MainTable table : mainTablesResponse.mainTables) {
                    Log.e(table.getMainAlais(), "name");
                }
                return;
            }
        }else if (mainTablesResponse.didSuceed()){
            mainTables = mainTablesResponse.mainTables;
            notifyDataSetChanged();
            for (MainTable table : mainTablesResponse.mainTables) {
                Log.e(table.getMainAlais(), "name from null");
            }
        }{
            mainTablesResponse.showErrorToast(context);
        }
    }


    public void setLocation_id(String location_id) {
        this.location_id = location_id;
        // The old list stays on screen until a reply for the new id arrives and passes the check
        // in ongettingItems.
        bus.post(new Tables.GetDbMainTablesRequest(context, location_id));
    }


    @Override
    public int getCount() {
        return mainTables.size();
    }

    @Override
    public MainTable getItem(int position) {
        return mainTables.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    class MainTableHolder {
        TextView tableName;
        TextView capacity;
        TextView loactionName;

    }

    @Override
    public View getView(int position, View paramView, ViewGroup parent) {
        MainTableHolder mainTableHolder;
        // Views are looked up once per inflated row and kept in the tag. All three text fields are
        // overwritten below, so nothing from the previous item stays on a recycled row.
        if (paramView == null) {
            paramView = inflater.inflate(R.layout.fragment_main_main_tables_item, parent, false);
            mainTableHolder = new MainTableHolder();

            mainTableHolder.capacity = (TextView) paramView.findViewById(R.id.fragment_main_main_tables_item_table_capacity);
            mainTableHolder.loactionName = (TextView) paramView.findViewById(R.id.fragment_main_main_tables_item_table_location);
            mainTableHolder.tableName = (TextView) paramView.findViewById(R.id.fragment_main_main_tables_item_table_name);


            paramView.setTag(mainTableHolder);
        } else {
            mainTableHolder = (MainTableHolder) paramView.getTag();
        }
        mainTableHolder.tableName.setText(getItem(position).getMainAlais());
        mainTableHolder.loactionName.setText(getItem(position).getMainLocation());
        mainTableHolder.capacity.setText(getItem(position).getCapacity());

        return paramView;
    }
}
