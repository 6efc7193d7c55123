package com.cyreno.atithimos.services;

import android.util.Log;

import com.cyreno.atithimos.infrastructure.AtithimosApp;

public class Module {

    public static void register(AtithimosApp accountManager) {
        // The instances are not kept; each service is built only for what its constructor does
        // with accountManager.
        new LiveAccountService(accountManager);
        new LiveTableService(accountManager);
        new LiveOrderService(accountManager);
        new LiveBillService(accountManager);
        Log.e("module","InMemory Register meode call");
    }
}
