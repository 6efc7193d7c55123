/*
 * Drives the order-taking screen for one table, whose id and type come from the launching intent.
 * onAtithiCreate posts bus requests for the table's order history and alias, and the @Subscribe
 * handlers store the replies in historyItems, tableAlias and tableBusy, which the bill detail,
 * preview and menu logic read later. A spinner swaps one of five menu fragments into the
 * container, while search mode hides that container and shows a grid driven by the search field.
 * For bar tables, back and log off first post an unlock request, and the unlock reply decides
 * through the onlogoff flag which way to leave.
 */
package com.cyreno.atithimos.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cyreno.atithimos.Adapter.OderItemSearchAdapter;
import com.cyreno.atithimos.Adapter.OrderSpinnerAdapter;
import com.cyreno.atithimos.Dialogs.ConfirmedItemHistoryDialog;
import com.cyreno.atithimos.R;
import com.cyreno.atithimos.fragment.BaseOrderFragment;
import com.cyreno.atithimos.fragment.OrderBakeryFragment;
import com.cyreno.atithimos.fragment.OrderBarFragment;
import com.cyreno.atithimos.fragment.OrderFavoriteFragment;
import com.cyreno.atithimos.fragment.OrderKitchenFragment;
import com.cyreno.atithimos.fragment.OrderOtherFragment;
import com.cyreno.atithimos.infrastructure.AtithimosApp;
import com.cyreno.atithimos.infrastructure.User;
import com.cyreno.atithimos.models.OrderHistoryItem;
import com.cyreno.atithimos.models.OrderPreviewList;
import com.cyreno.atithimos.services.Order;
import com.cyreno.atithimos.services.Tables;
import com.cyreno.atithimos.uiEvents.UiEvent;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * Implements the fragment and history-dialog callbacks so those children can reach this table's
 * preview and history through the activity, and listens to both the close-search button and the
 * category spinner.
 */
