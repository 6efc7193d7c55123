/*
 * Base for services that listen on and post to the application's Otto bus, registering itself on
 * construction.
 */
package com.cyreno.atithimos.services;

import android.os.Handler;

import com.cyreno.atithimos.infrastructure.AtithimosApp;
import com.squareup.otto.Bus;

public abstract class BaseLiveService {

    protected final AtithimosApp application;
    protected final Bus bus;
    protected final Handler handler;

    public BaseLiveService(AtithimosApp application) {
        this.application = application;
        this.bus = application.getBus();
        // The no-argument Handler binds to the looper of the constructing thread, so services must
        // be built on a thread that has one.
        this.handler = new Handler();
        bus.register(this);
    }

    /**
     * Defers the bus post to that handler's thread instead of posting from the caller's thread.
     */
    protected void post(final Object event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                bus.post(event);
            }
        });
    }
}
