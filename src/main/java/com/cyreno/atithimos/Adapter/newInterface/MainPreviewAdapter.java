/*
 * Lists the entries of the shared OrderPreviewList that belong to one table, so the user can
 * review the order, change quantities, add a special request or remove items. The constructor adds
 * references to this table's preview entries to its own list, so quantity and remark changes here
 * act on the same Item objects the preview holds. Removals go to both the local list and
 * OrderPreviewList. Binds and edits post UiEvent.PreviewItemChanged with the user and table.
 */
package com.cyreno.atithimos.Adapter.newInterface;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyreno.atithimos.R;
import com.cyreno.atithimos.infrastructure.User;
import com.cyreno.atithimos.models.Item;
import com.cyreno.atithimos.models.OrderPreviewList;
import com.cyreno.atithimos.uiEvents.UiEvent;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

public class MainPreviewAdapter extends BaseAdapter {
    private ArrayList<Item> items;
    private String tableId;
    private Context context;
    private LayoutInflater inflater;
    private User user;
    private Bus bus;
    /**
     * The row list is filled from the preview only in the constructor, so entries added to the
     * preview later appear only in a newly built adapter.
     */
    private OrderPreviewList previewInstance;
    private ArrayList<EditText> specialRequests;
    private Boolean regiseteredToBus;


    public MainPreviewAdapter(Context context, String tableId,Bus bus,User user) {
        this.context = context;
        this.user = user;
        this.bus=bus;
        inflater = LayoutInflater.from(context);
        this.tableId = tableId;
        items = new ArrayList<>();
        this.bus.register(this);
        regiseteredToBus=true;
        previewInstance =OrderPreviewList.previewInstance;
        for (Item item : previewInstance.getOrderPreviewItems()) {
            // Matching calls equals on each entry's forTable, so every preview entry needs a
            // non-null table.
            if (item.getForTable().equals(this.tableId)) {
                items.add(item);
            }
        }

    }

    public void unregisterBus() {
        if(regiseteredToBus){
            bus.unregister(this);
            regiseteredToBus=false;
         }

    }

    /**
     * The quantity is zeroed first, so any other list holding the same Item shows zero; then the
     * row is removed here and from the preview.
     */
    public void removeItem(Item item) {
        item.setQuantity(0);
        items.remove(item);
        notifyDataSetChanged();
        previewInstance.remocveItem(item);

    }

    /**
     * Zeroes every row's quantity, then asks the preview to delete all entries for this table id.
     */
    public void removeAllItems() {
        for (Item intem : items) {
            intem.setQuantity(0);
        }
        items.clear();
        notifyDataSetChanged();
        previewInstance.deletelAllItems(tableId);

    }

    /**
     * Zero-quantity rows are collected first and removed afterwards, because removeItem changes
     * items, and removing during a for-each over it would throw ConcurrentModificationException.
     */
    public void removeQuantityZeroobj() {
        ArrayList<Item> tempy = new ArrayList<>();
        for (Item item : items) {
            if (item.getQuantity() == 0) {
                tempy.add(item);
            }
        }
        for (Item item : tempy) {
            removeItem(item);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds one preview row through the ConfirmOrderHolder in the view tag and sets its listeners
     * again for the current position.
     */
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ConfirmOrderHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.activity_preview_list_item, viewGroup, false);
            holder = new ConfirmOrderHolder();
            holder.NameView = (AutofitTextView) view.findViewById(R.id.dialog_preview_list_item_name);
            holder.priceView = (TextView) view.findViewById(R.id.dialog_preview_list_item_price);
            holder.QuantityView = (TextView) view.findViewById(R.id.dialog_preview_list_item_quantity);
            holder.remove = (ImageButton) view.findViewById(R.id.dialog_preview_list_item_remove);
            holder.addQuantity = (ImageButton) view.findViewById(R.id.dialog_preview_list_add_button);
            holder.subtractQuantity = (ImageButton) view.findViewById(R.id.dialog_preview_list_item_substract_button);
            holder.Remark = (TextView) view.findViewById(R.id.dialog_preview_list_item_special_request);
            holder.avatar = (ImageView) view.findViewById(R.id.dialog_preview_list_item_avatar);
            view.setTag(holder);
        } else {
            holder = (ConfirmOrderHolder) view.getTag();
            // A recycled row's avatar is reset first; the branch below then sets the image for
            // this item.
            holder.avatar.setImageResource(R.drawable.default_preview_pic);
        }
        if(getItem(i).hasBitImage()){
            holder.avatar.setImageBitmap(getItem(i).getBitimage());
        }
        else{
            holder.avatar.setImageResource(R.drawable.order_image);
        }


