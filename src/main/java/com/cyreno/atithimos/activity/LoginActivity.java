/*
 * Signs a user in and then loads data in a fixed chain before opening MainActivity: login, main
 * table refresh, category list, item list, favourite item list, and then MainActivity with
 * finish(). Each bus response handler posts the next request on success. On failure it hides the
 * loading popup, re-enables the login button and shows the response's error toast, which ends the
 * chain. A spinner selects waiter mode, with the username field hidden, or another user type. If
 * no base URL is set, only the base URL dialog is shown.
 */
package com.cyreno.atithimos.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cyreno.atithimos.Dialogs.ChangeBaseUrlDialog;
import com.cyreno.atithimos.R;
import com.cyreno.atithimos.infrastructure.AtithimosApp;
import com.cyreno.atithimos.infrastructure.Auth;
import com.cyreno.atithimos.services.Account;
import com.cyreno.atithimos.services.Order;
import com.cyreno.atithimos.services.Tables;
import com.squareup.otto.Subscribe;

public class LoginActivity extends BaseActivity implements View.OnClickListener,View.OnLongClickListener {

    private EditText userNameView;
    private EditText userPasswordView;
    private ImageView logoView;
    private Button button;
    private String deviceId;
    FloatingActionButton BaseURL;
    /**
     * Spinner value and the mode derived from it: 1 when the value is "WAITER", 0 for any other
     * value; the defaults match waiter mode.
     */
    private String UserType = "WAITER" ;
    private int UserMode = 1;
    protected AtithimosApp application;

    /**
     * Created at field initialisation with this activity; setProgressBarVisible starts and
     * dismisses it.
     */
    public final LoadingPopUpDialog loadingDialogPopup = new LoadingPopUpDialog(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        userNameView = (EditText) findViewById(R.id.activity_login_username);
        userPasswordView = (EditText) findViewById(R.id.activity_login_password);
        logoView = (ImageView) findViewById(R.id.activity_login_logo);
        button = (Button) findViewById(R.id.activity_login_button);
        BaseURL = findViewById(R.id.activity_change_base_url);
        button.setOnClickListener(this);
        logoView.setOnLongClickListener(this);
        // ANDROID_ID, sent with every request and shown by a long press on the logo.
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        application = (AtithimosApp) this.getApplication();

        // When no base URL is set the base URL dialog opens at once, and the user type spinner and
        // URL button are not set up.
        if(appliction.getAuth().baseUrlStatus==Auth.BASE_URL_NOT_SET){
            FragmentTransaction ft = getSupportFragmentManager()
              .beginTransaction().addToBackStack(null);
            ChangeBaseUrlDialog dialogFragment = new ChangeBaseUrlDialog ();
            dialogFragment.show(ft, null);
        }
        else {


            Spinner spinner = findViewById(R.id.spinnerPaymentMode);
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.userType,android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // Choosing "WAITER" hides the username field; any other value shows it.
                    UserType = parent.getItemAtPosition(position).toString();
                    if (UserType.equals("WAITER")) {
                        UserMode = 1;
                        TextView tv = (TextView) findViewById(R.id.activity_login_username);
                        tv.setVisibility(View.GONE);
                    } else {
                        UserMode = 0;
                        TextView tv = (TextView) findViewById(R.id.activity_login_username);
                        tv.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // With nothing selected the screen falls back to waiter mode.
                    UserMode = 1;
                    TextView tv = (TextView) findViewById(R.id.activity_login_username);
                    tv.setVisibility(View.GONE);
                }
            });

            FloatingActionButton url_btn= (FloatingActionButton) findViewById(R.id.activity_change_base_url);
            url_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentTransaction ft = getSupportFragmentManager()
                      .beginTransaction().addToBackStack(null);
                    ChangeBaseUrlDialog dialogFragment = new ChangeBaseUrlDialog ();
                    dialogFragment.show(ft, null);

                }
            });
        }
    }

    /**
     * While loading, the login button is disabled and the base URL button hidden, so no second
     * login or URL change can start. Every failure path, and success before leaving, passes false.
     */
    private void setProgressBarVisible(boolean visible) {
        if (visible) {
            loadingDialogPopup.startLoadingDialogLoad();
            button.setEnabled(false);
            BaseURL.hide();
        } else {
            loadingDialogPopup.dismissDialogLoad();
            button.setEnabled(true);
            BaseURL.show();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == button) {
            ((InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
            setProgressBarVisible(true);

            // In waiter mode the password text is sent in both the username and the password
            // positions of the request.
            if(UserMode == 1)
            {
                bus.post(new Account.LoginRequest(this,
                        userPasswordView.getText().toString(),
                        userPasswordView.getText().toString(),
                        deviceId));
            }
            else
            {
                bus.post(new Account.LoginRequest(this,
                        userNameView.getText().toString(),
                        userPasswordView.getText().toString(),
                        deviceId));
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (view == logoView) {
            Toast.makeText(getApplicationContext(), "Device Id = " + deviceId, Toast.LENGTH_LONG).show();
            return true;
        }
        return false;
    }

    @Subscribe
    public void login(Account.LoginResponse response) {
        if (response.didSuceed()) {
            // A successful login does not open the main screen yet; it starts the main table
            // refresh that begins the loading chain.
            bus.post(new Tables.RefreshtMainTablesRequest(this, deviceId));
        } else {
            setProgressBarVisible(false);
            response.showErrorToast(this);
        }
    }

    @Subscribe
    public void onCategoryResponse(Order.GetCategryListResponse response) {
        if (response.didSuceed()) {
            // The false argument is passed unchanged to the item list request.
            bus.post(new Order.GetItemListRequest(deviceId, this, false));
        } else {
            setProgressBarVisible(false);
            response.showErrorToast(this);
        }
    }

    @Subscribe
    public void onItemResponse(Order.GetItemListResponse response) {
        if (response.didSuceed())
            bus.post(new Order.GetFavItemListRequest(deviceId, this));
        else {
            setProgressBarVisible(false);
            response.showErrorToast(this);
        }
    }


    @Subscribe
    public void onFavItemResponse(Order.GetFavItemListResponse response) {
        if (response.didSuceed()) {
            setProgressBarVisible(false);
            // finish() removes the login screen so that Back from MainActivity does not return to
            // it.
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            setProgressBarVisible(false);
            response.showErrorToast(this);
        }
    }

    @Subscribe
    public void onMainTableResponse(Tables.GetDbMainTablesResponse response) {
        // Success does nothing here; this handler only ends loading on failure.
        if (response.didSuceed()) {
        } else {
            setProgressBarVisible(false);
            response.showErrorToast(this);
        }
    }

    @Subscribe
    public void onMainTableRefresh(Tables.RefreshMainTableResponse response) {
        if (response.didSuceed()) {
            // After the tables refresh, the category list is requested, which leads on to items
            // and favourites.
            bus.post(new Order.GetCategryListRequest(deviceId, this));
        } else {
            setProgressBarVisible(false);
            response.showErrorToast(this);
        }
    }
}
