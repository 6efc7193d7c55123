/*
 * Shows kitchen categories in a list and their items in a grid. Both adapters are built in
 * onAttach and set on the views in onCreateView. Tapping a category, or an
 * OnKitchenCategoryPopulated event, highlights a category and loads a category id into the item
 * adapter. The item adapter's bus registration spans onResume to onPause, and the floating button
 * calls the host's onClickPreview through the callback from BaseOrderFragment.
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
import com.cyreno.atithimos.Adapter.OrderCategoryKitchenAdapter;
import com.cyreno.atithimos.Adapter.OrderItemsKitchenAdapter;
import com.cyreno.atithimos.R;
import com.cyreno.atithimos.uiEvents.UiEvent;
import com.squareup.otto.Subscribe;

public class OrderKitchenFragment extends BaseOrderFragment implements AdapterView.OnItemClickListener,View.OnClickListener {
    private ListView categorylistView;
    private GridView itemListView;
    private OrderCategoryKitchenAdapter catAdapter;
    private OrderItemsKitchenAdapter itemAdapter;
    private FloatingActionButton previewButton;
    private String tableId;
    private final String TAG="ORDER KITCHEN FRAGMENT";




    public OrderKitchenFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
         Log.e(TAG,"oncreate View");
        View view=inflater.inflate(R.layout.fragment_order_kitchen, container, false);
         categorylistView=view.findViewById(R.id.fragment_order_caterory_list);
       itemListView=view.findViewById(R.id.fragment__order_item_list);
       previewButton=view.findViewById(R.id.fragment_order_kitchen_floating_preview);
        categorylistView.setAdapter(catAdapter);
      categorylistView.setOnItemClickListener(this);
        itemListView.setAdapter(itemAdapter);
        previewButton.setOnClickListener(this) ;
    return view;

    }

    @Override
    public void onAttach(Context context) {
        Log.e(TAG,"onAttached");
        super.onAttach(context);
        // Read after super.onAttach so getActivity() is set; both adapters are built here because
        // onCreateView, which attaches them to the views, runs after onAttach.
        tableId = getActivity().getIntent().getStringExtra("EXTRA TABLE ID");
        catAdapter= new OrderCategoryKitchenAdapter(context,bus);
        itemAdapter=new OrderItemsKitchenAdapter(context,bus,tableId);


    }
    /**
     * position indexes catAdapter; the tapped category is highlighted through setSelectedCategiory
     * before its id is loaded into the item grid.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d("kitchen", "ontiem click" + catAdapter.getItem(position).getCatName());
        catAdapter.setSelectedCategiory(catAdapter.getItem(position));
        itemAdapter.setCategoryid(catAdapter.getItem(position).getCatId());



    }

    @Override
    public void onResume() {

        super.onResume();
       Log.e(TAG,"onResume");
         // Paired with unRegisterBus in onPause, so registration holds only while the fragment is
         // resumed.
         itemAdapter.registerBus();

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG,"onpause");
        itemAdapter.unRegisterBus();

    }
    /**
     * Otto handler: shows items for the event's category id and highlights entry 0 of the category
     * adapter whichever id the event carries.
     */
    @Subscribe
    public void onkitchenItemsPopulated(UiEvent.OnKitchenCategoryPopulated onKitchenCategoryPopulated){
        itemAdapter.setCategoryid(onKitchenCategoryPopulated.categoryid);
        catAdapter.setSelectedCategiory(catAdapter.getItem(0));

    }
    @Override
    public void onClick(View v) {
        // View identity test: only previewButton forwards to the host's onClickPreview, through
        // the callback cast in BaseOrderFragment.onAttach.
        if(v==previewButton){
            callBack.onClickPreview();
        }
    }
}
