/*
 * Backs a bar-table list fed through an Otto bus and adds search, a highlighted selection and a
 * separate in-progress marker. The constructor registers and requests the default selection. Lists
 * arrive through getBarDbTables or onsearchTable, and each one replaces the whole backing list.
 * RefreshBarTableResponse, DialogRefreshBarTableResponse and returnTodefault each reload the
 * default selection. An UnregisterAllAdapters event detaches the adapter, and registeredWithbus
 * keeps a second unregister from reaching the bus.
 */
package com.cyreno.atithimos.Adapter.newInterface;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyreno.atithimos.R;
import com.cyreno.atithimos.models.BarTable;
import com.cyreno.atithimos.services.Tables;
import com.cyreno.atithimos.uiEvents.UiEvent;
import com.cyreno.atithimos.utils.DbHelper;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

public class MainBarAdapter extends BaseAdapter {
    private Context context;
    private Bus bus;
    /**
     * True from the constructor until the first unregisterBus. It stops a second bus.unregister
     * call, which Otto rejects with an exception for an object that is not registered.
     */
    private boolean registeredWithbus;
    private BarTable ClickedBartable;

    /**
     * Set apart from ClickedBartable. getView checks it only while ClickedBartable is non-null, so
     * setting this alone shows no progress bar.
     */
    private BarTable onProgressBartable;

    private String searchParam;

    private ArrayList<BarTable> barTables;
    private LayoutInflater inflater;

    public MainBarAdapter(Context context, Bus bus) {
        this.context = context;
        this.bus = bus;

        barTables = new ArrayList<BarTable>();
        inflater = LayoutInflater.from(context);
        bus.register(this);
        registeredWithbus=true;
        bus.post(new Tables.GatDbBarTablesRequest(DbHelper.SELECTION_TABLE_BARTABLE, context));
    }

    public void setSearchParam(String searchParam) {
        this.searchParam = searchParam;
        // The results arrive later in onsearchTable.
        bus.post(new Tables.SearchBarTableRequest(searchParam,context));
    }


    @Subscribe
    public void onsearchTable(Tables.SearchBarTableResponse searchBarTableResponse){
        // The response list replaces the current one as is, whichever selection was shown before.
        barTables=searchBarTableResponse.barTables;
        notifyDataSetChanged();
    }

    public void  returnTodefault(){
        bus.post(new Tables.GatDbBarTablesRequest(DbHelper.SELECTION_TABLE_BARTABLE, context));
    }

    public void setClickedBartable(BarTable clickedBartable){
        ClickedBartable=clickedBartable;
        notifyDataSetChanged();
    }

    public void setOnProgressBartable(BarTable onProgressBartable) {
        this.onProgressBartable = onProgressBartable;
        notifyDataSetChanged();
    }

    public void changeSelelctionParameter(int selectionParameter){
        bus.post(new Tables.GatDbBarTablesRequest(selectionParameter,context));
    }

    @Subscribe
    public void getBarDbTables(Tables.GetDbBarTablesResponse dbBarTablesResponse){
        if (dbBarTablesResponse.didSuceed()) {
            setBarTables(dbBarTablesResponse.barTables);

        }else {
            dbBarTablesResponse.showErrorToast(context);
        }
    }



    @Subscribe
    public void onRefresh( Tables.RefreshBarTableResponse refreshBarTableResponse){
        bus.post(new Tables.GatDbBarTablesRequest(DbHelper.SELECTION_TABLE_BARTABLE, context));

    }


    @Subscribe
    public void onDialogRefresh(Tables.DialogRefreshBarTableResponse dialogRefreshBarTableResponse){
        bus.post(new Tables.GatDbBarTablesRequest(DbHelper.SELECTION_TABLE_BARTABLE, context));

    }

    public void unregisterBus(){
        // Example: if the UnregisterAllAdapters handler and the owner both call this, the first
        // call clears the flag and the second returns without touching the bus.
        if (registeredWithbus) {
            bus.unregister(this);
            registeredWithbus=false;
        }
    }
    public void setBarTables(ArrayList<BarTable> barTables) {
        this.barTables = barTables;
        notifyDataSetChanged();
    }

    public void removeTable(BarTable table){
        barTables.remove(table);
        notifyDataSetChanged();
    }



    @Override
    public int getCount() {
        return barTables.size();
    }

    @Override
    public BarTable getItem(int position) {
        return barTables.get(position);
    }


    class BarViewHolder{
        public AutofitTextView Alias;
        public AutofitTextView Amount;
        public ImageView reservedView;
        public ImageView unsettledView;
        public ProgressBar progressBar;
    }
    @Override
    public View getView(int position, View paramView, ViewGroup parent) {

        BarViewHolder barViewHolder;
        if (paramView == null) {
            paramView = inflater.inflate(R.layout.fragment_nav_drawer_bar_list_item, parent, false);
            barViewHolder=new BarViewHolder();

            barViewHolder.Alias=(AutofitTextView)paramView.findViewById(R.id.fragment_nav_drawer_bar_list_item_name);
            barViewHolder.Amount=(AutofitTextView) paramView.findViewById(R.id.fragment_nav_drawer_bar_list_item_amount);
            barViewHolder.reservedView=(ImageView)paramView.findViewById(R.id.fragment_nav_drawer_bar_list_item_reserved);
            barViewHolder.unsettledView=(ImageView)paramView.findViewById(R.id.fragment_nav_drawer_bar_list_item_unsettled);
            barViewHolder.progressBar=(ProgressBar) paramView.findViewById(R.id.fragment_nav_drawer_bar_list_progressbar);
            int defaultBackground=paramView.getDrawingCacheBackgroundColor();


            paramView.setTag(barViewHolder);
        } else {
            barViewHolder=(BarViewHolder)paramView.getTag();
            // A recycled row still shows the previous item's icons, progress bar and highlight.
            // They are hidden and the background is made transparent before the checks below apply
            // them again.
            barViewHolder.reservedView.setVisibility(View.INVISIBLE);
            barViewHolder.unsettledView.setVisibility(View.INVISIBLE);
            barViewHolder.progressBar.setVisibility(View.GONE);
            paramView.setBackgroundColor(Color.TRANSPARENT);



        }
        barViewHolder.Alias.setText(getItem(position).getTableAlias());
        barViewHolder.Amount.setText(getItem(position).getAmount());
        // Example: with ClickedBartable id "5" and onProgressBartable id "7", row "5" gets the
        // highlight background and row "7" shows the progress bar.
        if (ClickedBartable!=null){
            if (getItem(position).getTable_id().equals(ClickedBartable.getTable_id())){
                paramView.setBackgroundColor(Color.parseColor("#D9FFD9"));
            }
            if (onProgressBartable!=null&&getItem(position).getTable_id().equals(onProgressBartable.getTable_id())){
                barViewHolder.progressBar.setVisibility(View.VISIBLE);
            }
        }
        if (getItem(position).getBusy().equals(String.valueOf(true))){
            barViewHolder.reservedView.setVisibility(View.VISIBLE);
        }
        // A table that is not settled also forces the reserved icon visible, so both icons show. A
        // table that is only busy shows just the reserved icon.
        if (getItem(position).getNotsettled().equals(String.valueOf(true))){
            barViewHolder.reservedView.setVisibility(View.VISIBLE);
            barViewHolder.unsettledView.setVisibility(View.VISIBLE);
        }
        return paramView;
    }

    @Subscribe
    public void unsuscribe(UiEvent.UnregisterAllAdapters adapters){
        unregisterBus();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
