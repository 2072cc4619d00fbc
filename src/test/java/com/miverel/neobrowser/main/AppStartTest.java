/*
 * Starts the app from its launcher intent under Robolectric and follows it through registration
 * and the licence answer. On a first launch, the registration form stores the server address,
 * serial number and a non-empty device id in the app settings. The licence is then refused, so
 * MainActivity starts NeoDialogActivity and finishes. Backing out of registration closes the app,
 * and a device with a stored id goes straight to the dialog, which closes on OK. showStarted
 * prints the texts of each screen it opens.
 */
package com.miverel.neobrowser.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.miverel.module.registration.RegistrationController;
import com.miverel.neobrowser.R;
import com.miverel.neobrowser.app.Global;
import com.miverel.neobrowser.app.MainApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Start, registration, licence and dialog screen. The launch test prints what the
 * app shows, so that it also serves as the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * The same settings file the app writes, read here to check what start and registration
     * stored.
     */
    private final SharedPreferences mSettings = mApp.getSharedPreferences(Global.APP_SETTINGS_FILE, Context.MODE_PRIVATE);

    /** Starts MainActivity as the launcher does, through its MAIN/LAUNCHER intent. */
    private ActivityController<MainActivity> launch() {
        Intent intent = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private static void print(String indent, View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Every TextView subclass, including buttons and edit fields, prints its class name
            // and text, followed by its hint in parentheses when one is set.
            System.out.println(indent + view.getClass().getSimpleName() + " \"" + text.getText() + "\""
                    + (text.getHint() != null ? " (" + text.getHint() + ")" : ""));
        }
        if (view instanceof ViewGroup) {
            // Walks the view tree depth first, indenting two more spaces for each level.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(indent + "  ", ((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static <T extends Activity> T showStarted(Activity from, Class<T> screen) {
        // Takes the next intent the activity started and removes it from the queue, so each call
        // sees the next screen started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        System.out.println("NeoBrowser " + MainApp.getVersionName() + " shows " + screen.getSimpleName() + ":");
        print("", activity.getWindow().getDecorView());
        // A dialog has its own window, outside the activity's decor view, so it is printed
        // separately.
        if (ShadowDialog.getLatestDialog() != null) {
            print("", ShadowDialog.getLatestDialog().getWindow().getDecorView());
        }
        return activity;
    }

    private static ViewGroup form(RegistrationController registration) {
        // The content frame's first child is the registration form, whose children are read by
        // position below.
        return (ViewGroup) ((ViewGroup) registration.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void firstLaunchRegistersThenTheRefusedLicenceShowsTheDialogAndCloses() {
        MainActivity main = launch().get();
        // The rules file name is stored during start, before the user has registered.
        assertEquals("website.xml", mSettings.getString(Global.WEBSITE_FILE, null));
        RegistrationController registration = showStarted(main, RegistrationController.class);

        ((EditText) form(registration).getChildAt(0)).setText("http://127.0.0.1:8080/website.xml");
        ((EditText) form(registration).getChildAt(1)).setText("SN-42");
        form(registration).getChildAt(2).performClick();
        // Runs the work the click posted to the main looper, so the settings are written and start
        // runs again before the checks below.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("http://127.0.0.1:8080/website.xml", mSettings.getString("APP_SERVER_ADDRESS", null));
        assertEquals("SN-42", mSettings.getString("APP_SERVER_SERIAL_NUMBER", null));
        assertFalse(mSettings.getString("APP_SERVER_UUID", "").isEmpty());
        assertTrue(registration.isFinishing());
        // start() ran again: the stand-in licence server refused
        Intent dialog = shadowOf(main).getNextStartedActivity();
        assertEquals(NeoDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void backOnRegistrationClosesTheApp() {
        MainActivity main = launch().get();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Back on the registration screen, before anything is submitted.
        Robolectric.buildActivity(RegistrationController.class, intent).setup().get().onBackPressed();
        assertTrue(main.isFinishing());
        // Nothing was registered, so no device id was stored.
        assertNull(mSettings.getString("APP_SERVER_UUID", null));
    }

    @Test
    public void registeredDeviceIsRefusedTheLicenceAndOkClosesTheDialog() {
        // commit writes synchronously, so the launch that follows already sees the device id.
        mSettings.edit().putString("APP_SERVER_UUID", "device-uuid").commit();
        MainActivity main = launch().get();
        // With an id already stored, start skips registration and the refused licence finishes the
        // main screen during launch.
        assertTrue(main.isFinishing());

        NeoDialogActivity dialogScreen = showStarted(main, NeoDialogActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(mApp.getString(R.string.error_title),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(mApp.getString(R.string.application_not_authorized),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The refusal dialog offers only the OK button.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // OK dismisses the dialog and also finishes the screen that hosted it.
        assertTrue(dialogScreen.isFinishing());
    }

    @Test
    public void dialogScreenShowsTheButtonsWhoseListenersAreSetWithDefaultLabels() {
        DialogInterface.OnClickListener listener = (dialog, which) -> { };
        // Listeners are set through static setters before the screen is built, because the screen
        // reads them when it shows the dialog.
        NeoDialogActivity.setPositiveButtonListener(listener);
        NeoDialogActivity.setNegativeButtonListener(listener);
        Intent intent = new Intent(mApp, NeoDialogActivity.class).putExtra("Title", "T").putExtra("Msg", "M")
                .putExtra("PositiveButtonLabel", "").putExtra("NegativeButtonLabel", "");
        Robolectric.buildActivity(NeoDialogActivity.class, intent).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // An empty label in the extras falls back to the default texts "Ok" and "Cancel".
        assertEquals("Ok", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }
}
