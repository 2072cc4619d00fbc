package com.miverel.neobrowser.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.miverel.neobrowser.R;

/**
 * class that handles dialog box of Neobrowser app
 */
public class NeoDialogActivity extends Activity {

    private String mTitle;
    private String mMsg;
    private String mPositiveButtonLabel;
    private String mNegativeButtonLabel;
    private AlertDialog mAlertDialog;

    private static DialogInterface.OnClickListener mPositiveListener;
    private static DialogInterface.OnClickListener mNegativeListener;

    private final static String TAG = NeoDialogActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        mTitle = intent.getStringExtra("Title");
        mMsg = intent.getStringExtra("Msg");
        mPositiveButtonLabel = intent.getStringExtra("PositiveButtonLabel");
        mNegativeButtonLabel = intent.getStringExtra("NegativeButtonLabel");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the dialog outlives a pause, so it is made only once
        if (mAlertDialog == null)
            showAlertDialog(mTitle, mMsg, mPositiveButtonLabel, mPositiveListener, mNegativeButtonLabel, mNegativeListener);
    }

    /**
     * Overide user button behavior
     * @param listener user defined listener
     */
    public static void setPositiveButtonListener(DialogInterface.OnClickListener listener) {
        mPositiveListener = listener;
    }

    /**
     * Overide user button behavior
     * @param listener user defined listener
     */
    public static void setNegativeButtonListener(DialogInterface.OnClickListener listener) {
        mNegativeListener = listener;
    }

    /**
     * Show the dialog box
     * @param title title of the dialog box
     * @param msg content message of the dialog box,
     * @param positiveButtonLabel positive button title
     * @param posListener listener for positive button click event
     * @param negativeButtonLabel negtive button title
     * @param negListener listenner for negative button click event
     */
    private void showAlertDialog(String title, String msg, String positiveButtonLabel, DialogInterface.OnClickListener posListener,
                                 String negativeButtonLabel, DialogInterface.OnClickListener negListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(NeoDialogActivity.this, R.style.AlertDialog);

        builder.setTitle(title);
        builder.setMessage(msg).setCancelable(false);

        if (posListener != null) {
            if (positiveButtonLabel.isEmpty()) {
                builder.setPositiveButton("Ok", posListener);

            } else {
                builder.setPositiveButton(positiveButtonLabel, posListener);
            }
        }
        if (negListener != null) {
            if (negativeButtonLabel.isEmpty()) {
                builder.setNegativeButton("Cancel", negListener);

            } else {
                builder.setNegativeButton(negativeButtonLabel, negListener);
            }
        }
        AlertDialog alertdialog = builder.create();
        mAlertDialog = alertdialog;

        alertdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.LTGRAY));
        // This screen only holds the dialog, so it closes with it
        alertdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        alertdialog.show();
    }
}
