package com.cyreno.atithimos.infrastructure;

import android.app.Application;

import com.cyreno.atithimos.services.Module;
import com.cyreno.atithimos.utils.DbHelper;
import com.squareup.otto.Bus;

/**
 * Holds the app's bus and Auth; Auth sets the base URL before the services build their clients.
 */
public class AtithimosApp extends Application {

    private Bus bus;
    private Auth auth;

    @Override
    public void onCreate() {
        super.onCreate();
        bus = new Bus();
        auth = new Auth(this);
        // The tables are created once here: replies and background tasks write to the database
        // from different threads, and two first opens at once would both try to create them.
        new DbHelper(this).getWritableDatabase();
        Module.register(this);
    }

    public Bus getBus() {
        return bus;
    }

    public Auth getAuth() {
        return auth;
    }
}
