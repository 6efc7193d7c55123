/*
 * Shows "other" categories in a list and their items in a grid for the table named in the host
 * intent. The adapters are made in onAttach and attached to the views in onCreateView. A category
 * tap or an OnOtherCategoryPopulated event highlights a category and loads a category id into the
 * item adapter. The item adapter is registered with its bus from onResume until onPause, and the
 * floating button calls the host's onClickPreview.
 */
package com.cyreno.atithimos.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cyreno.atithimos.Adapter.OrderCategoryOtherAdapter;
import com.cyreno.atithimos.Adapter.OrderItemOtherAdapter;
import com.cyreno.atithimos.R;
import com.cyreno.atithimos.uiEvents.UiEvent;
import com.squareup.otto.Subscribe;

public class OrderOtherFragment extends BaseOrderFragment implements AdapterView.OnItemClickListener,View.OnClickListener {
    private ListView otherCategoryView;
    private GridView otherItemsView;
    private OrderCategoryOtherAdapter catAdapter;
    private OrderItemOtherAdapter itemAdapter;
    private FloatingActionButton previewButton;
    /**
     * Null when the intent lacks "EXTRA TABLE ID"; passed to the item adapter.
     */
    private String tableId;
    private final String TAG="OTHER ORDER FRAGMET";


    public OrderOtherFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.e(TAG,"oncreate View");
        View view=inflater.inflate(R.layout.fragement_order_other, container, false);
         otherCategoryView=view.findViewById(R.id.fragment_order_caterory_list);
      otherItemsView =  view.findViewById(R.id.fragment__order_item_list);
       previewButton=view.findViewById(R.id.fragment_order_other_floating_preview);
       otherCategoryView.setAdapter(catAdapter);
       otherCategoryView.setOnItemClickListener(this);
     otherItemsView.setAdapter(itemAdapter);
     previewButton.setOnClickListener(this) ;
       return view;

    }

    @Override
    public void onAttach(Context context) {
        Log.e(TAG,"onAttached");
        super.onAttach(context);
        // getActivity() is usable once super.onAttach has returned; the adapters made here are set
        // on the views later, in onCreateView.
        tableId = getActivity().getIntent().getStringExtra("EXTRA TABLE ID");

        catAdapter= new OrderCategoryOtherAdapter(context,bus);
        itemAdapter=new OrderItemOtherAdapter(context,bus,tableId);


    }

    /**
     * position indexes catAdapter; the tapped category is highlighted first, then its id loads the
     * item grid.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d("other", "ontiem click" + catAdapter.getItem(position).getCatName());
        catAdapter.setSelectedCategory(catAdapter.getItem(position));
        itemAdapter.setCategoryid(catAdapter.getItem(position).getCatId());
    }

    @Override
    public void onResume() {
        Log.e(TAG,"oonResume");
        super.onResume();
        // Paired with unregisterBus in onPause, so registration lasts only while the fragment is
        // resumed.
        itemAdapter.registerBus();


    }

    @Override
    public void onPause() {
        Log.e(TAG,"onPause");
        super.onPause();
        itemAdapter.unregisterBus();


    }

    /**
     * Otto handler for OnOtherCategoryPopulated: reads the event's categoryId into the item
     * adapter and highlights entry 0 of the category list.
     */
    @Subscribe
    public void onkitchenItemsPopulated(UiEvent.OnOtherCategoryPopulated onOtherCategoryPopulated){
        itemAdapter.setCategoryid(onOtherCategoryPopulated.categoryId);
        catAdapter.setSelectedCategory(catAdapter.getItem(0));

    }

    @Override
    public void onClick(View v) {
        // Only the preview button reaches the host callback; other clicks are ignored.
        if(v==previewButton){
            callBack.onClickPreview();
        }
    }
}
