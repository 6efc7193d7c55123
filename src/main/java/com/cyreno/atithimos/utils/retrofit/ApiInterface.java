/*
 * Declares the Retrofit endpoints for tables, orders, bills and shifts. Each method sends a
 * form-url-encoded POST to an .aspx path relative to the Retrofit base URL. It returns an
 * unexecuted Call, which the caller runs with execute or enqueue. Every method sends the device
 * through a devicecode field, and all ids and amounts travel as strings. Plain status replies
 * share ResponseData, while richer replies map to their own response models.
 */
package com.cyreno.atithimos.utils.retrofit;

import com.cyreno.atithimos.models.retroResponse.BeginShiftResponse;
import com.cyreno.atithimos.models.retroResponse.BillDetailAmountResponse;
import com.cyreno.atithimos.models.retroResponse.CategoryResponse;
import com.cyreno.atithimos.models.retroResponse.CloseShiftResponse;
import com.cyreno.atithimos.models.retroResponse.CounterResponse;
import com.cyreno.atithimos.models.retroResponse.ItemForBillResponse;
import com.cyreno.atithimos.models.retroResponse.ItemResponse;
import com.cyreno.atithimos.models.retroResponse.LocationResponse;
import com.cyreno.atithimos.models.retroResponse.LockedResponse;
import com.cyreno.atithimos.models.retroResponse.OrderHistoryResponse;
import com.cyreno.atithimos.models.retroResponse.ResponseData;
import com.cyreno.atithimos.models.retroResponse.SaveBillResponse;
import com.cyreno.atithimos.models.retroResponse.ShiftAmountResponse;
import com.cyreno.atithimos.models.retroResponse.TableBarResponse;
import com.cyreno.atithimos.models.retroResponse.TableMainResponse;
import com.cyreno.atithimos.models.retroResponse.TableStatusResponse;
import com.cyreno.atithimos.models.retroResponse.TranferableItemsResponse;
import com.cyreno.atithimos.models.retroResponse.UserResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiInterface {

    /**
     * Only this call carries a username and password. Later calls identify the caller by
     * devicecode and ids such as userid or waiterid; addTable is the only one that also sends a
     * token.
     */
    @FormUrlEncoded
    @POST("AuthenticateUser.aspx")
    Call<UserResponse> login(@Field("username") String username, @Field("password") String password, @Field("devicename") String deviceName, @Field("devicecode") String deviceCode);

    @FormUrlEncoded
    @POST("gettablelocation.aspx")
    Call<LocationResponse> getMainTableLocationList(@Field("devicecode") String deviceCode);

    @FormUrlEncoded
    @POST("addtable.aspx")
    Call<ResponseData> addTable(@Field("devicecode") String devicecode, @Field("tablename") String tableName, @Field("userid") String userId, @Field("fiscalyear") String fiscalyear, @Field("token") String token);


    @FormUrlEncoded
    @POST("GetAllTables.aspx")
    Call<TableMainResponse> getMainTablesList(@Field("devicecode") String deviceCode);

    @FormUrlEncoded
    @POST("getallbartable.aspx")
    Call<TableBarResponse> getBarTableList(@Field("devicecode") String deviceCode);

    @FormUrlEncoded
    @POST("deactivebartable.aspx")
    Call<ResponseData> deactivateBarTable(@Field("devicecode") String deviceCode, @Field("tablecode") String tableCode);

    @FormUrlEncoded
    @POST("TableStatusByTableID.aspx")
    Call<TableStatusResponse> getTableStatus(@Field("devicecode") String deviceCode, @Field("tableid") String tableId);

    /**
     * Pairs with unlockTable below, which takes the same table id and device code but no order id.
     */
    @FormUrlEncoded
    @POST("CheckLockedTable.aspx")
    Call<LockedResponse> checkBillLockstatus(@Field("tableid") String tableId, @Field("orderid") String orderId, @Field("devicecode") String deviceCode);

    @FormUrlEncoded
    @POST("UnlockTable.aspx")
    Call<ResponseData> unlockTable(@Field("tableid") String tableId, @Field("devicecode") String deviceCode);

    @FormUrlEncoded
    @POST("SetCounter.aspx")
    Call<CounterResponse> setCounter(@Field("counterid") String counterId, @Field("countername") String counterName, @Field("devicecode") String deviceCode);

    /**
     * The same shiftid value is later passed to shiftServiceList, settleBill and closeShift. The
     * opening cash is sent as a caller-formatted string.
     */
    @FormUrlEncoded
    @POST("Beginshift.aspx")
    Call<BeginShiftResponse> beginShift(@Field("shiftid") String shiftId, @Field("userid") String userId, @Field("counterid") String counterId, @Field("openingcash") String cash, @Field("devicecode") String deviceCode);

    @FormUrlEncoded
    @POST("shiftamount.aspx")
    Call<ShiftAmountResponse> shiftServiceList(@Field("devicecode") String deviceCode, @Field("shiftid") String shiftId);

    @FormUrlEncoded
    @POST("GetItemCategory.aspx")
    Call<CategoryResponse> getCategoryList(@Field("devicecode") String deviceCode);

    @FormUrlEncoded
    @POST("GetItem.aspx")
    Call<ItemResponse> getItemList(@Field("devicecode") String deviceCode);

    /**
     * Shares ItemResponse with getItemList, so both replies parse through the same model.
     */
    @FormUrlEncoded
    @POST("GetFavoriteItem.aspx")
    Call<ItemResponse> getFavItemList(@Field("devicecode") String deviceCode);

    @FormUrlEncoded
    @POST("GetItemforBill.aspx")
    Call<ItemForBillResponse> getItemForBill(@Field("devicecode") String deviceCode, @Field("orderid") String orderId);

    @FormUrlEncoded
    @POST("GetSaveBill.aspx")
    Call<SaveBillResponse> saveBill(@Field("devicecode") String deviceCode, @Field("orderid") String orderId, @Field("counterid") String counterId, @Field("userid") String userId, @Field("disper") String disper, @Field("tableid") String tableId);

    /**
     * master and details each go as one string field, so the caller must serialise them before the
     * call. The pax counts are strings too, and the adultPax key is sent with its capital P
     * exactly as written.
     */
    @FormUrlEncoded
    @POST("PutAllRecords.aspx")
    Call<ResponseData> confirmBill(@Field("master") String master, @Field("details") String details, @Field("groupid") String groupId, @Field("devicecode") String devicecode, @Field("childpax") String childPax, @Field("adultPax") String adultPax);

    /**
     * Identifies what to cancel by order id, manualkotbotid and item id together, with the waiter
     * id sent alongside.
     */
    @FormUrlEncoded
    @POST("CancelKotBot.aspx")
    Call<ResponseData> cancelOrder(@Field("devicecode") String deviceCode, @Field("waiterid") String WaiterId, @Field("orderid") String orderId, @Field("manualkotbotid") String kotbotId, @Field("itemid") String itemId);

    /**
     * The amount goes in the totalamount field as a string, so its number format is set entirely
     * by the caller.
     */
    @FormUrlEncoded
    @POST("GetbillSettle.aspx")
    Call<ResponseData> settleBill(@Field("devicecode") String deviceCode, @Field("trancode") String tranCode, @Field("orderid") String orderId, @Field("totalamount") String amount, @Field("shiftid") String shiftId, @Field("tableid") String tableId, @Field("userid") String userId);

    /**
     * Moves an order from a source table to a destination table. tranferItems below takes the same
     * ids plus a single itemdetail string for the chosen items.
     */
    @FormUrlEncoded
    @POST("MergeTable.aspx")
    Call<ResponseData> mergeTable(@Field("devicecode") String deviceCode, @Field("waiterid") String waiterId, @Field("orderid") String orderId, @Field("sourcetableid") String sourceId, @Field("destinationtableid") String destinationId);

    /**
     * All four cash figures are caller-formatted strings. Nothing here checks how closing,
     * submitted, forwarded and shortage amounts relate.
     */
    @FormUrlEncoded
    @POST("closeshift.aspx")
    Call<CloseShiftResponse> closeShift(@Field("closingcash") String closingCash, @Field("submitedcash") String submitedCash, @Field("forwardcash") String forwardCash, @Field("devicecode") String deviceCode, @Field("shiftid") String shiftId, @Field("shortageamount") String shortageAmount);

    @FormUrlEncoded
    @POST("printprovisionalbill.aspx")
    Call<ResponseData> printProvisionalBill(@Field("devicecode") String deviceCode, @Field("waiterid") String waiterId, @Field("orderid") String orderId);

    @FormUrlEncoded
    @POST("GetOrderHistory.aspx")
    Call<OrderHistoryResponse> getOrderHistory(@Field("devicecode") String deviceCode, @Field("tableid") String tableId);

    /**
     * Takes the same trancode, order id and table id that settleBill sends.
     */
    @FormUrlEncoded
    @POST("GetInvoicePrint.aspx")
    Call<ResponseData> printInvoice(@Field("devicecode") String deviceCode, @Field("tableid") String tableId, @Field("orderid") String orderId, @Field("trancode") String tranCode);

    @FormUrlEncoded
    @POST("GetOrderAmount.aspx")
    Call<BillDetailAmountResponse> getBillDetailAmount(@Field("devicecode") String deviceCode, @Field("tableid") String tableId);

    /**
     * Needs only the device code and order id; the reply type is TranferableItemsResponse.
     */
    @FormUrlEncoded
    @POST("GetKotBotList.aspx")
    Call<TranferableItemsResponse> getTranferableOrders(@Field("devicecode") String deviceCode, @Field("orderid") String orderId);

    @FormUrlEncoded
    @POST("TransferItemToTable.aspx")
    Call<ResponseData> tranferItems(@Field("devicecode") String deviceCode, @Field("waiterid") String waiterId, @Field("orderid") String orderId, @Field("sourcetableid") String sourceId, @Field("destinationtableid") String destinationId, @Field("itemdetail") String itemDetails);

    /**
     * Takes only the device code and table id, with no order or user id.
     */
    @FormUrlEncoded
    @POST("GetBillRequest.aspx")
    Call<ResponseData> perforBillRequest(@Field("devicecode") String deviceCode, @Field("tableid") String tableId);
}
