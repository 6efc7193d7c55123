/*
 * Shows the items of one category as order rows for a single table and lets the user change each
 * row's quantity. Calling setCategoryid posts a request on the Otto bus. The matching
 * GetDbItemResponse arrives at ongetItems, which copies this table's quantities from the shared
 * OrderPreviewList onto the new items before showing them. Every tap edits the Item in place and
 * mirrors it into OrderPreviewList, and a NotifyAdapterChanged event pulls the quantities back.
 * The adapter registers on the bus in its constructor, so callers pair unregiaterBus and
 * regeisterBus with their own lifecycle.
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

public class OrderItemsBakeryAdapter extends BaseAdapter {
    private Context context ;
    private Bus bus ;
    /**
     * Records whether this adapter is on the bus, so regeisterBus and unregiaterBus can be called
     * repeatedly and act only when the state actually changes.
     */
    private Boolean isregistered ;
    private LayoutInflater inflater;
    /**
     * Shared across getView calls, so it only ever refers to the holder of the row bound most
     * recently.
     */
    private BakeryViewHolder holder ;
    private ArrayList<Item> bakeryItems;
    /**
     * Category whose reply ongetItems accepts. Until setCategoryid runs it is null, and every
     * reply is ignored.
     */
    private String categoryid ;
    private String tableId ;
    public void setBakeryItems(ArrayList<Item> bakeryItems) {
        this.bakeryItems = bakeryItems;
        notifyDataSetChanged();
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid ;
        // The items come back later through ongetItems, not from this call. The field is assigned
        // before posting so that the reply can be matched against it.
        bus.post(new Order.GetDbItemListRequest(categoryid,context));
    }

    public OrderItemsBakeryAdapter(Context context, Bus bus, String tableId){
        this.context = context ;
        this.bus = bus ;
        this.tableId = tableId ;
        inflater = LayoutInflater.from(context) ;
        bakeryItems = new ArrayList<>();
        // Registering here means replies can reach the adapter as soon as it exists, before any
        // category is set.
        bus.register(this);
        isregistered = true ;
    }

    class BakeryViewHolder {
        AutofitTextView name ;
        TextView price ;
        TextView quantity ;
        ImageButton addQuantityView ;
        ImageButton subsQuantutyView ;
        ImageView itemImage ;


    }
    public void regeisterBus(){
        if(!isregistered) {
            bus.register(this);
            isregistered = true ;
        }
    }
    public void unregiaterBus(){
        if(isregistered){
            bus.unregister(this);
            isregistered = false;
        }
    }
    public void addItemQuantity(int pos){

    }

    @Override
    public int getCount() {
        return bakeryItems.size();
    }

    @Override
    public Item getItem(int position) {
        return bakeryItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list is replaced.
        return position;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.order_bakery_item_list_item,parent,false);
            holder = new BakeryViewHolder();
            holder.name = (AutofitTextView) convertView.findViewById(R.id.order_items_item_name);
            holder.price =  (TextView) convertView.findViewById(R.id.order_items_item_price);
            holder.quantity = (TextView)convertView.findViewById(R.id.order_items_item_quantity);
            holder.addQuantityView = (ImageButton)convertView.findViewById(R.id.order_items_item_add_button);
            holder.subsQuantutyView = (ImageButton)convertView.findViewById(R.id.order_items_item_image_subs);
            holder.itemImage =(ImageView) convertView.findViewById(R.id.order_items_item_avatar);
            convertView.setTag(holder);
        }else{
            holder = (BakeryViewHolder) convertView.getTag();
            // A recycled row still holds the previous item's bitmap. Resetting it to the default
            // picture stops an item without a bitmap from showing another item's image.
            holder.itemImage.setImageResource(R.drawable.food_default_pic);
        }
        // the listeners must update this row's views, not whichever row was bound last
        final BakeryViewHolder rowHolder = holder;
        if(getItem(i).getBitimage()!=null)
        holder.itemImage.setImageBitmap(getItem(i).getBitimage());
        holder.quantity.setText(String.valueOf(getItem(i).getQuantity()));
        // The listener reads getItem(i) at click time, so it acts on whatever item sits at
        // position i. For example, quantity 2 becomes 3, the item is tagged with this table, and
        // the item is pushed into the preview.
        holder.addQuantityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int quantity = getItem(i).getQuantity();
                int newQuantity = quantity+1 ;
                getItem(i).setQuantity(newQuantity);
                getItem(i).setForTable(tableId);
                rowHolder.quantity.setText(String.valueOf(getItem(i).getQuantity()));
                OrderPreviewList.previewInstance.addItemTopreview(getItem(i));

            }
        });
        holder.subsQuantutyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int quantity = getItem(i).getQuantity();
                // Quantity 3 drops to 2 and the item stays in the preview. Quantity 1 drops to 0,
                // the item is removed from the preview, and the list is redrawn. Quantity 0 does
                // nothing, so the count never goes negative.
                if(quantity>1) {
                    int newQuantity = quantity - 1;
                    getItem(i).setQuantity(newQuantity);
                    getItem(i).setForTable(tableId);
                    rowHolder.quantity.setText(String.valueOf(getItem(i).getQuantity()));
                    OrderPreviewList.previewInstance.addItemTopreview(getItem(i));
                }else{
                    if(quantity==1) {
                        int newQuantity = quantity - 1;
                        getItem(i).setQuantity(newQuantity);
                        getItem(i).setForTable(tableId);
                        rowHolder.quantity.setText(String.valueOf(getItem(i).getQuantity()));
                        OrderPreviewList.previewInstance.remocveItem(getItem(i));
                        // Redraws every row after the removal so that views showing this item pick
                        // up its zero quantity.
                        notifyDataSetChanged();
                    }
                }
            }
        });
        // Tapping the body of the row behaves exactly like the plus button.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int quantity = getItem(i).getQuantity();
                int newQuantity = quantity+1 ;
                getItem(i).setQuantity(newQuantity);
                getItem(i).setForTable(tableId);
                rowHolder.quantity.setText(String.valueOf(getItem(i).getQuantity()));
                OrderPreviewList.previewInstance.addItemTopreview(getItem(i));
            }
        });
        holder.name.setText(getItem(i).getItemName());
        holder.price.setText(getItem(i).getItemSalesPrice());
        return convertView;
    }

    @Subscribe
    public void ongetItems(Order.GetDbItemResponse event){
        ArrayList<Item> items = event.items;
        // Replies for any other category are dropped, so a late reply for a category chosen
        // earlier cannot replace the current list.
        if(event.catid.equals(categoryid)){
            for(Item i:items){
                for(Item j: OrderPreviewList.previewInstance.getOrderPreviewItems()){
                    if(i.getItemId().equals(j.getItemId())){
                        // Quantities are copied only from preview entries for this table. An item
                        // ordered for another table keeps the quantity that came with the reply.
                        if(j.getForTable().equals(tableId))
                        i.setQuantity(j.getQuantity());
                    }
                }
            }
            setBakeryItems(items);
        }
    }
    @Subscribe
    public void notifyChange(UiEvent.NotifyAdapterChanged event){
        // Re-syncs the rows already shown. An item that is no longer in the preview keeps whatever
        // quantity it currently holds.
        for(Item i:bakeryItems){
            for(Item j: OrderPreviewList.previewInstance.getOrderPreviewItems()){
                if(i.getItemId().equals(j.getItemId())){
                    if(j.getForTable().equals(tableId))
                        i.setQuantity(j.getQuantity());
                }
            }
        }
        notifyDataSetChanged();
    }
}
