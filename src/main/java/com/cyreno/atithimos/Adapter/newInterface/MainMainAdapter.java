/*
 * Shows the main tables of one location, highlights the selected table and marks busy tables with
 * a different icon. The adapter registers on the Otto bus and asks for its location's tables when
 * it is built; setLocation_id and returnToDefault repeat that request, and ongettingItems installs
 * the reply. setSearchParam posts a search, and onsearchTable puts its reply in place with no
 * checks. Search and location results therefore overwrite each other in the order they arrive.
 */
package com.cyreno.atithimos.Adapter.newInterface;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyreno.atithimos.R;
import com.cyreno.atithimos.models.MainTable;
import com.cyreno.atithimos.services.Tables;
import com.cyreno.atithimos.uiEvents.UiEvent;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class MainMainAdapter extends BaseAdapter {
    private ArrayList<MainTable> mainTables;
    private String searchParam;
    private Context context;
    private LayoutInflater inflater;
    private Bus bus;
    private MainTable seletedTable;
    private int defaultColor;
    private String location_id;

    public MainMainAdapter(Context context, String id, Bus bus) {
        this.context = context;
        location_id = id;
        this.bus = bus;
        bus.register(this);
        inflater = LayoutInflater.from(context);
        mainTables = new ArrayList<>();
        // The first request is posted after registration, so its reply can reach ongettingItems.
        bus.post(new Tables.GetDbMainTablesRequest(context, location_id));
    }

    public void setSearchParam(String searchParam) {
        this.searchParam=searchParam;
        bus.post(new Tables.SearchMainTableRequest(searchParam,context));
    }

    /**
     * The reply's list replaces the rows as it is, without checking success or location.
     */
    @Subscribe
    public void onsearchTable(Tables.SearchMainTableResponse response){
        this.mainTables = response.mainTables;
        notifyDataSetChanged();
    }

    /**
     * Ends a search by reloading this location's tables.
     */
    public void returnToDefault() {
        bus.post(new Tables.GetDbMainTablesRequest(context,location_id));
    }

    /**
     * The highlight is applied in getView by comparing table ids, so redrawing is enough to move
     * it.
     */
    public void setSeletedTable(MainTable seletedTable) {

        this.seletedTable = seletedTable;
        notifyDataSetChanged();
    }

    /**
     * A response for another location is ignored. For this location, the result replaces the
     * list, even when the location has no tables. A response with no location id and no tables
     * asks for a refresh, keyed by the device's ANDROID_ID.
     */
    @Subscribe
    public void ongettingItems(Tables.GetDbMainTablesResponse mainTablesResponse) {

        if (mainTablesResponse.locationId != null) {
            if (mainTablesResponse.didSuceed() && mainTablesResponse.locationId.equals(location_id)) {
                if (mainTablesResponse.mainTables != null) {
                    mainTables = mainTablesResponse.mainTables;
                    notifyDataSetChanged();
                }
                return;
            }
        } else {
            if (mainTablesResponse.didSuceed()) {
                if(mainTablesResponse.mainTables==null||mainTablesResponse.mainTables.isEmpty()){
                    // no tables stored locally yet, ask the server for them
                    String android_id = Settings.Secure.getString(context.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    bus.post(new Tables.RefreshtMainTablesRequest(context, android_id));
                } else {
                    mainTables = mainTablesResponse.mainTables;
                    notifyDataSetChanged();
                }
            }

        }
        // Every path except an accepted reply for this location reaches here, including a
        // mismatched location, a failure and a refresh request.
        mainTablesResponse.showErrorToast(context);
    }

    /**
     * The old location's tables stay on screen until the reply for the new one arrives.
     */
    public void setLocation_id(String location_id) {
        this.location_id = location_id;
        bus.post(new Tables.GetDbMainTablesRequest(context,location_id));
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

    /**
     * defaultColor resets to transparent on every bind. A freshly inflated row then reads its
     * drawing-cache background colour; a recycled row is repainted with defaultColor, which clears
     * any earlier highlight.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        defaultColor=Color.TRANSPARENT;
        MainTableHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_nav_drawer_main_tables_list_item, viewGroup, false);
            holder = new MainTableHolder();
            holder.capacity = (TextView) view.findViewById(R.id.fragment_nav_drawer_main_list_item_quatity);
            holder.groupImage = (ImageView) view.findViewById(R.id.fragment_nav_drawer_main_list_item_group_image);
            defaultColor=view.getDrawingCacheBackgroundColor();
            holder.tableName = (TextView) view.findViewById(R.id.fragment_nav_drawer_main_list_item_name);
            view.setTag(holder);
        } else {
            holder = (MainTableHolder) view.getTag();
            view.setBackgroundColor(defaultColor);
        }
        if(seletedTable!=null){
            if (getItem(i).getMainTableId().equals(seletedTable.getMainTableId())){
                // Reads colorAccent from the context's theme, falling back to black; the
                // TypedArray is recycled after the one read.
                TypedArray Ta= context.obtainStyledAttributes(new int[]{R.attr.colorAccent});
                int color=Ta.getColor(0, Color.BLACK);
                Ta.recycle();
                view.setBackgroundColor(color);
            }
        }
        // Busy is stored as a string; only exactly "true" shows the busy icon, and null or any
        // other value shows the normal one.
        if (getItem(i).getBusy() != null && getItem(i).getBusy().equals("true")) {
            holder.groupImage.setImageResource(R.drawable.group_busy_icon);
        } else {
            holder.groupImage.setImageResource(R.drawable.group_icon);
        }
        holder.tableName.setText(getItem(i).getMainAlais());
        holder.capacity.setText(getItem(i).getCapacity());
        return view;
    }

    @Subscribe
    public void unsuscribe(UiEvent.UnregisterAllAdapters ev) {
            bus.unregister(this);
    }

    /**
     * Cached row views, stored in the row's tag.
     */
    class MainTableHolder {
        ImageView groupImage;
        TextView tableName;
        TextView capacity;
    }
}
