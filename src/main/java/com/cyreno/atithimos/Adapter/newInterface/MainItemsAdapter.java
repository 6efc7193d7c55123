/*
 * Lists the menu items of one category, of one favourites type, or of a text search, and lets the
 * user change each item's quantity for the current table. The adapter registers itself on an Otto
 * bus when it is built. setCategoryid, setFavCatType and setSearchParm post database requests. The
 * matching @Subscribe handlers copy quantities already held in the shared OrderPreviewList for
 * this table onto the results, then replace the rows. Each quantity change from a row stamps the
 * Item with the tableId current at click time and updates OrderPreviewList.
 */
package com.cyreno.atithimos.Adapter.newInterface;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyreno.atithimos.R;
import com.cyreno.atithimos.models.Item;
import com.cyreno.atithimos.models.OrderPreviewList;
import com.cyreno.atithimos.services.Order;
import com.cyreno.atithimos.uiEvents.UiEvent;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

public class MainItemsAdapter extends BaseAdapter {


    /**
     * Current rows; setMainItems and the response handlers store the list they are given rather
     * than copying it.
     */
    private ArrayList<Item> mainItems;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Price-view background as first inflated, used to restore rows whose quantity drops below 1;
     * it is read only when a row is inflated.
     */
    private int defultColor;
    private String tableId;
    /**
     * categoryid and catType are kept mutually exclusive: setting one clears the other, so
     * setTableId and notifyChange know which request to repeat.
     */
    private String categoryid;
    private String catType;
    private Bus bus;
    /**
     * Guards registerBus and unRegisterBua so repeated calls do nothing.
     */
    private Boolean registered;
    /**
     * True while rows come from a search; notifyChange skips its reload then, so a category or
     * favourites request does not replace the search results.
     */
    private boolean searchMode;
    private String searchParm;


    public MainItemsAdapter(Context context, Bus bus) {
        this.context = context;
        this.bus = bus;
        inflater = LayoutInflater.from(context);
        mainItems = new ArrayList<>();
        bus.register(this);
        registered=true;
        searchMode=false;
    }

    /**
     * equals is called on searchParm, so it must not be null. An empty string empties the rows
     * locally; any other text enters search mode and asks the database for matches, which arrive
     * in onGettingItems.
     */
    public void setSearchParm(String searchParm) {
        this.searchParm = searchParm;
        if(searchParm.equals("")){
            mainItems.clear();
            notifyDataSetChanged();
        }else{
            searchMode=true;
            bus.post(new Order.SearchDbItemsRequest(searchParm,context));
        }

    }


    /**
     * A failed search leaves the current rows. A result takes a preview entry's quantity only when
     * item id, table and unit id all match. For example, if the preview holds item 7, unit 2,
     * quantity 3 for this table, then result item 7 with unit 2 shows 3, while the same item with
     * unit 1 keeps its own quantity.
     */
    @Subscribe
    public void onGettingItems(Order.SearchDbItemsResponse response){
        if(response.didSuceed()){
            ArrayList<Item> serchItems=response.getSearchItem();
            for (Item item:serchItems){
                for (Item pitems : OrderPreviewList.previewInstance.getOrderPreviewItems()){
                    if(item.getItemId().equals(pitems.getItemId())){
                       if(pitems.getForTable().equals(tableId)){
                           if(item.getUnitId().equals(pitems.getUnitId())){
                               item.setQuantity(pitems.getQuantity());
                           }

                       }
                    }
                }
            }
            mainItems=serchItems;
            notifyDataSetChanged();
        }
    }


    /**
     * Empties the current list object in place and redraws.
     */
    public void clear() {
        mainItems.clear();
        notifyDataSetChanged();

    }


    /**
     * After storing the table, the active request is re-issued, category first, so quantities are
     * matched again against the new table's preview entries; with neither set, only the id is
     * stored.
     */
    public void setTableId(String tableId) {
        this.tableId = tableId;
        Log.e("table is Setted ", "" + this.tableId);

        if(categoryid!=null){
            setCategoryid(categoryid);
            return;
        }
        if (catType!=null){
            setFavCatType(catType);
            return;
        }


    }

