/*
 * Stand-in for the registration module's screen, a sign-in service that is not rebuilt here. It
 * asks for the server address and the serial number; Register makes a new UUID for the device and
 * reports the registration to the listener; Back hands over to the listener.
 */
package com.miverel.module.registration;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.UUID;

public class RegistrationController extends Activity {

    /** Intent extra: the alias of the app that registers. */
    public static final String EXTRA_ALIAS = "Alias";

    private static RegistrationListener sListener;

    private EditText mServerEditText;
    private EditText mSerialNumberEditText;

    public static void setRegistrationListener(RegistrationListener listener) {
        sListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        mServerEditText = new EditText(this);
        mServerEditText.setHint("Server address");
        mSerialNumberEditText = new EditText(this);
        mSerialNumberEditText.setHint("Serial number");
        Button registerButton = new Button(this);
        registerButton.setText("Register");
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
        layout.addView(mServerEditText);
        layout.addView(mSerialNumberEditText);
        layout.addView(registerButton);
        setContentView(layout);
        sListener.activityIsReady(this);
    }

    private void register() {
        String uuid = UUID.randomUUID().toString();
        String imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        sListener.register(getIntent().getStringExtra(EXTRA_ALIAS), uuid);
        sListener.registrationSucceed(mServerEditText.getText().toString(),
                mSerialNumberEditText.getText().toString(), imei, uuid);
        finish();
    }

    @Override
    public void onBackPressed() {
        sListener.onBackPressed();
        finish();
    }
}
