/*
 * Carries the result of a service call. The result is one general error message plus optional
 * per-property error messages keyed by name. It can show the general message to the user as a
 * toast.
 */
package com.cyreno.atithimos.infrastructure;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.util.HashMap;

public class ServiceResponse {
    private static final String TAG = "ServiceResponse";
    public String operationError;
    private boolean isCrritical;
    /**
     * Created only by the no-argument constructor; the two message constructors leave it null.
     */
    private HashMap<String, String> propertyErrors;

    public ServiceResponse(String operationError) {
        this.operationError = operationError;
    }

    public ServiceResponse(String operationError, boolean isCrritical){
        this.operationError = operationError;
        this.isCrritical = isCrritical;
    }

    public ServiceResponse() {
        propertyErrors = new HashMap<>();
    }

    public String getOperationError() {
        return operationError;
    }

    public void setOperationError(String operationError) {
        this.operationError = operationError;
    }

    public boolean isCrritical() {
        return isCrritical;
    }

    public void setCrritical(boolean crritical) {
        isCrritical = crritical;
    }

    /**
     * Uses HashMap put, so a second message for the same key replaces the first.
     */
    public void setPropertyError(String key, String value){
        propertyErrors.put(key,value);
    }

    public String getPropertyError(String key){
        return propertyErrors.get(key);
    }

    /**
     * Succeeds only when the general message is null or empty and no property error has been
     * recorded.
     */
    public boolean didSuceed(){
        return (operationError == null || operationError.isEmpty()) && propertyErrors.size() ==0 ;
    }

    public void showErrorToast(Context context){
        // Returns silently when there is no context or no message, so calling it on a successful
        // response shows nothing.
        if(context == null){return;}
        if(operationError == null || operationError.isEmpty()){return;}
        try {
            Toast.makeText(context, operationError, Toast.LENGTH_LONG).show();
        }catch (Exception ex){
            Log.e(TAG,"cant create error toast",ex);
        }
    }


}