    public void setMainItems(ArrayList<Item> ListItems) {
        this.mainItems = ListItems;
        notifyDataSetChanged();

    }

    /**
     * Search mode ends even when the id is null, but a null id changes nothing else. An empty id
     * is stored and clears catType, but sends no request, so the current rows stay.
     */
    public void setCategoryid(String cateid) {
        searchMode=false;
        if(cateid==null) return;
        this.categoryid = cateid;
        catType=null;
        if (!cateid.equals("")) {
            bus.post(new Order.GetDbItemListRequest(cateid, context));
        }
    }

    /**
     * The request carries tableId and catType; onGettinFavItems accepts only a reply whose table
     * and type both equal the current values, so a late reply for an earlier table is dropped.
     */
    public void setFavCatType(String catType) {
        this.catType = catType;
        this.categoryid=null;
        searchMode=false;
        Log.e("main item ","requesting fave items");
        bus.post(new Order.GetDbFavItemListRequest(context, tableId, catType));
    }

    public void unRegisterBua() {
        if(registered){
            bus.unregister(this);
            registered=false;
        }

    }

    public void registerBus() {
        if(!registered){
            bus.register(this);
            registered=true;
        }
    }

    @Override
    public int getCount() {
        return mainItems.size();
    }

    @Override
    public Item getItem(int position) {
        return mainItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are recycled through the MainItemViewHolder kept in the view tag. The price background
     * marks ordered items: red at quantity 1 or more, otherwise defultColor.
     */
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        MainItemViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.activity_main_list_item, viewGroup, false);
            holder = new MainItemViewHolder();
            holder.name = (AutofitTextView) view.findViewById(R.id.activity_main_list_item_name);
            holder.price = (AutofitTextView) view.findViewById(R.id.activity_main_list_item_price);
            holder.quantity = (TextView) view.findViewById(R.id.activity_main_list_item_quantity);
            holder.addQuantityView = (ImageButton) view.findViewById(R.id.activity_main_list_item_add_button);
            holder.subsQuantutyView = (ImageButton) view.findViewById(R.id.activity_main_list_item_substract_button);
            holder.itemImage = (ImageView) view.findViewById(R.id.activity_main_list_item_avatar);
            // This cast needs the price view's layout background to be a plain colour; any other
            // drawable type would throw ClassCastException.
            ColorDrawable viewColor = (ColorDrawable) holder.price.getBackground();
            defultColor = viewColor.getColor();
            view.setTag(holder);
        }else {
            holder = (MainItemViewHolder) view.getTag();
        }
        if(getItem(i).getQuantity()>=1){
            holder.price.setBackgroundColor(Color.RED);
        }else{
            holder.price.setBackgroundColor(defultColor);
        }
        // Items with a synced image show it; the others hide the view, as a recycled row may hold one.
        if (getItem(i).hasBitImage()) {
            holder.itemImage.setImageBitmap(getItem(i).getBitimage());
            holder.itemImage.setVisibility(View.VISIBLE);
        } else {
            holder.itemImage.setVisibility(View.GONE);
        }
        holder.quantity.setText(String.valueOf(getItem(i).getQuantity()));
        // Listeners are set again on every bind because a recycled row may now show another
        // position; each click reads the item at the position captured here.
        final MainItemViewHolder finalHolder = holder;
        // Plus: for example, quantity 0 becomes 1, the item is stamped with the current table and
        // handed to OrderPreviewList, and the price turns red.
        holder.addQuantityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int c = getItem(i).getQuantity();
                c = c + 1;
                getItem(i).setQuantity(c);
                getItem(i).setForTable(tableId);
                finalHolder.quantity.setText(String.valueOf(getItem(i).getQuantity()));
                OrderPreviewList.previewInstance.addItemTopreview(getItem(i));
                finalHolder.price.setBackgroundColor(Color.RED);
            }
        });
        // Minus: above 1, it decrements and updates the preview. At exactly 1, the quantity drops
        // to 0, the item leaves the preview, the price colour resets and the list redraws. At 0
        // nothing happens, so the quantity never goes negative.
        holder.subsQuantutyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int c = getItem(i).getQuantity();
                if (c > 1) {
                    c = c - 1;
                    getItem(i).setQuantity(c);
                    getItem(i).setForTable(tableId);
                    finalHolder.quantity.setText(String.valueOf(getItem(i).getQuantity()));
                    OrderPreviewList.previewInstance.addItemTopreview(getItem(i));
                } else if (c == 1) {
                    c = c - 1;
                    getItem(i).setQuantity(c);
                    getItem(i).setForTable(tableId);
                    finalHolder.quantity.setText(String.valueOf(getItem(i).getQuantity()));
                    OrderPreviewList.previewInstance.remocveItem(getItem(i));
                    finalHolder.price.setBackgroundColor(Color.parseColor("#A605670C"));
                    notifyDataSetChanged();
                }
            }
        });
        // Tapping the name does the same as the plus button.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int c = getItem(i).getQuantity();
                c = c + 1;
                getItem(i).setQuantity(c);
                getItem(i).setForTable(tableId);
                finalHolder.quantity.setText(String.valueOf(getItem(i).getQuantity()));
                OrderPreviewList.previewInstance.addItemTopreview(getItem(i));
                finalHolder.price.setBackgroundColor(Color.RED);
            }
        });
        holder.name.setText(getItem(i).getItemName());
        holder.price.setText(getItem(i).getItemSalesPrice());
        return view;
    }

    /**
     * A category reply is used only when its catid equals the current categoryid, so a reply for a
     * category already left is dropped; preview quantities are copied in by the same rule as for
     * search results.
     */
    @Subscribe
    public void ongetItems(Order.GetDbItemResponse response) {
        Log.e("getting ","items for table"+tableId+" and the object is"+this);
        ArrayList<Item> items = response.items;
        if (response.catid.equals(categoryid)){
            for (Item item:items){
                for (Item pitems : OrderPreviewList.previewInstance.getOrderPreviewItems()){
                    if(item.getItemId().equals(pitems.getItemId())){
                        if(pitems.getForTable().equals(tableId)){
                            if(item.getUnitId().equals(pitems.getUnitId())){
                                item.setQuantity(pitems.getQuantity());
                            }
                        }
                    }
                }
            }
            setMainItems(items);
        }
    }

    @Subscribe
    public void onGettinFavItems(Order.GetDbFavItemResponse response) {
        ArrayList<Item> items = response.items;
        Log.e("getting fav ", "items for table" + tableId + "response table id is" + response.tableId);
        if (catType != null&&tableId!=null) {
            if(tableId.equals(response.tableId)){
                if(catType.equals(response.catType)){
                    for (Item item:items){
                        for (Item pitems : OrderPreviewList.previewInstance.getOrderPreviewItems()){
                            if(item.getItemId().equals(pitems.getItemId())){
                                if(pitems.getForTable().equals(tableId)){
                                    if(item.getUnitId().equals(pitems.getUnitId())){
                                        item.setQuantity(pitems.getQuantity());
                                    }
                                }
                            }
                        }
                    }
                    setMainItems(items);
                }
            }

        }
    }

    /**
     * Outside search mode, this repeats the category request, or else the favourites request, or
     * nothing if neither is set, so rows pick up fresh preview quantities.
     */
    @Subscribe
    public void notifyChange(UiEvent.NotifyAdapterChanged adapterChanged) {
        if (searchMode) return;
        if (categoryid != null) {
            setCategoryid(categoryid);
        } else {
            if (catType != null) {
                setFavCatType(catType);
            }
        }
    }

     /**
      * One broadcast event can detach every adapter; unRegisterBua ignores the call if this
      * adapter is already detached.
      */
     @Subscribe
    public void unsuscribe(UiEvent.UnregisterAllAdapters ev) {
        unRegisterBua();
    }

    class MainItemViewHolder {
        AutofitTextView name;
        TextView quantity;
        AutofitTextView price;
        ImageButton addQuantityView;
        ImageButton subsQuantutyView;
        ImageView itemImage;

    }
}
