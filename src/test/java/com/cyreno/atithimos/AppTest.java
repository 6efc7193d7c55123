/*
 * Checks that a login request posted on the bus is still answered on the bus when nothing listens
 * at the base URL. The reply carries the noConnection code and a readable error instead of never
 * arriving.
 */
package com.cyreno.atithimos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyreno.atithimos.infrastructure.AtithimosApp;
import com.cyreno.atithimos.services.Account;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest extends AtithimosTestBase {

    private Account.LoginResponse reply;

    @Subscribe
    public void onLogin(Account.LoginResponse response) {
        reply = response;
    }

    @Test
    public void servicesAnswerOnTheBusWhenTheServerIsUnreachable() {
        AtithimosApp app = startApp("http://127.0.0.1:1/");
        // The test registers before posting so that onLogin catches the reply. idleUntil then runs
        // the main looper, where replies are delivered.
        app.getBus().register(this);
        app.getBus().post(new Account.LoginRequest(app, "1234", "1234", DEVICE));
        idleUntil(() -> reply != null);
        assertEquals("noConnection", reply.suceecode);
        assertTrue(reply.getOperationError().startsWith("Cannot connnect"));
    }
}
