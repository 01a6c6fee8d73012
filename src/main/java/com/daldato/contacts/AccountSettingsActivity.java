/*
 * Shows the signed-in account's settings: the account name as title, the personal card photo, and
 * entries for changing the password, opening the personal card and signing out. While resumed, it
 * keeps push flags read from preferences and listens for two push broadcasts through
 * AccountSettingsPushReceiver. Helper classes built with this activity (handler, listeners, login
 * task) reach its package-private fields. ChangePasswordActivity is opened from onActivityResult
 * with a freshly read name and token.
 */
package com.daldato.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.daldato.account.AccountManager;
import com.daldato.account.BindPhoneManager;
import com.daldato.account.activity.ChangePasswordActivity;
import com.daldato.contacts.model.PersonalCardData;
import com.daldato.contacts.util.ConnectionUtils;
import com.daldato.contacts.util.SettingsUtils;
import com.daldato.contacts.widget.AlertDialog;
import com.daldato.contacts.widget.ContactPhotoImageView;

public class AccountSettingsActivity extends Activity implements View.OnClickListener {
    AccountManager accountManager;
    private BindPhoneManager accountClient;
    /**
     * Read in onCreate and read again in onActivityResult; both are passed as extras to
     * ChangePasswordActivity.
     */
    String accountName, accountToken;

    private TextView titleView;
    private ContactPhotoImageView photoView;

    ProgressDialog progressDialog;

    /**
     * Holds the AccountLoginTask started by the last change-password click.
     */
    AsyncTask pendingTask;
    private AccountSettingsPushReceiver pushReceiver;
    boolean pushRegistered = false;
    /**
     * Both flags are read again from preferences on every resume.
     */
    boolean pushEnabled = false;

    Handler handler = new AccountSettingsHandler(this);

    /**
     * The tracker hears onStart at construction, onResume in onCreate, onPause in onDestroy and
     * onStop in finalize. Its calls therefore follow object and creation lifetime rather than the
     * activity callbacks with the same names.
     */
    public AccountSettingsActivity() {
        ActivityStatsTracker.getInstance().onStart(this);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ActivityStatsTracker.getInstance().onResume(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.account_settings_layout);

        this.accountManager = AccountManager.getInstance(this);
        this.accountName = this.accountManager.getAccountName();
        this.accountToken = this.accountManager.getCachedToken();
        // finish() does not end onCreate, so the setup below still runs.
        if (TextUtils.isEmpty(this.accountName)) {
            finish();
        }
        this.pushReceiver = new AccountSettingsPushReceiver(this);

        this.accountClient = BindPhoneManager.getInstance(
                getApplicationContext(), null);

        this.photoView = (ContactPhotoImageView) this
                .findViewById(R.id.account_frame_photo_icon);

        findViewById(R.id.change_password_layout).setOnClickListener(this);
        findViewById(R.id.sign_out_layout).setOnClickListener(this);
        findViewById(R.id.persional_card_layout).setOnClickListener(this);
        this.titleView = (TextView) findViewById(R.id.account_title);
        this.titleView.setText(this.accountName);
    }

    /**
     * Called from onResume, so a photo changed elsewhere shows on return. Missing card data, or a
     * card without a photo, falls back to the default image.
     */
    private void updatePhoto() {
        PersonalCardData data = PersonalCardData.readFromFile();
        if (data == null) {
            photoView.setImageResource(R.drawable.starred_user_image_default);
            return;
        }

        PersonalCard card = new PersonalCard(data, this);
        if (card.photo != null) {
            photoView.setImageBitmap(card.photo);
        } else {
            photoView.setImageResource(R.drawable.starred_user_image_default);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStatsTracker.getInstance().onPause(this);
    }

    @Override
    protected void finalize() throws Throwable {
        ActivityStatsTracker.getInstance().onStop(this);

        super.finalize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // pushEnabled is true only when the int pref push_state equals 3. A missing pref reads as
        // 0, which gives false.
        this.pushEnabled = isPushEnabled();
        this.pushRegistered = isPushRegistered();
        // One receiver is registered for both actions, and the single unregisterReceiver in
        // onPause removes both filters.
        registerReceiver(this.pushReceiver, new IntentFilter(
                "com.daldato.dc2dm.intent.STATE"));
        registerReceiver(this.pushReceiver, new IntentFilter(
                "com.daldato.dc2dm.intent.REGISTRATION"));
        updatePhoto();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(this.pushReceiver);
        // Passes the pause on to the BindPhoneManager obtained in onCreate.
        this.accountClient.onPause();
    }

    private boolean isPushEnabled() {
        return SettingsUtils.getIntPref(this, "push_state", 0) == 3;
    }

    private boolean isPushRegistered() {
        return SettingsUtils.getBooleanPref(this, "push_registered", false);
    }

    @Override
    public void onClick(View paramView) {
        switch (paramView.getId()) {
        case R.id.change_password_layout:
            // With a network, the login task starts. Without one, network settings open for a
            // result with request code 1001, a hint is shown, and no task starts.
            if (ConnectionUtils.isNetworkAvailable(this)) {
                this.pendingTask = new AccountLoginTask(this).execute();
            } else {
                ConnectionUtils.openNetworkSettings(this, 1001);
                ConnectionUtils.showNetworkHint(this);
            }
            break;
        case R.id.persional_card_layout:
            this.startActivity(new Intent(this, PersonalCardActivity.class));
            break;
        case R.id.sign_out_layout:
            confirmSignOut();
            break;
        }

    }

    private void confirmSignOut() {
        // A new dialog is built on every sign-out click; the OK and Cancel actions live in the two
        // listener classes given this activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.contacts_confirm_sign_out_title);
        builder.setPositiveButton(R.string.ok, new AccountSettingsConfirmListener(this));
        builder.setNegativeButton(R.string.cancel, new AccountSettingsCancelClickListener(this));
        builder.create().show();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case 1000:
            // Dialog 1000 is created once per activity and then reused; cancelling it is handled
            // by AccountSettingsCancelTaskListener.
            if (this.progressDialog == null) {
                this.progressDialog = new ProgressDialog(this);
                this.progressDialog
                        .setMessage(getText(R.string.progress_message_verify_account));
                this.progressDialog.setOnCancelListener(new AccountSettingsCancelTaskListener(this));
            }
            return this.progressDialog;
        }
        return super.onCreateDialog(id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        // On RESULT_OK for request 1, the name and token are read again from AccountManager rather
        // than taken from onCreate, then handed to ChangePasswordActivity. Other results and
        // request codes do nothing.
        case 1:
            if (resultCode == RESULT_OK) {
                this.accountName = this.accountManager.getAccountName();
                this.accountToken = this.accountManager.getCachedToken();

                Intent intent = new Intent(this, ChangePasswordActivity.class);
                intent.putExtra("account_name", this.accountName);
                intent.putExtra("account_token", this.accountToken);
                startActivity(intent);
            }
            break;

        default:
            break;
        }
    }
}
