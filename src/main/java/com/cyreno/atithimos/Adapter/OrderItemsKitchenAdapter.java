/*
 * Lists the items of one category as order rows for a single table, with plus, minus and row taps
 * that change quantities. A category id set through setCategoryid triggers a bus request, and
 * getItems accepts only the reply for that id. Before getItems shows the reply's items, it
 * overlays the quantities this table already has in OrderPreviewList. Clicks change the Item
 * objects directly and copy them into OrderPreviewList, and NotifyAdapterChanged re-reads that
 * list. Bus registration starts in the constructor and is toggled with registerBus and
 * unRegisterBus.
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

public class OrderItemsKitchenAdapter extends BaseAdapter {
    @Override
    public long getItemId(int i) {
        // The id is just the position.
        return i;
    }

    private Context context ;
    private LayoutInflater inflater ;
    private ArrayList<Item> items ;
    public void setItems(ArrayList<Item> items) {
        this.items = items;
        notifyDataSetChanged();
    }
    private String categoryid ;
    public void setCategoryid(String categoryid){
        this.categoryid = categoryid ;
        // The result arrives asynchronously at getItems. categoryid is assigned first so that the
        // reply can be matched.
        bus.post(new Order.GetDbItemListRequest(categoryid,context));
    }

    private Bus bus ;
    /**
     * Guards registerBus and unRegisterBus so each call only changes the registration when it
     * differs from the current state.
     */
    private Boolean isregistered ;
    private String tableId;
    public OrderItemsKitchenAdapter(Context context, Bus bus,String tableId){
        this.context  = context ;
        this.tableId = tableId;
        this.bus = bus ;
        inflater = LayoutInflater.from(context);
        bus.register(this);
        isregistered = true ;
        items = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Item getItem(int i) {
        return items.get(i);
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // This is a final local, so each row's listeners update that row's own quantity view.
        final KitchItemHolder holder ;

        if(view==null){
            view = inflater.inflate(R.layout.order_kitchen_item_list_item,viewGroup,false);
            holder = new KitchItemHolder();
            holder.name = (AutofitTextView) view.findViewById(R.id.order_items_item_name);
            holder.price =  (TextView) view.findViewById(R.id.order_items_item_price);
            holder.quantity = (TextView)view.findViewById(R.id.order_items_item_quantity);
            holder.addQuantityView = (ImageButton)view.findViewById(R.id.order_items_item_add_button);
            holder.subsQuantutyView = (ImageButton)view.findViewById(R.id.order_items_item_image_subs);
            holder.itemImage =(ImageView) view.findViewById(R.id.order_items_item_avatar);
            view.setTag(holder);
        }else{
            holder  = (KitchItemHolder) view.getTag();
            // Recycled rows keep the earlier bitmap, so the image is reset before an item without
            // a bitmap is bound.
            holder.itemImage.setImageResource(R.drawable.food_default_pic);
        }
        if(getItem(i).getBitimage()!=null)
            holder.itemImage.setImageBitmap(getItem(i).getBitimage());
        holder.quantity.setText(String.valueOf(getItem(i).getQuantity()));
        // The item at position i is looked up when the click happens. For example, 4 becomes 5,
        // the item is tagged with tableId, and it is re-added to the preview.
        holder.addQuantityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int quantity = getItem(i).getQuantity();
                int newQuantity = quantity+1 ;
                getItem(i).setQuantity(newQuantity);
                getItem(i).setForTable(tableId);
                holder.quantity.setText(String.valueOf(getItem(i).getQuantity()));
                OrderPreviewList.previewInstance.addItemTopreview(getItem(i));
            }
        });
        holder.subsQuantutyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int quantity = getItem(i).getQuantity();
                // Above 1, the quantity decrements and the preview is updated. At exactly 1, it
                // becomes 0 and the item leaves the preview. At 0, the tap is ignored.
                if(quantity>1) {
                    int newQuantity = quantity - 1;
                    getItem(i).setQuantity(newQuantity);
                    getItem(i).setForTable(tableId);
                    holder.quantity.setText(String.valueOf(getItem(i).getQuantity()));
                    OrderPreviewList.previewInstance.addItemTopreview(getItem(i));
                }else{
                    if(quantity==1) {
                        int newQuantity = quantity - 1;
                        getItem(i).setQuantity(newQuantity);
                        getItem(i).setForTable(tableId);
                        holder.quantity.setText(String.valueOf(getItem(i).getQuantity()));
                        OrderPreviewList.previewInstance.remocveItem(getItem(i));
                        // Refreshes the whole list after the item leaves the preview.
                        notifyDataSetChanged();
                    }
                }
            }
        });
        // A tap on the row itself increments the quantity just as the plus button does.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int quantity = getItem(i).getQuantity();
                int newQuantity = quantity+1 ;
                getItem(i).setQuantity(newQuantity);
                getItem(i).setForTable(tableId);
                holder.quantity.setText(String.valueOf(getItem(i).getQuantity()));
                OrderPreviewList.previewInstance.addItemTopreview(getItem(i));
            }
        });
        holder.name.setText(getItem(i).getItemName());
        holder.price.setText(getItem(i).getItemSalesPrice());
        return view;
    }
    public void registerBus(){
        if(!isregistered){
            bus.register(this);
            isregistered = true ;
        }
    }
    public void unRegisterBus(){
        if(isregistered){
            bus.unregister(this);
            isregistered = false ;
        }
    }
    @Subscribe
    public void getItems(Order.GetDbItemResponse event){
        ArrayList<Item> items = event.items;
        // Drops replies for any category other than the current one. While categoryid is still
        // null, every reply is dropped.
        if(event.catid.equals(categoryid)){

            for(Item i:items){
                for(Item j: OrderPreviewList.previewInstance.getOrderPreviewItems()){
                    if(i.getItemId().equals(j.getItemId())){
                        // Only entries for this table contribute. A match that belongs to a
                        // different table leaves the quantity from the database.
                        if(j.getForTable().equals(tableId))
                        i.setQuantity(j.getQuantity());
                    }
                }
            }
            setItems(items);
        }
    }
    @Subscribe
    public void notifyChange(UiEvent.NotifyAdapterChanged event){
        // Items that have since been removed from the preview are not reset here and keep their
        // current quantity.
        for(Item i:items){
            for(Item j: OrderPreviewList.previewInstance.getOrderPreviewItems()){
                if(i.getItemId().equals(j.getItemId())){
                    if(j.getForTable().equals(tableId))
                        i.setQuantity(j.getQuantity());
                }
            }
        }
        notifyDataSetChanged();
    }
    class KitchItemHolder{
        AutofitTextView name ;
        TextView price ;
        TextView quantity ;
        ImageButton addQuantityView ;
        ImageButton subsQuantutyView ;
        ImageView itemImage ;
    }
}