        holder.QuantityView.setText(String.valueOf(getItem(i).getQuantity()));
        // Posted on every row bind as well as on edits, so listeners hear it whenever rows are
        // drawn.
        bus.post(new UiEvent.PreviewItemChanged(user, tableId));
        holder.NameView.setText(getItem(i).getItemName());
        holder.priceView.setText(getItem(i).getItemSalesPrice());
        String remark = getItem(i).getRemarks();
        // A null or empty remark shows a prompt instead; either text opens the special-request
        // dialog when tapped.
        if (remark == null || remark.equals("")) {
            holder.Remark.setText("Add Special Request");
        } else {
            holder.Remark.setText(getItem(i).getRemarks());
        }
        holder.Remark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddSpecialRequestDialog(i);
            }
        });
        // removeItem zeroes the quantity, drops the row, redraws and removes the entry from the
        // preview.
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previewInstance.remocveItem(getItem(i));
                removeItem(getItem(i));
                previewInstance.logPreviewItems();
                bus.post(new UiEvent.PreviewItemChanged(user, tableId));
            }
        });
        final ConfirmOrderHolder finalHolder = holder;
        // Only the Item's count changes; the preview sees it through the shared Item object.
        holder.addQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int c = getItem(i).getQuantity();
                c = c + 1;
                Log.e("add quantit","c"+c);
                getItem(i).setQuantity(c);
                finalHolder.QuantityView.setText(String.valueOf(getItem(i).getQuantity()));
                previewInstance.logPreviewItems();
                bus.post(new UiEvent.PreviewItemChanged(user, tableId));
                Log.e("itemvalue", String.valueOf(getItem(i).getQuantity()) + "ff");
            }
        });
        // Minus stops at zero and keeps the row. For example, 1 becomes 0 and the row stays until
        // it is removed or removeQuantityZeroobj runs.
        holder.subtractQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int c = getItem(i).getQuantity();
                if (c > 0) {
                    c = c - 1;
                    getItem(i).setQuantity(c);
                    finalHolder.QuantityView.setText(String.valueOf(c));
                    previewInstance.logPreviewItems();
                    bus.post(new UiEvent.PreviewItemChanged(user, tableId));
                }


            }
        });
        return view;
    }

    /**
     * The dialog opens with the item's current remark. Text shorter than three characters shows an
     * error and keeps the dialog open; longer text is saved on the item and the list redraws.
     */
    private void showAddSpecialRequestDialog(final int i) {
        View view=inflater.inflate(R.layout.dialog_add_special_request,null,false);
        final EditText editText=(EditText)view.findViewById(R.id.dialog_special_reqest_edit);
        editText.setText(getItem(i).getRemarks());
        final AlertDialog alertDialog=new AlertDialog.Builder(context)
                .setView(view)
                .setPositiveButton("ADD",null)
                .setNegativeButton("CANCEL",null)
                .setTitle("Add Special Request")
                .show();
        // getButton is usable only after show(), so the handlers are attached here. Replacing the
        // positive button's listener stops the dialog from closing when the check fails.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    String text=editText.getText().toString();
                    if(text.length()<3){
                        editText.setError("special request must have thee letters");
                    }else{
                        getItem(i).setRemarks(editText.getText().toString());
                        notifyDataSetChanged();
                        alertDialog.dismiss();
                    }
            }
        });
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Lets one broadcast event detach every adapter; the flag check skips an adapter already
     * detached.
     */
    @Subscribe
    public void unsuscribe(UiEvent.UnregisterAllAdapters ev){
        if(regiseteredToBus){
            unregisterBus();
        }
    }

    class ConfirmOrderHolder {
        AutofitTextView NameView;
        TextView priceView;
        TextView QuantityView;
        TextView Remark;
        ImageButton remove;
        ImageButton addQuantity;
        ImageButton subtractQuantity;
        ImageView avatar;
    }
}
