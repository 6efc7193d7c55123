/*
 * Keeps a local SQLite cache of bar tables, dining tables with their locations, categories, items,
 * favourite items and item images, and maps rows to and from the model classes. Each table is
 * refilled wholesale by an insert method that deletes every row and then inserts the given list.
 * Query methods read rows back into new model objects. Item queries then attach downsampled
 * bitmaps taken from the separate image table, matched by item id. Most methods close the helper's
 * database when they finish, so the insert loops reopen it if it was closed in the meantime.
 * Raising the version drops and recreates every table.
 */
package com.cyreno.atithimos.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.cyreno.atithimos.models.BarTable;
import com.cyreno.atithimos.models.Category;
import com.cyreno.atithimos.models.Item;
import com.cyreno.atithimos.models.Location;
import com.cyreno.atithimos.models.MainTable;

import java.util.ArrayList;
import java.util.List;

public class DbHelper extends SQLiteOpenHelper {

private static final String DATABASE_NAME ="atithi_mos.db";
/**
 * Any increase runs onUpgrade, which drops all seven tables, so every cached row is lost until the
 * insert methods run again.
 */
private static final int DATABASE_VERSION = 6 ;
private Context context;
/**
 * Width bound used with TARGET_IMAGE_HEIGHT by calculateInsampleSize; decoded item bitmaps are
 * shrunk by powers of two until half their size fits within 400 by 400.
 */
private static final int TARGET_IMAGE_WIDHT = 400;
private static final int TARGET_IMAGE_HEIGHT = 400;





//BarTable table
public static final String TABLE_BAR_TABLE = "OrderTable";
//primary key
public static final String TABLE_BAR_TABLE_ID = "TABLE_ID";
//Other columns
public static final String TABLE_BAR_TABLE_BUSY ="tablebusy";
public static final String TABLE_BAR_ALIAS = "alias";
/**
 * Same column name as TABLE_MAIN_ORDER_ID, but it lives in a different table, so the two never
 * clash.
 */
public static final String TABLE_BAR_ORDER_ID = "ORDERID";
public static final String TABLE_BAR_LOCKED = "LOCKED";
public static final String TABLE_BAR_NOT_SETTLED = "NOTSETTLED";
public static final String TABLE_BAR_AMOUNT = "AMOUNT";
public static final String TABLE_BAR_GRAND_TOTAL="GRAND_TOTAL";
public static final String TABLE_BAR_TRANID="TRANSACTION_ID";
public static final String TABLE_BAR_TOKEN="TOKEN";


//Category table

public static final String TABLE_CATEGORY= "Category";
public static final String CATEGORY_ID="CATID";
public static final String CATEGORY_NAME="CATNAME";
public static final String CATEGORY_TYPE ="CATTYPE";

//Item Table

public static final String TABLE_ITEM= "Ttem";
public static final String ITEM_ID="ITEMID";
public static final String ITEM_NAME="NAME";
public static final String ITEM__UNIT="UNNIT";
public static final String ITEM_SALESPRICE="SALEPRICE";
/**
 * Holds the same column name as CATEGORY_ID, so the item, favourite and image tables all share a
 * CATID column; setBitmapsItems filters the image table through CATEGORY_ID for that reason.
 */
public static final String ITEM_CATEGORYID="CATID";
public static final String ITEM_UNIT_ID="UNIT_ID";
public static final String ITEM_IMAGE_URL="IMAGE_URL";
public static final String ITEM_IMAGE="IMAGE_BLOB";

//Favorite Table
public static final String TABLE_ITEM_FAVORITES= "FAVORITES";
public static final String FAV_ITEM_CATTYPE="cattype";

//Item Images table (keyed by item id, holds IMAGE_BLOB)
public static final String TABLE_ITEM_IMAGES="ItemImages";

//Location Table
public static final String TABLE_LOCATIONS = "LOCATIONS";
public static final String LOCATIONS_ID="LOCATION_ID";
public static final String LOCATIONS_NAME="LOCATION_NAME";

//MainTable
public static final String TABLE_MAIN_TABLE= "MainTables";
public static final String TABLE_MAIN_TABLE_ID="MAIN_TABLE_ID";
public static final String TABLE_MAIN_LOCATION_ID="MAIN_LOCATION_ID";
public static final String TABLE_MAIN_LOCATION_NAME="LOCATION";
public static final String TABLE_MAIN_BUSY="BUSY";
public static final String TABLE_MAIN_ALIAS="MAIN_ALIAS";
public static final String TABLE_MAIN_ORDER_ID = "ORDERID";
public static final String TABLE_MAIN_CAPACITY = "CAPACITY";

//table selections

public static final int SELECTION_TABLE_BARTABLE= 0;
public static final int SELECTION_TABLE_RESERVED= 1;
public static final int SELECTION_TABLE_NOT_SETTLED = 2;

//table categories selection
public static final int SELECTION_CATEGORY_KITCHEN=3;
public static final int SELECTION_CATEGORY_BAR_ITEM=4;
public static final int SELECTION_CATEGORY_BAKERY_ITEM=5;
public static final int SELECTION_CATEGORY_OTHER=6;
/**
 * getCategories has no case for this value; it falls through to the default query, which returns
 * every category sorted by name.
 */
public static final int SELECTION_CATEGORY_ALL=7;



