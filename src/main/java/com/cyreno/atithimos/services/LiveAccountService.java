/*
 * Turns account requests from the event bus (login, counter selection, shift start, shift amount
 * listing, shift close) into asynchronous Retrofit calls. Each call is answered with the matching
 * Account response through post. That response carries an operation error when the server sends no
 * body, an unexpected success code or a connection failure. Successful replies update the shared
 * User held by the application's auth object, so the counter, shift and permission values written
 * here are what later requests read. Login must run first: it creates the DbHelper that the
 * bar-table download started from finishLogin writes into, and that download runs after the login
 * response has already been posted.
 */
package com.cyreno.atithimos.services;

import android.util.Log;

import com.cyreno.atithimos.infrastructure.AtithimosApp;
import com.cyreno.atithimos.infrastructure.User;
import com.cyreno.atithimos.models.ShiftAmountDetail;
import com.cyreno.atithimos.models.retroResponse.BeginShiftResponse;
import com.cyreno.atithimos.models.retroResponse.CategoryResponse;
import com.cyreno.atithimos.models.retroResponse.CloseShiftResponse;
import com.cyreno.atithimos.models.retroResponse.CounterResponse;
import com.cyreno.atithimos.models.retroResponse.ItemResponse;
import com.cyreno.atithimos.models.retroResponse.ShiftAmountResponse;
import com.cyreno.atithimos.models.retroResponse.TableBarResponse;
import com.cyreno.atithimos.models.retroResponse.UserResponse;
import com.cyreno.atithimos.utils.DbHelper;
import com.cyreno.atithimos.utils.retrofit.ApiCient;
import com.cyreno.atithimos.utils.retrofit.ApiInterface;
import com.squareup.otto.Subscribe;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveAccountService extends BaseLiveService {
    private AtithimosApp application;
    /**
     * Built once in the constructor from the shared client; every server call in this class goes
     * through this proxy.
     */
    private ApiInterface apiInterface;
    private int noOfAcomplisedSunc;
    private int noOfTosync;
    private Boolean failedSync;
    /**
     * Assigned only in login, from the request's context, and read later by the callback in
     * enterTableTodb.
     */
    private DbHelper dbHelper;


    public LiveAccountService(AtithimosApp app) {
        super(app);
        application = app;
        apiInterface = ApiCient.getClient().create(ApiInterface.class);
    }



    /**
     * Entry point for a login attempt; each handled outcome ends in exactly one posted
     * LoginResponse.
     */
    @Subscribe
    public void login(final Account.LoginRequest loginRequest) {

        Log.e("recieved", "login request"+loginRequest.devicecode);
        // Must be set before finishLogin starts the table download, because that download's
        // callback writes through this field.
        dbHelper =new DbHelper(loginRequest.context);

        // The device code fills both of the last two parameters of the login call.
        Call<UserResponse> login = apiInterface.login(loginRequest.userName,loginRequest.password, loginRequest.devicecode, loginRequest.devicecode);
        login.enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                // body() is null for a non-successful HTTP status; that case goes to the else
                // branch and is reported with a null success code.
                UserResponse loginResponse =response.body();
                if(loginResponse!=null)
                {Log.d("sucesscode",""+loginResponse.success);

                    // success is a string code: "0" means rejected credentials, "1" a valid login
                    // and "2" an unauthenticated device; only these three are handled, so any
                    // other value posts no LoginResponse.
                    switch (loginResponse.success)
                    {
                        case "0":
                            Account.LoginResponse loginResponseResponse =new Account.LoginResponse(loginResponse.success);
                            loginResponseResponse.setOperationError("Wrong userName or Password");
                            post(loginResponseResponse);
                            break;
                        case "1":
                            // The request's device code is passed on so that the bar tables are
                            // fetched for the same device.
                            finishLogin(loginResponse, loginRequest.devicecode);
                            break;

                        case "2":
                            Account.LoginResponse loginResponseResponses =new Account.LoginResponse(loginResponse.success);
                            loginResponseResponses.setOperationError("Device Not Authenticated");
                            post(loginResponseResponses);
                            break;
                    }

                }else {
                    Account.LoginResponse loginResponseResponses =new Account.LoginResponse(null);
                    loginResponseResponses.setOperationError("Login no sucess code");
                    post(loginResponseResponses);
                }
            }
            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {

                // The "noConnection" code separates a network failure from the server's "0" and
                // "2" rejections and from a missing body, which posts null.
                Account.LoginResponse loginResponseResponse =new Account.LoginResponse("noConnection");
                loginResponseResponse.setOperationError("Cannot connnect "+t.toString());
                post(loginResponseResponse);
            }
        });
    }

    /**
     * Asks the server to assign a counter to this device; the counter in the reply, not the one
     * requested, is what gets stored.
     */
    @Subscribe
    public void setCounter(final Account.SetCounterRequest setCounterRequest) {
        Call<CounterResponse> setCounter = apiInterface.setCounter(setCounterRequest.counterId, setCounterRequest.counterName,setCounterRequest.deviceCode);
        setCounter.enqueue(new Callback<CounterResponse>() {
            @Override
            public void onResponse(Call<CounterResponse> call, Response<CounterResponse> response) {
                CounterResponse counterResponse =response.body();
                if(counterResponse!=null)
                {

                    // Only code "1" is accepted; any other code is reported with the received
                    // value appended to the error text.
                    if(counterResponse.success.equals("1"))
                    {

                        // A returned counter id of "0" counts as no valid counter, so the user's
                        // counter fields are left unchanged in that case.
                        if(!counterResponse.counterinfo.counterId.equals("0"))
                        {

                            // Counter id and name are written to the shared User before the
                            // response is posted, so a subscriber handling SetCounterResponse
                            // already sees the new counter.
                            application.getAuth().getUser().setCounterId(counterResponse.counterinfo.counterId);
                            application.getAuth().getUser().setCounterName(counterResponse.counterinfo.counterName);
                            Account.SetCounterResponse setCounterResponse =new Account.SetCounterResponse();
                            post(setCounterResponse);
                        }
                        else {
                            Account.SetCounterResponse setCounterResponse =new Account.SetCounterResponse();

                            setCounterResponse.setOperationError(" Set Counter cannot getdata  vaild counterId");
                            post(setCounterResponse);
                        }
                    }
                    else {
                        Account.SetCounterResponse setCounterResponse =new Account.SetCounterResponse();

                        setCounterResponse.setOperationError(" Set Counter cannot getdata  SUCESS "+counterResponse.success);
                        post(setCounterResponse);
                    }


                }else {
                    Account.SetCounterResponse setCounterResponse =new Account.SetCounterResponse();

                    setCounterResponse.setOperationError(" Set Counter cannot getdata NO SUCESS");
                    post(setCounterResponse);
                }
            }
            @Override
            public void onFailure(Call<CounterResponse> call, Throwable t) {
                Account.SetCounterResponse setCounterResponse =new Account.SetCounterResponse();
                setCounterResponse.setOperationError("CANNOT CONNECT :"+t.toString());
                post(setCounterResponse);
            }



        });

    }
    @Subscribe
    public void beginShift(final Account.BeginShiftRequest beginShiftRequest) {
        // Sends the requested shift id, user, counter and opening cash together with the device
        // code.
        Call<BeginShiftResponse> beginShift = apiInterface.beginShift(beginShiftRequest.shiftId, beginShiftRequest.userId, beginShiftRequest.counter, beginShiftRequest.openingCash, beginShiftRequest.devicecode);
        beginShift.enqueue(new Callback<BeginShiftResponse>() {
            @Override
            public void onResponse(Call<BeginShiftResponse> call, Response<BeginShiftResponse> response) {
                BeginShiftResponse beginShiftResponse =response.body();
                if(beginShiftResponse!=null)
                {
                    if(beginShiftResponse.success.equals("1"))
                    {
                        // "0" is the value closeShift writes to mean no open shift, so a returned
                        // shift id of "0" is rejected instead of stored.
                        if(!beginShiftResponse.shift.shiftid.equals("0"))
                        {

                            Account.BeginShiftResponse beginShiftReponse =new Account.BeginShiftResponse();
                            // Stores the shift id returned by the server, not the requested one,
                            // on the shared User before the response is posted.
                            application.getAuth().getUser().setShiftId(beginShiftResponse.shift.shiftid);
                            post(beginShiftReponse);
                        }
                        else {
                            Account.BeginShiftResponse beginShiftReponse =new Account.BeginShiftResponse();
                            beginShiftReponse.setOperationError("cannot get a valid shiftid");
                            post(beginShiftReponse);
                        }
                    } else {
                        Account.BeginShiftResponse beginShiftReponse =new Account.BeginShiftResponse();
                        beginShiftReponse.setOperationError("Begin Shift Not vaild response sucess "+beginShiftResponse.success);
                        post(beginShiftReponse);
                    }
                }else {
                    Account.BeginShiftResponse beginShiftReponse =new Account.BeginShiftResponse();
                    beginShiftReponse.setOperationError("Begin Sift cannot get any data NO SUCESS");
                    post(beginShiftReponse);
                }
            }
            @Override
            public void onFailure(Call<BeginShiftResponse> call, Throwable t) {
                Account.BeginShiftResponse beginShiftReponse =new Account.BeginShiftResponse();
                beginShiftReponse.setOperationError(" CONNECTION ERROR: "+t.toString());
                post(beginShiftReponse);
            }
        });
    }

    /**
     * Fetches the per-service amounts of a shift and posts them together with their summed total.
     */
    @Subscribe
    public void getServiceList(final Account.GetShiftServiceListRequest getShiftServiceListRequest) {
        Log.e("device shift code" , getShiftServiceListRequest.shiftCode);
        Call<ShiftAmountResponse> shiftServiceList = apiInterface.shiftServiceList(getShiftServiceListRequest.deviceCode,getShiftServiceListRequest.shiftCode );
        shiftServiceList.enqueue(new Callback<ShiftAmountResponse>() {
            @Override
            public void onResponse(Call<ShiftAmountResponse> call, Response<ShiftAmountResponse> response) {
                ShiftAmountResponse shiftAmountResponse =response.body();
                if(shiftAmountResponse!=null)
                {
                    if(shiftAmountResponse.success.equals("1"))
                    {
                        Account.GetShiftServiceListResponse getShiftServiceListResponses =new Account.GetShiftServiceListResponse();
                        // Amounts are strings summed as floats: details with amounts "100.50" and
                        // "49.50" give 150.0, and an empty list gives 0.
                        List<ShiftAmountDetail> shiftAmountDetails = shiftAmountResponse.shiftAmountDetails;
                        float totalShiftAmount =0;
                        for (ShiftAmountDetail shiftAmountDetail1:shiftAmountDetails) {
                            totalShiftAmount += Float.valueOf(shiftAmountDetail1.amount);
                        }
                        getShiftServiceListResponses.setTotalShiftAmount(totalShiftAmount);
                        getShiftServiceListResponses.setShiftAmountDetails(shiftAmountDetails);
                        // The same list is also kept on the shared User, so it stays available
                        // after this response has been handled.
                        application.getAuth().getUser().setShiftDetailList(shiftAmountDetails);
                        post(getShiftServiceListResponses);
                    }
                    else {
                        Account.GetShiftServiceListResponse getShiftServiceListResponses =new Account.GetShiftServiceListResponse();
                        getShiftServiceListResponses.setOperationError("Cannot get Data SUCESS "+shiftAmountResponse.success);
                        post(getShiftServiceListResponses);
                    }
                }else {
                    Account.GetShiftServiceListResponse getShiftServiceListResponses =new Account.GetShiftServiceListResponse();
                    getShiftServiceListResponses.setOperationError("Shift List :cannot get data NODSUCESS");
                    post(getShiftServiceListResponses);
                }
            }
            @Override
            public void onFailure(Call<ShiftAmountResponse> call, Throwable t) {
                Account.GetShiftServiceListResponse getShiftServiceListResponses =new Account.GetShiftServiceListResponse();
                getShiftServiceListResponses.setOperationError("CANNOT CONNECT :"+t.toString());
                post(getShiftServiceListResponses);            }

        });

    }


    /**
     * Closes the shift on the server; only a success code of "1" clears the locally held shift id.
     */
    @Subscribe
    public void closeShift(final Account.CloseShiftRequest closeShiftRequest) {

        // The closing, submitted, forward and shortage cash values are passed through as given; no
        // arithmetic between them happens here.
        Call<CloseShiftResponse> closeShift = apiInterface.closeShift(closeShiftRequest.closingCash,closeShiftRequest.submittedCash, closeShiftRequest.forwardCash, closeShiftRequest.deviceCode, closeShiftRequest.shiftId, closeShiftRequest.shortageCash);
        closeShift.enqueue(new Callback<CloseShiftResponse>() {
            @Override
            public void onResponse(Call<CloseShiftResponse> call, Response<CloseShiftResponse> response) {
                CloseShiftResponse closeShiftResponse= response.body();
                if(closeShiftResponse!=null)
                {if(closeShiftResponse.success.equals("1"))
                {
                    // Resetting to "0" marks that no shift is open; this is the same value
                    // beginShift refuses to accept from the server.
                    application.getAuth().getUser().setShiftId("0");
                    Account.CloseShiftResponse closeshiftResonse =new Account.CloseShiftResponse();
                    post(closeshiftResonse);
                }else {
                    Account.CloseShiftResponse closeshiftResonse =new Account.CloseShiftResponse();
                    closeshiftResonse.setOperationError("cannot get data sucess"+closeShiftResponse.success);
                    post(closeshiftResonse);
                }
                }else {
                    Account.CloseShiftResponse closeshiftResonse =new Account.CloseShiftResponse();
                    closeshiftResonse.setOperationError("Close Shift :cannot get data NOSUCESS");
                    post(closeshiftResonse);
                }
            }
            @Override
            public void onFailure(Call<CloseShiftResponse> call, Throwable t) {
                Account.CloseShiftResponse closeshiftResonse =new Account.CloseShiftResponse();
                closeshiftResonse.setOperationError("CANNOT CONNECT " + t.toString());
                post(closeshiftResonse);
            }

        });

    }
    /**
     * Copies the fields of the server's user record onto the application's shared User and marks
     * it logged in. It then starts the bar-table download and posts the successful LoginResponse
     * without waiting for that download to finish.
     */
    private void finishLogin(UserResponse loginResponse, String deviceCode) {
        User user = application.getAuth().getUser();
        user.setLoggedin(true);
        user.setCounterId(loginResponse.user.getCounterId());
        Log.d("userename",loginResponse.user.getUserName());
        Log.d("counter id ",""+loginResponse.user.getCounterId());
        user.setDate(loginResponse.user.getDate());
        user.setDepId(loginResponse.user.getDepId());
        user.setShiftId(loginResponse.user.getShiftId());
        Log.e("shift id",loginResponse.user.getShiftId()+" tht");
        user.setGroupId(loginResponse.user.getGroupId());
        user.setCounterName(loginResponse.user.getCounterName());
        user.setFiscalYear(loginResponse.user.getFiscalYear());
        user.setUserName(loginResponse.user.getUserName());
        user.setUserId(loginResponse.user.getUserId());
        user.setVatPercentage(loginResponse.user.getVatPercentage());
        user.setSvcPercentage(loginResponse.user.getSvcPercentage());
        user.setBillingMode(loginResponse.user.getBillingMode());
        user.setSettleAmount(loginResponse.user.getSettleAmount());
        user.setCreateBill(loginResponse.user.getCreateBill());
        user.setCanprintprobill(loginResponse.user.getCanprintprobill());
        user.setCanprinttaxinvoice(loginResponse.user.getCanprinttaxinvoice());
        user.setCancancelkotbot(loginResponse.user.getCancancelkotbot());
        user.setCanmergetable(loginResponse.user.getCanmergetable());
        user.setCanDiscount(loginResponse.user.getCanDiscount());
        user.setCantransferitem(loginResponse.user.getCantransferitem());
        user.setEntercustomernumber(loginResponse.user.getEntercustomernumber());
        user.setApplicationMode();
         // Asynchronous: the table rows may reach the database after the LoginResponse below has
         // been posted.
         enterTableTodb(deviceCode);


        // Carries the server's success code, which is always "1" on this path.
        Account.LoginResponse loginResponses =new Account.LoginResponse(loginResponse.success);
        post(loginResponses);

    }
    private void enterItemsToDb(String deviceCode, final DbHelper dbHandler) {
        Call<ItemResponse> getItemList = apiInterface.getItemList(deviceCode);
        getItemList.enqueue(new Callback<ItemResponse>() {
            @Override
            public void onResponse(Call<ItemResponse> call, Response<ItemResponse> response) {
                ItemResponse itemReponse = response.body();
                if (itemReponse == null) return;
                Log.d("category response code", itemReponse.success);
                if (itemReponse.success.equals("1")) {
                    dbHandler.inserToDbItem(itemReponse.items);
                }


            }
            @Override
            public void onFailure(Call<ItemResponse> call, Throwable t) {
                Log.d("connection error :", "" + t);
            }
        });
    }
    private void enterCategoryToDb(String deviceCode,final DbHelper dbHandler) {
        Call<CategoryResponse> getCategoryList = apiInterface.getCategoryList(deviceCode);
        getCategoryList.enqueue(new Callback<CategoryResponse>() {
            @Override
            public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                CategoryResponse categoryResponse= response.body();
                if (categoryResponse == null) return;
                Log.d("category response code", categoryResponse.success);
                if (categoryResponse.success.equals("1")) {
                    dbHandler.insertToDbCategory(categoryResponse.categories);}

            }
            @Override
            public void onFailure(Call<CategoryResponse> call, Throwable t) {
                Log.d("connection error :", "" + t);
            }
        });
    }


    /**
     * Downloads the bar tables for the device and stores them through the dbHelper field set in
     * login. It posts no response, so a failure is only logged and a null body is ignored.
     */
    private void enterTableTodb(String deviceCode){
        Call<TableBarResponse> getBarTableList = apiInterface.getBarTableList(deviceCode);
        getBarTableList.enqueue(new Callback<TableBarResponse>() {
            @Override
            public void onResponse(Call<TableBarResponse> call, Response<TableBarResponse> response) {
                TableBarResponse tableResponse = response.body();
                if (tableResponse == null) return;
                Log.d("table response code", tableResponse.success);
                // Tables are written only when success is "1" and the list is non-null; in every
                // other case this method leaves the database unchanged.
                if (tableResponse.success.equals("1")) {
                    if(tableResponse.barTables !=null)
                    {
                        Log.e("bartable","not null");
                    dbHelper.insertToDbBarTables(tableResponse.barTables);
                    }else {
                        Log.e("bartble","null");
                    }
                }

            }
            @Override
            public void onFailure(Call<TableBarResponse> call, Throwable t) {
                Log.d("connection error :", "" + t);
            }
        });
    }

}
