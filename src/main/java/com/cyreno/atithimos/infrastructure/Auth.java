/*
 * Reads the server base URL from private shared preferences when constructed, falls back to a
 * fixed default address if none is stored, and passes the chosen URL to ApiCient so later requests
 * go there. setBaseUrl saves a new non-empty URL along with a "set" status flag, then applies it
 * to ApiCient straight away. The class also owns a User object that starts in the logged-out
 * state.
 */
package com.cyreno.atithimos.infrastructure;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyreno.atithimos.utils.retrofit.ApiCient;

public class Auth {

    private static String AUTH_PREFERNENCE = "authPreference";
    private static String BASE_URL = "BASE_URL";

    private static String BASE_URL_STATUS_SET = "URL_STATUS";
    public static int BASE_URL_SET = 1;
    public static int BASE_URL_NOT_SET = 0;
    public int baseUrlStatus;

    private final String DEFAULT_BASE_URL = "http://10.48.1.1:8089/";

    private User user;
    private final Context context;
    private SharedPreferences authPreference;
    private String baseUrl;

    public Auth(Context context) {
        this.context = context;
        user = new User();
        // A new Auth always starts with a logged-out user; nothing here restores the login state
        // from preferences.
        user.setLoggedin(false);
        authPreference = this.context.getSharedPreferences(
                AUTH_PREFERNENCE, Context.MODE_PRIVATE);
        // Stays BASE_URL_NOT_SET until setBaseUrl stores a URL and writes BASE_URL_SET.
        baseUrlStatus = authPreference.getInt(BASE_URL_STATUS_SET, BASE_URL_NOT_SET);
        baseUrl = authPreference.getString(BASE_URL,null);
        // A stored empty string is treated like no value, so both cases use the default URL.
        if(baseUrl == null || baseUrl.equals("")){ baseUrl = DEFAULT_BASE_URL; }
        // Runs at every construction, so ApiCient points at the stored or default URL before any
        // caller uses it.
        ApiCient.changeBaseUrl(baseUrl);
    }

    public void setBaseUrl(String baseUrl) {

        // A null or empty argument is ignored: nothing is saved and ApiCient keeps its current
        // URL.
        if(baseUrl !=null && !baseUrl.equals("")){
            SharedPreferences.Editor editor = authPreference.edit();
            editor.putString(BASE_URL,baseUrl);
            editor.putInt(BASE_URL_STATUS_SET,BASE_URL_SET);
            // commit writes synchronously, so the new URL is on disk before ApiCient is switched.
            editor.commit();

            this.baseUrl = baseUrl;
            ApiCient.changeBaseUrl(baseUrl);
        }
    }



    public User getUser() {
        return user;
    }
}
