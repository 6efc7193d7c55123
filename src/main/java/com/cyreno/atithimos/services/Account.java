/*
 * Groups the request and response value types for account and shift work: login, counter
 * selection, beginning a shift, reading per-service shift totals and closing a shift. Requests are
 * plain holders filled by their constructors, and every response extends ServiceResponse, adding
 * at most a few fields. The outer class has a private constructor and only nested static types, so
 * it serves as a namespace and is never instantiated.
 */
package com.cyreno.atithimos.services;

import android.content.Context;

import com.cyreno.atithimos.infrastructure.ServiceResponse;
import com.cyreno.atithimos.models.ShiftAmountDetail;

import java.util.List;

public final class Account {

    private Account() {
    }

    public static class GetShiftServiceListRequest {
        public String deviceCode;
        public String shiftCode;

        public GetShiftServiceListRequest(String deviceCode, String shiftCode) {
            this.deviceCode = deviceCode;
            this.shiftCode = shiftCode;
        }
    }
    /**
     * Combines a float total with the per-service rows; both start null until set, so readers must
     * check before use.
     */
    public static class GetShiftServiceListResponse extends ServiceResponse {
        private Float totalShiftAmount;
        private List<ShiftAmountDetail> shiftAmountDetails;

        public Float getTotalShiftAmount() {
            return totalShiftAmount;
        }

        public void setTotalShiftAmount(Float totalShiftAmount) {
            this.totalShiftAmount = totalShiftAmount;
        }

        public List<ShiftAmountDetail> getShiftAmountDetails() {
            return shiftAmountDetails;
        }

        public void setShiftAmountDetails(List<ShiftAmountDetail> shiftAmountDetails) {
            this.shiftAmountDetails = shiftAmountDetails;
        }

    }


    /**
     * All cash figures are held as strings exactly as given, with no rounding or validation here.
     */
    public static class CloseShiftRequest {
        public String closingCash;
        public String submittedCash;
        public String forwardCash;
        public String shortageCash;
        public String shiftId;
        public String deviceCode;

        public CloseShiftRequest(String closingCash, String submittedCash, String forwardCash, String shortageCash, String shiftId, String deviceCode) {
            this.closingCash = closingCash;
            this.submittedCash = submittedCash;
            this.forwardCash = forwardCash;
            this.shortageCash = shortageCash;
            this.shiftId = shiftId;
            this.deviceCode = deviceCode;
        }

    }

    /**
     * Like BeginShiftResponse below, this shares its simple name with a class in
     * models.retroResponse, so code using both needs a qualified name for one of them.
     */
    public static class CloseShiftResponse extends ServiceResponse {
    }

    public static class BeginShiftRequest {
        public String shiftId;
        public String userId;
        public String counter;
        public String openingCash;
        public String devicecode;

        public BeginShiftRequest(String shiftId, String userId, String counter, String openingCash, String devicecode) {
            this.shiftId = shiftId;
            this.userId = userId;
            this.counter = counter;
            this.openingCash = openingCash;
            this.devicecode = devicecode;
        }
    }


    public static class BeginShiftResponse extends ServiceResponse {

    }

    /**
     * Holds both the id and the display name of the chosen counter together with the device code.
     */
    public static class SetCounterRequest {
        public String counterId;
        public String counterName;
        public String deviceCode;

        public SetCounterRequest(String counterId, String counterName, String deviceCode) {
            this.counterId = counterId;
            this.counterName = counterName;
            this.deviceCode = deviceCode;
        }
    }
    public static class SetCounterResponse extends ServiceResponse {

    }

    public static class LoginRequest {
        public Context context;
        public String userName;
        public String password;

        public String devicecode;

        public LoginRequest(Context context, String userName, String password, String devicecode) {
            this.context = context;
            this.userName = userName;
            this.password = password;
            this.devicecode = devicecode;
        }

    }

    /**
     * The constructor takes the success code as its only value, so every LoginResponse is made
     * with it set.
     */
    public static class LoginResponse extends ServiceResponse{
        public String suceecode;
        public LoginResponse(String suceecode){

            this.suceecode = suceecode;
        }

    }

}
