/*
 * Shows one table's favourite items as a list of rows whose quantities can be changed. The
 * constructor registers on the Otto bus and at once posts a request for the favourites. The
 * response handler copies quantities from the shared OrderPreviewList so that rows match items
 * already picked for this table. Taps on a row or its plus button raise the quantity and pass the
 * item to that preview list. The minus button lowers the quantity and drops the item from the
 * preview when the quantity reaches zero. Each NotifyAdapterChanged event re-copies the preview
 * quantities and redraws the list.
 */
package com.cyreno.atithimos.Adapter;

import android.content.Context;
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

public class OrderFavAdapter extends BaseAdapter {

    private Context context;
    private Bus bus;
    private LayoutInflater inflater;
    private String tableId;
    private ArrayList<Item> favItems;
    /**
     * Tracks whether this adapter is on the bus, so that registerBus and unregisterBus do nothing
     * when repeated.
     */
    private Boolean registered;

    public OrderFavAdapter(Context context,Bus bus,String tableId) {
        this.context = context;
        this.bus = bus;
        this.inflater = LayoutInflater.from(context);
        this.tableId = tableId;
        this.favItems = new ArrayList<>();

        this.bus.register(this);
        registered = true;
        // The request goes out only after register, so the handler below is already listening when
        // the answer is posted.
        bus.post(new Order.GetDbFavItemListRequest(context,tableId,""));
    }

    @Subscribe
    public void onGettingFavItems(Order.GetDbFavItemResponse response){
        // A failed response is ignored, so the list keeps its previous contents, which is empty on
        // first load.
        if (response.didSuceed())
        {
            ArrayList<Item> items = response.items;

            for (Item item : items)
            {
                // Every favourite is checked against every preview entry, but only entries for
                // this adapter's table count; if several match, the last one's quantity wins, and
                // favourites with no match keep the quantity the response gave them.
                for (Item pitem : OrderPreviewList.previewInstance.getOrderPreviewItems())
                {
                    if (item.getItemId().equals(pitem.getItemId()) && pitem.getForTable().equals(tableId))
                    {

                        item.setQuantity(pitem.getQuantity());

                    }
                }
            }

            // Swaps in the new list as a whole; getView and the click handlers read it through
            // getItem.
            favItems = items;

            notifyDataSetChanged();

        }
    }

    @Subscribe
    public void notifyChange(UiEvent.NotifyAdapterChanged notifyAdapter)
    {

        // Only items that still have a matching preview entry for this table get a new quantity;
        // the others keep their last value.
        for (Item item : favItems)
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

    public void unregisterBus(){
        if (registered)
        {
            this.bus.unregister(this);
            registered = false;
        }
    }

    public void registerBus(){
        if (!registered)
        {
            this.bus.register(this);
            registered = true;
        }
    }


    @Override
    public int getCount() {
        return favItems.size();
    }

    @Override
    public Item getItem(int position) {
        return favItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so it does not follow an item when the list is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final FavViewHolder holder;

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.fragment_order_favotite_item,parent, false);

            holder = new FavViewHolder();

            holder.name = (AutofitTextView) convertView.findViewById(R.id.order_items_item_name);
            holder.price = (TextView) convertView.findViewById(R.id.order_items_item_price);
            holder.quantity = (TextView) convertView.findViewById(R.id.order_items_item_quantity);
            holder.addQuantityView = (ImageButton) convertView.findViewById(R.id.order_items_item_add_button);
            holder.subsQuantutyView = (ImageButton) convertView.findViewById(R.id.order_items_item_image_subs);
            holder.itemImage = (ImageView) convertView.findViewById(R.id.order_items_item_avatar);


            convertView.setTag(holder);
        }
        else {

            holder = (FavViewHolder)convertView.getTag();

            // A recycled row still shows the previous item's picture, so it is reset to the
            // default before the item's own bitmap (if any) is applied.
            holder.itemImage.setImageResource(R.drawable.food_default_pic);

        }

        if (getItem(position).getBitimage()!= null)
        {
            holder.itemImage.setImageBitmap(getItem(position).getBitimage());
        }
        holder.quantity.setText(String.valueOf(getItem(position).getQuantity()));



        // Listeners are set again on every bind because rows are recycled. Each one reads
        // getItem(position) at click time, so it acts on whatever item is now at that index.
        holder.addQuantityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int previousQuantity = getItem(position).getQuantity();
                int presentQuantity = previousQuantity+1;
                getItem(position).setQuantity(presentQuantity);
                getItem(position).setForTable(tableId);
                holder.quantity.setText(String.valueOf(getItem(position).getQuantity()));

                // The item goes to the preview with its new quantity and with this adapter's table
                // set just above.
                OrderPreviewList.previewInstance.addItemTopreview(getItem(position));

            }
        });
        holder.subsQuantutyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int previousQuantity = getItem(position).getQuantity();
                // For example, 3 becomes 2 and the preview is updated, while 1 becomes 0 and the
                // item is removed. At 0 neither branch runs, so the quantity never drops below
                // zero.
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
                    // Redraws all rows after the removal so the list reflects the preview's new
                    // state.
                    notifyDataSetChanged();
                }

            }
        });


      // A tap anywhere on the row does the same as the plus button: the quantity goes up by one
      // and the item is passed to the preview.
      convertView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {


              int previousQuantity = getItem(position).getQuantity();
              Log.e("pasquantity",previousQuantity+" d");
              int presentQuantity = previousQuantity+1;
              getItem(position).setQuantity(presentQuantity);
              Log.e("presentQuantity",presentQuantity+" d");
              getItem(position).setForTable(tableId);
              holder.quantity.setText(String.valueOf(getItem(position).getQuantity()));



              OrderPreviewList.previewInstance.addItemTopreview(getItem(position));

          }
      });

        holder.name.setText(getItem(position).getItemName());

        holder.price.setText(getItem(position).getItemSalesPrice());


        return convertView;
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated and kept in its tag for
     * reuse.
     */
    class FavViewHolder{

        AutofitTextView name;
        TextView price;
        TextView quantity;
        ImageView itemImage;
        ImageButton addQuantityView;
        ImageButton subsQuantutyView;


    }
}
