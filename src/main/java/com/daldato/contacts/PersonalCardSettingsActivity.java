/*
 * Lets the user choose which connection sources (location, Bluetooth, Wi-Fi) are used and set the
 * shake threshold. Each source has a preference key, a boolean field and a check view. A stored
 * flag stays true only while the matching CriteriaManager source, queried by index 0, 1 or 2,
 * reports enabled; otherwise onResume rewrites the flag to false. Turning a source on either
 * stores true at once or opens a system screen, and onActivityResult re-checks the source when the
 * user returns. The seek bar edits a stored threshold that is fed to the ShakeDetector.
 */
package com.daldato.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daldato.contacts.widget.AlertDialog;
import com.daldato.contacts.widget.SettingItemCheckBox;
import com.daldato.iap.CriteriaManager;
import com.daldato.iap.DefaultCriteriaSource;
import com.daldato.c.motion.ShakeDetector;
import com.daldato.c.motion.ShakeListener;

public class PersonalCardSettingsActivity extends Activity implements SeekBar.OnSeekBarChangeListener {
    /**
     * Preference keys. The first three are the keys PersonalCardReceiveActivity reads to choose
     * its connector sources.
     */
    private static final String KEY_LOCATION_ENABLED = "key_location_enabled";
    private static final String KEY_BLUETOOTH_ENABLED = "key_bluetooth_enabled";
    private static final String KEY_WIFI_ENABLED = "key_wifi_enabled";
    private static final String KEY_SHAKE_THRES = "key_shake_thres";

    /**
     * Request codes for startActivityForResult. Each one equals the connector index of the same
     * source.
     */
    private static final int REQUEST_LOCATION_SOURCE_CODE = 0;
    private static final int REQUEST_BLUETOOTH_CODE = 1;
    private static final int REQUEST_WIFI_SOURCE_CODE = 2;

    private static final int DIALOG_SHAKE_SEEK_TEST = 1;

    ShakeDetector shakeDetector;
    private SeekBar shakeSeekBar;
    private TextView seekInfo;
    SharedPreferences prefs;

    /**
     * Built with no listener and used here only to ask whether source 0, 1 or 2 is enabled.
     */
    private CriteriaManager settingsConnector;

    /**
     * Mirrors what each check view shows after onResume or after a returned request.
     */
    boolean locationEnabled = false;
    boolean bluetoothEnabled = false;
    boolean wifiEnabled = false;

    private View locationLayout;
    SettingItemCheckBox locationCheck;

    private View bluetoothLayout;
    SettingItemCheckBox bluetoothCheck;

    private View wifiLayout;
    SettingItemCheckBox wifiCheck;

    Vibrator vibrator;

    PersonalCardHandler settingsHelper = new PersonalCardHandler(this);

    private final ShakeListener shakeListener = new ShowDialogCallback(this);
    private static final String logTag = null;

