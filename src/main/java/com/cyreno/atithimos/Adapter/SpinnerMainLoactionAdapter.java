/*
 * Loads the table locations for one device code through an Otto bus and shows them by name in a
 * spinner. The constructor registers with the bus and posts the request at once, so the list stays
 * empty until onGettingLcation receives a reply. Each successful reply rebuilds the list with a
 * made-up "All" entry first, followed by the returned locations. The adapter detaches only through
 * unregisterBus, and nothing here calls it.
 */
package com.cyreno.atithimos.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyreno.atithimos.models.Location;
import com.cyreno.atithimos.services.Tables;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class SpinnerMainLoactionAdapter extends BaseAdapter {
    private Context context;
    private Bus bus;
    private String deviceCode;
    private LayoutInflater inflater;
    private ArrayList<Location> locaions;

    public SpinnerMainLoactionAdapter(Context context, Bus bus, String deviceCode) {
        this.context = context;
        this.bus = bus;
        this.deviceCode = deviceCode;
        inflater = LayoutInflater.from(context);
        // Registering before the post means a reply posted back on the same bus during
        // construction still reaches onGettingLcation.
        bus.register(this);
        locaions = new ArrayList<Location>();
        bus.post(new Tables.GetMainTableLocationListRequest(context,deviceCode));

    }

    public void unregisterBus(){
        bus.unregister(this);
    }


    @Subscribe
    public void onGettingLcation(Tables.GetMainTableLocationListResponse tableLocationListResponse){
        if (tableLocationListResponse.didSuceed()) {
            // Clearing first makes each reply replace the list rather than add to it. The "All"
            // entry, with an empty id, is then always at position 0, so getItem(0) returns it.
            locaions.clear();
            Location location = new Location();
            location.setLocationName("All");
            location.setLoactionId("");
            locaions.add(location);
            // If the reply's list is null, only the "All" entry remains, so the spinner shows one
            // row.
            if (tableLocationListResponse.getLocations()!=null) {
                for (Location location1 :  tableLocationListResponse.getLocations()){
                    locaions.add(location1);
                    Log.e("Response Table Location",location1.getLocationName());
                }
            }


            notifyDataSetChanged();
        } else {
            // A failed reply leaves the previous list in place and only reports the error.
            Log.e("cannot ", "loacation respomnser");
            tableLocationListResponse.showErrorToast(context);
        }
    }

    @Override
    public int getCount() {
        return locaions.size();
    }

    @Override
    public Location getItem(int position) {
        return locaions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    class LocationSpinnerHolder{

        TextView locationName;
    }

    @Override
    public View getView(int position, View paramView, ViewGroup parent) {
        LocationSpinnerHolder locationSpinnerHolder;
        if (paramView==null){
            paramView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            locationSpinnerHolder = new LocationSpinnerHolder();
            locationSpinnerHolder.locationName=(TextView) paramView.findViewById(android.R.id.text1);
            paramView.setTag(locationSpinnerHolder);

        }else {
            locationSpinnerHolder = (LocationSpinnerHolder) paramView.getTag();
        }
        locationSpinnerHolder.locationName.setText(getItem(position).getLocationName());
        return paramView;
    }
}
