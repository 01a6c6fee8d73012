/*
 * Shows the step after sign-up that offers to bind a phone number to the new account. It needs the
 * account name and token extras, passes its resume and pause events to a BindPhoneManager together
 * with a callback object, and returns the account name with RESULT_OK to its caller either on back
 * or when request 3025 succeeds.
 */
package com.daldato.account.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

import com.daldato.account.BindPhoneManager;
import com.daldato.contacts.R;

import java.io.File;

public class RegisterCompleteActivity extends Activity {

	String accountName = null;
	String accountToken = null;

	BindPhoneManager bindPhoneManager;


	private ProgressDialog progressDialog;

    private RegisterCompleteCallback callback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		final Intent intent = getIntent();
		if (intent != null) {
			accountName = intent.getStringExtra("account_name");
			accountToken = intent.getStringExtra("account_token");
		}

		// Both extras are required; if either is missing or empty the screen asks to finish.
		if (TextUtils.isEmpty(accountName) || TextUtils.isEmpty(accountToken)) {
			finish();
		}

		setContentView(R.layout.register_complete_activity);
		findViewById(R.id.button_bind_phone).setOnClickListener(new RegisterCompleteClickListener(this));

        callback = new RegisterCompleteCallback(this);
        // The manager is obtained with the application context and this callback, and onResume
        // passes the same callback again with the account name.
        this.bindPhoneManager = BindPhoneManager.getInstance(getApplicationContext(), callback);

	}

    @Override
    protected void onResume() {
		Log.i("RegisterCompleteActivity", "On Resume");
        super.onResume();

        this.bindPhoneManager.resume(this.accountName, callback);

    }

	@Override
	protected void onPause() {
		Log.i("RegisterCompleteActivity", "On Pause");
		super.onPause();
		this.bindPhoneManager.onPause();
	}

	@Override
	public void onBackPressed() {
		// Back returns RESULT_OK with the account name, the same result request 3025 produces.
		Intent intent = new Intent();
		intent.putExtra("account_name", accountName);
		setResult(Activity.RESULT_OK, intent);
		finish();
		overridePendingTransition(0, R.anim.fade);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Dialog 1000 is the binding progress dialog, created on the first request and reused
		// afterwards, with its own key listener.
		if (id == 1000) {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
				progressDialog.setTitle(R.string.progress_dialog_bind_title);
				progressDialog.setMessage(getText(R.string.progress_dialog_bind_message));
				progressDialog.setOnKeyListener(new RegisterCompleteKeyListener(this));
			}
			dialog = progressDialog;
		} else {
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 3021:
                final Bitmap b = data.getParcelableExtra("data");
                if (b != null) {
                }
                break;
			case 3025:
				Intent intent = new Intent();
				intent.putExtra("account_name", accountName);
				setResult(RESULT_OK, intent);
				finish();
				break;
            default:
                break;
        }
    }

    private static final File cameraDirectory = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");

}
