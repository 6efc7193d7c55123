/*
 * Lists the items of one category for one table and lets the user change how many of each are
 * ordered. Registering on the Otto bus happens in the constructor, but no data is loaded until
 * setCategoryid posts a database request for that category. The response handler accepts only
 * results for the current category, copies in quantities already in the shared OrderPreviewList
 * for this table, and then installs the list. Row taps and the plus button add one and push the
 * item to the preview. The minus button subtracts one, and at zero it removes the item from the
 * preview. NotifyAdapterChanged events re-sync quantities from the preview and redraw.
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
import com.cyreno.atithimos.uiEvents.UiEvent;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

public class OrderItemBarAdapter extends BaseAdapter {

    private Context context;
    private String tableId;
    private Bus bus;
    private LayoutInflater inflater;
    private ArrayList<Item> barItems;
    /**
     * Records bus registration so that unRegisterBua and registerBus can each be called more than
     * once without repeating the bus call.
     */
    private Boolean registered;
    /**
     * Set only by setCategoryid and used to pick this adapter's own responses out of all
     * GetDbItemResponse events on the bus.
     */
    private String categoryid;


    public OrderItemBarAdapter(Context context, Bus bus,String tableId) {
        this.context = context;
        this.bus = bus;
        this.tableId = tableId;
        this.inflater = LayoutInflater.from(context);
        barItems = new ArrayList<>();
        bus.register(this);
        registered = true;
    }

    public void setBarItems(ArrayList<Item> barItems) {
        // Keeps the given list itself, not a copy, and redraws.
        this.barItems = barItems;
        notifyDataSetChanged();
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
        // Loading is asynchronous: the rows change only when the matching GetDbItemResponse comes
        // back.
        bus.post(new Order.GetDbItemListRequest(this.categoryid,context));
    }

    public void unRegisterBua(){

        if (registered)
        {
            bus.unregister(this);
            registered = false;
        }

    }

    public void registerBus(){

        if (!registered)
        {
            bus.register(this);
            registered = true;
        }

    }


    @Override
    public int getCount() {
        return barItems.size();
    }

    @Override
    public Item getItem(int position) {
        return barItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final BarViewHolder holder;
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.order_bar_item_list_item,parent, false);

            holder = new BarViewHolder();

            holder.name = (AutofitTextView) convertView.findViewById(R.id.order_items_item_name);
            holder.price = (TextView) convertView.findViewById(R.id.order_items_item_price);
            holder.quantity = (TextView) convertView.findViewById(R.id.order_items_item_quantity);
            holder.addQuantityView = (ImageButton) convertView.findViewById(R.id.order_items_item_add_button);
            holder.subsQuantutyView = (ImageButton) convertView.findViewById(R.id.order_items_item_image_subs);
            holder.itemImage = (ImageView) convertView.findViewById(R.id.order_items_item_avatar);


            convertView.setTag(holder);
        }
        else{

            holder = (BarViewHolder)convertView.getTag();

            // A recycled row is reset to the default picture so it does not show the previous
            // item's bitmap when this item has none.
            holder.itemImage.setImageResource(R.drawable.food_default_pic);

        }

        if (getItem(position).getBitimage()!= null)
        {

         holder.itemImage.setImageBitmap(getItem(position).getBitimage());

        }

        holder.quantity.setText(String.valueOf(getItem(position).getQuantity()));

        // Listeners are attached again on each bind because rows are recycled; getItem(position)
        // is evaluated at click time against the current list.
        holder.addQuantityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int previousQuantity = getItem(position).getQuantity();
                int presentQuantity = previousQuantity+1;
                getItem(position).setQuantity(presentQuantity);
                getItem(position).setForTable(tableId);
                holder.quantity.setText(String.valueOf(getItem(position).getQuantity()));

                OrderPreviewList.previewInstance.addItemTopreview(getItem(position));

            }
        });

        holder.subsQuantutyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int previousQuantity = getItem(position).getQuantity();
                // For example, 2 goes to 1 and the preview is updated, 1 goes to 0 and the item is
                // removed from the preview, and 0 does nothing.
                if (previousQuantity>1)
                {
                    int presentQuantity = previousQuantity-1;
                    getItem(position).setQuantity(presentQuantity);
                    getItem(position).setForTable(tableId);
                    holder.quantity.setText(String.valueOf(getItem(position).getQuantity()));


                    OrderPreviewList.previewInstance.addItemTopreview(getItem(position));


                }else if (previousQuantity ==1)
                {



                    int presentQuantity = previousQuantity-1;
                    getItem(position).setQuantity(presentQuantity);
                    getItem(position).setForTable(tableId);
                    holder.quantity.setText(String.valueOf(getItem(position).getQuantity()));
                    OrderPreviewList.previewInstance.remocveItem(getItem(position));
                    // Redraws the list after the removal.
                    notifyDataSetChanged();
                }

            }
        });

        // A tap on the row itself behaves like the plus button.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                int previousQuantity = getItem(position).getQuantity();
                int presentQuantity = previousQuantity+1;
                getItem(position).setQuantity(presentQuantity);
                getItem(position).setForTable(tableId);
                holder.quantity.setText(String.valueOf(getItem(position).getQuantity()));



                OrderPreviewList.previewInstance.addItemTopreview(getItem(position));

            }
        });

        holder.name.setText(getItem(position).getItemName());

        holder.price.setText(getItem(position).getItemSalesPrice());


        return convertView;
    }

    @Subscribe
    public void ongetItems(Order.GetDbItemResponse response){


        ArrayList<Item> items = response.items;

        // Any adapter subscribed to GetDbItemResponse receives every response, so this check keeps
        // only those for this category. If setCategoryid has not been called, categoryid is null
        // and every response is ignored.
        if (response.catid.equals(this.categoryid)){



            for (Item item : items)
            {



                // Quantities come only from preview entries for this table with the same item id.
                // When more than one matches, the last one wins, and items with no match keep the
                // quantity the response gave them.
                for (Item pitem : OrderPreviewList.previewInstance.getOrderPreviewItems())
                {
                    if (item.getItemId().equals(pitem.getItemId()) && pitem.getForTable().equals(tableId))
                    {

                        item.setQuantity(pitem.getQuantity());

                    }
                }
            }

            setBarItems(items);

        }



    }

    @Subscribe
    public void notifyChange(UiEvent.NotifyAdapterChanged notifyAdapter)
    {

        // Items with no matching preview entry keep their current quantity; only matches for this
        // table are overwritten.
        for (Item item : barItems)
        {
            for (Item pitem : OrderPreviewList.previewInstance.getOrderPreviewItems())
            {
                if (item.getItemId().equals(pitem.getItemId()) && pitem.getForTable().equals(tableId))
                {
                    item.setQuantity(pitem.getQuantity());

                }
            }
        }

        notifyDataSetChanged();

    }


    /**
     * Holds the views of one inflated row; it is stored in the row's tag so recycled rows skip
     * findViewById.
     */
    class BarViewHolder{

        AutofitTextView name;
        TextView price;
        TextView quantity;
        ImageView itemImage;
        ImageButton addQuantityView;
        ImageButton subsQuantutyView;


    }
}
