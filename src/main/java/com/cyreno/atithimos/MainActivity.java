/*
 * Shows a screen that only sets the activity_tables layout as its content, with no further setup.
 */
package com.cyreno.atithimos;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tables);
    }
}
