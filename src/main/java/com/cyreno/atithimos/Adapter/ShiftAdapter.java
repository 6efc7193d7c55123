/*
 * Feeds a shift-closing screen with one row per service, each showing a serial number, the service
 * name and its amount. The rows come from an asynchronous Account reply delivered on the Otto bus,
 * so the list is empty until that reply arrives.
 */
package com.cyreno.atithimos.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyreno.atithimos.R;
import com.cyreno.atithimos.models.ShiftAmountDetail;
import com.cyreno.atithimos.services.Account;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

/**
 * Lists per-service shift amounts. It is registered on the bus in its constructor, and the rows
 * arrive through ongettingShiftList, which takes the one reply and leaves the bus.
 */
public class ShiftAdapter extends BaseAdapter {

    /**
     * Starts as an empty list, so the list view can be drawn before any reply arrives.
     */
    private List<ShiftAmountDetail> shiftAmountDetails= new ArrayList<>();
    private final LayoutInflater inflater ;
    private final Context context;

    public void setShiftAmountDetails(List<ShiftAmountDetail> shiftAmountDetails) {
        this.shiftAmountDetails = shiftAmountDetails;
        notifyDataSetChanged();
    }

    public ShiftAdapter(Context context, Bus bus) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.bus = bus;
        bus.register(this);

    }
    private Bus bus ;
    @Subscribe
    public void ongettingShiftList(Account.GetShiftServiceListResponse event){
        // Leaving the bus happens before the success check, so even a failed reply ends listening
        // and any later response is not delivered to this adapter.
        bus.unregister(this);
        if(event.didSuceed()){
            setShiftAmountDetails(event.getShiftAmountDetails());
        }else{
            // On failure the list keeps its earlier contents, and only the error toast is shown.
            event.showErrorToast(context);
        }
    }
    @Override
    public int getCount() {
        // The null check covers a reply whose detail list is null, which setShiftAmountDetails
        // stores as is. Such a list shows no rows.
        if(shiftAmountDetails!=null)
        return shiftAmountDetails.size();
        return 0;
    }

    @Override
    public ShiftAmountDetail getItem(int i) {
        return shiftAmountDetails.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ShiftdetailsViewHoldr holdr ;
        if(view == null){
            view = inflater.inflate(R.layout.activty_shift_close_list_item,viewGroup,false);
            holdr= new ShiftdetailsViewHoldr();
            holdr.s_n = (TextView) view.findViewById(R.id.list_item_shift_s_no);
            holdr.servicename = (AutofitTextView) view.findViewById(R.id.list_item_shift_name);
            holdr.amount = (TextView) view.findViewById(R.id.list_item_shift_amount);

            view.setTag(holdr);


        }else{
            holdr = (ShiftdetailsViewHoldr)view.getTag();
        }
        // The serial number comes from the position-based id. For example, position 2 is labelled
        // "3".
        String sno = String.valueOf(getItemId(i)+1);
        holdr.s_n.setText(sno);
        holdr.servicename.setText(getItem(i).servicename);
        holdr.amount.setText(getItem(i).amount);
        return view;
    }



    class ShiftdetailsViewHoldr{
        public TextView s_n;
        public AutofitTextView servicename ;
        public TextView amount ;
    }
}
