/*
 * Lists main tables in a grid, filtered by the location chosen in a spinner, and offers a search
 * mode that swaps the grid over to a search adapter. onAttach takes the activity as
 * MainTableCallBack and builds the table and search adapters. onCreateView then asks that callback
 * for the device code, builds the location spinner adapter with it and wires the views. Tapping a
 * table passes its main table id to the activity. A spinner choice sets the table adapter's
 * location id, and an empty id is used when nothing is selected.
 */
package com.cyreno.atithimos.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyreno.atithimos.Adapter.MainTableSearchAdapter;
import com.cyreno.atithimos.Adapter.SpinnerMainLoactionAdapter;
import com.cyreno.atithimos.Adapter.TableMainAdapter;
import com.cyreno.atithimos.R;
import com.cyreno.atithimos.infrastructure.User;
import com.cyreno.atithimos.models.MainTable;

/**
 * Handles its own grid taps, spinner selections and button clicks; onClick tells the buttons apart
 * by view identity.
 */
public class TablesMainFragment extends BaseFragment implements AdapterView.OnItemClickListener,AdapterView.OnItemSelectedListener,View.OnClickListener {

    private GridView tableGrid;
    private User.UserMode userMode;
    private Spinner spinner;
    private TableMainAdapter adapter;
    private SpinnerMainLoactionAdapter spinnerAdapter;
    private MainTableCallBack callBack;
    /**
     * Taken from the activity in onCreateView and used only to build the spinner adapter.
     */
    private String devicecode;
    private ImageButton searchButton,closeSearchButton;
    private EditText searchEditView;
    private InputMethodManager inputmanager;
    private MainTableSearchAdapter searchAdapter;


    /** Callback methods **/
    public interface MainTableCallBack{
        /**
         * Receives the main table id of the tapped grid item.
         */
        void onclickMainTable(String Mid);
       String getDevieCode();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // callBack is set in onAttach, which runs before this.
        devicecode=callBack.getDevieCode();
        inputmanager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View inflatedView = inflater.inflate(R.layout.fragment_main_main_tables, container, false);
        tableGrid = (GridView) inflatedView.findViewById(R.id.fragment_main_main_tables_list);
        spinner = (Spinner) inflatedView.findViewById(R.id.fragment_main_tables_location_spinner);
        searchButton = (ImageButton) inflatedView.findViewById(R.id.main_table_search_button);
        searchEditView = (EditText) inflatedView.findViewById(R.id.main_table_searchEdit);
        closeSearchButton = (ImageButton) inflatedView.findViewById(R.id.main_table_close_search);

        // Unlike the other adapters, this one is built each time the view is created, with the bus
        // and the device code.
        spinnerAdapter=new SpinnerMainLoactionAdapter(getActivity(),bus,devicecode);

        tableGrid.setAdapter(adapter);
        tableGrid.setOnItemClickListener(this);
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(this);
        searchButton.setOnClickListener(this);
        closeSearchButton.setOnClickListener(this);
        searchEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole current text is passed on each edit; the search adapter does the
                // filtering.
                searchAdapter.setSearchParam(s.toString());

            }
        });

        return inflatedView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from whichever adapter the grid holds at the time, search or main.
        this.callBack.onclickMainTable(((MainTable) parent.getItemAtPosition(position)).getMainTableId());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callBack=(MainTableCallBack)context;
        // Starts with an empty location id until the spinner reports a selection.
        adapter=new TableMainAdapter(context,"",bus);
        searchAdapter=new MainTableSearchAdapter(context,bus);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        ((TextView)parent.getChildAt(0)).setTextColor(Color.WHITE);
        ((TextView)parent.getChildAt(0)).setTextSize(20);
        // The location id at the chosen spinner position becomes the grid's filter.
        adapter.setLocation_id(spinnerAdapter.getItem(position).getLoactionId());

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // With nothing selected, an empty location id is used, the same value the adapter starts
        // with.
        adapter.setLocation_id("");

    }

    @Override
    public void onClick(View v) {

        if(v== searchButton)
        {
            changeStateToSearch(true);
        }
        else if(v == closeSearchButton)
        {
            changeStateToSearch(false);
        }
    }

    /**
     * true hides the spinner and search button, shows the search box and close button, forces the
     * keyboard and points the grid at the search adapter. false reverses this, clears the text and
     * search parameter, and restores the main adapter.
     */
    private void changeStateToSearch(boolean state)
    {
        if(state)
        {
            spinner.setVisibility(View.GONE);
            searchButton.setVisibility(View.GONE);
            searchEditView.setVisibility(View.VISIBLE);
            Log.e("show t","keyboard");
            inputmanager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
            closeSearchButton.setVisibility(View.VISIBLE);
            tableGrid.setAdapter(null);
            tableGrid.setAdapter(searchAdapter);
        }
        else
        {
            spinner.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);
            searchEditView.setVisibility(View.GONE);
            closeSearchButton.setVisibility(View.GONE);
            searchEditView.setText("");
            inputmanager.hideSoftInputFromWindow(searchEditView.getWindowToken(), 0);
            searchAdapter.setSearchParam("");
            tableGrid.setAdapter(null);
            tableGrid.setAdapter(adapter);
        }

    }

}