    public PersonalCardSettingsActivity() {
        ActivityStatsTracker.getInstance().onStart(PersonalCardSettingsActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStatsTracker.getInstance().onResume(PersonalCardSettingsActivity.this);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // prefs must exist before setupShakeSeekBar reads the threshold.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        setContentView(R.layout.personal_card_setting_layout);
        settingsConnector = new CriteriaManager(new DefaultCriteriaSource(this), null);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        setupShakeSeekBar();
        setupSettingItems();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStatsTracker.getInstance().onPause(PersonalCardSettingsActivity.this);
    }

    @Override
    protected void finalize() throws Throwable {
        ActivityStatsTracker.getInstance().onStop(PersonalCardSettingsActivity.this);
        super.finalize();
    }

    void setupShakeSeekBar() {
        shakeSeekBar = (SeekBar) findViewById(R.id.seekBar);
        shakeSeekBar.setOnSeekBarChangeListener(this);
        seekInfo = (TextView) findViewById(R.id.seek_bar_info);
        // Bar position and threshold are stored inverted: progress = 11 - threshold. With no
        // stored value the threshold is 6, so the bar starts at 5. A higher bar position means a
        // lower threshold.
        shakeSeekBar.setProgress(11 - prefs.getInt(KEY_SHAKE_THRES, 6));
        seekInfo.setText(getString(R.string.shakeThres_change_hints) + shakeSeekBar.getProgress());
        // The detector is started here, and onResume starts it again right after onCreate.
        shakeDetector = new ShakeDetector(this);
        shakeDetector.setThreshold(prefs.getInt(KEY_SHAKE_THRES, 6));
        shakeDetector.setShakeListener(shakeListener);
        shakeDetector.start();
    }

    /**
     * Makes each whole row clickable and gives it a toggle listener holding this activity. The
     * check views themselves get no listener here.
     */
    void setupSettingItems() {
        locationLayout = findViewById(R.id.location_layout);
        locationCheck = (SettingItemCheckBox) findViewById(R.id.location_check_view);
        locationLayout.setClickable(true);
        locationLayout.setEnabled(true);
        locationLayout.setOnClickListener(new LocationToggleListener(this));

        bluetoothLayout = findViewById(R.id.bluetooth_layout);
        bluetoothCheck = (SettingItemCheckBox) findViewById(R.id.bluetooth_check_view);
        bluetoothLayout.setClickable(true);
        bluetoothLayout.setEnabled(true);
        bluetoothLayout.setOnClickListener(new BluetoothToggleListener(this));

        wifiLayout = findViewById(R.id.wifi_layout);
        wifiCheck = (SettingItemCheckBox) findViewById(R.id.wifi_check_view);
        wifiLayout.setClickable(true);
        wifiLayout.setEnabled(true);
        wifiLayout.setOnClickListener(new WifiToggleListener(this));
    }

    boolean isWindowActive() {
        return getWindow().isActive();
    }

    @Override
    protected void onPause() {
        // Shake detection runs only while the activity is in the foreground; onResume restarts it.
        shakeDetector.stop();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A source counts as on only when its stored flag and the live source agree. Example: the
        // stored location flag is true but source 0 has since been turned off, so the flag is
        // rewritten to false and the box is shown unchecked. Bluetooth and Wi-Fi follow the same
        // rule below.
        if (prefs.getBoolean(KEY_LOCATION_ENABLED, false)
                && settingsConnector.isEnabled(0)) {
            locationEnabled = true;
        } else {
            locationEnabled = false;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(KEY_LOCATION_ENABLED, false);
            editor.commit();
        }
        locationCheck.setChecked(locationEnabled);

        if (prefs.getBoolean(KEY_BLUETOOTH_ENABLED, false)
                && settingsConnector.isEnabled(1)) {
            bluetoothEnabled = true;
        } else {
            bluetoothEnabled = false;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(KEY_BLUETOOTH_ENABLED, false);
            editor.commit();
        }
        bluetoothCheck.setChecked(bluetoothEnabled);

        if (prefs.getBoolean(KEY_WIFI_ENABLED, false)
                && settingsConnector.isEnabled(2)) {
            wifiEnabled = true;
        } else {
            wifiEnabled = false;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(KEY_WIFI_ENABLED, false);
            editor.commit();
        }
        wifiCheck.setChecked(wifiEnabled);
        shakeDetector.start();
    }

    /**
     * If source 0 is off, opens the system location-source screen and leaves the flag for
     * onActivityResult to set. If it is already on, stores true at once.
     */
    final void requestLocation() {
        if (!settingsConnector.isEnabled(0)) {
            Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(i, REQUEST_LOCATION_SOURCE_CODE);
        } else {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(KEY_LOCATION_ENABLED, true);
            editor.commit();
        }
    }

    /**
     * Asks the system to make the device discoverable for 300 seconds; this request also prompts
     * the user to switch Bluetooth on when it is off.
     */
    final void requestBluetooth() {
        if (!settingsConnector.isEnabled(1)) {
            Intent i = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
            i.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
            startActivityForResult(i, REQUEST_BLUETOOTH_CODE);
        } else {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(KEY_BLUETOOTH_ENABLED, true);
            editor.commit();
        }
    }

    /**
     * Same pattern as requestLocation, using the system wireless settings screen for source 2.
     */
    final void requestWifi() {
        if (!settingsConnector.isEnabled(2)) {
            Intent i = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            startActivityForResult(i, REQUEST_WIFI_SOURCE_CODE);
        } else {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(KEY_WIFI_ENABLED, true);
            editor.commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case REQUEST_BLUETOOTH_CODE:
            if (!settingsConnector.isEnabled(1)) {
                bluetoothEnabled = false;
                bluetoothCheck.setBackgroundResource(R.drawable.item_uncheck_normal);
            } else {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(KEY_BLUETOOTH_ENABLED, true);
                editor.commit();
            }
            break;
        case REQUEST_LOCATION_SOURCE_CODE:
            if (!settingsConnector.isEnabled(0)) {
                locationEnabled = false;
                locationCheck.setBackgroundResource(R.drawable.item_uncheck_normal);
            } else {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(KEY_LOCATION_ENABLED, true);
                editor.commit();
            }
            break;
        case REQUEST_WIFI_SOURCE_CODE:
            if (!settingsConnector.isEnabled(2)) {
                wifiEnabled = false;
                wifiCheck.setBackgroundResource(R.drawable.item_uncheck_normal);
            } else {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(KEY_WIFI_ENABLED, true);
                editor.commit();
            }
            break;
        }
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Managed dialogs are created once and then reused, so the message is refreshed here with
        // the current bar value before each showing.
        switch (id) {
        case DIALOG_SHAKE_SEEK_TEST:
            ((AlertDialog) dialog).setMessage(getString(R.string.shakeThres_change_hints)
                    + shakeSeekBar.getProgress());
            break;
        }
        super.onPrepareDialog(id, dialog);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
        case DIALOG_SHAKE_SEEK_TEST:
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.shakeThres_test_hints_title);
            builder.setMessage(getString(R.string.shakeThres_change_hints)
                    + shakeSeekBar.getProgress());
            builder.setPositiveButton(R.string.button_ok, new DelayedMessageClickListener(this));
            dialog = builder.create();
            break;
        default:
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Detection stays off while the bar is dragged and resumes in onStopTrackingTouch with the
        // new threshold.
        shakeDetector.stop();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Shows the live bar value; nothing is stored until the drag ends.
        seekInfo.setText(getString(R.string.shakeThres_change_hints) + shakeSeekBar.getProgress());
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seekInfo.setText(getString(R.string.shakeThres_change_hints) + shakeSeekBar.getProgress());

        SharedPreferences.Editor editor = prefs.edit();
        // Converts back to a threshold, so progress 8 stores 11 - 8 = 3. The detector then reads
        // the value back from prefs, where 6 applies only if the key is missing.
        editor.putInt(KEY_SHAKE_THRES, 11 - shakeSeekBar.getProgress());
        editor.commit();
        shakeDetector.setThreshold(prefs.getInt(KEY_SHAKE_THRES, 6));
        shakeDetector.start();
    }

}
