/*
 * Runs the order-taking screen: a drawer lists bar or main tables, and once a table is chosen the
 * screen shows category buttons, a category list and an item grid, with a preview button leading
 * to order confirmation. Picking a table goes through the event bus: a bar table is held as a
 * candidate until a lock-status reply arrives, leaving a bar table first posts an unlock request,
 * and a main table is checked for a running order, with the replies deciding the bill menu and the
 * search view. The click, menu and reply handlers share selectedtable (-1, SELECTED_BAR_TABLE or
 * SELECTED_MAIN_TABLE) together with currentBartable and currentMainTable, and
 * setMainPageVisible(false) clears all of them. The three popup menus are built once in
 * instanciateOptionMenu, which has to run before anything touches desectTable, billCall or
 * createBill. The chosen table and category button survive recreation through onSaveInstanceState
 * and the restore branch of onAtithiCreate.
 */
package com.cyreno.atithimos.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cyreno.atithimos.Adapter.newInterface.MainBarAdapter;
import com.cyreno.atithimos.Adapter.newInterface.MainCategoryAdapter;
import com.cyreno.atithimos.Adapter.newInterface.MainItemsAdapter;
import com.cyreno.atithimos.Dialogs.AddTableDialog;
import com.cyreno.atithimos.Dialogs.BeginShiftDialog;
import com.cyreno.atithimos.Dialogs.BillSettlementDialog;
import com.cyreno.atithimos.Dialogs.ChangeBaseUrlDialog;
import com.cyreno.atithimos.Dialogs.PreviewReservedOrderDialog;
import com.cyreno.atithimos.Dialogs.SetCounterDialog;
import com.cyreno.atithimos.Dialogs.new_interface.itemSyncDialog;
import com.cyreno.atithimos.R;
import com.cyreno.atithimos.fragment.newInterface.BarTablesFragment;
import com.cyreno.atithimos.fragment.newInterface.MianTablesFragment;
import com.cyreno.atithimos.infrastructure.AtithimosApp;
import com.cyreno.atithimos.infrastructure.User;
import com.cyreno.atithimos.models.BarTable;
import com.cyreno.atithimos.models.Category;
import com.cyreno.atithimos.models.MainTable;
import com.cyreno.atithimos.models.OrderHistoryItem;
import com.cyreno.atithimos.models.OrderPreviewList;
import com.cyreno.atithimos.services.Order;
import com.cyreno.atithimos.services.Tables;
import com.cyreno.atithimos.uiEvents.UiEvent;
import com.cyreno.atithimos.utils.DbHelper;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Objects;

import me.grantland.widget.AutofitTextView;

/**
 * Serves as the callback target for both drawer table fragments, the bill settlement dialog, every
 * popup menu, the item and category lists and the search view, so clicks and bus replies all land
 * in this one class.
 */
