/*
 * Shows bar tables as adapter rows loaded through an Otto bus. The constructor registers and
 * requests the default selection, DbHelper.SELECTION_TABLE_BARTABLE. changeSelelctionParameter
 * requests another selection, and a RefreshBarTableResponse requests the default again. Each
 * successful GetDbBarTablesResponse replaces the whole backing list. Rows show the alias, the
 * amount and two status images, and a progress bar appears on the row whose table id matches the
 * clicked table.
 */
package com.cyreno.atithimos.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyreno.atithimos.R;
import com.cyreno.atithimos.models.BarTable;
import com.cyreno.atithimos.services.Tables;
import com.cyreno.atithimos.utils.DbHelper;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

public class TableBarAdapter extends BaseAdapter {
    private Context context;
    private Bus bus;
    /**
     * The table whose row shows the progress bar, or null for none. It is compared by table id,
     * not by reference, so it still matches after a fresh list arrives from the bus.
     */
    private BarTable ClickedBartable;

    private ArrayList<BarTable> barTables;
    private LayoutInflater inflater;

    public TableBarAdapter(Context context, Bus bus) {
        this.context = context;
        this.bus = bus;
        barTables = new ArrayList<BarTable>();
        inflater = LayoutInflater.from(context);
        bus.register(this);
        bus.post(new Tables.GatDbBarTablesRequest(DbHelper.SELECTION_TABLE_BARTABLE, context));
    }

    public void setClickedBartable(BarTable clickedBartable){
        ClickedBartable=clickedBartable;
        notifyDataSetChanged();
    }

    public void changeSelelctionParameter(int selectionParameter){
        // Only posts the request. The displayed list changes when getBarDbTables receives the
        // reply.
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
        // The event's contents are not read. Any refresh reloads the default selection and drops a
        // selection chosen through changeSelelctionParameter.
        bus.post(new Tables.GatDbBarTablesRequest(DbHelper.SELECTION_TABLE_BARTABLE, context));
    }
    public void unregisterBus(){
        bus.unregister(this);
    }
    public void setBarTables(ArrayList<BarTable> barTables) {
        // The list is stored by reference, not copied, so later addTable and removeTable calls
        // change the same list the caller passed in.
        this.barTables = barTables;
        notifyDataSetChanged();
    }

    public void addTable(BarTable barTable){
        barTables.add(barTable);
        notifyDataSetChanged();
    }
    public void removeTable(BarTable table){
        // Removes the first element equal to table. If none matches, the list is unchanged but the
        // adapter still notifies its observers.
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

    @Override
    public long getItemId(int position) {
        return position;
    }

    class BarViewHolder{
        public AutofitTextView Alias;
        public TextView Amount;
        public ImageView reservedView;
        public ImageView unsettledView;
        public ProgressBar progressBar;
    }
    @Override
    public View getView(int position, View paramView, ViewGroup parent) {
        BarViewHolder barViewHolder;
        if (paramView == null) {
            paramView = inflater.inflate(R.layout.main_bar_table_item, parent, false);
            barViewHolder=new BarViewHolder();

            barViewHolder.Alias=(AutofitTextView)paramView.findViewById(R.id.main_bar_table_item_table_name);
            barViewHolder.Amount=(TextView)paramView.findViewById(R.id.main_bar_table_item_amount);
            barViewHolder.reservedView=(ImageView)paramView.findViewById(R.id.main_bar_table_item_reserved_view);
            barViewHolder.unsettledView=(ImageView)paramView.findViewById(R.id.main_bar_table_item_unsettled_view);
            barViewHolder.progressBar=(ProgressBar) paramView.findViewById(R.id.main_bar_table_item_progress_bar);

            paramView.setTag(barViewHolder);
        } else {
            // A recycled row still holds the icons and progress state of the table it showed
            // before. It is reset to the unmarked image and a hidden bar before the checks below
            // set them again.
            barViewHolder=(BarViewHolder)paramView.getTag();
            barViewHolder.reservedView.setImageResource(R.drawable.not_ru);
            barViewHolder.unsettledView.setImageResource(R.drawable.not_ru);
            barViewHolder.progressBar.setVisibility(View.GONE);
        }
        barViewHolder.Alias.setText(getItem(position).getTableAlias());
        barViewHolder.Amount.setText(getItem(position).getAmount());
        if (ClickedBartable!=null){
            if (getItem(position).getTable_id().equals(ClickedBartable.getTable_id())){
                barViewHolder.progressBar.setVisibility(View.VISIBLE);
            }
        }
        // Flags are strings compared with String.valueOf(true), which is "true". Any other value,
        // such as "TRUE" or "false", leaves the unmarked image.
        if (getItem(position).getBusy().equals(String.valueOf(true))){
            barViewHolder.reservedView.setImageResource(R.drawable.selected_ru);
        }
        // An unsettled table also gets the reserved image, so it shows both icons. A busy but
        // settled table shows only the reserved one.
        if (getItem(position).getNotsettled().equals(String.valueOf(true))){
            barViewHolder.unsettledView.setImageResource(R.drawable.selected_ru);
            barViewHolder.reservedView.setImageResource(R.drawable.selected_ru);
        }
        return paramView;
    }
}
