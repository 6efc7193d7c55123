package com.cyreno.atithimos.infrastructure;

import android.app.Application;

import com.cyreno.atithimos.services.Module;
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
        Module.register(this);
    }

    public Bus getBus() {
        return bus;
    }

    public Auth getAuth() {
        return auth;
    }
}
