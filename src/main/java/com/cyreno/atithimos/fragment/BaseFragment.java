package com.cyreno.atithimos.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.cyreno.atithimos.infrastructure.AtithimosApp;
import com.squareup.otto.Bus;

/**
 * Gives the fragments the app and its bus from onAttach on. A fragment is on the bus only while
 * resumed, so one swapped in and out again is never registered twice.
 */
public class BaseFragment extends Fragment {

    protected Bus bus;
    protected AtithimosApp application;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        application = (AtithimosApp) getActivity().getApplication();
        bus = application.getBus();
    }

    @Override
    public void onResume() {
        super.onResume();
        bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }
}
