package com.cyreno.atithimos.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * A screen for a logged in user. Without one, LoginActivity is started instead and this screen
 * finishes.
 */
public abstract class BaseAthenticatedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!appliction.getAuth().getUser().isLoggedin()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        onAtithiCreate(savedInstanceState);
    }

    protected abstract void onAtithiCreate(Bundle savedInstanceState);
}