public class OrderActivity extends BaseAthenticatedActivity implements
        BaseOrderFragment.OrderCallBack,
        ConfirmedItemHistoryDialog.HistoryFragmentCallback,
        View.OnClickListener,
        AdapterView.OnItemSelectedListener {


    private ProgressBar billDetailProgress;
    private MenuItem BillDetailMenu;
    private MenuItem logoffMenu;
    private MenuItem previewMenu;
    private MenuItem searchIconMenu;
    private FloatingActionButton floatingActionButton;
    private Spinner pageSpinner;
    private View fragementContainer;
    private View spinnerConataier;
    private String tableId;
    private TextView tableNameView;
    private EditText searchEditView;
    private ImageButton closeSearchView;
    private GridView searchGridView;
    private InputMethodManager inputmanager;
    public static final String EXTRA_TABLE_NAME = "TBALENAME";
    protected AtithimosApp application;
    private String devicecode;
    private int tableType;//type 0 = bar table, otherwise main table, -1 = unknown
    private OrderSpinnerAdapter spinnerAdapter;
    private OderItemSearchAdapter searchAdapter;
    private List<OrderHistoryItem> historyItems;
    private static Boolean isProgressBarVisible;
    private String tableAlias;
    private String tableBusy;
    private User user;
    /**
     * Set only when log off starts an unlock request, so OnUnlockTable can tell a log off from a
     * back press; it is cleared after either outcome of the reply.
     */
    private boolean onlogoff;



    @Override
    public void onAtithiCreate(Bundle savedInstanceState) {
        onlogoff =false;
        setContentView(R.layout.activity_order);
        user =appliction.getAuth().getUser();
        Intent intent =getIntent();
        tableId = intent.getStringExtra(TablesActivity.EXTRA_TABLE_ID);
        // A missing TABLE_TYPE extra gives -1, which skips the alias lookup below, so tableAlias
        // and tableBusy stay null.
        tableType=intent.getIntExtra("TABLE_TYPE",-1);
        Log.e("bar type",""+tableType);
        inputmanager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The ANDROID_ID is sent with the table id in the history and unlock requests.
        devicecode = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
        pageSpinner =(Spinner)findViewById(R.id.activity_order_item_spinner);
        fragementContainer = findViewById(R.id.acitivity_order_fragment_container);
        spinnerConataier =findViewById(R.id.activity_order_item_spinner_container);
        floatingActionButton =(FloatingActionButton)findViewById(R.id.activity_order_floating_preview);
        spinnerAdapter = new OrderSpinnerAdapter(this);
        pageSpinner.setAdapter(spinnerAdapter);
        pageSpinner.setOnItemSelectedListener(this);
        searchGridView =(GridView) findViewById(R.id.activity_order_search_grid_view);
        // The search adapter gets the bus and table id so it can run searches itself; onPause and
        // onResume unregister and re-register it on the bus.
        searchAdapter = new OderItemSearchAdapter(this,bus,tableId);
        searchGridView.setAdapter(searchAdapter);
        // These views live inside the toolbar layout rather than the content view, so they are
        // looked up through toolbar.
        tableNameView =(TextView)toolbar.findViewById(R.id.activity_order_tableName);
        searchEditView =(EditText)toolbar.findViewById(R.id.activity_order_search_edit);
        closeSearchView =(ImageButton)toolbar.findViewById(R.id.activity_order_search_close);
        billDetailProgress =(ProgressBar)toolbar.findViewById(R.id.toolbar_order_progress_bar);
        // Stays visible until a successful history reply hides it; a failed reply leaves it
        // showing next to an error toast.
        billDetailProgress.setVisibility(View.VISIBLE);
        bus.post(new Order.GetOrderHistoryRequest(devicecode,tableId));
        tableNameView.setVisibility(View.VISIBLE);
        closeSearchView.setOnClickListener(this);
        // The alias lookup runs only for a known type. The reply fills tableAlias, which the bill
        // detail screen receives when it is non-empty, and tableBusy; the confirm screen gets both.
        if (tableType!=-1){
            if (tableType==TablesActivity.TABLE_TYPE_BARTABLE)
                bus.post(new Tables.GetDbBarTableRequest(tableId , this));
                else
                bus.post(new Tables.GetDbMainTableRequest(this,tableId));
        }




        searchEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                searchAdapter.setSearchParm(s.toString());
            }
        });



    }

    @Override
    protected void onPause() {
        super.onPause();

        // While paused the search adapter is off the bus, so it handles no events for a screen
        // that is not in front.
        if (searchAdapter!=null)
            searchAdapter.unregisterBus();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(searchAdapter!=null)
            searchAdapter.registerBus();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_order, menu);
        BillDetailMenu =menu.findItem(R.id.menu_order_bill_detail);
        previewMenu =menu.findItem(R.id.menu_order_preview);
        searchIconMenu =menu.findItem(R.id.menu_order_search);
        logoffMenu =menu.findItem(R.id.menu_order_log_off);
        // Bill detail starts hidden and is shown only once the history reply reports a non-empty
        // history.
        BillDetailMenu.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        getSupportFragmentManager().beginTransaction().addToBackStack(null);

        switch (id){
            case R.id.menu_order_bill_detail:
                Intent intent1= new Intent(this,BillDetailActivity.class);
                intent1.putExtra(MainActivity.EXTRA_TABLE_ID,tableId);
                if (tableAlias!=null && !tableAlias.equals(""))
                    intent1.putExtra(MainActivity.EXTRA_TABLE_NAME,tableAlias);
                startActivity(intent1);
                break;
            case R.id.menu_order_preview:
                // With nothing in the preview for this table, the click is consumed without
                // calling super; onClickPreview checks the same condition for its other callers.
                if (OrderPreviewList.previewInstance.getOrderItemsAccordingtoTable(tableId).size() == 0)
                    return true;
                onClickPreview();
                break;

            case R.id.menu_order_log_off:
                // A bar table is unlocked before leaving, and the flag tells the reply to log off
                // rather than go back.
                if (tableType==TablesActivity.TABLE_TYPE_BARTABLE){
                    onlogoff =true;
                    bus.post(new Tables.UnlockTableRequest(devicecode,tableId));
                }else logoff();
                break;
            case R.id.menu_order_search:
                changeToSearchMode(true);
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Finishes this screen, marks the user logged out, and empties the whole shared preview list,
     * not only this table's items, before opening TablesActivity; CLEAR_TOP closes any activities
     * above an existing TablesActivity in the task.
     */
    private void logoff() {
        finish();
        user.setLoggedin(false);
        OrderPreviewList.previewInstance.getOrderPreviewItems().clear();
        Intent intent =new Intent(this,TablesActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    /**
     * true swaps the toolbar and content to the search layout and forces the keyboard open; false
     * restores the order layout, clears the query and hides the keyboard. It uses the menu items,
     * so onCreateOptionsMenu must have run first.
     */
    private void changeToSearchMode(boolean mode){

        if (mode){
            searchIconMenu.setVisible(false);
            BillDetailMenu.setVisible(false);
            previewMenu.setVisible(false);
            logoffMenu.setVisible(false);
            tableNameView.setVisibility(View.GONE);
            searchEditView.setVisibility(View.VISIBLE);
            closeSearchView.setVisibility(View.VISIBLE);
            searchGridView.setVisibility(View.VISIBLE);
            floatingActionButton.setVisibility(View.VISIBLE);
            fragementContainer.setVisibility(View.GONE);
            spinnerConataier.setVisibility(View.GONE);
            inputmanager.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_NOT_ALWAYS);

        }else {
            searchIconMenu.setVisible(true);
            // Bill detail comes back only if a history list has arrived and holds items, the same
            // rule the history reply applies.
            BillDetailMenu.setVisible(historyItems !=null && !historyItems.isEmpty());
            previewMenu.setVisible(true);
            logoffMenu.setVisible(true);
            tableNameView.setVisibility(View.VISIBLE);
            searchEditView.setVisibility(View.GONE);
            closeSearchView.setVisibility(View.GONE);
            searchGridView.setVisibility(View.GONE);
            floatingActionButton.setVisibility(View.GONE);
            searchEditView.setText("");
            searchAdapter.setSearchParm("");
            bus.post(new UiEvent.NotifyAdapterChanged());
            inputmanager.hideSoftInputFromWindow(searchEditView.getWindowToken(), 0);
            fragementContainer.setVisibility(View.VISIBLE);
            spinnerConataier.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onItemResponse(Order.GetItemListResponse response){
        if (response.didSuceed()){

        }else response.showErrorToast(this);
    }

    @Subscribe
    public void onGettingHistoryItems(Order.GetOrderistoryResponse response){
        // On failure the progress bar stays visible and historyItems keeps its old value, null if
        // no reply has succeeded, which getHistoryItemsCallback then returns.
        if (response.didSuceed()){
            billDetailProgress.setVisibility(View.GONE);
            historyItems =response.getItems();
            if (!response.getEmpty())
                if (BillDetailMenu!=null)
                    BillDetailMenu.setVisible(true);
        }
        else response.showErrorToast(this);
    }

    @Subscribe
    public void OngettinMainTable(Tables.GetDbMainTableResponse response){
        if (response.didSuceed()){
            // Main-table and bar-table replies fill the same fields, so the preview and bill
            // detail code need not know which kind of table this is.
            tableAlias=response.getMainTable().getMainAlais();
            tableBusy=response.getMainTable().getBusy();
            tableNameView.setText(tableAlias);
        }else
            response.showErrorToast(this);


    }

    @Subscribe
    public void OngettingBarTable(Tables.GetDbBarTableResponse response){
        if (response.didSuceed()){
            tableAlias=response.getTable().getTableAlias();
            tableBusy=response.getTable().getBusy();
            tableNameView.setText(tableAlias);
        }else
            response.showErrorToast(this);
    }

    @Subscribe
    public void OnUnlockTable(Tables.UnlockTableResponse response){
        Log.e("reciever ","response OrderActivity");
        // The back path calls super.onBackPressed because this class's own onBackPressed would
        // post another unlock request; on failure the flag is cleared and the user stays on this
        // screen with an error toast.
        if (response.didSuceed()){
            if (onlogoff){
                logoff();
                onlogoff =false;
            }
            else {
                super.onBackPressed();
                finish();
            }
            }else {
                onlogoff =false;
                response.showErrorToast(this);
            }
    }

    @Override
    public void onBackPressed() {
        // Bar tables wait for the unlock reply before leaving; every other type goes straight to
        // MainActivity and finishes without calling super.
        if (tableType==TablesActivity.TABLE_TYPE_BARTABLE)
        bus.post(new Tables.UnlockTableRequest(devicecode,tableId));
        else {
            startActivity(new Intent(this,MainActivity.class));
            finish();
        }
    }

    @Override
    public void onclickOrderFragment() {


    }

    @Override
    public List<OrderHistoryItem> getHistoryItemsCallback() {
        return historyItems;
    }

    @Override
    public void onClick(View v) {
        if (v == closeSearchView)
            changeToSearchMode(false);
    }

    @Override
    public void onClickPreview() {
        if (!OrderPreviewList.previewInstance.getOrderItemsAccordingtoTable(tableId).isEmpty()) {
            Intent intent = new Intent(this, ConfirmOrderActivity.class);
            intent.putExtra(MainActivity.EXTRA_TABLE_ID, tableId);
            // Converts this screen's table type into the MainActivity selection constant that
            // ConfirmOrderActivity receives; every non-bar type, -1 included, is sent as a main
            // table.
            intent.putExtra(MainActivity.EXTRA_TABLE_TYPE,tableType==TablesActivity.TABLE_TYPE_BARTABLE?MainActivity.SELECTED_BAR_TABLE:MainActivity.SELECTED_MAIN_TABLE);
            intent.putExtra(MainActivity.EXTRA_TABLE_NAME,tableAlias);
            intent.putExtra(MainActivity.EXTRA_TABLE_STATUS,tableBusy);
            startActivity(intent);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
       // Child 0 of the spinner is the view showing the current choice, so each selection restyles
       // it white at 20sp.
       TextView textView=(TextView) parent.getChildAt(0);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(20f);
        // Positions 0 to 4 map to favorites, kitchen, bar, bakery and other; replace keeps a
        // single fragment in the container, and any other position leaves it unchanged. The
        // spinner reports its initial position when laid out, so favorites loads first.
        switch (position){
            case 0:
                getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out).replace(R.id.acitivity_order_fragment_container,new OrderFavoriteFragment()).commit();
                break;
            case 1:
                getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out).replace(R.id.acitivity_order_fragment_container,new OrderKitchenFragment()).commit();
                break;
            case 2:
                getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out).replace(R.id.acitivity_order_fragment_container,new OrderBarFragment()).commit();
                break;
            case 3:
                getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out).replace(R.id.acitivity_order_fragment_container,new OrderBakeryFragment()).commit();
                break;
            case 4:
                getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out).replace(R.id.acitivity_order_fragment_container,new OrderOtherFragment()).commit();
                break;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
