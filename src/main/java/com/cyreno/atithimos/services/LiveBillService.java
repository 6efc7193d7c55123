/*
 * Turns billing requests from the event bus into asynchronous Retrofit calls and answers each with
 * the matching Bill response through post. Every handler enqueues its call and, in the callback,
 * posts a response with no operation error when the server's success code is "1". Otherwise the
 * response carries an error text for a null body, another code or a failed connection; the print
 * handlers give "0", and provisional print "2", their own messages. Some responses are built with
 * the request's table id or object id and return it with the result. A successful save also posts
 * a bar-table refresh request before its own response.
 */
package com.cyreno.atithimos.services;

import android.util.Log;

import com.cyreno.atithimos.infrastructure.AtithimosApp;
import com.cyreno.atithimos.models.ItemForBill;
import com.cyreno.atithimos.models.retroResponse.BillDetailAmountResponse;
import com.cyreno.atithimos.models.retroResponse.ItemForBillResponse;
import com.cyreno.atithimos.models.retroResponse.ResponseData;
import com.cyreno.atithimos.models.retroResponse.SaveBillResponse;
import com.cyreno.atithimos.utils.DbHelper;
import com.cyreno.atithimos.utils.retrofit.ApiCient;
import com.cyreno.atithimos.utils.retrofit.ApiInterface;
import com.squareup.otto.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveBillService extends BaseLiveService {
    private AtithimosApp app;
    private DbHelper dbHelper;
    /**
     * Created once in the constructor; every handler sends its call through this proxy.
     */
    private ApiInterface apiInterface;
    public LiveBillService(AtithimosApp application) {
        super(application);
        this.app =application;
        apiInterface = ApiCient.getClient().create(ApiInterface.class);
    }
   /**
    * Asks the server to start a bill for the request's table; each outcome posts one
    * PerformBillResponse carrying that table id.
    */
   @Subscribe
    public void billRequsest(final Bill.PerformBillRequest performBillRequest)
   {
       Call<ResponseData> performBill = apiInterface.perforBillRequest(performBillRequest.devicecode, performBillRequest.tableId);
       performBill.enqueue(new Callback<ResponseData>() {
           @Override
           public void onResponse(Call<ResponseData> call, Response<ResponseData> response) {
               ResponseData billRequestResponse =response.body();
               // The null check comes first because reading success on a null body would throw; a
               // non-successful HTTP status gives a null body.
               if(billRequestResponse==null)
               {
                   Bill.PerformBillResponse performBillResponse =new Bill.PerformBillResponse(performBillRequest.tableId);
                   performBillResponse.setOperationError("bill request cannot bee performed no sucess");
                   post(performBillResponse);
               }
               else if(billRequestResponse.success.equals("1"))
              {
                  Bill.PerformBillResponse performBillResponse =new Bill.PerformBillResponse(performBillRequest.tableId);
                  post(performBillResponse);
              }else{
                  Bill.PerformBillResponse performBillResponse =new Bill.PerformBillResponse(performBillRequest.tableId);
                  performBillResponse.setOperationError("bill request cannot bee performed sucess:"+ billRequestResponse.success);
                  post(performBillResponse);
              }
           }

           @Override
           public void onFailure(Call<ResponseData> call, Throwable t) {
               Bill.PerformBillResponse performBillResponse =new Bill.PerformBillResponse(performBillRequest.tableId);
               performBillResponse.setOperationError("cannot connect :"+t.toString());
               post(performBillResponse);
           }
       });

   }

  /**
   * Fetches the amount breakdown of a table's order and returns it with the table id.
   */
  @Subscribe
    public void billDetailAmount(final Bill.GetOrderAmountRequest getOrderAmountRequest)
  {
      Call<BillDetailAmountResponse> billDetailAmount = apiInterface.getBillDetailAmount(getOrderAmountRequest.devicecode, getOrderAmountRequest.tableid);
      billDetailAmount.enqueue(new Callback<BillDetailAmountResponse>() {
          @Override
          public void onResponse(Call<BillDetailAmountResponse> call, Response<BillDetailAmountResponse> response) {
              BillDetailAmountResponse billDetailAmountResponse =response.body();
              if(billDetailAmountResponse==null)
              {
                  Bill.GetOrderAmountResponse getOrderAmountResponse =new Bill.GetOrderAmountResponse(getOrderAmountRequest.tableid);
                  getOrderAmountResponse.setOperationError("cannot get data no suceess");
                  post(getOrderAmountResponse);
              }
              else if(billDetailAmountResponse.success.equals("1"))
              {
                  Bill.GetOrderAmountResponse getOrderAmountResponse =new Bill.GetOrderAmountResponse(getOrderAmountRequest.tableid);
                  // The four values are copied from orderAmount unchanged; no totals are computed
                  // here.
                  getOrderAmountResponse.setAmount(billDetailAmountResponse.orderAmount.amount);
                  getOrderAmountResponse.setVat(billDetailAmountResponse.orderAmount.vat);
                  getOrderAmountResponse.setServiceCharge(billDetailAmountResponse.orderAmount.serviceCharge);
                  getOrderAmountResponse.setGrandTotal(billDetailAmountResponse.orderAmount.grandTotal);
                  post(getOrderAmountResponse);
              }
              else {
                  Bill.GetOrderAmountResponse getOrderAmountResponse =new Bill.GetOrderAmountResponse(getOrderAmountRequest.tableid);
                  getOrderAmountResponse.setOperationError("cannot get data suceess: "+billDetailAmountResponse.success);
                  post(getOrderAmountResponse);
              }


          }

          @Override
          public void onFailure(Call<BillDetailAmountResponse> call, Throwable t) {
              Bill.GetOrderAmountResponse getOrderAmountResponse =new Bill.GetOrderAmountResponse(getOrderAmountRequest.tableid);
              getOrderAmountResponse.setOperationError("cannot connect :"+t.toString());
              post(getOrderAmountResponse);

          }
      });
  }

    /**
     * Loads the items of an order for billing and works out their payable total on the device.
     */
    @Subscribe
    public void getItemForBill(final Bill.GetItemForBillRequest getItemForBillRequest)
    {
        Call<ItemForBillResponse> itemForBill = apiInterface.getItemForBill(getItemForBillRequest.devicecode, getItemForBillRequest.orderid);
        Log.e("bill orderId",getItemForBillRequest.orderid+"");
        itemForBill.enqueue(new Callback<ItemForBillResponse>() {
            @Override
            public void onResponse(Call<ItemForBillResponse> call, Response<ItemForBillResponse> response) {
                ItemForBillResponse itemForBillResponse =response.body();
                if(itemForBillResponse==null)
                {
                    Bill.GetItemForBillResponse getItemForBillResponse =new Bill.GetItemForBillResponse();
                    getItemForBillResponse.setOperationError("cannot get data no sucess");
                    post(getItemForBillResponse);
                }
                else if(itemForBillResponse.success.equals("1"))
                {
                    Bill.GetItemForBillResponse getItemForBillResponse =new Bill.GetItemForBillResponse();
                    // The full list, complimentary items included, is attached; only the total
                    // below leaves them out.
                    getItemForBillResponse.setItemForBills(itemForBillResponse.itemListForBill);
                    float total =0;
                    // Only items whose isComplementry is "0" are added. For example, an item of
                    // amount "200" with "0" and one of "50" with "1" give 200.0, sent as the
                    // string "200.0". Each amount is parsed with Float.valueOf, so it must be
                    // numeric text.
                    for (ItemForBill itemForBill1:itemForBillResponse.itemListForBill) {
                        if(itemForBill1.isComplementry.equals("0")) {
                            total += Float.valueOf(itemForBill1.amount);
                        }
                    }
                    getItemForBillResponse.setTotal(String.valueOf(total));
                    post(getItemForBillResponse);
                }else {
                    Bill.GetItemForBillResponse getItemForBillResponse =new Bill.GetItemForBillResponse();
                    getItemForBillResponse.setOperationError("cannot get data");
                    // Only this branch, a body whose success is not "1", flags the error as
                    // critical; a null body or a failed connection posts a non-critical error.
                    getItemForBillResponse.setCrritical(true);
                    post(getItemForBillResponse);
                }
            }

            @Override
            public void onFailure(Call<ItemForBillResponse> call, Throwable t) {
                Bill.GetItemForBillResponse getItemForBillResponse =new Bill.GetItemForBillResponse();
                getItemForBillResponse.setOperationError("Cannot connect "+ t.toString());
                post(getItemForBillResponse);

            }
        });
    }

    /**
     * Saves the bill for an order with the given discount percentage, counter, user and table.
     */
    @Subscribe
    public void performBillSave(final Bill.PerFormBillSaveRequest perFormBillSaveRequest)
    {
        Log.e("performing sve","discount percentabe" +perFormBillSaveRequest.discountPercentage+"tableId"+perFormBillSaveRequest.tableid+"devicecode "+perFormBillSaveRequest.devicecode+"orderId "+perFormBillSaveRequest.orderId+" counterId "+perFormBillSaveRequest.counterId+" userid "+perFormBillSaveRequest.userId);
        Call<SaveBillResponse> saveBill = apiInterface.saveBill(perFormBillSaveRequest.devicecode, perFormBillSaveRequest.orderId, perFormBillSaveRequest.counterId, perFormBillSaveRequest.userId, perFormBillSaveRequest.discountPercentage, perFormBillSaveRequest.tableid);
        saveBill.enqueue(new Callback<SaveBillResponse>() {
            @Override
            public void onResponse(Call<SaveBillResponse> call, Response<SaveBillResponse> response) {
                SaveBillResponse saveBillResponse =response.body();
                // A body whose success is not "1" is reported with its code; no refresh request is
                // posted on that path or on a failure.
                if(saveBillResponse!=null)
                {
                    if(saveBillResponse.success.equals("1"))
                    {
                        Log.e("onBILL Save","tansaction " +saveBillResponse.trancode);
                        Bill.PerformBillSaveResponse performBillSaveResponse =new Bill.PerformBillSaveResponse();
                        // The server's transaction code reaches subscribers through this response.
                        performBillSaveResponse.setTranscode((saveBillResponse.trancode));
                        // The refresh request is posted before the save response and reuses the
                        // request's device code and context, so the table list is asked to reload
                        // after every successful save.
                        post(new Tables.RefershBarTablesRequest(perFormBillSaveRequest.devicecode,perFormBillSaveRequest.context));
                        post(performBillSaveResponse);


                    }else {
                        Bill.PerformBillSaveResponse performBillSaveResponse =new Bill.PerformBillSaveResponse();
                        performBillSaveResponse.setOperationError("cannot get data sucess:"+saveBillResponse.success);
                        post(performBillSaveResponse);
                    }
                }else {
                    Bill.PerformBillSaveResponse performBillSaveResponse =new Bill.PerformBillSaveResponse();
                    performBillSaveResponse.setOperationError("cannot get data no sucess:");
                    post(performBillSaveResponse);
                }

            }

            @Override
            public void onFailure(Call<SaveBillResponse> call, Throwable t) {
                Bill.PerformBillSaveResponse performBillSaveResponse =new Bill.PerformBillSaveResponse();
                performBillSaveResponse.setOperationError("canno connect :"+t.toString());
                post(performBillSaveResponse);


            }
        });
    }

   @Subscribe
    public void settleBill(final Bill.SettleBillRequest settleBillRequest)
  {
      // Seven values are sent in this order: device code, transaction code, order id, grand total,
      // shift id, table id and user id.
      Call<ResponseData> settleBill = apiInterface.settleBill(settleBillRequest.deviceCode, settleBillRequest.transactionCode, settleBillRequest.orderId, settleBillRequest.grandtotal, settleBillRequest.shiftId, settleBillRequest.tableId, settleBillRequest.userId);
      settleBill.enqueue(new Callback<ResponseData>() {
          @Override
          public void onResponse(Call<ResponseData> call, Response<ResponseData> response) {
              ResponseData settleBillResponse =response.body();
              if(settleBillResponse==null)
              {
                  Bill.SettleBillResponse settleBillResponse1 = new Bill.SettleBillResponse();
                  settleBillResponse1.setOperationError(" canoot settle no sucess");
                  post(settleBillResponse1);
              }
              else if(settleBillResponse.success.equals("1"))
              {
                  // No fields are set on success; the absence of an operation error is the only
                  // signal.
                  Bill.SettleBillResponse settleBillResponse1 = new Bill.SettleBillResponse();
                  post(settleBillResponse1);

              }else {
                  Bill.SettleBillResponse settleBillResponse1 = new Bill.SettleBillResponse();
                  settleBillResponse1.setOperationError(" canoot settle sucess :"+settleBillResponse.success);
                  post(settleBillResponse1);

              }
          }

          @Override
          public void onFailure(Call<ResponseData> call, Throwable t) {
              Bill.SettleBillResponse settleBillResponse1 = new Bill.SettleBillResponse();
              settleBillResponse1.setOperationError("caonot connect :"+t.toString());
              post(settleBillResponse1);

          }
      });
  }

  /**
   * Asks the server to print the tax invoice for a table, order and transaction code.
   */
  @Subscribe
    public void printInvoice(final Bill.PrintInvoiceRequest printInvoiceRequest)
  {
      Call<ResponseData> printInvoice = apiInterface.printInvoice(printInvoiceRequest.devicecode, printInvoiceRequest.tableid, printInvoiceRequest.orderId, printInvoiceRequest.transcode);
      printInvoice.enqueue(new Callback<ResponseData>() {
          @Override
          public void onResponse(Call<ResponseData> call, Response<ResponseData> response) {
             ResponseData printInvoiceResponse =response.body();
             if(printInvoiceResponse!=null)
             {
                 // Code "0" is reported as an invoice that was already printed. Other unexpected
                 // codes get a generic message with the code appended.
                 if(printInvoiceResponse.success.equals("0"))
                 {
                     Bill.PrintInvoiceResponse printInvoiceResponse1 =new Bill.PrintInvoiceResponse();
                     printInvoiceResponse1.setOperationError("Cannot Print : Previously printed");
                     post(printInvoiceResponse1);

                 }else if(printInvoiceResponse.success.equals("1"))
                 {
                     Bill.PrintInvoiceResponse printInvoiceResponse1 =new Bill.PrintInvoiceResponse();
                     post(printInvoiceResponse1);

                 }else {
                     Bill.PrintInvoiceResponse printInvoiceResponse1 =new Bill.PrintInvoiceResponse();
                     printInvoiceResponse1.setOperationError("Cannot Print: not Vaid sucess: "+printInvoiceResponse.success);
                     post(printInvoiceResponse1);
                 }
             }else {
                 Bill.PrintInvoiceResponse printInvoiceResponse1 =new Bill.PrintInvoiceResponse();
                printInvoiceResponse1.setOperationError("cannot get any vaild data Nosucess");
                 post(printInvoiceResponse1);
             }
          }

          @Override
          public void onFailure(Call<ResponseData> call, Throwable t) {
              Bill.PrintInvoiceResponse printInvoiceResponse =new Bill.PrintInvoiceResponse();
              printInvoiceResponse.setOperationError("Cannot Connect :"+t.toString());
              post(printInvoiceResponse);

          }
      });
  }

  /**
   * Prints a provisional bill for an order on behalf of a waiter.
   */
  @Subscribe
    public void printProvisnalBill(final Bill.PrintProvisionalBillRequest printProvisionalBillRequest)
  {
      // One response object, carrying the request's objId, is built before the call and reused by
      // whichever callback branch runs; each branch sets at most one error on it and posts it
      // once.
      final Bill.PrintProvisionalBillResponse printProvisionalBillResponse =new Bill.PrintProvisionalBillResponse(printProvisionalBillRequest.objId);
      // Only the device code, waiter id and order id are sent; objId stays on the local response.
      Call<ResponseData> printProvisionalBill = apiInterface.printProvisionalBill(printProvisionalBillRequest.devicecode, printProvisionalBillRequest.waiterid, printProvisionalBillRequest.orderid);
      printProvisionalBill.enqueue(new Callback<ResponseData>() {
          @Override
          public void onResponse(Call<ResponseData> call, Response<ResponseData> response) {
           ResponseData printProvisionalBillResponse1=response.body();
           if(printProvisionalBillResponse1!=null)
           {
               if(printProvisionalBillResponse1.success.equals("1"))
               {
                   post(printProvisionalBillResponse);

               }else if(printProvisionalBillResponse1.success.equals("2"))
               {
                   printProvisionalBillResponse.setOperationError("device not found - "+printProvisionalBillResponse1.success);
                   post(printProvisionalBillResponse);

               }
               else if(printProvisionalBillResponse1.success.equals("0"))
               {
                   printProvisionalBillResponse.setOperationError("ProvisionalBill is not printed  - "+printProvisionalBillResponse1.success);
                   post(printProvisionalBillResponse);

               }
               else {
                   printProvisionalBillResponse.setOperationError("Cannot get a vaid confirmation ( success)"+printProvisionalBillResponse1.success);
                   post(printProvisionalBillResponse);

               }
           }else {
               printProvisionalBillResponse.setOperationError("Cannot get a vaid confirmation (No success)");
               post(printProvisionalBillResponse);

           }
          }

          @Override
          public void onFailure(Call<ResponseData> call, Throwable t) {
              // A network failure reuses the same pre-built response, so the posted object still
              // carries the request's objId.
              printProvisionalBillResponse.setOperationError("Cannot Connect :"+t.toString());
              post(printProvisionalBillResponse);
          }
      });
  }

}
