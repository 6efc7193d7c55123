/*
 * Serves order-taking requests that arrive as Otto bus events. Each @Subscribe handler either
 * calls the server through one Retrofit ApiInterface or reads and writes the local DbHelper on an
 * AsyncTask, then passes a matching Order response object to post(). The server reports its
 * outcome in a string success field where "1" means success; other codes, a null body or a
 * transport failure become an operation error on the same response type. Local reads and inserts
 * run in doInBackground and post from onPostExecute. Item image sync downloads files over SMB with
 * jcifs on a worker thread and posts progress events before storing the images. The dbHelper field
 * is shared state that several handlers replace with a helper built from the request's context.
 */
package com.cyreno.atithimos.services;

import android.os.AsyncTask;
import android.util.Log;

import com.cyreno.atithimos.infrastructure.AtithimosApp;
import com.cyreno.atithimos.infrastructure.ServiceResponse;
import com.cyreno.atithimos.models.Category;
import com.cyreno.atithimos.models.Item;
import com.cyreno.atithimos.models.OrderTransferableItem;
import com.cyreno.atithimos.models.retroResponse.CategoryResponse;
import com.cyreno.atithimos.models.retroResponse.ItemResponse;
import com.cyreno.atithimos.models.retroResponse.OrderHistoryResponse;
import com.cyreno.atithimos.models.retroResponse.ResponseData;
import com.cyreno.atithimos.models.retroResponse.TranferableItemsResponse;
import com.cyreno.atithimos.uiEvents.UiEvent;
import com.cyreno.atithimos.utils.DbHelper;
import com.cyreno.atithimos.utils.retrofit.ApiCient;
import com.cyreno.atithimos.utils.retrofit.ApiInterface;
import com.squareup.otto.Subscribe;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import jcifs.smb.SmbFile;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveOrderService extends BaseLiveService {
    /**
     * Created once in the constructor and used by every network handler; each handler enqueues its
     * own Call, so calls for different requests can be in flight at the same time.
     */
    private ApiInterface apiInterface;
    /**
     * Overwritten by several handlers with a helper for the request's context. Tasks receive the
     * current helper through their constructor, so a later overwrite does not change the helper a
     * task already holds.
     */
    private DbHelper dbHelper;
    private AtithimosApp application;

    /**
     * The Retrofit interface is created once from ApiCient's client; the constructor itself makes
     * no network call.
     */
    public LiveOrderService(AtithimosApp application) {
        super(application);
        this.application = application;
        this.apiInterface = ApiCient.getClient().create(ApiInterface.class);
    }

    /**
     * Returns at once on the thread that posted the request; the item download is handed to a
     * background task.
     */
    @Subscribe
    public void getAllitems(Order.GetItemListRequest request) {
        GetItemBackGroudTask getItemBackGroudTask = new GetItemBackGroudTask();
        getItemBackGroudTask.setRequest(request);
        getItemBackGroudTask.execute();
    }

    /**
     * doInBackground only enqueues the call, which returns immediately, so the task finishes
     * before any reply arrives. The reply is handled in the Retrofit callback, which stores the
     * items and posts a GetItemListResponse carrying the request's forSync flag on every outcome.
     */
    public class GetItemBackGroudTask extends AsyncTask<Void, Void, Void> {

        private Order.GetItemListRequest request;

        /**
         * Must be called before execute(), because getItems reads deviceCode, forSync and context
         * from this request.
         */
        public void setRequest(Order.GetItemListRequest request) {
            this.request = request;
        }

        public void getItems() {
            apiInterface.getItemList(request.deviceCode).enqueue(new Callback<ItemResponse>() {

                @Override
                public void onResponse(Call<ItemResponse> call, Response<ItemResponse> response) {
                    // Retrofit gives a null body for a non-2xx status or an empty body, so that
                    // case is reported as an error instead of being read.
                    ItemResponse itemResponse = response.body();
                    if (itemResponse == null) {
                        Order.GetItemListResponse response1 = new Order.GetItemListResponse(request.forSync);
                        response1.setOperationError("Cannot obtain Items no sucess devicecode" + request.deviceCode);
                        post(response1);
                    } else if (itemResponse.success.equals("1")) {
                        // Items are written before the response is posted, so a subscriber
                        // reacting to success can read them from the database. This write uses a
                        // new helper for the request's context, not the shared field.
                        new DbHelper(request.context).inserToDbItem(itemResponse.items);
                        Order.GetItemListResponse response1 = new Order.GetItemListResponse(request.forSync);
                        post(response1);
                    } else {
                        Order.GetItemListResponse response1 = new Order.GetItemListResponse(request.forSync);
                        // Any success code other than "1", including "0", ends here, with both the
                        // code and the device code in the message.
                        response1.setOperationError("Cannot obtain Items sucessCode :" + itemResponse.success + "devicecode" + request.deviceCode);
                        post(response1);
                    }
                }

                @Override
                public void onFailure(Call<ItemResponse> call, Throwable t) {
                    // Reached for network or conversion failures; the throwable's text is the only
                    // detail carried to the subscriber.
                    Order.GetItemListResponse response1 = new Order.GetItemListResponse(request.forSync);
                    response1.setOperationError("cannot connect: " + t.toString());
                    post(response1);
                }
            });
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Returns as soon as the call is enqueued; the Void result is unused and the task has
            // no onPostExecute.
            getItems();
            return null;
        }
    }

    /**
     * Sets the shared helper from the request's context before enqueuing, so the callback can
     * store favourite items when the reply arrives.
     */
    @Subscribe
    public void getFavitems(final Order.GetFavItemListRequest request) {
        dbHelper = new DbHelper(request.context);
        apiInterface.getFavItemList(request.deviceCode).enqueue(new Callback<ItemResponse>() {
            @Override
            public void onResponse(Call<ItemResponse> call, Response<ItemResponse> response) {
                ItemResponse itemResponse = response.body();
                // The early return keeps the success checks below from reading a field of a null
                // body.
                if (itemResponse == null) {
                    Order.GetFavItemListResponse response1 = new Order.GetFavItemListResponse();
                    response1.setOperationError("Response is NUll");
                    post(response1);
                    return;
                }
                if (itemResponse.success.equals("1")) {
                    // The list is written here on the callback thread, then handed to
                    // InsertFavItem, which writes it on a worker thread and posts the response
                    // only after that write finishes. The success response therefore comes from
                    // onPostExecute, not from this callback.
                    dbHelper.inserToDbFavouriteItem(itemResponse.items);
                    final Order.GetFavItemListResponse response1 = new Order.GetFavItemListResponse();
                    new InsertFavItem(dbHelper, itemResponse.items, response1).execute();


                } else if (itemResponse.success.equals("0")) {
                    // "0" is reported with a fixed message of its own; any other code falls to the
                    // last branch with the code included.
                    Order.GetFavItemListResponse response1 = new Order.GetFavItemListResponse();
                    response1.setOperationError("Invaild Sucess Response on Getting  Fav Items");
                    post(response1);

                } else {

                    Order.GetFavItemListResponse response1 = new Order.GetFavItemListResponse();
                    response1.setOperationError("Cannot obtain fav Items sucessCode :" + itemResponse.success);
                    post(response1);

                }
            }

            @Override
            public void onFailure(Call<ItemResponse> call, Throwable t) {
                Order.GetFavItemListResponse response = new Order.GetFavItemListResponse();
                response.setOperationError("cannot connect: " + t.toString());
                post(response);
            }
        });

    }

    /**
     * Follows the same shape as the favourite items handler: the shared helper is set from the
     * request's context, and category rows are stored before success is reported.
     */
    @Subscribe
    public void getAllCategories(final Order.GetCategryListRequest request) {
            dbHelper = new DbHelper(request.context);
            apiInterface.getCategoryList(request.devicecode).enqueue(new Callback<CategoryResponse>() {
                @Override
                public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                    CategoryResponse categoryResponse = response.body();

                    if (categoryResponse == null) {
                        Order.GetCategryListResponse response1 = new Order.GetCategryListResponse();
                        response1.setOperationError("cannot detch the data no Sucess");
                        post(response1);
                    } else if (categoryResponse.success.equals("1")) {

                        Order.GetCategryListResponse response1 = new Order.GetCategryListResponse();
                        // Categories are inserted on a worker thread, and the empty
                        // GetCategryListResponse is posted from onPostExecute once the insert
                        // completes. No categories travel in the response, so subscribers read
                        // them from the database.
                        new InsertCategories(dbHelper, categoryResponse.categories, response1).execute();

                    } else {
                        Order.GetCategryListResponse response1 = new Order.GetCategryListResponse();
                        response1.setOperationError("cannot detch the data Sucess:" + categoryResponse.success);
                        post(response1);
                    }
                }

                @Override
                public void onFailure(Call<CategoryResponse> call, Throwable t) {
                    Order.GetCategryListResponse response = new Order.GetCategryListResponse();
                    // The throwable is concatenated directly, which appends its toString() text.
                    response.setOperationError("Cannot connect To server: " + t);
                    post(response);
                }
            });

    }

    /**
     * The four local-read handlers here share one pattern: replace the shared helper, then run a
     * task that queries on a worker thread and posts the result from onPostExecute.
     */
    @Subscribe
    public void getDbItemList(Order.GetDbItemListRequest request) {
        dbHelper = new DbHelper(request.context);
        new GetDbItemList(dbHelper, request.catId).execute();
    }

    @Subscribe
    public void getDbFavItemList(Order.GetDbFavItemListRequest request) {
        dbHelper = new DbHelper(request.context);
        // tableId is only echoed back on the response; the query itself uses catType alone.
        new GetDbFavItemList(dbHelper, request.tableId, request.catType).execute();
    }

    @Subscribe
    public void seachItems(Order.SearchDbItemsRequest request) {
        dbHelper = new DbHelper(request.context);
        // The search term goes to DbHelper.searchItem unchanged; this handler does no trimming or
        // empty check.
        new SeachItemsAsync(dbHelper, request.searchParm).execute();
    }

    @Subscribe
    public void getCategoryList(Order.GetDbCategoryListRequest request) {
        dbHelper = new DbHelper(request.context);
        // The selection parameter is both the query argument and a value echoed in the response,
        // so subscribers can tell which category list arrived.
        new GetDbCategoryList(dbHelper, request.categorySelectionPram).execute();
    }

    /**
     * Serialises the order into two strings: master is "userId,Table_id", and detail joins one
     * comma-separated record per item (id, sales price, quantity, unit id, remarks) with "|". For
     * items A and B this gives "A.id,A.price,A.qty,A.unit,A.rem|B.id,B.price,B.qty,B.unit,B.rem".
     * An empty list sends an empty detail string.
     */
    @Subscribe
    public void confirmOder(final Order.ConfirmBillRequest request) {
        String masterData = request.userId + "," + request.Table_id;
        String detailData = "";
        for (Item item : request.items) {
            // The separator is left off for the item whose indexOf position is the last index, so
            // the joined string has no trailing "|".
            if (request.items.size() != request.items.indexOf(item) + 1) {
                // A null field, such as missing remarks, is written as the text null by string
                // concatenation.
                detailData += item.getItemId() + "," + item.getItemSalesPrice() + "," + item.getQuantity() + "," + item.getUnitId() + "," + item.getRemarks() + "|";
            } else {
                detailData += item.getItemId() + "," + item.getItemSalesPrice() + "," + item.getQuantity() + "," + item.getUnitId() + "," + item.getRemarks();
            }
        }

        Log.e("master", masterData + "");
        Log.e("detail", detailData + "");
        Log.e("childrres", request.childPax);
        Log.e("adult", request.adultPax);
        // groupId, deviceCode and the child and adult pax counts go as separate parameters
        // alongside the two serialised strings.
        apiInterface.confirmBill(masterData, detailData, request.groupId, request.deviceCode, request.childPax, request.adultPax).enqueue(new Callback<ResponseData>() {
            @Override
            public void onResponse(Call<ResponseData> call, Response<ResponseData> response) {
                ResponseData dataResponse = response.body();
                if (dataResponse != null) {
                    // Only "1" counts as confirmed; every other code is reported with the code in
                    // the message.
                    if (dataResponse.success.equals("1")) {
                        Order.ConfirmBillResponse response1 = new Order.ConfirmBillResponse();
                        post(response1);

                    } else {
                        Order.ConfirmBillResponse response1 = new Order.ConfirmBillResponse();
                        response1.setOperationError("do data  sucess:" + dataResponse.success);
                        post(response1);
                    }
                } else {
                    Log.e("item confirm order", " can get a vaild response no sucess");
                    Order.ConfirmBillResponse response1 = new Order.ConfirmBillResponse();
                    response1.setOperationError(" can get a vaild response no sucess");
                    post(response1);
                }
            }

            @Override
            public void onFailure(Call<ResponseData> call, Throwable t) {

                Order.ConfirmBillResponse response1 = new Order.ConfirmBillResponse();
                response1.setOperationError("cannot connrt" + t.toString());
                post(response1);
            }
        });
    }

    @Subscribe
    public void getOrderHistory(final Order.GetOrderHistoryRequest request) {
        // tableId is copied onto every response, errors included, so a subscriber showing several
        // tables can match the reply to its table.
        Log.e("History Request", "processing for table" + request.tableid);
        apiInterface.getOrderHistory(request.devicecode, request.tableid).enqueue(new Callback<OrderHistoryResponse>() {
            @Override
            public void onResponse(Call<OrderHistoryResponse> call, Response<OrderHistoryResponse> response) {
                OrderHistoryResponse orderHistoryResponse = response.body();
                if (orderHistoryResponse == null) {
                    Order.GetOrderistoryResponse response1 = new Order.GetOrderistoryResponse();
                    response1.setOperationError("cannot get data no sucess");
                    response1.tableId = request.tableid;
                    post(response1);
                } else if (orderHistoryResponse.success.equals("1")) {
                    Order.GetOrderistoryResponse response1 = new Order.GetOrderistoryResponse();
                    response1.setEmpty(false);
                    response1.tableId = request.tableid;
                    response1.setItems(orderHistoryResponse.historyitems);
                    post(response1);
                } else if (orderHistoryResponse.success.equals("0")) {

                    // "0" means the table has no history, so it is posted as an empty result
                    // rather than as an error.
                    Order.GetOrderistoryResponse response1 = new Order.GetOrderistoryResponse();
                    response1.tableId = request.tableid;
                    response1.setEmpty(true);
                    post(response1);
                } else {
                    Order.GetOrderistoryResponse response1 = new Order.GetOrderistoryResponse();
                    response1.setOperationError("cannot get data sucess :" + orderHistoryResponse.success);
                    response1.tableId = request.tableid;
                    post(response1);
                }

            }

            @Override
            public void onFailure(Call<OrderHistoryResponse> call, Throwable t) {
                Order.GetOrderistoryResponse response = new Order.GetOrderistoryResponse();
                response.setOperationError("canbnot connect" + t.toString());
                response.tableId = request.tableid;
                post(response);
            }
        });
    }

    /**
     * Calls the same history endpoint as getOrderHistory but posts a different response type
     * without a table id. Otto dispatches by event type, so only subscribers of the preview type
     * receive this reply.
     */
    @Subscribe
    public void getOrderPreviewHistory(final Order.GetOrderHistoryPreviewRequest request) {
        apiInterface.getOrderHistory(request.devicecode, request.tableid).enqueue(new Callback<OrderHistoryResponse>() {
            @Override
            public void onResponse(Call<OrderHistoryResponse> call, Response<OrderHistoryResponse> response) {
                OrderHistoryResponse orderHistoryResponse = response.body();
                if (orderHistoryResponse == null) {
                    Order.GetOrderistoryPreviewResponse response1 = new Order.GetOrderistoryPreviewResponse();
                    response1.setOperationError("cannot get data no sucess");
                    post(response1);
                } else if (orderHistoryResponse.success.equals("1")) {
                    Order.GetOrderistoryPreviewResponse response1 = new Order.GetOrderistoryPreviewResponse();
                    response1.setEmpty(false);
                    response1.setItems(orderHistoryResponse.historyitems);
                    post(response1);
                } else if (orderHistoryResponse.success.equals("0")) {

                    Order.GetOrderistoryPreviewResponse response1 = new Order.GetOrderistoryPreviewResponse();
                    response1.setEmpty(true);
                    post(response1);
                } else {
                    Order.GetOrderistoryPreviewResponse response1 = new Order.GetOrderistoryPreviewResponse();
                    response1.setOperationError("cannot get data sucess :" + orderHistoryResponse.success);
                    post(response1);
                }

            }

            @Override
            public void onFailure(Call<OrderHistoryResponse> call, Throwable t) {
                Order.GetOrderistoryPreviewResponse response = new Order.GetOrderistoryPreviewResponse();
                response.setOperationError("canbnot connect" + t.toString());
                post(response);
            }
        });
    }

    /**
     * The item list is read from the database on the calling thread before the background task
     * starts; only the downloads and the final image insert run on the worker.
     */
    @Subscribe
    public void syncImage(Order.SyncImagesToDataBaseRequest request) {
        // The sync keeps a helper of its own: a later request replaces the shared one while the
        // worker thread still writes.
        DbHelper dbHelper = new DbHelper(request.context);
        final Order.SyncImagesToDataBaseResponse response = new Order.SyncImagesToDataBaseResponse();

        ArrayList<Item> items = dbHelper.getItemWithIds();
        SyncItemImageBackGroundtask syncItemImageTask = new SyncItemImageBackGroundtask();
        syncItemImageTask.setItems(items);
        syncItemImageTask.setResponse(response);
        syncItemImageTask.setDbHelper(dbHelper);
        syncItemImageTask.execute();
    }

    /**
     * All three setters must be called before execute(), because doInBackground passes these
     * fields straight to insertBlobToItem.
     */
    public class SyncItemImageBackGroundtask extends AsyncTask<Void, Void, Void> {

        private Order.SyncImagesToDataBaseResponse response;
        private ArrayList<Item> items;
        private DbHelper dbHelper;

        public void setResponse(Order.SyncImagesToDataBaseResponse response) {
            this.response = response;
        }

        public void setItems(ArrayList<Item> items) {
            this.items = items;
        }

        public void setDbHelper(DbHelper dbHelper) {
            this.dbHelper = dbHelper;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Everything in insertBlobToItem runs on this worker thread, including each progress
            // post and the final response post; the task has no onPostExecute.
            insertBlobToItem(items, response, dbHelper);
            return null;
        }
    }

    /**
     * Makes two passes over the items. The first counts those with a non-empty image URL to scale
     * progress; the second downloads each of them into a byte array and stores it on the item.
     * Images are written to the database in one call, and only after every download has succeeded.
     * The first failure posts the response with an error and returns without writing anything.
     */
    private void insertBlobToItem(ArrayList<Item> items, Order.SyncImagesToDataBaseResponse response, DbHelper dbHelper) {


        // Base offset added to download progress; the downloads themselves fill the remaining 90
        // points.
        int startAt = 10;
        int total = 0;
        // Counts successful downloads only; it drives the progress value.
        int downloaded = 0;
        for (Item item : items) {
            if (item.getImageUrl() != null && !item.getImageUrl().equals("")) {
                total++;
            }
        }
        for (Item item : items) {
            // Items with a null or empty URL are not downloaded and were not counted in total.
            if (item.getImageUrl() != null && !item.getImageUrl().equals("")) {
                String path = " smb:" + item.getImageUrl();
                try {


                    SmbFile smbFile = new SmbFile(path);
                    // The buffer is sized from the length the server reports. readFully then fills
                    // it exactly, or throws EOFException, an IOException, if the stream ends
                    // sooner.
                    byte[] buffer = new byte[smbFile.getContentLength()];
                    // A larger image arrives in several reads; the stream is closed after each image.
                    try (DataInputStream inputStream = new DataInputStream(smbFile.getInputStream())) {
                        inputStream.readFully(buffer);
                    }
                    item.setImageBlob(buffer);
                    // With four images the events are 33, 55, 78 and 100. For example, 1 * 90 / 4
                    // + 10 is 32.5, which Math.round takes up to 33.
                    downloaded++;
                    // progress runs from startAt up to 100 over the images with a url
                    post(new UiEvent.progressChanged(Math.round(downloaded * 90f / total + startAt)));
                } catch (MalformedURLException e) {
                    // MalformedURLException is a subclass of IOException, so it must be caught
                    // first. Both handlers post the error response and return, which skips the
                    // final 100 event and the database insert.
                    response.setOperationError(e.toString());
                    post(response);
                    Log.e("Malformed", e.toString());
                    return;
                } catch (IOException e) {
                    response.setOperationError(e.toString());
                    post(response);
                    Log.e("IO exception", e.toString());
                    return;
                }
            }
        }

        // Reached only when no download failed. When no item has a URL, the loop posts nothing and
        // never divides by the zero total, so this 100 is the only progress event.
        post(new UiEvent.progressChanged(100));
        // The whole list is passed, including items without images; the success response is posted
        // only after this insert returns.
        dbHelper.inserToDbItemImages(items);
        post(response);

    }

    /**
     * One response is created before the call with the request's objId. Every outcome sets fields
     * on that object and posts it, so subscribers can match it to the item they asked to cancel.
     */
    @Subscribe
    public void cancelOrder(Order.CancelOrderRequest request) {
        final Order.CancelOrderResponse response = new Order.CancelOrderResponse(request.objId);

        Log.e("Canceling dd  Item", "" + request.itemid);
        Log.e("Request", request.devicecode + "-" + request.waiterId + "-" + request.orderId + "-" + request.manualKotId + "-" + request.itemid);
        apiInterface.cancelOrder(request.devicecode, request.waiterId, request.orderId, request.manualKotId, request.itemid).enqueue(new Callback<ResponseData>() {
            @Override
            public void onResponse(Call<ResponseData> call, Response<ResponseData> response1) {
                ResponseData responseData = response1.body();
                if (responseData != null) {
                    Log.e("Canceling dd  Item", request.itemid + "sss" + responseData.success);
                    // "1" is success; "2" and "401" have messages of their own, and any other code
                    // is reported as unrecognised.
                    if (responseData.success.equals("1")) {
                        post(response);
                    } else if (responseData.success.equals("2")) {
                        response.setOperationError("device not found");
                        post(response);
                    } else if (responseData.success.equals("401")) {
                        response.setOperationError("One item can not be cancelled. You can cancel  complete kot_bot  - " + responseData.success);
                        post(response);
                    } else {
                        response.setOperationError("Un recogniged Succes code" + responseData.success);
                        post(response);
                    }
                } else {
                    Log.e("Canceling dd  Item", request.itemid + "NO REsponse");
                    response.setOperationError("NO Response");
                    post(response);
                }
            }

            @Override
            public void onFailure(Call<ResponseData> call, Throwable t) {
                // The throwable is also logged with its stack trace before being reported.
                Log.e("Canceling dd  Item", "NO ", t);
                response.setOperationError("NO Internet : " + t.toString());
                post(response);
            }
        });

    }

    /**
     * As in cancelOrder, a single response object built with objId serves every outcome.
     */
    @Subscribe
    public void getTranferableOrders(Order.GetTranferableOrderRequest request) {

        final Order.GetTranferableOderResponse response = new Order.GetTranferableOderResponse(request.objId);

        apiInterface.getTranferableOrders(request.devicecode, request.orderId).enqueue(new Callback<TranferableItemsResponse>() {
            @Override
            public void onResponse(Call<TranferableItemsResponse> call, Response<TranferableItemsResponse> response1) {
                TranferableItemsResponse responseData = response1.body();
                if (responseData != null) {

                    if (responseData.success.equals("1")) {

                        List<OrderTransferableItem> orderTransferableItems = responseData.orderTransferableItems;

                        // Each returned item is stamped with the requested order id and cleared of
                        // selection before the list is attached, so subscribers get items tied to
                        // this order and initially unselected.
                        for (OrderTransferableItem tranferableItem : orderTransferableItems) {
                            tranferableItem.setOrderid(request.orderId);
                            tranferableItem.setSelected(false);
                        }
                        response.transferableItems = orderTransferableItems;
                        post(response);
                    } else {
                        response.setOperationError("Un recogniged Succes code" + responseData.success);
                        post(response);
                    }
                } else {
                    response.setOperationError("NO Response");
                    post(response);
                }
            }

            @Override
            public void onFailure(Call<TranferableItemsResponse> call, Throwable t) {
                response.setOperationError("NO Internet" + t.toString());
                post(response);
            }
        });

    }

    /**
     * The response is built up front with objId. Server codes 0 and 402 to 406 each map to a fixed
     * message, with 403 and 404 sharing the same text; any other code is reported as unrecognised.
     */
    @Subscribe
    public void tranferItemsToTable(Order.TranferItemsToTableRequest request) {
        final Order.TransferItemToTableResponse transferItemToTableResponse = new Order.TransferItemToTableResponse(request.objId);
        Log.e("Transfter", request.waiterId + "-" + request.orderId + "-" + request.sourceTableId + "-" + request.destinationTableId + "-" + request.itemDetail);
        // itemDetail is passed through as given; this handler does not build or check it.
        apiInterface.tranferItems(request.devicecode, request.waiterId, request.orderId, request.sourceTableId, request.destinationTableId, request.itemDetail).enqueue(new Callback<ResponseData>() {
            @Override
            public void onResponse(Call<ResponseData> call, Response<ResponseData> response) {
                ResponseData dataResponse = response.body();
                if (dataResponse != null) {
                    Log.e("Trancfer S", "sucess" + dataResponse.success);
                    if (dataResponse.success.equals("1")) {
                        post(transferItemToTableResponse);
                    } else if (dataResponse.success.equals("0")) {
                        transferItemToTableResponse.setOperationError("Not Sucess - " + dataResponse.success);
                        post(transferItemToTableResponse);
                    } else if (dataResponse.success.equals("402")) {
                        transferItemToTableResponse.setOperationError("Can not transfer The source  table Need settlement. - " + dataResponse.success);
                        post(transferItemToTableResponse);
                    } else if (dataResponse.success.equals("403")) {
                        transferItemToTableResponse.setOperationError("Can not transfer The destination  table Need settlement. - " + dataResponse.success);
                        post(transferItemToTableResponse);
                    } else if (dataResponse.success.equals("404")) {
                        transferItemToTableResponse.setOperationError("Can not transfer The destination  table Need settlement. - " + dataResponse.success);
                        post(transferItemToTableResponse);
                    } else if (dataResponse.success.equals("405")) {
                        transferItemToTableResponse.setOperationError("Can not Transfer. The Destination Table is locked. - " + dataResponse.success);
                        post(transferItemToTableResponse);
                    } else if (dataResponse.success.equals("406")) {
                        transferItemToTableResponse.setOperationError("Can not Transfer. The Source Table is locked. - " + dataResponse.success);
                        post(transferItemToTableResponse);
                    } else {
                        transferItemToTableResponse.setOperationError("Un recogniged Succes code" + dataResponse.success);
                        post(transferItemToTableResponse);
                    }
                } else {
                    transferItemToTableResponse.setOperationError("NO Response");
                    Log.e("Trancfer S", "sucessNO");
                    post(transferItemToTableResponse);
                }
            }

            @Override
            public void onFailure(Call<ResponseData> call, Throwable t) {
                transferItemToTableResponse.setOperationError("NO Internet" + t.toString());
                Log.e("Trancfer S", "sucessNO", t);
                post(transferItemToTableResponse);
            }
        });
    }


    /**
     * Runs getItemsList on a worker thread and posts from onPostExecute, so the response is posted
     * on the UI thread. catId travels in the response so subscribers can tell which category's
     * items arrived.
     */
    private class GetDbItemList extends AsyncTask<Void, Void, Void> {
        private DbHelper dbHelper;
        private Order.GetDbItemResponse response;
        private String catId;

        public GetDbItemList(DbHelper dbHelper, String catId) {
            this.dbHelper = dbHelper;
            this.catId = catId;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            response = new Order.GetDbItemResponse(dbHelper.getItemsList(catId), catId);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            post(response);
        }
    }

    /**
     * Same pattern as GetDbItemList, with tableId and catType copied onto the response after the
     * query builds it.
     */
    private class GetDbFavItemList extends AsyncTask<Void, Void, Void> {
        private DbHelper dbHelper;
        private Order.GetDbFavItemResponse response;
        private String tableId;
        private String catType;

        public GetDbFavItemList(DbHelper dbHelper, String tableId, String catType) {

            this.dbHelper = dbHelper;
            this.tableId = tableId;
            this.catType = catType;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            response = new Order.GetDbFavItemResponse(dbHelper.getFavItemsList(catType));
            response.tableId = tableId;
            response.catType = catType;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            post(response);
        }
    }

    /**
     * Same pattern again; the int parameter selects which categories DbHelper returns and is
     * echoed in the response.
     */
    private class GetDbCategoryList extends AsyncTask<Void, Void, Void> {
        private DbHelper dbHelper;
        private Order.GetDbCategoryResponse response;
        private int categorySelectionPram;

        public GetDbCategoryList(DbHelper dbHelper, int categorySelectionPram) {
            this.dbHelper = dbHelper;
            this.categorySelectionPram = categorySelectionPram;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            response = new Order.GetDbCategoryResponse(dbHelper.getCategories(categorySelectionPram), categorySelectionPram);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            post(response);
        }
    }

    /**
     * The response object is created in the constructor on the calling thread, filled on the
     * worker, then posted from onPostExecute.
     */
    private class SeachItemsAsync extends AsyncTask<Void, Void, Void> {

        private DbHelper dbHelper;
        private Order.SearchDbItemsResponse response;
        private String serchParm;

        public SeachItemsAsync(DbHelper dbHelper, String serchParm) {
            this.dbHelper = dbHelper;
            this.response = new Order.SearchDbItemsResponse();
            this.serchParm = serchParm;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            response.setSearchItem(dbHelper.searchItem(serchParm));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            post(response);
        }
    }

    /**
     * Takes any ServiceResponse, so the caller decides what is posted. Posting waits in
     * onPostExecute until insertToDbCategory has returned.
     */
    private class InsertCategories extends AsyncTask<Void, Void, Void> {
        private DbHelper dbHelper;
        private List<Category> categories;
        private ServiceResponse serviceResponse;

        public InsertCategories(DbHelper dbHelper, List<Category> categories, ServiceResponse serviceResponse) {
            this.dbHelper = dbHelper;
            this.categories = categories;
            this.serviceResponse = serviceResponse;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            dbHelper.insertToDbCategory(categories);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            post(serviceResponse);
        }
    }

    /**
     * Keeps the same write-then-post order as InsertCategories for favourite items; the response
     * is posted on the UI thread after the insert.
     */
    private class InsertFavItem extends AsyncTask<Void, Void, Void> {
        private List<Item> favItems;
        private DbHelper dbHelper;
        private ServiceResponse response;

        public InsertFavItem(DbHelper dbHelper, List<Item> favItems, ServiceResponse response) {
            this.dbHelper = dbHelper;
            this.favItems = favItems;
            this.response = response;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            dbHelper.inserToDbFavouriteItem(favItems);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            post(response);
        }
    }

}
