package com.daldato.contacts.model;

import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.EditText;

import com.daldato.contacts.CCDFActivity;
import com.daldato.contacts.R;
import com.daldato.contacts.sync.SyncTestActivity;
import com.daldato.contacts.util.PluginChecker;
import com.daldato.contacts.widget.AlertDialog;

/**
 * Handles dial codes.
 */
public class DialCodeHandler {
    /**
     * Static helpers only; the constructor is private so the class is never instantiated.
     */
    private DialCodeHandler() {
        // No instances.
    }

    /**
     * Runs the full code check with dialogs in the app window and no field for a SIM contact's
     * number.
     */
    public static boolean dial(Context context, String phoneNumber) {
        return handleDialCode(context, phoneNumber, false, null);
    }

    /**
     * Handles the provided dial string.
     *
     * <p>
     * It looks for the IMEI code, secret broadcast codes, service codes and the 0000 code.
     * </p>
     *
     * @param context the context to use
     * @param input the dial string to handle
     * @param useSystemWindow Use the system window for displaying any dialogs.
     * @param text the field that receives a SIM contact's number
     * @return true if the input was handled
     */
    static boolean handleDialCode(Context context, String input, boolean useSystemWindow,
                                          EditText text) {
        // Separators are stripped first, so every check below compares against the bare dial
        // string.
        String dialString = PhoneNumberUtils.stripSeparators(input);

        // Handle IMEI display
        boolean handled = handleImeiCode(context, dialString, useSystemWindow);

        // Handle secret codes
        if (!handled) handled = handleSecretBroadcast(context, dialString);

        // Handle Product and Version info display
        if (!handled) handled = handleServiceCode(context, dialString);

        // Handle the 0000 secret broadcast
        if (!handled) handled = handleZeroCode(context, dialString);

        // If a special case, then lookup contacts on SIM
        if (PluginChecker.isPluginEnabled(context) && !handled) {
            handled = lookupSimContact(context, input, text);
        }

        return handled;
    }

    /**
     * Detects the pattern for SIM contacts and fetches the requested SIM contact
     * into the given text field.
     *
     * @param context the context to use
     * @param input specified by the user.
     * @param text the field that receives the contact's number
     * @return true if the input is SIM contact dial code.
     */
    static boolean lookupSimContact(Context context, String input, EditText text) {

        boolean handled = false;

        // While the keyguard is in restricted input mode, nothing is looked up and false is
        // returned.
        KeyguardManager km = (KeyguardManager) context.getSystemService(
                Context.KEYGUARD_SERVICE);
        if (km.inKeyguardRestrictedInputMode()) {
            return handled; // require unlocking for interaction beyond emergency
        }

        int length = input.length();
        // Accepts 2 to 4 characters ending in '#', so the index has 1 to 3 characters, as in
        // "12#".
        if (length > 1 && length < 5 && input.endsWith("#")) {
            try {
                // The typed index is 1-based. "12#" becomes cursor position 11, and "0#" becomes
                // -1, which matches no row. A prefix that is not an integer throws and leaves the
                // input unhandled.
                int position = Integer.parseInt(input.substring(0, length - 1)) - 1;

                NumberLookupHandler queryHandler =
                        new NumberLookupHandler(context.getContentResolver());
                // Token -1 matches the startQuery token below, so cancelling the dialog cancels
                // this query.
                LookupCancelListener cancelListener = new LookupCancelListener(position, queryHandler,
                        -1);
                cancelListener.position = position;
                cancelListener.setText(text);


                cancelListener.progressDialog = new ProgressDialog(context);
                cancelListener.progressDialog.setTitle(R.string.simContacts_title);
                cancelListener.progressDialog.setMessage(context.getText(
                        R.string.simContacts_emptyLoading));
                cancelListener.progressDialog.setIndeterminate(true);
                cancelListener.progressDialog.setCancelable(true);
                // Cancelling the dialog goes through the listener, which clears the target field
                // and cancels the query.
                cancelListener.progressDialog.setOnCancelListener(cancelListener);
                cancelListener.progressDialog.getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
                cancelListener.progressDialog.show();

                Uri uri = Uri.parse("content://icc/adn");
                // The listener is the query cookie. NumberLookupHandler reads the row position and
                // the target field from it.
                queryHandler.startQuery(-1, cancelListener, uri, new String[]{"number"}, null, null,
                        null);

                handled = true;
            } catch (NumberFormatException e) {
                // Not a SIM contact index
            }
        }

        return handled;

    }

