/*
 * Lists menu items found by a text search and lets the user set how many of each to order for one
 * table. A non-empty search text posts a request on the Otto bus. onGettingItems takes the result,
 * copies in any quantity already held for this table in the shared OrderPreviewList, and redraws.
 * The plus button, the row itself and the minus button change an item's quantity and push the item
 * into or out of that preview. Responses only arrive between registerBus and unregisterBus, which
 * the owner must call, because the constructor does not register.
 */
package com.cyreno.atithimos.Adapter;

import android.content.Context;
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
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

public class OderItemSearchAdapter extends BaseAdapter {

    private Bus bus;
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Item> searchitems;
    private String searchParm;
    private String tableId;

    public OderItemSearchAdapter(Context context, Bus bus, String tableId) {
        this.context = context;
        this.bus = bus;
        this.tableId = tableId;
        inflater = LayoutInflater.from(context);
        // Starting with an empty string keeps searchParm non-null before the first search.
        searchParm = "";
        searchitems = new ArrayList<>();
    }

    public void setSearchParm(String searchParm) {
        this.searchParm = searchParm;
        // An empty text clears the rows locally without a database request; a null argument would
        // throw here.
        if (!searchParm.equals("")) {
            bus.post(new Order.SearchDbItemsRequest(searchParm, context));
        } else {
            searchitems.clear();
            notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onGettingItems(Order.SearchDbItemsResponse ev) {
        // A failed response leaves the previous results on screen.
        if (ev.didSuceed()) {
            ArrayList<Item> searchItems = ev.getSearchItem();

            // For each result, scan the preview for an entry with the same item id that belongs to
            // this adapter's table, and copy its quantity. Example: the preview holds item A with
            // quantity 3 for table T1; an adapter for T1 shows A as 3, while one for T2 keeps the
            // quantity the search returned. If several entries match, the last one wins.
            for (Item item : searchItems) {
                for (Item inList : OrderPreviewList.previewInstance.getOrderPreviewItems()) {
                    if (item.getItemId().equals(inList.getItemId()) && inList.getForTable().equals(tableId)) {
                        item.setQuantity(inList.getQuantity());
                    }
                }
            }

            searchitems = searchItems;
            notifyDataSetChanged();
        }
    }

    public void unregisterBus() {
        bus.unregister(this);
    }

    public void registerBus() {
        bus.register(this);
    }

    @Override
    public int getCount() {
        return searchitems.size();
    }

    @Override
    public Item getItem(int position) {
        return searchitems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.order_search_item, parent, false);
            viewHolder = new ItemHolder();
            viewHolder.name = (AutofitTextView) convertView.findViewById(R.id.order_items_item_name);
            viewHolder.price = (TextView) convertView.findViewById(R.id.order_items_item_price);
            viewHolder.quantity = (TextView) convertView.findViewById(R.id.order_items_item_quantity);
            viewHolder.addQuantityView = (ImageButton) convertView.findViewById(R.id.order_items_item_add_button);
            viewHolder.subsQuantutyView = (ImageButton) convertView.findViewById(R.id.order_items_item_image_subs);
            viewHolder.itemImage = (ImageView) convertView.findViewById(R.id.order_items_item_avatar);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemHolder) convertView.getTag();
            // A recycled row is reset to the default picture first, so an item without a bitmap
            // does not show the previous item's image.
            viewHolder.itemImage.setImageResource(R.drawable.food_default_pic);
        }

        if (getItem(position).getBitimage() != null) {
            viewHolder.itemImage.setImageBitmap(getItem(position).getBitimage());
        }

        viewHolder.quantity.setText(String.valueOf(getItem(position).getQuantity()));
        // A final copy lets the click listeners below capture the holder.
        final ItemHolder holder = viewHolder;
        // Listeners are set again on every bind, replacing those from the row's earlier position;
        // each looks up its item through getItem at click time.
        viewHolder.addQuantityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int quantity = getItem(position).getQuantity();
                quantity++;

                getItem(position).setQuantity(quantity);
                getItem(position).setForTable(tableId);
                holder.quantity.setText(String.valueOf(getItem(position).getQuantity()));
                OrderPreviewList.previewInstance.addItemTopreview(getItem(position));
            }
        });

        viewHolder.subsQuantutyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int quantity = getItem(position).getQuantity();
                // Above 1, the quantity drops and the item is sent to the preview again. At
                // exactly 1, it goes to 0, the item is removed from the preview and all rows
                // redraw. At 0 nothing happens, so the count never goes below zero. Example: 2
                // becomes 1 and stays in the preview, then 1 becomes 0 and leaves it.
                if (quantity > 1) {

                    quantity--;
                    getItem(position).setQuantity(quantity);
                    getItem(position).setForTable(tableId);
                    holder.quantity.setText(String.valueOf(getItem(position).getQuantity()));
                    OrderPreviewList.previewInstance.addItemTopreview(getItem(position));
                } else if (quantity == 1) {

                    quantity--;
                    getItem(position).setQuantity(quantity);
                    getItem(position).setForTable(tableId);
                    holder.quantity.setText(String.valueOf(getItem(position).getQuantity()));
                    OrderPreviewList.previewInstance.remocveItem(getItem(position));
                    notifyDataSetChanged();
                }
            }
        });

        // Tapping the row body does the same as the plus button.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int quantity = getItem(position).getQuantity();
                quantity++;

                getItem(position).setQuantity(quantity);
                getItem(position).setForTable(tableId);

                holder.quantity.setText(String.valueOf(getItem(position).getQuantity()));
                OrderPreviewList.previewInstance.addItemTopreview(getItem(position));
            }
        });

        viewHolder.name.setText(getItem(position).getItemName());
        viewHolder.price.setText(getItem(position).getItemSalesPrice());

        return convertView;
    }

    class ItemHolder {
        ImageButton addQuantityView;
        ImageView itemImage;
        AutofitTextView name;
        TextView price;
        TextView quantity;
        ImageButton subsQuantutyView;

    }
}