public class MainActivity extends BaseAthenticatedActivity implements View.OnClickListener, BarTablesFragment.Callbacks,
        MianTablesFragment.MainTableCallBack, AdapterView.OnItemClickListener, PopupMenu.OnMenuItemClickListener, BillSettlementDialog.BillSettleCallback,
        SearchView.OnQueryTextListener {
    /**
     * Request code for ConfirmOrderActivity; onActivityResult refreshes the item grid only when
     * this code comes back with RESULT_OK.
     */
    public static final int REQUEST_CODE = 1;
    /**
     * Extra keys put on the intents for ConfirmOrderActivity and the bill activities; the
     * receivers must read them under these exact strings.
     */
    public static final String EXTRA_TABLE_ID = "extra_table_id";
    public static final String EXTRA_TABLE_STATUS = "extra_table_status";
    public static final String EXTRA_TABLE_TYPE = "table_typw";
    public static final String EXTRA_TABLE_NAME = "EXTra tablename";
    /**
     * Bundle keys written by onSaveInstanceState and read back in the restore branch of
     * onAtithiCreate.
     */
    private final String CURRENT_TABLE_ID = "CURRENT_TABLE";
    private final String CURRENT_SELECTED_TABLE = "CURRENT_SELECTED_TABLE";
    private final String CURRENT_SELECTED_PRE_BARTABLE_ID = "PRE_BARTABLE";
    private final String CURRENT_SELECTED_BUTTON = "CURRENT_SELECTED_BUTTON";
    private final String CURRENT_SELECTED_CATEGORY = "CURRENT CATEGORY";
    /**
     * Codes saved under CURRENT_SELECTED_CATEGORY for the chosen category button; for example,
     * kitchen is stored as 110 and restored as kitchenButton, and a missing value falls back to
     * 100, favourites.
     */
    private final int SELECTED_CATEGORY_FAVOURITE = 100;
    private final int SELECTED_CATEGORY_KITCHEN = 110;
    private final int SELECTED_CATEGORY_BAR = 120;
    private final int SELECTED_CATEGORY_BAKERY = 130;
    private final int SELECTED_CATEGORY_OTHERS = 140;
    /**
     * The two non-negative values selectedtable can hold (-1 means no table); selectedtable is
     * also sent to ConfirmOrderActivity as EXTRA_TABLE_TYPE.
     */
    public static final int SELECTED_BAR_TABLE = 11;
    public static final int SELECTED_MAIN_TABLE = 22;
    /**
     * Filled from the launching intent in onAtithiCreate; getStringExtra gives null for any extra
     * that was not supplied.
     */
    String MainTable = "true";
    String CurOrderId = "";
    String statusData = "";
    String CurTable = "";
    String CurTableName = "";
    protected AtithimosApp application;
    private User.UserMode userMode;
    private User user;
    private TextView barButton, mainButton, dateView;
    private FloatingActionButton addBartable;
    private DrawerLayout drawerLayout;
    private Button favouriteButton, kitchenButton, barCategoryButton, bakeryButton, othersButton;
    private Button selectedButton;
    private FrameLayout progressFrame;
    private GridView itemsGridView;
    private ListView categoryListView;
    private FrameLayout background;
    private BarTablesFragment barTablesFragment;
    private MianTablesFragment mainTablesFragment;
    private FloatingActionButton previewButton;
    private ImageButton navigationIcon;
    private TextView naviagtionName;
    private ImageButton optionsMenu;
    private PopupMenu mainPopupMenu;
    private PopupMenu tablesPopupMenu;
    private PopupMenu billPopUpMenu;
    /**
     * Bar table picked in the drawer but not yet confirmed; it becomes currentBartable only when
     * the lock-status reply reports it as unlocked.
     */
    private BarTable currentPreBartable;
    private TextView tableNameView;
    private AutofitTextView userName;
    private MainItemsAdapter itemsAdapter;
    private MainCategoryAdapter categoryAdapter;
    private ImageButton billMenu;
    /**
     * -1 when no table is open, otherwise SELECTED_BAR_TABLE or SELECTED_MAIN_TABLE; it decides
     * which of currentBartable or currentMainTable the handlers read.
     */
    private int selectedtable;
    private BarTable currentBartable;
    private MainTable currentMainTable;
    /**
     * Set before an unlock request is posted, so onUnlockBartable knows whether the reply finishes
     * a deselect rather than a switch to a main table.
     */
    private Boolean deselectingTable;
    private MenuItem desectTable;
    /**
     * Set when log-off has to unlock a bar table first; onUnlockBartable then finishes the
     * log-off.
     */
    private Boolean barLoggingOff;
    /**
     * The device's ANDROID_ID, sent with every lock, unlock, refresh and history request so the
     * server can tell which device holds a table.
     */
    private String devicecode;
    private Category seletedCategory;
    /**
     * Remembered from onBarTableClick and used once the lock reply arrives, to decide whether the
     * drawer is toggled after a bar table is selected.
     */
    private boolean closeBarnavDrawer;
    private MenuItem setcounter, beginshift, closeshift, logout, createBill, billCall, changeBaseUrl, transferMenuItem;
    /**
     * Order history from the preview reply, kept so it can be read back through
     * getCurrentHistoryItems.
     */
    private List<OrderHistoryItem> currentHistoryItems;
    private SearchView searchView;
    /**
     * True between closing the search view and the next category refresh, so that the category
     * chosen before searching is picked again instead of the first one.
     */
    private Boolean justClosedSearch;
    /**
     * Bill button visibility recorded from the latest table-status reply; -1 means no reply has
     * come in yet, and setSearchMode(false) refuses to run in that state.
     */
    private int billVisibility;

    @Override
    public void onAtithiCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        justClosedSearch = false;
        // ANDROID_ID is read once here and reused for the life of the activity.
        devicecode = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        user = appliction.getAuth().getUser();
        userMode = user.getUserMode();
        userName = (AutofitTextView) findViewById(R.id.activity_main_nav_username);
        dateView = (TextView) findViewById(R.id.activity_main_nav_date);
        barButton = (TextView) findViewById(R.id.include_main_nav_bar_tables_button);
        mainButton = (TextView) findViewById(R.id.include_main_nav_main_tables_button);
        addBartable = (FloatingActionButton) findViewById(R.id.fragment_nav_drawer_bar_add_table_button);
        barButton.setOnClickListener(this);
        mainButton.setOnClickListener(this);
        addBartable.setOnClickListener(this);
        selectedtable = -1;
        addBartable.setVisibility(View.GONE);
        userName.setText(user.getUserName());
        dateView.setText(user.getDate());
        // Users in WAITER_NOBAR mode get no bar-tables tab at all.
        if (userMode.equals(User.UserMode.WAITER_NOBAR)) {
            barButton.setVisibility(View.GONE);
        }
        // Both adapters are given the bus, so they can post and receive events alongside this
        // activity.
        itemsAdapter = new MainItemsAdapter(this, bus);
        categoryAdapter = new MainCategoryAdapter(this, bus);
        drawerLayout = (DrawerLayout) findViewById(R.id.activity_main_drawer_layout);
        favouriteButton = (Button) findViewById(R.id.acitvity_main_favourite_button);
        kitchenButton = (Button) findViewById(R.id.acitvity_main_kitchen_button);
        barCategoryButton = (Button) findViewById(R.id.acitvity_main_bar_button);
        bakeryButton = (Button) findViewById(R.id.acitvity_main_bakery_button);
        othersButton = (Button) findViewById(R.id.acitvity_main_other_button);
        previewButton = findViewById(R.id.acitvity_main_preview_button);
        itemsGridView = (GridView) findViewById(R.id.activity_main_items_list);
        categoryListView = (ListView) findViewById(R.id.activity_main_category_list);
        progressFrame = findViewById(R.id.activity_main_Progress_frame_layout);
        background = findViewById(R.id.activity_main_background);
        progressFrame.setVisibility(View.GONE);
        background.setVisibility(View.INVISIBLE);
        ImageView imageView = findViewById(R.id.activity_main_background_image);
        Picasso.get().load(R.drawable.main_background)
                .fit()
                .into(imageView);
        background.setVisibility(View.VISIBLE);
        navigationIcon = (ImageButton) toolbar.findViewById(R.id.toolbar_main_navigation_icon);
        naviagtionName = (TextView) toolbar.findViewById(R.id.toolbar_main_navigation_icon_name);
        tableNameView = (TextView) toolbar.findViewById(R.id.toolbar_main_table_name);
        optionsMenu = (ImageButton) toolbar.findViewById(R.id.toolbar_main_options_menu);
        billMenu = (ImageButton) toolbar.findViewById(R.id.toolbar_main_bill_option);
        searchView = toolbar.findViewById(R.id.toolbar_main_table_search_view);
        // Phones get two grid columns; on tablets the column count comes from the layout.
        if (!isTablet(appliction)) {
            itemsGridView.setNumColumns(2);
        }
        favouriteButton.setOnClickListener(this);
        kitchenButton.setOnClickListener(this);
        barCategoryButton.setOnClickListener(this);
        bakeryButton.setOnClickListener(this);
        othersButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        itemsGridView.setAdapter(itemsAdapter);
        categoryListView.setAdapter(categoryAdapter);
        itemsGridView.setOnItemClickListener(this);
        categoryListView.setOnItemClickListener(this);
        tableNameView.setOnClickListener(this);
        navigationIcon.setOnClickListener(this);
        naviagtionName.setOnClickListener(this);
        optionsMenu.setOnClickListener(this);
        billMenu.setOnClickListener(this);
        // Tapping the search icon is routed to onClick, whose searchView branch switches the
        // toolbar into search mode.
        searchView.setOnSearchClickListener(this);
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // The flag is set before setSearchMode(false) reselects the category button, so
                // the remembered category is kept instead of reset; returning false lets
                // SearchView clear and collapse itself as usual.
                justClosedSearch = true;
                setSearchMode(false);
                return false;
            }
        });
        searchView.setOnQueryTextListener(this);
        // The screen starts with no table: the order area is hidden and the selection state is
        // cleared.
        setMainPageVisible(false);
        barTablesFragment = new BarTablesFragment();
        mainTablesFragment = new MianTablesFragment();
        instanciateOptionMenu();
        searchView.setVisibility(View.GONE);
        // Stays -1 until the first history or busy reply records the bill button state.
        billVisibility = -1;
        Intent intent = getIntent();
        statusData = intent.getStringExtra("ViewTableView");
        CurTable = intent.getStringExtra("CurTable");
        CurOrderId = intent.getStringExtra("CurOrderId");
        MainTable = intent.getStringExtra("MainTable");
        CurTableName = intent.getStringExtra("CurTableName");
        Log.e("mainTabbble", CurTable + "...");
        // Objects.equals copes with a missing extra, so this path runs only when the launching
        // intent carries "true"; CurTable must then be numeric text or parseInt throws.
        if (Objects.equals(statusData, "true")) {
            this.selectedtable = Integer.parseInt(CurTable);
            currentMainTable = new DbHelper(this).getMainTable(CurTable);
            mainButton.setBackgroundResource(R.color.White);
            mainButton.setTextColor(Color.parseColor("#000000"));
            barButton.setBackgroundColor(Color.parseColor("#4EDE3F"));
            barButton.setTextColor(Color.parseColor("#ffffff"));
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                    .replace(R.id.nav_drawer_frament_contaner, mainTablesFragment)
                    .commit();
            addBartable.setVisibility(View.GONE);
            tableNameView.setText(currentMainTable.getMainAlais());
            tableNameView.setVisibility(View.VISIBLE);
            // The value parsed from CurTable above is overwritten here; from this point
            // selectedtable holds the table type, not the table id.
            selectedtable = SELECTED_MAIN_TABLE;
            desectTable.setVisible(true);
            resetMennu();
            currentBartable = null;
            itemsAdapter.setTableId(CurTable);
            bus.post(new UiEvent.tableSelectionCompleted());
            // toString() acts as the sender id, so onCheckingMainTable ignores busy replies meant
            // for another instance of this activity.
            bus.post(new Tables.CheckMainTableBusyRequest(CurTable, devicecode, toString(), this));
            setMainPageVisible(true);

        }
        // Opening the drawer leaves search mode, and closing it posts ChangingNavFragments to the
        // drawer fragments.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                if (searchView != null && !searchView.isIconified()) {
                    setSearchMode(false);
                    searchView.setIconified(true);
                    searchView.onActionViewCollapsed();
                }
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                bus.post(new UiEvent.ChangingNavFragments());
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        // The two unlock flags start false here, after the intent path, so no unlock reply is
        // mistaken for a log-off or a deselect.
        barLoggingOff = false;
        deselectingTable = false;
        // Restore path: the table type and id are read back, the table is looked up again in the
        // local database, the drawer tab is styled to match, and the saved category button is
        // reselected.
        if (savedInstanceState != null) {
            Log.e("the selected th.", selectedtable + "........................");
            selectedtable = savedInstanceState.getInt(CURRENT_SELECTED_TABLE, -1);
            if (selectedtable != -1) {
                DbHelper dbHelper = new DbHelper(this);
                if (selectedtable == SELECTED_MAIN_TABLE) {
                    currentMainTable = dbHelper.getMainTable(savedInstanceState.getString(CURRENT_TABLE_ID));
                    mainButton.setBackgroundResource(R.color.White);
                    mainButton.setTextColor(Color.parseColor("#000000"));
                    barButton.setBackgroundColor(Color.parseColor("#4EDE3F"));
                    barButton.setTextColor(Color.parseColor("#ffffff"));
                    getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                            .replace(R.id.nav_drawer_frament_contaner, mainTablesFragment)
                            .commit();
                    addBartable.setVisibility(View.GONE);
                } else if (selectedtable == SELECTED_BAR_TABLE) {
                    currentBartable = dbHelper.getBarTable(savedInstanceState.getString(CURRENT_TABLE_ID));
                    // A restored bar table for a WAITER_NOBAR user still becomes currentBartable,
                    // but the bar tab styling and fragment swap are skipped.
                    if (!userMode.equals(User.UserMode.WAITER_NOBAR)) {
                        barButton.setBackgroundResource(R.color.White);
                        barButton.setTextColor(Color.parseColor("#000000"));
                        mainButton.setBackgroundColor(Color.parseColor("#4EDE3F"));
                        mainButton.setTextColor(Color.parseColor("#ffffff"));
                        getSupportFragmentManager().beginTransaction()
                                .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                                .replace(R.id.nav_drawer_frament_contaner, barTablesFragment)
                                .commit();
                        addBartable.setVisibility(View.VISIBLE);
                    }
                }
                // The bill items stay hidden until a history or busy reply shows them again.
                resetMennu();
                itemsAdapter.setTableId(savedInstanceState.getString(CURRENT_TABLE_ID));
                // The saved category button is chosen again; favourites when none was saved.
                switch (savedInstanceState.getInt(CURRENT_SELECTED_CATEGORY, SELECTED_CATEGORY_FAVOURITE)) {
                    case SELECTED_CATEGORY_KITCHEN: selectedButton = kitchenButton; break;
                    case SELECTED_CATEGORY_BAR: selectedButton = barCategoryButton; break;
                    case SELECTED_CATEGORY_BAKERY: selectedButton = bakeryButton; break;
                    case SELECTED_CATEGORY_OTHERS: selectedButton = othersButton; break;
                    default: selectedButton = favouriteButton;
                }
                setSelctedItemType(selectedButton);
                // If the database lookup returned null, setMainPageVisible throws at this point,
                // because it requires the table object that matches selectedtable.
                setMainPageVisible(true);
            }
        } else {
            // Fresh start: the bar-tables tab is shown first unless the user is in WAITER_NOBAR
            // mode; INVISIBLE keeps the add button's layout space while hiding it.
            if (!userMode.equals(User.UserMode.WAITER_NOBAR)) {
                barButton.setBackgroundResource(R.color.White);
                barButton.setTextColor(Color.parseColor("#000000"));
                mainButton.setBackgroundColor(Color.parseColor("#4EDE3F"));
                mainButton.setTextColor(Color.parseColor("#ffffff"));
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                        .replace(R.id.nav_drawer_frament_contaner, barTablesFragment)
                        .commit();
                addBartable.setVisibility(View.INVISIBLE);
            } else {
                mainButton.setBackgroundResource(R.color.White);
                mainButton.setTextColor(Color.parseColor("#000000"));
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                        .replace(R.id.nav_drawer_frament_contaner, mainTablesFragment)
                        .commit();
                addBartable.setVisibility(View.GONE);

            }
        }
    }

    private void instanciateOptionMenu() {
        // The bill menu is anchored to the options button and opened from the bill button; its
        // item references are kept so their visibility can be switched per table.
        billPopUpMenu = new PopupMenu(this, optionsMenu);
        billPopUpMenu.getMenuInflater().inflate(R.menu.activity_main_bill, billPopUpMenu.getMenu());
        billCall = billPopUpMenu.getMenu().findItem(R.id.menu_bill_call_bill);
        createBill = billPopUpMenu.getMenu().findItem(R.id.menu_bill_create_bill);
        transferMenuItem = billPopUpMenu.getMenu().findItem(R.id.menu_bill_transfer_items);
        billPopUpMenu.setOnMenuItemClickListener(this);
        insertMenuItemIcons(this, billPopUpMenu);

        tablesPopupMenu = new PopupMenu(this, tableNameView);
        tablesPopupMenu.getMenuInflater().inflate(R.menu.activity_main_table, tablesPopupMenu.getMenu());
        desectTable = tablesPopupMenu.getMenu().findItem(R.id.menu_main_deselect_table);
        // Deselect stays hidden until a table is open; setMainPageVisible switches it.
        desectTable.setVisible(false);
        tablesPopupMenu.setOnMenuItemClickListener(this);
        insertMenuItemIcons(this, tablesPopupMenu);

        mainPopupMenu = new PopupMenu(this, optionsMenu);
        // Cashier modes get the billing menu. When counterId is "0" only Set counter shows;
        // otherwise Begin shift shows while shiftId is "0", and Close shift shows once shiftId is
        // anything else. changeMenu repeats this logic later.
        if (userMode.equals(User.UserMode.CASIER_CANT_SETTLER) || userMode.equals(User.UserMode.CASIER_CAN_SETTLE)) {
            mainPopupMenu.getMenuInflater().inflate(R.menu.activity_main, mainPopupMenu.getMenu());
            setcounter = mainPopupMenu.getMenu().findItem(R.id.menu_main__set_counter);
            beginshift = mainPopupMenu.getMenu().findItem(R.id.menu_main_begin_shift);
            closeshift = mainPopupMenu.getMenu().findItem(R.id.menu_main_close_shift);
            logout = mainPopupMenu.getMenu().findItem(R.id.menu_main_log_off_billing);
            changeBaseUrl = mainPopupMenu.getMenu().findItem(R.id.menu_main_change_base_url);
            Log.e("user", "id" + user.getUserId() + "shiftId" + user.getShiftId() + "counterID" + user.getCounterId());
            if (user.getCounterId().equals("0")) {
                beginshift.setVisible(false);
                closeshift.setVisible(false);
                setcounter.setVisible(true);
            } else {
                beginshift.setVisible(true);
                setcounter.setVisible(false);
                if (!user.getShiftId().equals("0")) {
                    beginshift.setVisible(false);
                    closeshift.setVisible(true);
                } else {
                    beginshift.setVisible(true);
                    closeshift.setVisible(false);
                }
            }
        } else {
            // Other modes get the non-billing menu, and only its log-off item is kept; the counter
            // and shift references stay null, which is why changeMenu skips the waiter modes.
            mainPopupMenu.getMenuInflater().inflate(R.menu.activity_main_non_billing, mainPopupMenu.getMenu());
            logout = mainPopupMenu.getMenu().findItem(R.id.menu_main_log_off_non_billing);
        }
        insertMenuItemIcons(this, mainPopupMenu);
        mainPopupMenu.setOnMenuItemClickListener(this);
    }


    /**
     * Converts every item's icon into a span inside its title, so PopupMenu shows the icons; a
     * menu with no icons at all keeps its plain titles.
     */
    public static void insertMenuItemIcons(Context context, PopupMenu menu) {
        Menu menuBuilder = menu.getMenu();
        if (hasIcon(menuBuilder)) {
            for (int i = 0; i < menuBuilder.size(); i++) {
                insertMenuItemIcon(context, menuBuilder.getItem(i));
            }
        }
    }

    /**
     * True as soon as one item has an icon; the items without icons then get transparent ones, so
     * all titles line up.
     */
    private static boolean hasIcon(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getIcon() != null) {
                return true;
            }
        }
        return false;
    }

    private static void insertMenuItemIcon(Context context, MenuItem menuItem) {
        Drawable icon = menuItem.getIcon();

        // If there's no icon, we insert a transparent one, to align with items which has an icon
        if (icon == null) {
            icon = new ColorDrawable(Color.TRANSPARENT);
        }
        // Every icon is scaled to the same square, menu_item_icon_size on each side.
        int iconSize = context.getResources().getDimensionPixelSize(R.dimen.menu_item_icon_size);
        icon.setBounds(0, 0, iconSize, iconSize);

        // Replace the title by a spanned string with a leadingImageSpan
        ImageSpan imageSpan = new ImageSpan(icon);
        // The title is prefixed with seven spaces and the icon span replaces the character at
        // index 1; for example, "Logout" becomes seven spaces plus "Logout", with the icon drawn
        // in the second space and the rest used as padding.
        SpannableStringBuilder ssb = new SpannableStringBuilder("       " + menuItem.getTitle());
        ssb.setSpan(imageSpan, 1, 2, 0);

        menuItem.setTitle(ssb);

        // Remove the icon
        menuItem.setIcon(null);

    }

    private void OpenBillOptions() {
        billPopUpMenu.show();
    }

    private void OpenMainOptionMenu() {
        mainPopupMenu.show();
    }

    private void OpenTablesOptionMenu() {
        tablesPopupMenu.show();
    }

    /**
     * The pressed button gets its base drawable and the other four get their "_selected"
     * drawables, then the category list is reloaded for that group; null (search mode) gives all
     * five the "_selected" drawables and empties both lists.
     */
    private void setSelctedItemType(Button setas) {
        if (setas == favouriteButton) {
            favouriteButton.setBackgroundResource(R.drawable.favourite_button_image);
            kitchenButton.setBackgroundResource(R.drawable.kichen_button_image_selected);
            barCategoryButton.setBackgroundResource(R.drawable.bar_button_image_selected);
            bakeryButton.setBackgroundResource(R.drawable.bakery_button_icon_selected);
            othersButton.setBackgroundResource(R.drawable.others_button_image_selected);
            // On favourites a search that has just closed is cleared right away and the remembered
            // category dropped, because favourites list categories by type.
            if (justClosedSearch) {
                justClosedSearch = false;
                seletedCategory = null;
            }
            // Favourites start the item grid from type "0" until a category is clicked.
            categoryAdapter.addFavCtegories();
            itemsAdapter.setFavCatType("0");
        } else if (setas == kitchenButton) {
            kitchenButton.setBackgroundResource(R.drawable.kichen_button_image);
            favouriteButton.setBackgroundResource(R.drawable.favourite_button_image_selected);
            barCategoryButton.setBackgroundResource(R.drawable.bar_button_image_selected);
            bakeryButton.setBackgroundResource(R.drawable.bakery_button_icon_selected);
            othersButton.setBackgroundResource(R.drawable.others_button_image_selected);
            // The remembered category is dropped unless a search has just closed, in which case
            // ongettingcategories restores it once the list reports populated.
            if (!justClosedSearch)
                seletedCategory = null;
            categoryAdapter.setMainCategories(DbHelper.SELECTION_CATEGORY_KITCHEN);
        } else if (setas == barCategoryButton) {
            barCategoryButton.setBackgroundResource(R.drawable.bar_button_image);
            favouriteButton.setBackgroundResource(R.drawable.favourite_button_image_selected);
            kitchenButton.setBackgroundResource(R.drawable.kichen_button_image_selected);
            bakeryButton.setBackgroundResource(R.drawable.bakery_button_icon_selected);
            othersButton.setBackgroundResource(R.drawable.others_button_image_selected);
            if (!justClosedSearch)
                seletedCategory = null;
            categoryAdapter.setMainCategories(DbHelper.SELECTION_CATEGORY_BAR_ITEM);
        } else if (setas == bakeryButton) {
            bakeryButton.setBackgroundResource(R.drawable.bakery_button_icon);
            favouriteButton.setBackgroundResource(R.drawable.favourite_button_image_selected);
            kitchenButton.setBackgroundResource(R.drawable.kichen_button_image_selected);
            barCategoryButton.setBackgroundResource(R.drawable.bar_button_image_selected);
            othersButton.setBackgroundResource(R.drawable.others_button_image_selected);
            if (!justClosedSearch)
                seletedCategory = null;
            categoryAdapter.setMainCategories(DbHelper.SELECTION_CATEGORY_BAKERY_ITEM);
        } else if (setas == othersButton) {
            othersButton.setBackgroundResource(R.drawable.others_button_image);
            favouriteButton.setBackgroundResource(R.drawable.favourite_button_image_selected);
            kitchenButton.setBackgroundResource(R.drawable.kichen_button_image_selected);
            barCategoryButton.setBackgroundResource(R.drawable.bar_button_image_selected);
            bakeryButton.setBackgroundResource(R.drawable.bakery_button_icon_selected);
            if (!justClosedSearch)
                seletedCategory = null;
            categoryAdapter.setMainCategories(DbHelper.SELECTION_CATEGORY_OTHER);
        } else if (setas == null) {
            othersButton.setBackgroundResource(R.drawable.others_button_image_selected);
            favouriteButton.setBackgroundResource(R.drawable.favourite_button_image_selected);
            kitchenButton.setBackgroundResource(R.drawable.kichen_button_image_selected);
            barCategoryButton.setBackgroundResource(R.drawable.bar_button_image_selected);
            bakeryButton.setBackgroundResource(R.drawable.bakery_button_icon_selected);
            itemsAdapter.clear();
            categoryAdapter.setMainCategories(-1);
        }

    }


    /**
     * Shows the order area for the current table or hides it and clears the selection. Showing
     * requires the table object that matches selectedtable and throws if it is null; hiding resets
     * selectedtable to -1 and drops the current, main and candidate tables.
     */
    private void setMainPageVisible(boolean visible) {
        if (visible) {
            background.setVisibility(View.GONE);
            favouriteButton.setVisibility(View.VISIBLE);
            kitchenButton.setVisibility(View.VISIBLE);
            barCategoryButton.setVisibility(View.VISIBLE);
            bakeryButton.setVisibility(View.VISIBLE);
            othersButton.setVisibility(View.VISIBLE);
            itemsGridView.setVisibility(View.VISIBLE);
            categoryListView.setVisibility(View.VISIBLE);
            previewButton.setVisibility(View.VISIBLE);
            // The bill button is hidden on every call; only a history or busy reply shows it
            // again.
            billMenu.setVisibility(View.GONE);
            if (selectedtable != -1) {
                if (selectedtable == SELECTED_MAIN_TABLE) {
                    if (currentMainTable == null)
                        throw new RuntimeException("null bar table ");
                    tableNameView.setText(currentMainTable.getMainAlais());
                } else if (selectedtable == SELECTED_BAR_TABLE) {
                    if (currentBartable == null)
                        throw new RuntimeException("null Main table ");
                    tableNameView.setText(currentBartable.getTableAlias());
                }

            }
            tableNameView.setVisibility(View.VISIBLE);
            // desectTable is set in instanciateOptionMenu, so this branch must not run before that
            // method.
            desectTable.setVisible(true);
        } else {
            background.setVisibility(View.VISIBLE);
            currentMainTable = null;
            currentBartable = null;
            currentPreBartable = null;
            selectedtable = -1;
            billMenu.setVisibility(View.GONE);
            if (desectTable != null)
                desectTable.setVisible(false);
            favouriteButton.setVisibility(View.GONE);
            kitchenButton.setVisibility(View.GONE);
            barCategoryButton.setVisibility(View.GONE);
            bakeryButton.setVisibility(View.GONE);
            othersButton.setVisibility(View.GONE);
            itemsGridView.setVisibility(View.GONE);
            categoryListView.setVisibility(View.GONE);
            previewButton.setVisibility(View.GONE);
            tableNameView.setVisibility(View.INVISIBLE);
            // The search view becomes INVISIBLE here and is set to VISIBLE again only when a
            // table-status reply arrives.
            searchView.setVisibility(View.INVISIBLE);
        }

    }


    /**
     * Two separate chains: the first handles the drawer tabs and the add-table button, the second
     * handles the category buttons, the preview button and the toolbar controls.
     */
    @Override
    public void onClick(View view) {
        if (view == barButton) {
            // ChangingNavFragments is posted before the fragment swap, so the outgoing fragment is
            // told before it is replaced.
            bus.post(new UiEvent.ChangingNavFragments());
            barButton.setBackgroundResource(R.color.White);
            barButton.setTextColor(Color.parseColor("#000000"));
            mainButton.setBackgroundColor(Color.parseColor("#4EDE3F"));
            mainButton.setTextColor(Color.parseColor("#ffffff"));
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                    .replace(R.id.nav_drawer_frament_contaner, barTablesFragment)
                    .commit();
            addBartable.setVisibility(View.VISIBLE);
        } else if (view == addBartable) {
            addtable();
        } else if (view == mainButton) {
            bus.post(new UiEvent.ChangingNavFragments());
            barButton.setBackgroundColor(Color.parseColor("#4EDE3F"));
            barButton.setTextColor(Color.parseColor("#ffffff"));
            mainButton.setBackgroundResource(R.color.White);
            mainButton.setTextColor(Color.parseColor("#000000"));
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                    .replace(R.id.nav_drawer_frament_contaner, mainTablesFragment)
                    .commit();
            // Switching to main tables also posts a bar-table refresh with this device's code.
            bus.post(new Tables.RefershBarTablesRequest(devicecode, this));
            addBartable.setVisibility(View.GONE);
        }
        // Each category button records itself in selectedButton, which search mode and
        // onSaveInstanceState read, then leaves search mode if the search view is open.
        if (view == favouriteButton) {
            selectedButton = favouriteButton;
            setSelctedItemType((Button) view);
            if (searchView != null && !searchView.isIconified()) {
                setSearchMode(false);
                searchView.setIconified(true);
                searchView.onActionViewCollapsed();
            }
        } else if (view == barCategoryButton) {
            selectedButton = barCategoryButton;
            setSelctedItemType((Button) view);
            if (searchView != null && !searchView.isIconified()) {
                setSearchMode(false);
                searchView.setIconified(true);
                searchView.onActionViewCollapsed();
            }
        } else if (view == bakeryButton) {
            selectedButton = bakeryButton;
            setSelctedItemType((Button) view);
            if (searchView != null && !searchView.isIconified()) {
                setSearchMode(false);
                searchView.setIconified(true);
                searchView.onActionViewCollapsed();
            }
        } else if (view == othersButton) {
            selectedButton = othersButton;
            setSelctedItemType((Button) view);
            if (searchView != null && !searchView.isIconified()) {
                setSearchMode(false);
                searchView.setIconified(true);
                searchView.onActionViewCollapsed();
            }
        } else if (view == kitchenButton) {
            selectedButton = kitchenButton;
            setSelctedItemType((Button) view);
            if (searchView != null && !searchView.isIconified()) {
                setSearchMode(false);
                searchView.setIconified(true);
                searchView.onActionViewCollapsed();
            }
        } else if (view == previewButton) {
            Intent intent = new Intent(this, ConfirmOrderActivity.class);
            // Exactly one of the two tables must be set; with neither or both set, a tap does
            // nothing. A table with no queued items only gets a toast.
            if (currentBartable != null && currentMainTable == null) {
                if (OrderPreviewList.previewInstance.getOrderItemsAccordingtoTable(currentBartable.getTable_id()).size() == 0) {
                    Toast.makeText(this, "No Any item Selected !!!", Toast.LENGTH_SHORT).show();

                } else {
                    intent.putExtra(EXTRA_TABLE_ID, currentBartable.getTable_id());
                    intent.putExtra(EXTRA_TABLE_TYPE, selectedtable);
                    intent.putExtra(EXTRA_TABLE_NAME, currentBartable.getTableAlias());
                    intent.putExtra(EXTRA_TABLE_STATUS, currentBartable.getBusy());
                    intent.putExtra("CurrentOrderId", currentBartable.getOrderid());
                    // The confirm screen receives table id, type, alias, busy flag and order id;
                    // its RESULT_OK reply refreshes the grid through onActivityResult.
                    startActivityForResult(intent, REQUEST_CODE);
                }
            } else if (currentBartable == null && currentMainTable != null) {
                if (OrderPreviewList.previewInstance.getOrderItemsAccordingtoTable(currentMainTable.getMainTableId()).size() == 0) {
                    Toast.makeText(this, "No Any item Selected !!!", Toast.LENGTH_SHORT).show();

                } else {
                    Log.e("Comfirming for", "Table id++++++++++++++++++++++++++++++++++++ " + currentMainTable.getMainTableId());
                    intent.putExtra(EXTRA_TABLE_ID, currentMainTable.getMainTableId());
                    intent.putExtra(EXTRA_TABLE_TYPE, selectedtable);
                    intent.putExtra(EXTRA_TABLE_NAME, currentMainTable.getMainAlais());
                    intent.putExtra(EXTRA_TABLE_STATUS, currentMainTable.getBusy());
                    intent.putExtra("CurrentOrderId", currentMainTable.getOrderId());
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }

        } else if (view == navigationIcon || view == naviagtionName) {
            // Toggles the drawer: the current open state is passed in, so an open drawer closes
            // and a closed one opens.
            setDrawerlayoutOpen(isOpen());
        } else if (view == optionsMenu) {
            OpenMainOptionMenu();
        } else if (view == billMenu) {
            OpenBillOptions();
        } else if (view == searchView) {
            // Reached through setOnSearchClickListener when the search icon is tapped.
            setSearchMode(true);
        } else if (view == tableNameView) {
            OpenTablesOptionMenu();
        }

    }

    /**
     * Entering search hides the toolbar's bill, table name, options and title views and empties
     * the lists. Leaving restores them, with the bill button going back to the state recorded in
     * billVisibility, and reselects the saved category button.
     */
    private void setSearchMode(boolean b) {
        if (b) {
            billMenu.setVisibility(View.INVISIBLE);
            tableNameView.setVisibility(View.INVISIBLE);
            optionsMenu.setVisibility(View.INVISIBLE);
            naviagtionName.setVisibility(View.INVISIBLE);
            setSelctedItemType(null);
        } else {
            // billVisibility is set only by the history and busy replies, and the search view is
            // shown only after one of them, so search cannot be closed before this value exists.
            if (billVisibility == -1)
                throw new RuntimeException("this method souldnt be called ritenow..");
            billMenu.setVisibility(billVisibility);
            tableNameView.setVisibility(View.VISIBLE);
            optionsMenu.setVisibility(View.VISIBLE);
            naviagtionName.setVisibility(View.VISIBLE);
            // selectedButton can still be null here if no category button has been pressed, which
            // lands in the null case of setSelctedItemType.
            setSelctedItemType(selectedButton);

        }

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // One back-stack transaction is prepared up front; only the dialog cases hand it to
        // show(), which commits it.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction().addToBackStack(null);
        switch (item.getItemId()) {
            case R.id.menu_bill_call_bill:
                Intent callBill = new Intent(this, BillDetailActivity.class);
                String table_id = "";
                String name = "";
                // Calling the bill needs an open table; the bill button becomes visible only after
                // a table-status reply for an open table, and with none open this throws.
                if (selectedtable == SELECTED_BAR_TABLE || selectedtable == SELECTED_MAIN_TABLE) {
                    if (selectedtable == SELECTED_BAR_TABLE) {
                        table_id = currentBartable.getTable_id();
                        name = currentBartable.getTableAlias();
                        callBill.putExtra("extra_orderId", currentBartable.getOrderid());
                    } else if (selectedtable == SELECTED_MAIN_TABLE) {
                        table_id = currentMainTable.getMainTableId();
                        name = currentMainTable.getMainAlais();
                        callBill.putExtra("extra_orderId", currentMainTable.getOrderId());

                    }

                } else {
                    throw new RuntimeException("cant have no selected table");
                }
                callBill.putExtra(EXTRA_TABLE_ID, table_id);
                // The name extra is left off when the alias is null or empty.
                if (!(name == null || name.equals("")))
                    callBill.putExtra(EXTRA_TABLE_NAME, name);
                startActivity(callBill);
                break;

            case R.id.menu_bill_create_bill:
                String table_id_bill = "";
                if (selectedtable == SELECTED_BAR_TABLE || selectedtable == SELECTED_MAIN_TABLE) {
                    if (selectedtable == SELECTED_BAR_TABLE) {
                        table_id_bill = currentBartable.getTable_id();
                    } else if (selectedtable == SELECTED_MAIN_TABLE) {
                        table_id_bill = currentMainTable.getMainTableId();
                    }
                } else {
                    throw new RuntimeException("cant have no selected table");
                }
                // A shiftId of "0" blocks bill creation and returns before BillAcitivty is
                // started.
                if (user.getShiftId().equals("0")) {
                    Toast.makeText(this, "Begin Your shift first", Toast.LENGTH_LONG).show();
                    return true;
                }
                Intent billIntent = new Intent(this, BillAcitivty.class);
                billIntent.putExtra(EXTRA_TABLE_ID, table_id_bill);
                startActivity(billIntent);
                break;
            // Transfer and item-list work only for main tables; for a bar table these items do
            // nothing.
            case R.id.menu_bill_transfer_items:
                if (currentMainTable != null) {
                    Log.e("xxx", currentMainTable.getOrderId() + "---------" + CurOrderId);
                    Log.e("yyy", "" + CurTable);
                    Log.e("zzz", "" + CurTableName);

                    Intent transferItems = new Intent(this, ItemsTransferActivity.class);
                    transferItems.putExtra("EXTRA_Order_ID", currentMainTable.getOrderId());
                    transferItems.putExtra("Extra_Table_id", currentMainTable.getMainTableId());
                    transferItems.putExtra("Extra Table_ Name", currentMainTable.getMainAlais());
                    startActivity(transferItems);
                }

                break;
            case R.id.menu_bill_items_details_list:
                if (currentMainTable != null) {
                    Intent transferItems = new Intent(this, OrderDetailsListActivity.class);
                    transferItems.putExtra("EXTRA_Order_ID", currentMainTable.getOrderId());
                    transferItems.putExtra("Extra_Table_id", currentMainTable.getMainTableId());
                    transferItems.putExtra("Extra Table_ Name", currentMainTable.getMainAlais());
                    startActivity(transferItems);
                }

                break;
            case R.id.menu_main_close_shift:
                startActivity(new Intent(this, CloseShiftActivity.class));
                break;
            case R.id.menu_main_begin_shift:
                new BeginShiftDialog().show(ft, null);
                break;
            case R.id.menu_main_log_off_billing:
                // Logging off with a bar table open first unlocks it; onUnlockBartable sees
                // barLoggingOff and finishes the log-off when the unlock succeeds.
                if (selectedtable == SELECTED_BAR_TABLE) {
                    bus.post(new Tables.UnlockTableRequest(devicecode, currentBartable.getTable_id()));
                    barLoggingOff = true;
                    return true;
                }
                // Without a bar table to release, log-off happens at once: the user is marked
                // logged out, queued preview items are cleared, and TablesActivity is started with
                // CLEAR_TOP and NEW_TASK.
                finish();
                user.setLoggedin(false);
                OrderPreviewList.previewInstance.getOrderPreviewItems().clear();
                Intent intent = new Intent(this, TablesActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.menu_main_log_off_non_billing:
                if (selectedtable == SELECTED_BAR_TABLE) {
                    bus.post(new Tables.UnlockTableRequest(devicecode, currentBartable.getTable_id()));
                    barLoggingOff = true;
                    return true;
                }
                finish();
                user.setLoggedin(false);
                OrderPreviewList.previewInstance.getOrderPreviewItems().clear();
                Intent intentt = new Intent(this, TablesActivity.class);
                intentt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentt);
                break;
            case R.id.menu_main_change_base_url:
                new ChangeBaseUrlDialog().show(ft, null);
                break;
            case R.id.menu_main_syncItem:
                new itemSyncDialog().show(ft, null);
                break;
            case R.id.menu_main__set_counter:
                SetCounterDialog setCounterDialog = new SetCounterDialog();
                setCounterDialog.show(ft, null);
                break;
            case R.id.menu_main_deselect_table:
                // A bar table needs an unlock round trip, during which the progress frame covers
                // the screen and the toolbar is hidden; a main table is deselected locally
                // straight away. With no table open this throws.
                if (selectedtable == SELECTED_BAR_TABLE || selectedtable == SELECTED_MAIN_TABLE) {
                    String tableid = "";
                    if (selectedtable == SELECTED_BAR_TABLE) {
                        deselectingTable = true;
                        progressFrame.setVisibility(View.VISIBLE);
                        toolbar.setVisibility(View.INVISIBLE);
                        tableid = currentBartable.getTable_id();
                        bus.post(new Tables.UnlockTableRequest(devicecode, tableid));
                    } else {
                        deselectMainTable();
                    }


                } else {
                    throw new RuntimeException(" There is no selected table ");
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The page is hidden before DeselectedTable is posted, so the fragments hear of it after
     * selectedtable is already -1.
     */
    private void deselectMainTable() {
        setMainPageVisible(false);
        bus.post(new UiEvent.DeselectedTable());
    }

    /**
     * Takes the current open state: false opens the drawer, true closes it. Closing with a bar
     * table open also requests that table's order history, whose reply sets the bill menu and
     * shows the search view.
     */
    private void setDrawerlayoutOpen(Boolean open) {
        if (!open) {
            drawerLayout.openDrawer(Gravity.START);
        } else {
            drawerLayout.closeDrawer(Gravity.START);
            if (!(selectedtable == SELECTED_MAIN_TABLE)) {
                if (selectedtable == SELECTED_BAR_TABLE) {
                    bus.post(new Order.GetOrderHistoryRequest(devicecode, currentBartable.getTable_id()));
                }
            }
        }
    }

    private Boolean isOpen() {
        return drawerLayout.isDrawerOpen(Gravity.START);
    }

    /**
     * Hides both bill items until the next history or busy reply decides them again for the new
     * table.
     */
    private void resetMennu() {
        billCall.setVisible(false);
        createBill.setVisible(false);
    }

    @Override
    public void onBarTableClick(BarTable bartable, MainBarAdapter adapter, boolean closeDrawer) {
        if (bartable == null) {
            // A null table restarts this activity through disgardTable instead of changing the
            // current selection.
            disgardTable();
            return;
        }
        // Stored as the candidate, not as currentBartable, so a refused or locked table leaves the
        // open selection untouched.
        currentPreBartable = bartable;
        this.closeBarnavDrawer = closeDrawer;
        searchView.setVisibility(View.GONE);
        // An unsettled bar table stays shut to WAITER_WITH_BAR and CASIER_CANT_SETTLER users: no
        // lock check is posted and the current selection stays as it was.
        if (currentPreBartable.getNotsettled().equals("true") && (userMode.equals(User.UserMode.WAITER_WITH_BAR) || userMode.equals(User.UserMode.CASIER_CANT_SETTLER))) {
            bus.post(new UiEvent.tableselectionNotcoplete());
            return;
        }
        // Any user whose shiftId is "0" is also refused an unsettled table until a shift is begun.
        if (user.getShiftId().equals("0") && currentPreBartable.getNotsettled().equals("true")) {
            Toast.makeText(this, "Plese begin your shiftFirst", Toast.LENGTH_LONG).show();
            bus.post(new UiEvent.tableselectionNotcoplete());
            return;
        }
        bus.post(new Tables.CheckLockStatusRequest(bartable.getTable_id(), bartable.getOrderid(), devicecode));

    }

    /**
     * Adapters are told to unregister before a fresh MainActivity is started with CLEAR_TOP and
     * NEW_TASK.
     */
    private void disgardTable() {
        Intent intent = new Intent(this, MainActivity.class);
        bus.post(new UiEvent.UnregisterAllAdapters());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public BarTable getSelectedBartable() {
        return currentBartable;
    }

    /**
     * Holds the drawer open and disables both tabs until unlockNavDrawer; the add-table button is
     * hidden in both states.
     */
    @Override
    public void lockNavDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
        mainButton.setEnabled(false);
        barButton.setEnabled(false);
        addBartable.setVisibility(View.GONE);
    }

    @Override
    public void unlockNavDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        mainButton.setEnabled(true);
        barButton.setEnabled(true);
        addBartable.setVisibility(View.GONE);
    }

    /**
     * Passes this activity and the device code along with the refresh request.
     */
    @Override
    public void refreshMainTables() {
        bus.post(new Tables.RefreshtMainTablesRequest(this, devicecode));
    }

    /**
     * Confirms or rejects the candidate bar table. An unlocked table becomes currentBartable and
     * replaces any main table; a locked table or a failed request tells the fragments that
     * selection did not complete.
     */
    @Subscribe
    public void OngettingLockedResponse(Tables.CheckLockStatusResponse lockStatusResponse) {
        if (lockStatusResponse.didSuceed()) {
            if (lockStatusResponse.isIslocked()) {
                Toast.makeText(this, "TABLE IS LOCKED", Toast.LENGTH_LONG).show();
                bus.post(new UiEvent.tableselectionNotcoplete());
            } else {
                currentBartable = currentPreBartable;
                selectedtable = SELECTED_BAR_TABLE;
                currentMainTable = null;
                // A settling cashier who picks an unsettled table gets the settlement dialog
                // instead of the order page; the dialog reads the table back through
                // getSettlementtable.
                if (userMode.equals(User.UserMode.CASIER_CAN_SETTLE) && currentBartable.getNotsettled().equals(String.valueOf(true))) {
                    selectedtable = SELECTED_BAR_TABLE;
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    new BillSettlementDialog().show(ft, null);
                } else {
                    resetMennu();
                    bus.post(new UiEvent.tableSelectionCompleted());
                    itemsAdapter.setTableId(currentBartable.getTable_id());
                    setMainPageVisible(true);
                    // The drawer is toggled only when the fragment asked for it; if it is open
                    // this closes it, which also requests the bar table's order history.
                    if (closeBarnavDrawer)
                        setDrawerlayoutOpen(isOpen());

                }
            }
        } else {
            bus.post(new UiEvent.tableselectionNotcoplete());
            lockStatusResponse.showErrorToast(this);
        }
    }

    /**
     * Lock replies from dialogs only produce toasts and leave the selection unchanged.
     */
    @Subscribe
    public void onDialoglockedTable(Tables.CheckLockStatusDilaogResponse lockStatusResponse) {
        if (lockStatusResponse.didSuceed()) {
            if (lockStatusResponse.isIslocked()) {
                Toast.makeText(this, "TABLE IS LOCKED", Toast.LENGTH_LONG).show();
            }
        } else {
            lockStatusResponse.showErrorToast(this);
        }

    }

    /**
     * Shows the add-table dialog on the back stack; reachable from the floating button and from
     * the fragment callback.
     */
    @Override
    public void addtable() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction().addToBackStack(null);
        AddTableDialog addTableDialog = new AddTableDialog();
        addTableDialog.show(ft, null);
    }

    /**
     * Only a successful, non-empty reply opens the preview dialog; empty and failed replies are
     * dropped without a message.
     */
    @Subscribe
    public void onGettingHistorypREVIEWItemsList(Order.GetOrderistoryPreviewResponse response) {
        if (response.didSuceed()) {
            if (!response.getEmpty()) {
                setCurrentHistoryItems(response.getItems());
            }
        }
    }

    public List<OrderHistoryItem> getCurrentHistoryItems() {
        return currentHistoryItems;
    }

    /**
     * The list is stored before the dialog transaction is built.
     */
    public void setCurrentHistoryItems(List<OrderHistoryItem> currentHistoryItems) {
        this.currentHistoryItems = currentHistoryItems;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction().addToBackStack(null);
        ft.add(new PreviewReservedOrderDialog(), null);
        // commitAllowingStateLoss lets the dialog be added even when the bus reply arrives after
        // the activity has saved its state.
        ft.commitAllowingStateLoss();
    }

    /**
     * The main table and page are shown at once. With no bar table held, the table is opened and
     * checked for a running order; otherwise the bar table is unlocked first and onUnlockBartable
     * finishes the switch.
     */
    @Override
    public void onclickMainTable(MainTable mainTable) {
        selectedtable = SELECTED_MAIN_TABLE;
        currentMainTable = mainTable;
        setMainPageVisible(true);
        searchView.setVisibility(View.GONE);
        resetMennu();
        if (currentBartable == null) {
            selectedtable = SELECTED_MAIN_TABLE;
            itemsAdapter.setTableId(currentMainTable.getMainTableId());
            setDrawerlayoutOpen(isOpen());
            bus.post(new UiEvent.tableSelectionCompleted());
            // The busy check carries toString() as the sender id, which onCheckingMainTable
            // compares against its own.
            bus.post(new Tables.CheckMainTableBusyRequest(currentMainTable.getMainTableId(), devicecode, toString(), getApplicationContext()));
        } else {
            bus.post(new Tables.UnlockTableRequest(devicecode, currentBartable.getTable_id()));
        }

    }

    /**
     * A successful unlock finishes whichever action asked for it, checked in this order: log-off,
     * deselect, then the switch to the main table picked in onclickMainTable.
     */
    @Subscribe
    public void onUnlockBartable(Tables.UnlockTableResponse response) {
        if (response.didSuceed()) {
            if (barLoggingOff) {
                finish();
                barLoggingOff = false;
                user.setLoggedin(false);
                OrderPreviewList.previewInstance.getOrderPreviewItems().clear();
                Intent intent = new Intent(this, TablesActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return;
            }
            if (deselectingTable) {
                deselectingTable = false;
                progressFrame.setVisibility(View.GONE);
                searchView.setVisibility(View.GONE);
                billMenu.setVisibility(View.GONE);
                toolbar.setVisibility(View.VISIBLE);
                bus.post(new UiEvent.DeselectedTable());
                setMainPageVisible(false);
                return;
            }
            // Reached only after onclickMainTable posted the unlock, so currentMainTable already
            // holds the chosen main table.
            selectedtable = SELECTED_MAIN_TABLE;
            currentBartable = null;
            itemsAdapter.setTableId(currentMainTable.getMainTableId());
            bus.post(new UiEvent.tableSelectionCompleted());
            setDrawerlayoutOpen(isOpen());
            setMainPageVisible(true);
            bus.post(new Tables.CheckMainTableBusyRequest(currentMainTable.getMainTableId(), devicecode, toString(), getApplicationContext()));
        } else {
            // On failure the bar table stays chosen: a pending log-off or deselect is dropped, and
            // so is the main table picked in onclickMainTable. The drawer fragments are told the
            // selection did not complete.
            barLoggingOff = false;
            if (deselectingTable) {
                deselectingTable = false;
                progressFrame.setVisibility(View.GONE);
                toolbar.setVisibility(View.VISIBLE);
            }
            selectedtable = SELECTED_BAR_TABLE;
            tableNameView.setText(currentBartable.getTableAlias());
            currentMainTable = null;
            bus.post(new UiEvent.tableselectionNotcoplete());
            response.showErrorToast(this);
        }
    }

    @Override
    public String getDevieCode() {
        return devicecode;
    }

    @Override
    public MainTable getSelectedMainTable() {
        return currentMainTable;
    }

    /**
     * Tells the table fragment callback that this host is not the bill activity.
     */
    @Override
    public boolean fomBillActivity() {
        return false;
    }

    /**
     * Only category list clicks are handled; clicks on the item grid pass through with no effect
     * here.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == categoryListView) {
            // Under favourites the grid filters by the category's type; under the other groups it
            // filters by category id.
            if (selectedButton == favouriteButton) {
                itemsAdapter.setFavCatType(categoryAdapter.getItem(position).getCattype());
                seletedCategory = categoryAdapter.getItem(position);
                categoryAdapter.setSelectedCategory(seletedCategory);
            } else {
                itemsAdapter.setCategoryid(categoryAdapter.getItem(position).getCatId());
                seletedCategory = categoryAdapter.getItem(position);
                categoryAdapter.setSelectedCategory(seletedCategory);
            }
        }
    }

    /**
     * Reacts to the category list being filled. An empty category id clears the grid; otherwise
     * the first category is selected, except right after a search, when the category remembered
     * before searching is restored.
     */
    @Subscribe
    public void ongettingcategories(UiEvent.MainCategoryPopulated event) {
        if (!event.categoryId.equals("")) {
            Log.e("ON getting ", "categoruies...... just closed search" + justClosedSearch.toString());
            if (justClosedSearch && seletedCategory != null) {
                Log.e("Setting Category", seletedCategory.getCatName());
                itemsAdapter.setCategoryid(seletedCategory.getCatId());
                categoryAdapter.setSelectedCategory(seletedCategory);
                justClosedSearch = false;
                return;
            }
            itemsAdapter.setCategoryid(event.categoryId);
            categoryAdapter.setSelectedCategory(categoryAdapter.getItem(0));
        } else {
            itemsAdapter.clear();
        }


    }

    /**
     * After a successful image sync the order page, if shown, is reset to favourites with the grid
     * columns reapplied; the toast appears on success whether or not the page is visible.
     */
    @Subscribe
    public void OnsyncItemsImages(Order.SyncImagesToDataBaseResponse response) {
        if (response.didSuceed()) {
            // The favourites button's visibility shows whether a table's order page is up.
            if (favouriteButton.getVisibility() == View.VISIBLE) {
                setSelctedItemType(favouriteButton);
                if (!isTablet(appliction))
                    itemsGridView.setNumColumns(2);
                else itemsGridView.setNumColumns(3);
                itemsAdapter.setCategoryid("");
                categoryAdapter.setMainCategories(-1);
            }
            Toast.makeText(this, "Succesfully addded stuff", Toast.LENGTH_LONG).show();

        } else {
            response.showErrorToast(this);
        }
    }

    /**
     * A history reply for the open table shows the bill button when the table has items. Create
     * bill is offered only for a bar table and only to cashier modes; the resulting visibility is
     * saved in billVisibility before search is enabled.
     */
    @Subscribe
    public void onGettingHistoryItems(final Order.GetOrderistoryResponse historyItemsResponse) {
        if (historyItemsResponse.didSuceed()) {
            billCall.setVisible(true);
            String idsearching = "";
            if (selectedtable == SELECTED_MAIN_TABLE && currentMainTable != null) {
                idsearching = currentMainTable.getMainTableId();
            } else if (selectedtable == SELECTED_BAR_TABLE && currentBartable != null) {
                idsearching = currentBartable.getTable_id();
                // Item transfer is hidden for bar tables; only the busy check for a main table can
                // show it.
                transferMenuItem.setVisible(false);
            }
            if (selectedtable == SELECTED_BAR_TABLE || selectedtable == SELECTED_MAIN_TABLE) {
                // The reply's tableId must match the open table, so a reply for a table that has
                // since changed hides the bill button.
                if (!historyItemsResponse.getEmpty() && historyItemsResponse.tableId.equals(idsearching)) {
                    if (billMenu != null) {
                        billMenu.setVisibility(View.VISIBLE);

                        createBill.setVisible(false);
                        billCall.setVisible(true);

                        if (selectedtable == SELECTED_MAIN_TABLE) {
                            createBill.setVisible(false);
                        } else if (selectedtable == SELECTED_BAR_TABLE) {
                            if (userMode == User.UserMode.CASIER_CAN_SETTLE || userMode == User.UserMode.CASIER_CANT_SETTLER)
                                createBill.setVisible(true);
                        }
                    }
                } else {
                    billMenu.setVisibility(View.GONE);
                }
                billVisibility = billMenu.getVisibility();
            } else {
                // A late reply for a table that was deselected meanwhile is dropped.
                return;

            }
            searchView.setVisibility(View.VISIBLE);

        } else {
            historyItemsResponse.showErrorToast(this);
        }

    }

    /**
     * Handles the order check for a main table: the reply's order id and busy flag are copied onto
     * currentMainTable, transfer is offered when the user's transfer flag is "1", and a busy table
     * gets the bill button.
     */
    @Subscribe
    public void onCheckingMainTable(Tables.CheckMainTableBusyReponse reponse) {
        Log.e("Checnking Main Table", "tableid" + reponse.tableId + "busy " + reponse.busy + "sucess" + reponse.didSuceed() + "can tranfer" + appliction.getAuth().getUser().getCantransferitem());
        // Replies carrying another instance's id are ignored, before the success check.
        if (!reponse.objId.equals(toString()))
            return;
        if (reponse.didSuceed()) {
            billCall.setVisible(true);
            String idsearching = "";
            if (selectedtable == SELECTED_MAIN_TABLE && currentMainTable != null) {
                currentMainTable.setOrderId(reponse.orderid);
                currentMainTable.setBusy(reponse.busy);
                idsearching = currentMainTable.getMainTableId();
                if (appliction.getAuth().getUser().getCantransferitem() != null && appliction.getAuth().getUser().getCantransferitem().equals("1"))
                    transferMenuItem.setVisible(true);
                else transferMenuItem.setVisible(false);

            } else if (selectedtable == SELECTED_BAR_TABLE && currentBartable != null) {
                idsearching = currentBartable.getTable_id();
            }
            if (selectedtable == SELECTED_BAR_TABLE || selectedtable == SELECTED_MAIN_TABLE) {
                // Busy is compared as the text "true"; any other value, or a reply for another
                // table, hides the bill button.
                if (reponse.tableId.equals(idsearching) && reponse.busy.equals("true")) {
                    setMainPageVisible(true);
                    if (billMenu != null) {
                        billMenu.setVisibility(View.VISIBLE);
                        createBill.setVisible(false);
                        billCall.setVisible(true);

                        if (selectedtable == SELECTED_MAIN_TABLE) {
                            createBill.setVisible(false);
                        } else if (selectedtable == SELECTED_BAR_TABLE) {
                            if (userMode == User.UserMode.CASIER_CAN_SETTLE || userMode == User.UserMode.CASIER_CANT_SETTLER)
                                createBill.setVisible(true);
                        }
                    }
                } else {
                    billMenu.setVisibility(View.GONE);
                }
                // Recorded so that leaving search mode puts the bill button back the way this
                // reply left it.
                billVisibility = billMenu.getVisibility();
            } else {
                // A late reply for a table that was deselected meanwhile is dropped.
                return;

            }
            searchView.setVisibility(View.VISIBLE);

        } else {
            reponse.showErrorToast(this);
        }
    }

    @Subscribe
    public void onopitionsChanged(UiEvent.ChangeMainOptions changeMainOptions) {
        changeMenu();
    }

    /**
     * Repeats the counter and shift visibility rules from instanciateOptionMenu for the cashier
     * menus; the waiter modes have no such items and are skipped.
     */
    private void changeMenu() {
        if (mainPopupMenu != null && !(userMode.equals(User.UserMode.WAITER_NOBAR) || userMode.equals(User.UserMode.WAITER_WITH_BAR))) {
            if (user.getCounterId().equals("0")) {
                beginshift.setVisible(false);
                closeshift.setVisible(false);
                setcounter.setVisible(true);
            } else {
                beginshift.setVisible(true);
                setcounter.setVisible(false);
                if (!user.getShiftId().equals("0")) {
                    beginshift.setVisible(false);
                    closeshift.setVisible(true);
                } else {
                    beginshift.setVisible(true);
                    closeshift.setVisible(false);
                }
            }
        }
    }

    /**
     * Only a RESULT_OK from the confirm screen refreshes the grid, so that it shows the items just
     * sent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            itemsAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Gives the settlement dialog the bar table that OngettingLockedResponse has just committed.
     */
    @Override
    public BarTable getSettlementtable() {
        return currentBartable;
    }

    /**
     * super is not called, so the back key does not finish this activity.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Returning false lets SearchView handle submit itself; searching happens while typing.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Queries shorter than two characters empty the grid; for example, "c" clears it while
        // "ch" searches.
        if (newText.length() < 2) {
            itemsAdapter.clear();
            return false;
        }
        itemsAdapter.setSearchParm(newText);
        return false;
    }

    /**
     * The shift and counter items are refreshed each time the activity comes back to the front,
     * for example after CloseShiftActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        changeMenu();
    }

    /**
     * Saves the table type, the open table's id and the category code; onAtithiCreate reads them
     * back and looks the table up again by id. No category code is written if no category button
     * was pressed.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(CURRENT_SELECTED_TABLE, selectedtable);
        if (selectedtable == SELECTED_BAR_TABLE) {
            outState.putString(CURRENT_TABLE_ID, currentBartable.getTable_id());
        } else if (selectedtable == SELECTED_MAIN_TABLE) {
            outState.putString(CURRENT_TABLE_ID, currentMainTable.getMainTableId());
        }
        if (selectedButton != null) {
            if (selectedButton == favouriteButton) {
                outState.putInt(CURRENT_SELECTED_CATEGORY, SELECTED_CATEGORY_FAVOURITE);
            } else if (selectedButton == kitchenButton) {
                outState.putInt(CURRENT_SELECTED_CATEGORY, SELECTED_CATEGORY_KITCHEN);
            } else if (selectedButton == barCategoryButton) {
                outState.putInt(CURRENT_SELECTED_CATEGORY, SELECTED_CATEGORY_BAR);
            } else if (selectedButton == bakeryButton) {
                outState.putInt(CURRENT_SELECTED_CATEGORY, SELECTED_CATEGORY_BAKERY);
            } else if (selectedButton == othersButton) {
                outState.putInt(CURRENT_SELECTED_CATEGORY, SELECTED_CATEGORY_OTHERS);

            }

        }
        super.onSaveInstanceState(outState);
    }

    /**
     * The items adapter is unregistered from the bus and both adapter references are dropped after
     * the framework teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (itemsAdapter != null) {
            itemsAdapter.unRegisterBua();
            itemsAdapter = null;
            categoryAdapter = null;
        }
    }

    public boolean isTablet(Context context) {
        // Both the xlarge and the large size class count as tablets.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    /**
     * Only forwards to the framework; the table and category state is written by the one-argument
     * overload.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }
}
