package com.cyreno.atithimos.services;

import android.util.Log;

import com.cyreno.atithimos.infrastructure.AtithimosApp;

public class Module {

    public static void register(AtithimosApp application) {
        // The instances are not kept; each service is built only for what its constructor does
        // with application.
        new LiveAccountService(application);
        new LiveTableService(application);
        new LiveOrderService(application);
        new LiveBillService(application);
        Log.e("module","InMemory Register meode call");
    }
}
