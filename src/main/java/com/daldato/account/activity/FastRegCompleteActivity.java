/*
 * Shows a confirmation screen after a quick phone registration. It fills in the new account name
 * and a sentence made by putting the phone number in place of the #phoneNo# placeholder of a
 * string resource. However the screen is left, by back press or through returnResult, the account
 * name and token go back to the caller as an OK result.
 */
package com.daldato.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.daldato.contacts.R;

/**
 * After fast register phone with a new account, show a hint screen.
 */

public class FastRegCompleteActivity extends Activity {
    private TextView phoneNoText;
    private String phoneNumber = null;
    private TextView accountNameView;

    private String accountName = null;
    private String accountToken = null;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.fast_register_complete_activity);

        accountNameView = (TextView) findViewById(R.id.fast_reg_complete_account);
        phoneNoText = (TextView) findViewById(R.id.fast_reg_account_function_3_view);
        Intent intent = getIntent();
        if (intent != null) {
            accountName = intent.getStringExtra("account_name");
            accountToken = intent.getStringExtra("account_token");
            phoneNumber = intent.getStringExtra("phone_number");
            String str = getString(R.string.fast_reg_account_function_3);
            // String.replace throws on a null replacement, so a missing phone number is
            // substituted as empty text.
            str = str.replace("#phoneNo#", phoneNumber == null ? "" : phoneNumber);
            phoneNoText.setText(str);
            accountNameView.setText(accountName);
        }

        // Closes the screen if the name or token is missing; the buttons below are still wired,
        // because finish() does not end onCreate.
        if (TextUtils.isEmpty(accountName) || TextUtils.isEmpty(accountToken)) {
            finish();
        }

        View backButton = findViewById(R.id.input_phone_back_btn);
        backButton.setOnClickListener(new FastRegCompleteBackListener(this));

        View confirmButton = findViewById(R.id.fast_register_complete_btn);
        confirmButton.setOnClickListener(new FastRegCompleteConfirmListener(this));
    }

    /**
     * Always reports RESULT_OK with both extras, even when they are null, then finishes with a
     * fade exit animation instead of the default transition.
     */
    final void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("account_name", accountName);
        intent.putExtra("account_token", accountToken);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(0, R.anim.fade);
    }

    @Override
    public void onBackPressed() {
        // Back press goes through returnResult too, so the caller gets the account result
        // whichever way the screen closes.
        returnResult();
    }
}