	public DbHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			this.context = context ;
			}
			/**
			 * Stores every value as TEXT except the image BLOBs. Bar tables are keyed on TABLE_ID
			 * and dining tables on MAIN_TABLE_ID. Items and favourites allow one row for each pair
			 * of item id and unit id, so the same item can appear once per unit. Images are keyed
			 * by item id alone and keep CATID so that lookups can be made per category.
			 */
			@Override
			public void onCreate(SQLiteDatabase db)
			{
				//CREATE BARTABLES TABLE
					db.execSQL("CREATE TABLE "+TABLE_BAR_TABLE+"("
							+TABLE_BAR_TABLE_ID+" TEXT,"
							+TABLE_BAR_ALIAS+" TEXT,"
							+TABLE_BAR_TABLE_BUSY+" TEXT,"
							+TABLE_BAR_LOCKED+" TEXT,"
							+TABLE_BAR_ORDER_ID+" TEXT ,"
							+TABLE_BAR_AMOUNT+" TEXT ,"
							+TABLE_BAR_NOT_SETTLED+" TEXT ,"
							+TABLE_BAR_GRAND_TOTAL+" TEXT ,"
							+TABLE_BAR_TRANID+" TEXT ,"
							+TABLE_BAR_TOKEN+" TEXT ,"
							+"primary key ("+TABLE_BAR_TABLE_ID+")"+")");

					//CREATE CATEGORY TABLE
					db.execSQL("CREATE TABLE "+TABLE_CATEGORY+"("
							+CATEGORY_ID+" TEXT PRIMARY KEY,"
							+CATEGORY_NAME+" TEXT,"
							+CATEGORY_TYPE+" TEXT"+")");

				//CREATE ITEM TABLE
					db.execSQL("CREATE TABLE "+TABLE_ITEM+"("
							+ITEM_ID+" TEXT ,"
							+ITEM_NAME+" TEXT,"
							+ITEM__UNIT+" TEXT,"
							+ITEM_SALESPRICE+" TEXT,"
							+ITEM_CATEGORYID+" TEXT,"
							+ITEM_UNIT_ID+" TEXT,"
							+ITEM_IMAGE_URL+" TEXT,"
							+ITEM_IMAGE+" BLOB ,"
							+"CONSTRAINT"+" unq "+"UNIQUE ("+ITEM_ID+","+ITEM_UNIT_ID+")"+")");
				//Create Main Table
					db.execSQL("CREATE TABLE "+TABLE_MAIN_TABLE+"("
							+TABLE_MAIN_TABLE_ID+" TEXT PRIMARY KEY,"
							+TABLE_MAIN_ALIAS+" TEXT,"
							+TABLE_MAIN_LOCATION_ID+" TEXT,"
							+TABLE_MAIN_LOCATION_NAME+" TEXT,"
							+TABLE_MAIN_BUSY+" TEXT,"
							+TABLE_MAIN_ORDER_ID+" TEXT,"
							+ TABLE_MAIN_CAPACITY+" TEXT"+")");

				//CREATE FAVOURITE TABLE(TABLE SAME AS ITEM BUT HAS ADDED CATTYPE THUS CATEGORY IDENTITY OF FAVOURITE ITEMS)
					db.execSQL("CREATE TABLE "+TABLE_ITEM_FAVORITES+"("
							+ITEM_ID+" TEXT ,"
							+ITEM_NAME+" TEXT,"
							+ITEM__UNIT+" TEXT,"
							+ITEM_SALESPRICE+" TEXT,"
							+ITEM_CATEGORYID+" TEXT,"
							+ITEM_UNIT_ID+" TEXT,"
							+ITEM_IMAGE_URL+" TEXT,"
							+ITEM_IMAGE+" BLOB,"
							+FAV_ITEM_CATTYPE+" TEXT ,"
							+"CONSTRAINT"+" unq "+"UNIQUE("+ITEM_ID+","+ITEM_UNIT_ID+")"+")");
				//Location Table
					db.execSQL("CREATE TABLE "+TABLE_LOCATIONS+"("
							+LOCATIONS_ID+" TEXT PRIMARY KEY,"
							+LOCATIONS_NAME+" TEXT"+")");
				//ITEM IMAGES TABLE
					db.execSQL("CREATE TABLE "+TABLE_ITEM_IMAGES+"("
							+ITEM_ID+" TEXT PRIMARY KEY,"
							+CATEGORY_ID+" TEXT,"
							+ITEM_IMAGE+" BLOB"+")");




		}

	/**
	 * Replaces the bar table contents with the given list. The return value is the row id of the
	 * last insert, or -1 if that insert failed. It is 0 when the list is empty. A duplicate
	 * TABLE_ID in the list fails only that row, because insert reports constraint errors by
	 * returning -1.
	 */
	public long insertToDbBarTables(List<BarTable> barTables)
	{
		long result=0;
		SQLiteDatabase db=this.getWritableDatabase();
		//Delete all data from database first
		db.execSQL("DELETE FROM "+TABLE_BAR_TABLE);
		// One ContentValues is reused for every row and cleared after each insert, so no value
		// from one table leaks into the next.
		ContentValues values= new ContentValues();
		for (BarTable bartable:barTables)
		{
			values.put(TABLE_BAR_TABLE_ID,bartable.getTable_id());
			values.put(TABLE_BAR_ALIAS,bartable.getTableAlias());
			values.put(TABLE_BAR_TABLE_BUSY,bartable.getBusy());
			values.put(TABLE_BAR_ORDER_ID,bartable.getOrderid());
			values.put(TABLE_BAR_LOCKED,bartable.getLocked());
			values.put(TABLE_BAR_NOT_SETTLED,bartable.getNotsettled());
			values.put(TABLE_BAR_AMOUNT,bartable.getAmount());
			values.put(TABLE_BAR_TRANID,bartable.getTransactionId());
			values.put(TABLE_BAR_GRAND_TOTAL,bartable.getGrandTotal());
			values.put(TABLE_BAR_TOKEN,bartable.getToken());
			// Other methods of this helper close the same database object, so it is reopened here
			// before the insert if it is no longer open.
			if(!db.isOpen())
				db= this.getWritableDatabase();
			result=db.insert(TABLE_BAR_TABLE,null,values);
			values.clear();
		}
		db.close();
		return result;

	}
	/**
	 * Picks a query by selection constant. SQLite reads the double-quoted true as the text value
	 * true, because no column has that name. Only the first three selections sort by table id,
	 * case-insensitively. Any other value returns every row in storage order.
	 */
	public ArrayList<BarTable> getTables(int typeSelection)
	{
		ArrayList<BarTable> barTableArrayList=new ArrayList<BarTable>();
		BarTable barTables;
		SQLiteDatabase db=this.getReadableDatabase();
		String select_query ;
		switch (typeSelection)
		{
			case SELECTION_TABLE_BARTABLE:
				select_query= "SELECT * FROM "+TABLE_BAR_TABLE+" ORDER BY "+TABLE_BAR_TABLE_ID+" COLLATE NOCASE ASC";
				break;
			case SELECTION_TABLE_RESERVED:
				select_query = "SELECT * FROM "+TABLE_BAR_TABLE+" where "+TABLE_BAR_TABLE_BUSY+"="+"\"true\" ORDER BY "+TABLE_BAR_TABLE_ID+" COLLATE NOCASE ASC" ;
				break;

			case SELECTION_TABLE_NOT_SETTLED:
				select_query = "SELECT * FROM "+TABLE_BAR_TABLE+" where "+TABLE_BAR_NOT_SETTLED+"="+"\"true\" ORDER BY "+TABLE_BAR_TABLE_ID+" COLLATE NOCASE ASC" ;
				break;
			default:
				select_query = "SELECT * FROM "+TABLE_BAR_TABLE;

	}
		// All ten columns are read back, so a row survives a round trip through
		// insertToDbBarTables unchanged.
		Cursor cursor = db.rawQuery(select_query,null);
		//looping through all rows and adding to list
		if(cursor.moveToFirst())
		{
			do {
        			barTables= new BarTable();
            		barTables.setTable_id(cursor.getString(cursor.getColumnIndex(TABLE_BAR_TABLE_ID)));
            		barTables.setTableAlias(cursor.getString(cursor.getColumnIndex(TABLE_BAR_ALIAS)));
					barTables.setBusy(cursor.getString(cursor.getColumnIndex(TABLE_BAR_TABLE_BUSY)));
					barTables.setGrandTotal(cursor.getString(cursor.getColumnIndex(TABLE_BAR_GRAND_TOTAL)));
					barTables.setTransactionId(cursor.getString(cursor.getColumnIndex(TABLE_BAR_TRANID)));
					barTables.setOrderid(cursor.getString(cursor.getColumnIndex(TABLE_BAR_ORDER_ID)));
                    barTables.setLocked(cursor.getString(cursor.getColumnIndex(TABLE_BAR_LOCKED)));
                    barTables.setNotsettled(cursor.getString(cursor.getColumnIndex(TABLE_BAR_NOT_SETTLED)));
                    barTables.setAmount(cursor.getString(cursor.getColumnIndex(TABLE_BAR_AMOUNT)));
                    barTables.setToken(cursor.getString(cursor.getColumnIndex(TABLE_BAR_TOKEN)));
        			barTableArrayList.add(barTables);
       			   } while (cursor.moveToNext());
				}
		cursor.close();
		db.close();
		return  barTableArrayList;

			}
		/**
		 * Looks up one bar table by its primary key. If no row matches, the BarTable is returned
		 * with no setters applied, so callers must check its fields rather than expect null.
		 */
		public BarTable getBarTable(String barTableId)
		{
			String select="SELECT * FROM "+TABLE_BAR_TABLE+" where "+TABLE_BAR_TABLE_ID+"=?" ;
			BarTable barTable = new BarTable();
			SQLiteDatabase db= this.getReadableDatabase();
			Cursor cursor =db.rawQuery(select,new String[]{barTableId});
			if(cursor.moveToFirst())
				{
					barTable.setTable_id(cursor.getString(cursor.getColumnIndex(TABLE_BAR_TABLE_ID)));
                    barTable.setTableAlias(cursor.getString(cursor.getColumnIndex(TABLE_BAR_ALIAS)));
					barTable.setBusy(cursor.getString(cursor.getColumnIndex(TABLE_BAR_TABLE_BUSY)));
					barTable.setGrandTotal(cursor.getString(cursor.getColumnIndex(TABLE_BAR_GRAND_TOTAL)));
					barTable.setTransactionId(cursor.getString(cursor.getColumnIndex(TABLE_BAR_TRANID)));
					barTable.setOrderid(cursor.getString(cursor.getColumnIndex(TABLE_BAR_ORDER_ID)));
					barTable.setLocked(cursor.getString(cursor.getColumnIndex(TABLE_BAR_LOCKED)));
					barTable.setNotsettled(cursor.getString(cursor.getColumnIndex(TABLE_BAR_NOT_SETTLED)));
					barTable.setAmount(cursor.getString(cursor.getColumnIndex(TABLE_BAR_AMOUNT)));
					barTable.setToken(cursor.getString(cursor.getColumnIndex(TABLE_BAR_TOKEN)));
				}
			cursor.close();
			db.close();
			return barTable;

			}
	/**
	 * Finds the first bar table whose TOKEN equals the given value. A null token is bound as the
	 * four-letter text null by String.valueOf. If no row matches, a BarTable with no fields set is
	 * returned, and the log line prints its empty alias and id.
	 */
	public BarTable getTablesWithToken(String token)
	{
		BarTable barTables;
		SQLiteDatabase db=this.getReadableDatabase();
		String select_query ;
		barTables =new BarTable();
		select_query = "SELECT * FROM "+ TABLE_BAR_TABLE +" where "+TABLE_BAR_TOKEN+" = ?";
		Cursor cursor = db.rawQuery(select_query, new String[]{String.valueOf(token)});
		if (cursor.moveToFirst())
		{
			barTables.setTable_id(cursor.getString(cursor.getColumnIndex(TABLE_BAR_TABLE_ID)));
			barTables.setTableAlias(cursor.getString(cursor.getColumnIndex(TABLE_BAR_ALIAS)));
			barTables.setBusy(cursor.getString(cursor.getColumnIndex(TABLE_BAR_TABLE_BUSY)));
			barTables.setGrandTotal(cursor.getString(cursor.getColumnIndex(TABLE_BAR_GRAND_TOTAL)));
			barTables.setTransactionId(cursor.getString(cursor.getColumnIndex(TABLE_BAR_TRANID)));
			barTables.setOrderid(cursor.getString(cursor.getColumnIndex(TABLE_BAR_ORDER_ID)));
			barTables.setLocked(cursor.getString(cursor.getColumnIndex(TABLE_BAR_LOCKED)));
			barTables.setNotsettled(cursor.getString(cursor.getColumnIndex(TABLE_BAR_NOT_SETTLED)));
			barTables.setAmount(cursor.getString(cursor.getColumnIndex(TABLE_BAR_AMOUNT)));
			barTables.setToken(cursor.getString(cursor.getColumnIndex(TABLE_BAR_TOKEN)));

		}
		cursor.close();
		db.close();
		Log.e("Laset bartable","bar Name"+barTables.getTableAlias()+"bar id"+barTables.getTable_id());
		return barTables;

	}

		/**
		 * True when at least one row has this TABLE_ID. Because TABLE_ID is the primary key, the
		 * count can only be 0 or 1.
		 */
		public boolean hasBartable(String barTableId)
		{
			int count ;
			String select="SELECT * FROM "+TABLE_BAR_TABLE+" where "+TABLE_BAR_TABLE_ID+"=?" ;
			SQLiteDatabase db= this.getReadableDatabase();
			Cursor cursor =db.rawQuery(select,new String[]{barTableId});
			count=cursor.getCount();
			if(count > 0)
			{
				cursor.close();
				return  true ;
				}
			else
			{
				cursor.close();
				return false ;
				}

			}
		/**
		 * Empties the bar table without inserting anything; insertToDbBarTables already does the
		 * same delete before refilling.
		 */
		public void deletefromBartables()
		{
			SQLiteDatabase db1 = this.getWritableDatabase();
			db1.execSQL("DELETE FROM "+TABLE_BAR_TABLE);
			}
		/**
		 * Replaces all dining tables with the given list. As in insertToDbBarTables, the result is
		 * the last insert's row id, -1 on a failed last insert, or 0 for an empty list.
		 */
		public long insertToDbMainTables(List<MainTable>mainTables)
		{
			long result = 0 ;
			SQLiteDatabase db2 = this.getWritableDatabase();
			db2.execSQL("DELETE FROM "+TABLE_MAIN_TABLE);
			ContentValues values = new ContentValues();
			for (MainTable mainTable : mainTables )
				{
				values.put(TABLE_MAIN_TABLE_ID,mainTable.getMainTableId());
				values.put(TABLE_MAIN_ALIAS,mainTable.getMainAlais());
				values.put(TABLE_MAIN_LOCATION_ID,mainTable.getMainLocationId());
				values.put(TABLE_MAIN_LOCATION_NAME,mainTable.getMainLocation());
				values.put(TABLE_MAIN_CAPACITY,mainTable.getCapacity());
				values.put(TABLE_MAIN_BUSY,mainTable.getBusy());
				values.put(TABLE_MAIN_ORDER_ID,mainTable.getOrderId());

				if(!db2.isOpen())
					db2= this.getWritableDatabase();
				result=db2.insert(TABLE_MAIN_TABLE,null,values);
				values.clear();
				}
			db2.close();
			return result;
			}

		/**
		 * An empty locationId returns every dining table; otherwise only those whose
		 * MAIN_LOCATION_ID equals it. equals is called on the argument, so it must not be null.
		 * Rows come back in storage order with all seven fields filled.
		 */
		public ArrayList<MainTable> getMainTables(String locationId)
		{
			ArrayList<MainTable> mainTablesArrayList = new ArrayList<MainTable>();
			SQLiteDatabase db3 = this.getReadableDatabase();
			String selectQuery="";
			// Stays null for the unfiltered query, which has no placeholder to bind.
			String[] selectionArgs = null;
			if(locationId.equals(""))
				{
					selectQuery="SELECT * FROM "+TABLE_MAIN_TABLE;

					}

			else
				{
					selectQuery="SELECT * FROM "+TABLE_MAIN_TABLE+" where "+TABLE_MAIN_LOCATION_ID+"=?";
					selectionArgs = new String[]{locationId};

				}


			Cursor cursors = db3.rawQuery(selectQuery,selectionArgs);
			if(cursors.moveToFirst())
			{
				do{
					MainTable mainTables = new MainTable();
					mainTables.setMainTableId(cursors.getString(cursors.getColumnIndex(TABLE_MAIN_TABLE_ID)));
					mainTables.setMainAlais(cursors.getString(cursors.getColumnIndex(TABLE_MAIN_ALIAS)));
					mainTables.setMainLocation(cursors.getString(cursors.getColumnIndex(TABLE_MAIN_LOCATION_NAME)));
					mainTables.setMainLocationId(cursors.getString(cursors.getColumnIndex(TABLE_MAIN_LOCATION_ID)));
					mainTables.setCapacity(cursors.getString(cursors.getColumnIndex(TABLE_MAIN_CAPACITY)));
					mainTables.setBusy(cursors.getString(cursors.getColumnIndex(TABLE_MAIN_BUSY)));
					mainTables.setOrderId(cursors.getString(cursors.getColumnIndex(TABLE_MAIN_ORDER_ID)));
					mainTablesArrayList.add(mainTables);
					}while (cursors.moveToNext());

				}

			cursors.close();
			db3.close();
			return mainTablesArrayList;



			}
		/**
		 * Sets ORDERID and BUSY on the dining table whose id matches and leaves the other columns
		 * as they are. An unknown id updates no rows and reports nothing.
		 */
		public void updateMainTableBusy(String orderid,String busy,String id)
		{
			Log.e("Database ",""+toString());
				SQLiteDatabase db4=this.getWritableDatabase();
			Log.e("Database Table Busy",""+db4);
			ContentValues cv = new ContentValues();
			cv.put(TABLE_MAIN_ORDER_ID,orderid);
			cv.put(TABLE_MAIN_BUSY,busy);
			db4.update(TABLE_MAIN_TABLE,cv,TABLE_MAIN_TABLE_ID+"=?",new String[]{id});
			}
		/**
		 * Fills id, alias, location name, location id, capacity and busy; the order id is not
		 * read, so getMainTables is needed for it.
		 */
		public MainTable getMainTable(String mainTableId)
		{
			final SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery("SELECT * FROM "+TABLE_MAIN_TABLE+" where "+TABLE_MAIN_TABLE_ID+"=?",new String[]{mainTableId});
			MainTable mainTable = new MainTable();
			// MAIN_TABLE_ID is the primary key, so the loop runs at most once; with no match the
			// MainTable comes back with no fields set.
			if(cursor.moveToFirst())
			{
				do {
				mainTable.setMainTableId(cursor.getString(cursor.getColumnIndex(TABLE_MAIN_TABLE_ID)));
				mainTable.setMainAlais(cursor.getString(cursor.getColumnIndex(TABLE_MAIN_ALIAS)));
				mainTable.setMainLocation(cursor.getString(cursor.getColumnIndex(TABLE_MAIN_LOCATION_NAME)));
				mainTable.setMainLocationId(cursor.getString(cursor.getColumnIndex(TABLE_MAIN_LOCATION_ID)));
				mainTable.setCapacity(cursor.getString(cursor.getColumnIndex(TABLE_MAIN_CAPACITY)));
				mainTable.setBusy(cursor.getString(cursor.getColumnIndex(TABLE_MAIN_BUSY)));
				}
				while(cursor.moveToNext());
				}
			cursor.close();
			db.close();
			return mainTable ;

			}
		/**
		 * count(*) always yields exactly one row, so moveToFirst needs no check; the result is 0
		 * for an empty table.
		 */
		public int getMainTableCount()
		{
			String countQuery = "SELECT count(*) FROM "+TABLE_MAIN_TABLE;
			SQLiteDatabase db = this.getWritableDatabase();
			Cursor cursor = db.rawQuery(countQuery,null);
			cursor.moveToFirst();
			int count=cursor.getInt(0);
			cursor.close();

			return count;

			}
	/**
	 * Matches the text anywhere in the alias or the table id. For example "5" finds "T5" and
	 * "Table 15". Both placeholders are bound to the same pattern. Percent and underscore inside
	 * searchItem act as LIKE wildcards. Grand total, transaction id and token are not filled on
	 * the results.
	 */
	public ArrayList<BarTable> searchBartable(String searchItem)
    {
        String selectQuery = "SELECT * FROM " + TABLE_BAR_TABLE + " WHERE " + TABLE_BAR_ALIAS + " LIKE ?" +" OR "+TABLE_BAR_TABLE_ID+" LIKE ?";
        String pattern = "%" + searchItem + "%";
        ArrayList<BarTable> arrayList= new ArrayList<BarTable>();
        BarTable barTable ;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursors = db.rawQuery(selectQuery, new String[]{pattern, pattern});

        //looping through all rows and adding to list
        if(cursors.moveToFirst())
        {
            do {
				barTable= new BarTable();
				barTable.setTable_id(cursors.getString(cursors.getColumnIndex(TABLE_BAR_TABLE_ID)));
				barTable.setTableAlias(cursors.getString(cursors.getColumnIndex(TABLE_BAR_ALIAS)));
				barTable.setBusy(cursors.getString(cursors.getColumnIndex(TABLE_BAR_TABLE_BUSY)));
				barTable.setOrderid(cursors.getString(cursors.getColumnIndex(TABLE_BAR_ORDER_ID)));
				barTable.setLocked(cursors.getString(cursors.getColumnIndex(TABLE_BAR_LOCKED)));
				barTable.setNotsettled(cursors.getString(cursors.getColumnIndex(TABLE_BAR_NOT_SETTLED)));
				barTable.setAmount(cursors.getString(cursors.getColumnIndex(TABLE_BAR_AMOUNT)));
				arrayList.add(barTable);

            } while (cursors.moveToNext());
        }
        cursors.close();
        db.close();

        return arrayList;
    }
	/**
	 * Same substring match as searchBartable over alias, table id and location name. The three
	 * placeholders get the same pattern. Busy and order id are not filled on the results.
	 */
	public ArrayList<MainTable> searchMaintable(String searchItem)
    {
        String selectQuery = "SELECT * FROM " + TABLE_MAIN_TABLE + " WHERE " + TABLE_MAIN_ALIAS + " LIKE ?" +" OR "+TABLE_MAIN_TABLE_ID+" LIKE ?";

				selectQuery+= " OR "+TABLE_MAIN_LOCATION_NAME+" LIKE ?";
		String pattern = "%" + searchItem + "%";
		ArrayList<MainTable> arrayList= new ArrayList<MainTable>();
        MainTable mainTable ;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursors = db.rawQuery(selectQuery, new String[]{pattern, pattern, pattern});

        //looping through all rows and adding to list
        if(cursors.moveToFirst())
        {
            do {
				mainTable= new MainTable();
                mainTable.setMainTableId(cursors.getString(cursors.getColumnIndex(TABLE_MAIN_TABLE_ID)));
                mainTable.setMainAlais(cursors.getString(cursors.getColumnIndex(TABLE_MAIN_ALIAS)));
                mainTable.setMainLocation(cursors.getString(cursors.getColumnIndex(TABLE_MAIN_LOCATION_NAME)));
				mainTable.setMainLocationId(cursors.getString(cursors.getColumnIndex(TABLE_MAIN_LOCATION_ID)));
				mainTable.setCapacity(cursors.getString(cursors.getColumnIndex(TABLE_MAIN_CAPACITY)));
				arrayList.add(mainTable);

            } while (cursors.moveToNext());
        }
        cursors.close();
        db.close();

        return arrayList;
    }
	/**
	 * Matches the text inside the item name or the sale price, which is stored as text. "12"
	 * therefore also finds a price such as "120". Matching items then get bitmaps from the whole
	 * image table through setBitmapstoFavItems. That second query is skipped when nothing matched.
	 */
	public ArrayList<Item> searchItem(String searchItem){

		String selectQuery= "SELECT * FROM "+TABLE_ITEM+" WHERE "+ITEM_NAME+" LIKE ?"+" OR "+ITEM_SALESPRICE+" LIKE ?" ;
		String pattern = "%" + searchItem + "%";
		ArrayList<Item> itemList = new ArrayList<Item>();
		SQLiteDatabase db=this.getReadableDatabase();
		Cursor cursor =db.rawQuery(selectQuery,new String[]{pattern, pattern});
		if (cursor.moveToFirst())
		{
			do {
				Item item = new Item();
				item.setItemId(cursor.getString(cursor.getColumnIndex(ITEM_ID)));
				item.setItemName(cursor.getString(cursor.getColumnIndex(ITEM_NAME)));
				item.setItemCatid(cursor.getString(cursor.getColumnIndex(ITEM_CATEGORYID)));
				item.setItemSalesPrice(cursor.getString(cursor.getColumnIndex(ITEM_SALESPRICE)));
				item.setItemUnit(cursor.getString(cursor.getColumnIndex(ITEM__UNIT)));
				item.setUnitId(cursor.getString(cursor.getColumnIndex(ITEM_UNIT_ID)));
				item.setImageUrl(cursor.getString(cursor.getColumnIndex(ITEM_IMAGE_URL)));
				itemList.add(item);

			} while (cursor.moveToNext());

		}
		cursor.close();
		db.close();
		// The database was closed just above; setBitmapstoFavItems opens it again for its own
		// query.
		if(!itemList.isEmpty())
		{
			setBitmapstoFavItems(itemList);

		}

		return itemList;



	}
	/**
	 * Replaces all categories with the given list. The return value follows the same rule as the
	 * other insert methods: the last insert's row id, -1 on failure, or 0 for an empty list.
	 */
	public long insertToDbCategory(List<Category> categoryList)
		{
			long result=0;
			SQLiteDatabase db = this.getWritableDatabase();
			db.execSQL("DELETE FROM "+TABLE_CATEGORY);
			ContentValues contentValues=new ContentValues();
			for (Category category: categoryList)
			{
				contentValues.put(CATEGORY_ID,category.getCatId());
				contentValues.put(CATEGORY_NAME,category.getCatName());
				contentValues.put(CATEGORY_TYPE,category.getCattype());
				if(!db.isOpen())
					db=this.getWritableDatabase();
				result=db.insert(TABLE_CATEGORY,null,contentValues);
				contentValues.clear();

			}
			db.close();
			return result;

		}
	/**
	 * The category type is compared as text. The kitchen selection picks "1", bar "0", bakery "2"
	 * and other "3". Every other value keeps the starting query, which returns all categories. All
	 * results are sorted by name, case-insensitively.
	 */
	public ArrayList<Category> getCategories(int typeSelctionCategory)
	{
		ArrayList<Category> categoryArrayList=new ArrayList<Category>();
		SQLiteDatabase db=this.getReadableDatabase();
		String select_query="SELECT * FROM "+TABLE_CATEGORY+" ORDER BY "+CATEGORY_NAME+" COLLATE NOCASE ASC";
		switch (typeSelctionCategory) {
			case SELECTION_CATEGORY_KITCHEN:
				select_query = "SELECT * FROM " + TABLE_CATEGORY + " where " + CATEGORY_TYPE + "=" + "\"1\" ORDER BY " + CATEGORY_NAME + " COLLATE NOCASE ASC";
				break;
			case SELECTION_CATEGORY_BAR_ITEM:
				select_query = "SELECT * FROM " + TABLE_CATEGORY + " where " + CATEGORY_TYPE + "=" + "\"0\" ORDER BY " + CATEGORY_NAME + " COLLATE NOCASE ASC";
				break;
			case SELECTION_CATEGORY_BAKERY_ITEM:
				select_query = "SELECT * FROM " + TABLE_CATEGORY + " where " + CATEGORY_TYPE + "=" + "\"2\" ORDER BY " + CATEGORY_NAME + " COLLATE NOCASE ASC";
				break;
			case SELECTION_CATEGORY_OTHER:
				select_query = "SELECT * FROM " + TABLE_CATEGORY + " where " + CATEGORY_TYPE + "=" + "\"3\" ORDER BY "+CATEGORY_NAME+" COLLATE NOCASE ASC";
				break;
		}
		Cursor cursor= db.rawQuery(select_query,null);
		if(cursor.moveToFirst())
		{
			do {
				Category category = new Category();
				category.setCatId(cursor.getString(cursor.getColumnIndex(CATEGORY_ID)));
				category.setCattype(cursor.getString(cursor.getColumnIndex(CATEGORY_TYPE)));
				category.setCatName(cursor.getString(cursor.getColumnIndex(CATEGORY_NAME)));
				categoryArrayList.add(category);
			} while (cursor.moveToNext());

		}
		cursor.close();
		db.close();


		return categoryArrayList;

	}
	/**
	 * Counts every category row; the single-row result of count(*) makes moveToFirst always
	 * succeed.
	 */
	public int getAllCaegoryCount() {
		String countQuery="SELECT count(*) FROM "+TABLE_CATEGORY;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursors = db.rawQuery(countQuery,null);
		cursors.moveToFirst();
		int count=cursors.getInt(0);
		cursors.close();
		return count;

	}
	/**
	 * Replaces all locations. cv is not cleared between rows, but both of its keys are overwritten
	 * on each pass, so every row gets its own id and name.
	 */
	public long insertToDMainLocations(List<Location> locationsArrayList)
	{
		long result=0;
		SQLiteDatabase db1 = this.getWritableDatabase();
		db1.execSQL("DELETE FROM "+TABLE_LOCATIONS);
		ContentValues cv = new ContentValues();
		for(Location location: locationsArrayList)
		{
			cv.put(LOCATIONS_ID,location.getLoactionId());
			cv.put(LOCATIONS_NAME,location.getLocationName());
			if(!db1.isOpen())
				db1=this.getWritableDatabase();
			result=db1.insert(TABLE_LOCATIONS,null,cv);

		}
		db1.close();
		return result;
	}
	/**
	 * Returns every location in storage order; the list is empty when the table is empty.
	 */
	public ArrayList<Location> getLocationList()
	{ArrayList<Location> locationArrayList = new ArrayList<Location>();
		SQLiteDatabase db1 = this.getReadableDatabase();
		String selectQuery="SELECT * FROM "+TABLE_LOCATIONS ;
		Cursor cursor = db1.rawQuery(selectQuery,null);
		if(cursor.moveToFirst())
		{
			do {
				Location location= new Location();
				location.setLoactionId(cursor.getString(cursor.getColumnIndex(LOCATIONS_ID)));
				location.setLocationName(cursor.getString(cursor.getColumnIndex(LOCATIONS_NAME)));
				locationArrayList.add(location);


			} while (cursor.moveToNext());

		}
		cursor.close();
		db1.close();
		return locationArrayList;

	}
	public int getAllLocationCount()
	{
		String countQuery="SELECT count(*) FROM "+TABLE_LOCATIONS;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursors = db.rawQuery(countQuery,null);
		cursors.moveToFirst();
		int count=cursors.getInt(0);
		cursors.close();
		return count;

	}

	/**
	 * Replaces all items. A non-empty image URL is stored with a leading slash added: "img/a.png"
	 * becomes "/img/a.png". Otherwise the column is left out and stays NULL, because cv was
	 * cleared after the previous row. A repeated pair of item id and unit id fails that insert
	 * under the UNIQUE constraint.
	 */
	public long inserToDbItem(List<Item>itemArrayList)
	{
		long result=0;
		SQLiteDatabase db=this.getWritableDatabase();
		db.execSQL("DELETE FROM "+TABLE_ITEM);
		ContentValues cv=new ContentValues();
		for(Item item : itemArrayList)
		{
			cv.put(ITEM_ID,item.getItemId());
			cv.put(ITEM_NAME,item.getItemName());
			cv.put(ITEM__UNIT,item.getItemUnit());
			cv.put(ITEM_SALESPRICE,item.getItemSalesPrice());
			cv.put(ITEM_CATEGORYID,item.getItemCatid());
			cv.put(ITEM_UNIT_ID,item.getUnitId());
			if(item.getImageUrl()!=null && !item.getImageUrl().equals("") )
				cv.put(ITEM_IMAGE_URL,"/"+item.getImageUrl());
			if(!db.isOpen())
				db=this.getWritableDatabase();
			result=db.insert(TABLE_ITEM,null,cv);
			cv.clear();

		}
		db.close();
		return result;

	}
	/**
	 * Returns the items of one category sorted by name, then attaches bitmaps from the image rows
	 * stored under the same category id. An item whose image row carries another CATID gets no
	 * bitmap here.
	 */
	public ArrayList<Item> getItemsList(String categoryid)
	{
		ArrayList<Item> itemArrayList = new ArrayList<Item>();
		SQLiteDatabase db = this.getReadableDatabase();
		String select_item =  "SELECT * FROM "+TABLE_ITEM+" WHERE "+ITEM_CATEGORYID+"=? ORDER BY "+ITEM_NAME+" COLLATE NOCASE ASC";
		Cursor cursor = db.rawQuery(select_item,new String[]{categoryid});
		if(cursor.moveToFirst())
		{

			do {
				Item item = new Item();
				item.setItemId(cursor.getString(cursor.getColumnIndex(ITEM_ID)));
				item.setItemName(cursor.getString(cursor.getColumnIndex(ITEM_NAME)));
				item.setItemCatid(cursor.getString(cursor.getColumnIndex(ITEM_CATEGORYID)));
				item.setItemSalesPrice(cursor.getString(cursor.getColumnIndex(ITEM_SALESPRICE)));
				item.setItemUnit(cursor.getString(cursor.getColumnIndex(ITEM__UNIT)));
				item.setUnitId(cursor.getString(cursor.getColumnIndex(ITEM_UNIT_ID)));
				item.setImageUrl(cursor.getString(cursor.getColumnIndex(ITEM_IMAGE_URL)));
				itemArrayList.add(item);
			} while (cursor.moveToNext());

		}
		cursor.close();
		db.close();
		setBitmapsItems(itemArrayList,categoryid);
		return itemArrayList;

	}

	/**
	 * Light listing of every item that fills only id, category id and image URL. A NULL URL
	 * becomes an empty string, so callers can test for no image without a null check.
	 */
	public ArrayList<Item> getItemWithIds()
	{
		ArrayList<Item> itemArrayList = new ArrayList<Item>();
		SQLiteDatabase db = this.getReadableDatabase();
		String select_item =  "SELECT * FROM "+TABLE_ITEM+" ORDER BY "+ITEM_NAME+" COLLATE NOCASE ASC";
		Cursor cursor = db.rawQuery(select_item,null);
		if(cursor.moveToFirst())
		{

			do {
				Item item = new Item();
				item.setItemId(cursor.getString(cursor.getColumnIndex(ITEM_ID)));
				item.setItemCatid(cursor.getString(cursor.getColumnIndex(ITEM_CATEGORYID)));
				if(!cursor.isNull(cursor.getColumnIndex(ITEM_IMAGE_URL)))
					item.setImageUrl(cursor.getString(cursor.getColumnIndex(ITEM_IMAGE_URL)));
				else
					item.setImageUrl("");
				itemArrayList.add(item);
			} while (cursor.moveToNext());

		}
		cursor.close();
		db.close();

		return itemArrayList;

	}

	/**
	 * Decodes each image row of the category once and gives the same Bitmap object to every item
	 * in the list with that id, for example one item listed under two units. Rows with a NULL blob
	 * are skipped. Items with no image row keep whatever bitmap they already had.
	 */
	private	void setBitmapsItems(ArrayList<Item> itemArrayList , String catid)
			{

			SQLiteDatabase db=this.getReadableDatabase();
			Cursor cursor = db.rawQuery("SELECT * FROM "+TABLE_ITEM_IMAGES+" WHERE "+CATEGORY_ID+"=?",new String[]{catid});
			if (cursor.moveToFirst())
			{
				do {
					// A throwaway Item that only carries the row's id into the comparison below;
					// it is never added to the list.
					Item item = new Item();
					item.setItemId(cursor.getString(cursor.getColumnIndex(ITEM_ID)));
					if(!cursor.isNull(cursor.getColumnIndex(ITEM_IMAGE)))
					{
						byte [] blob = cursor.getBlob(cursor.getColumnIndex(ITEM_IMAGE));
						final BitmapFactory.Options options = new BitmapFactory.Options();

						// First pass: with inJustDecodeBounds set, decodeByteArray only fills
						// outWidth and outHeight and allocates no pixels. calculateInsampleSize
						// can then pick a scale before the real decode.
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeByteArray(blob,0,blob.length,options);
						options.inSampleSize = calculateInsampleSize(options);
						options.inJustDecodeBounds = false;
						Bitmap bitmap = BitmapFactory.decodeByteArray(blob,0,blob.length,options);
						for (Item item1 : itemArrayList)
						{
							if(item1.getItemId().equals(item.getItemId()))
								item1.setBitimage(bitmap);

						}

					}

				} while (cursor.moveToNext());

			}
			cursor.close();
			db.close();

			}
	/**
	 * Scans the whole image table rather than one category, because favourites and search results
	 * can span categories. Unlike setBitmapsItems, the blob is decoded separately for each
	 * matching list entry, so an id listed twice is decoded twice.
	 */
	private void setBitmapstoFavItems (ArrayList<Item> itemArrayList)
	{
		SQLiteDatabase db=this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM "+TABLE_ITEM_IMAGES,null);
		if (cursor.moveToFirst())
		{
			do {
				//loop through the items and attach the bitmap to the item whose id matches
				for(Item item1: itemArrayList)
				{
					if(item1.getItemId().equals(cursor.getString(cursor.getColumnIndex(ITEM_ID))))
					{
						if(!cursor.isNull(cursor.getColumnIndex(ITEM_IMAGE)))
						{
							byte [] blob = cursor.getBlob(cursor.getColumnIndex(ITEM_IMAGE));
							final BitmapFactory.Options options = new BitmapFactory.Options();

							options.inJustDecodeBounds = true;
							BitmapFactory.decodeByteArray(blob,0,blob.length,options);
							options.inSampleSize = calculateInsampleSize(options);
							options.inJustDecodeBounds = false;
							Bitmap bitmap = BitmapFactory.decodeByteArray(blob , 0 , blob.length,options);
							item1.setBitimage(bitmap);

						}

					}

				}

			} while (cursor.moveToNext());

		}

		cursor.close();
		db.close();

	}




	/**
	 * Returns the largest power of two that leaves half the image still larger than 400 in some
	 * dimension. For a 1600 by 1200 image, the halves are 800 and 600. The loop goes 1 to 2 and
	 * stops at 400 by 300, so decoding gives about 800 by 600. For 3000 by 1000 the result is 4.
	 * Anything already within 400 by 400 returns 1.
	 */
	public int calculateInsampleSize(BitmapFactory.Options options)
			{
				final int height = options.outHeight;
				final int width = options.outWidth;
				int inSampleSize = 1;
				int reqWidth = TARGET_IMAGE_WIDHT;
				int reqHeight = TARGET_IMAGE_HEIGHT;

				if(height>reqHeight || width > reqWidth)
				{
					final int halfHeight = height/2;
					final int halfWidth = width/2;

					while((halfHeight/inSampleSize)>reqHeight || (halfWidth/inSampleSize)>reqWidth)
								inSampleSize*=2;
					}

				return inSampleSize;
			}

	/**
	 * Replaces all favourites, keeping each item's category type in cattype for getFavItemsList to
	 * filter on. The image URL is stored exactly as given, with no leading slash added as
	 * inserToDbItem does. The return value follows the same last-insert rule.
	 */
	public long inserToDbFavouriteItem(List<Item> favItems)
	{
		long result = 0;
		SQLiteDatabase db=this.getWritableDatabase();
		db.execSQL("DELETE FROM "+TABLE_ITEM_FAVORITES);
		ContentValues cv =new ContentValues();
		for(Item item : favItems )
		{
			cv.put(ITEM_ID,item.getItemId());
			cv.put(ITEM_NAME,item.getItemName());
			cv.put(ITEM__UNIT,item.getItemUnit());
			cv.put(ITEM_SALESPRICE,item.getItemSalesPrice());
			cv.put(ITEM_CATEGORYID,item.getItemCatid());
			cv.put(ITEM_UNIT_ID,item.getUnitId());
			cv.put(ITEM_IMAGE_URL,item.getImageUrl());
			cv.put(FAV_ITEM_CATTYPE,item.getCatType());
			if(!db.isOpen())
				db=this.getWritableDatabase();
			result=db.insert(TABLE_ITEM_FAVORITES,null,cv);
			cv.clear();

		}
		db.close();

		return result;


	}
	/**
	 * Replaces all item images. Items without a blob are skipped. bindString rejects null, so an
	 * image item needs a non-null id and category id. The item id is the primary key, so a
	 * repeated id makes executeInsert throw. The method returns 0 whatever happens.
	 */
	public long inserToDbItemImages (List<Item> itemWithImages)
			{
				SQLiteDatabase db = this.getWritableDatabase();
				db.execSQL("DELETE FROM "+TABLE_ITEM_IMAGES);
				for(Item item : itemWithImages)
				{
					if(item.getImageBlob()!=null) {
						final String query = "INSERT INTO " + TABLE_ITEM_IMAGES + " ("+ITEM_ID+","+ITEM_IMAGE+","+CATEGORY_ID+") VALUES(?,?,?)";
						// The statement is compiled and closed once per item; the query text never
						// changes, so it could be shared, but each one is closed before the next
						// is made.
						final SQLiteStatement statement = db.compileStatement(query);
						statement.clearBindings();
						statement.bindString(1, item.getItemId());
						statement.bindBlob(2, item.getImageBlob());
						statement.bindString(3,item.getItemCatid());
						statement.executeInsert();
						statement.close();

					}

				}

				db.close();
				return 0;

			}
	/**
	 * Favourites of one category type ("" for every type, as the order screen's favourites tab
	 * asks) sorted by name, with bitmaps attached afterwards.
	 */
	public ArrayList<Item> getFavItemsList(String categoryType)
	{
		ArrayList<Item> itemArrayList = new ArrayList<Item>();
		SQLiteDatabase db = this.getReadableDatabase();
		String select_Favitem =  "SELECT * FROM "+TABLE_ITEM_FAVORITES+" WHERE "+FAV_ITEM_CATTYPE+"=? ORDER BY "+ITEM_NAME+" COLLATE NOCASE ASC";
		// With an empty type, <> selects every favourite whose cattype is not empty text. Rows
		// with a NULL cattype are still left out, because a comparison with NULL is never true.
		if (categoryType.equals(""))
			select_Favitem = "SELECT * FROM "+TABLE_ITEM_FAVORITES+" WHERE "+FAV_ITEM_CATTYPE+"<>? ORDER BY "+ITEM_NAME+" COLLATE NOCASE ASC";
		Cursor cursor = db.rawQuery(select_Favitem,new String[]{categoryType});
		if(cursor.moveToFirst())
		{

			do {
				Item item = new Item();
				item.setItemId(cursor.getString(cursor.getColumnIndex(ITEM_ID)));
				item.setItemName(cursor.getString(cursor.getColumnIndex(ITEM_NAME)));
				item.setItemCatid(cursor.getString(cursor.getColumnIndex(ITEM_CATEGORYID)));
				item.setItemSalesPrice(cursor.getString(cursor.getColumnIndex(ITEM_SALESPRICE)));
				item.setItemUnit(cursor.getString(cursor.getColumnIndex(ITEM__UNIT)));
				item.setUnitId(cursor.getString(cursor.getColumnIndex(ITEM_UNIT_ID)));
				item.setImageUrl(cursor.getString(cursor.getColumnIndex(ITEM_IMAGE_URL)));
				item.setCatType(cursor.getString(cursor.getColumnIndex(FAV_ITEM_CATTYPE)));
				itemArrayList.add(item);
			} while (cursor.moveToNext());

		}
		cursor.close();
		db.close();
		// Runs even when no favourites matched; the bitmap pass then reads the image table and
		// changes nothing.
		setBitmapstoFavItems(itemArrayList);
		return itemArrayList;



	}

	/**
	 * Counts item rows, so an item stored under two units counts twice.
	 */
	public int getAllItemsCount() {
		String countQuery="SELECT count(*) FROM "+TABLE_ITEM;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursors = db.rawQuery(countQuery,null);
		cursors.moveToFirst();
		int count=cursors.getInt(0);
		cursors.close();

		return count;

	}

	/**
	 * Loads one item by id without image URL or bitmap. Because the same id can have several unit
	 * rows, the loop overwrites the fields and the last row read wins.
	 */
	private Item getDbItem(String itemID)
	{
		Item item = new Item();
		SQLiteDatabase db=this.getReadableDatabase();
		String query ="SELECT * FROM "+TABLE_ITEM +" WHERE "+ITEM_ID+"=?";
		Cursor cursor = db.rawQuery(query,new String[]{itemID});
		if(cursor.moveToFirst())
		{
			do {
				item.setItemId(cursor.getString(cursor.getColumnIndex(ITEM_ID)));
				item.setItemName(cursor.getString(cursor.getColumnIndex(ITEM_NAME)));
				item.setItemCatid(cursor.getString(cursor.getColumnIndex(ITEM_CATEGORYID)));
				item.setItemSalesPrice(cursor.getString(cursor.getColumnIndex(ITEM_SALESPRICE)));
				item.setItemUnit(cursor.getString(cursor.getColumnIndex(ITEM__UNIT)));
				item.setUnitId(cursor.getString(cursor.getColumnIndex(ITEM_UNIT_ID)));
			} while(cursor.moveToNext());

		}
		return  item;

	}
	/**
	 * Clears dining tables, items and favourites only. Categories, locations, bar tables and item
	 * images keep their rows.
	 */
	public void deleteItemsAndMainTables()
	{
		SQLiteDatabase db=this.getWritableDatabase();
		db.execSQL("DELETE FROM "+TABLE_MAIN_TABLE);
		db.execSQL("DELETE FROM "+TABLE_ITEM);
		db.execSQL("DELETE FROM "+TABLE_ITEM_FAVORITES);
		db.close();


	}



	/**
	 * Ignores both version numbers. Every table is dropped if it exists and then rebuilt through
	 * onCreate, so the schema always matches onCreate, and the cached data must be loaded again by
	 * the insert methods.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists "+TABLE_BAR_TABLE);
		db.execSQL("drop table if exists "+TABLE_CATEGORY);
		db.execSQL("drop table if exists "+TABLE_ITEM);
		db.execSQL("drop table if exists "+TABLE_ITEM_FAVORITES);
		db.execSQL("drop table if exists "+TABLE_ITEM_IMAGES);
		db.execSQL("drop table if exists "+TABLE_MAIN_TABLE);
		db.execSQL("drop table if exists "+TABLE_LOCATIONS);
		
		//create tables again
		onCreate(db);
	}
}
