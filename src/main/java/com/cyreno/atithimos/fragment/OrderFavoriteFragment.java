/*
 * Shows favourite items in a grid for the table whose id comes from the host intent, with a
 * floating button that calls the host's onClickPreview. Unlike the category fragments, this one
 * builds its adapter in onCreateView, after onAttach has set tableId. A new adapter is therefore
 * made each time the view is recreated. The adapter is registered with its bus from onResume to
 * onPause.
 */
package com.cyreno.atithimos.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cyreno.atithimos.Adapter.OrderFavAdapter;
import com.cyreno.atithimos.R;

public class OrderFavoriteFragment extends BaseOrderFragment implements View.OnClickListener {
    private GridView favItemsView;
    private OrderFavAdapter adapter;
    private FloatingActionButton previewButton;
    /**
     * Set in onAttach from the "EXTRA TABLE ID" intent extra, and null if that extra is missing.
     */
    private String tableId;
    private final String TAG="ORDER FAVOURITE ";


    public OrderFavoriteFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.e(TAG,"oncREATE viEW");
       View view= inflater.inflate(R.layout.fragment_order_favorite, container, false);
        favItemsView= view.findViewById(R.id.fragment__order_item_list);
        previewButton=view.findViewById(R.id.fragment_order_favourite_floating_preview);
        previewButton.setOnClickListener(this);
        adapter=new OrderFavAdapter(getActivity(),bus,tableId);
        favItemsView.setAdapter(adapter);
      return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e(TAG,"onATTACHED");
        tableId = getActivity().getIntent().getStringExtra("EXTRA TABLE ID");

    }






    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG,"onResume");
    // Depends on onCreateView having built the adapter, which the lifecycle always runs before
    // onResume.
    adapter.registerBus();

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG,"onPAUSE");
        adapter.unregisterBus();
    }



    @Override
    public void onClick(View v) {
        if(v==previewButton){
            callBack.onClickPreview();
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only logs here; the superclass does the actual state saving.
        Log.e(TAG,"OSaved State");
        super.onSaveInstanceState(outState);

    }
}