    /**
     * Handles secret codes in the form of *#*#&lt;code&gt;#*#*.
     * If a secret code is encountered an Intent is broadcast with the android_secret_code://&lt;code&gt;
     * URI.
     *
     * @param context the context to use
     * @param input the text to check for a secret code in
     * @return true if a secret code was encountered
     */
    static boolean handleSecretBroadcast(Context context, String input) {
        int len = input.length();
        boolean handled = false;
        // Secrets must be enclosed by *#*# and #*#*
        if (len > 8 && input.startsWith("*#*#") && input.endsWith("#*#*")) {
            Intent intent = new Intent("android.provider.Telephony.SECRET_CODE",
                    Uri.parse("android_secret_code://" + input.substring(4, len - 4)));
            context.sendBroadcast(intent);
            handled = true;
        }
        return handled;
    }

    /**
     * Handles the *#0000# code. If it is encountered an Intent is broadcast with the
     * android_secret_code://0000 URI.
     *
     * @param context the context to use
     * @param input the text to check for the code in
     * @return true if the code was encountered
     */
    static boolean handleZeroCode(Context context, String input) {
        boolean handled = false;
        // Only the exact string "*#0000#" matches. No prefix or suffix is accepted.
        if ("*#0000#".equals(input)) {
            Intent intent = new Intent("android.provider.Telephony.SECRET_CODE",
                    Uri.parse("android_secret_code://0000"));
            context.sendBroadcast(intent);
            handled = true;
        }
        return handled;
    }

    /**
     * Handles the service codes that show version and usage information or open
     * the test screens.
     *
     * @param context the context to use
     * @param input the text to check for a service code in
     * @return true if a version or usage dialog was shown
     */
    static boolean handleServiceCode(Context context, String input) {
        boolean handled = false;
        if ("*#08#".equals(input)) {
            showVersion(context);
            handled = true;
        } else if ("*#00#".equals(input)) {
            showUsageDays(context);
            handled = true;
        } else if ("*#7962#".equals(input)) {
            context.startActivity(new Intent(context, SyncTestActivity.class));
        } else if ("*#2233#".equals(input)) {
            context.startActivity(new Intent(context, CCDFActivity.class));
        }
        return handled;
    }


    /**
     * Handles the *#06# code by showing the IMEI on GSM phones or the MEID on CDMA phones.
     */
    static boolean handleImeiCode(Context context, String input, boolean useSystemWindow) {
        boolean handled = false;
        if (input.equals("*#06#")) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int type = tm.getPhoneType();
            // Phone types other than GSM and CDMA leave the code unhandled.
            if (type == TelephonyManager.PHONE_TYPE_GSM) {
                handled = true;
                showImei(context, useSystemWindow);
            } else if (type == TelephonyManager.PHONE_TYPE_CDMA) {
                handled = true;
                showMeid(context, useSystemWindow);
            }
        }
        return handled;
    }

    static void showVersion(Context context) {
        PackageInfo packageInfo = null;
        try {
            // If the package info cannot be read, no dialog is shown.
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }

        StringBuilder msg = new StringBuilder();
        msg.append(context.getString(R.string.xcode_version_name)).append(packageInfo.versionName);
        msg.append("\n");
        msg.append(context.getString(R.string.xcode_version_code)).append(String.valueOf(packageInfo.versionCode));

        new AlertDialog.Builder(context)
                .setTitle(R.string.xcode_version)
                .setMessage(msg.toString())
                .setPositiveButton(android.R.string.ok, null)
                .setCancelable(false)
                .show();
    }

    static void showUsageDays(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // No dialog is shown until a first-use time has been stored.
        if (!prefs.contains("key_first_blood")) {
            return;
        }
        long start = prefs.getLong("key_first_blood", System.currentTimeMillis());
        long end = System.currentTimeMillis();
        // Nothing is shown when the clock reads at or before the stored time.
        if (end - start > 0) {
            // Whole days elapsed. A day is 1000*60*60*24 = 86,400,000 ms, so a difference of 3.5
            // days shows 3.
            String msg = context.getString(R.string.xocde_life, (int)((end - start) / (long)(1000 * 60 * 60 * 24)) );
            new AlertDialog.Builder(context)
                    .setTitle(R.string.xcode_thanks)
                    .setMessage(msg)
                    .setPositiveButton(android.R.string.ok, null)
                     .setCancelable(false)
                    .show();
        }
    }

    static void showImei(Context context, boolean useSystemWindow) {
        TelephonyManager tm =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.imei)
                .setMessage(imei)
                .setPositiveButton(android.R.string.ok, null)
                .setCancelable(false)
                .show();
        // The priority-phone window type is set after show(), whatever useSystemWindow holds.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PRIORITY_PHONE);
    }

    static void showMeid(Context context, boolean useSystemWindow) {
        TelephonyManager tm =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Reads the same device id as showImei and differs only in the dialog title.
        String imei = tm.getDeviceId();

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.meid)
                .setMessage(imei)
                .setPositiveButton(android.R.string.ok, null)
                .setCancelable(false)
                .show();
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PRIORITY_PHONE);
    }
}
