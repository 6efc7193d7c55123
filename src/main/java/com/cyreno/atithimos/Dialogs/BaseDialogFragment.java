/*
 * Base for the dialog fragments. In onCreate it fetches the application object, reads the device's
 * ANDROID_ID into devicecode and registers the fragment on the app's Otto bus, so subclasses'
 * @Subscribe methods receive responses. onDestroyView unregisters it, so responses arriving after
 * the view is gone are not delivered here.
 */
package com.cyreno.atithimos.Dialogs;

import android.os.Bundle;
import android.provider.Settings;

import androidx.fragment.app.DialogFragment;

import com.cyreno.atithimos.infrastructure.AtithimosApp;
import com.squareup.otto.Bus;

public class BaseDialogFragment extends DialogFragment {

    protected AtithimosApp appliction;
    protected Bus bus;
    protected String devicecode;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appliction = (AtithimosApp) getActivity().getApplication();
        devicecode =
                Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        bus = appliction.getBus();
        bus.register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        bus.unregister(this);
    }
}
