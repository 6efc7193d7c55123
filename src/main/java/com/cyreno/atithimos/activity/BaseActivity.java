package com.cyreno.atithimos.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cyreno.atithimos.R;
import com.cyreno.atithimos.infrastructure.AtithimosApp;
import com.squareup.otto.Bus;

/**
 * Gives every screen the app's bus and the toolbar of its layout. The screen is on the bus only
 * while it is resumed.
 */
public class BaseActivity extends AppCompatActivity {

    protected Bus bus;
    protected AtithimosApp appliction;
    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appliction = (AtithimosApp) getApplication();
        bus = appliction.getBus();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // A layout with a Toolbar R.id.include_toolbar gets it as the action bar.
        toolbar = (Toolbar) findViewById(R.id.include_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        bus.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        bus.unregister(this);
    }
}
