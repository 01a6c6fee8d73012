/*
 * Starts fast registration when the submit view is clicked: it hides the keyboard, requires both
 * password checks to pass, then either launches a new FastRegisterTask with the stored phone
 * number and typed password or, with no network, shows a short toast and opens network settings.
 */
package com.daldato.account.activity;

import android.os.AsyncTask;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.daldato.contacts.util.ConnectionUtils;
import com.daldato.contacts.R;

class FastRegisterSubmitListener implements View.OnClickListener {

    final FastRegisterActivity activity;

    FastRegisterSubmitListener(FastRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.inputMethodManager.hideSoftInputFromWindow(FastRegisterActivity
                .passwordEdit.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);

        // validateConfirmPassword runs only if validatePassword passes, because && short-circuits.
        if (activity.validatePassword() && activity.validateConfirmPassword()) {
            if (activity.registerTask != null && activity.registerTask.getStatus() == AsyncTask.Status
                    .RUNNING) {
            }

            if (ConnectionUtils.isNetworkAvailable(activity)) {
                // The phone number is trimmed but the password is passed exactly as typed;
                // FastRegisterTask reads them as params[0] and params[1].
                String[] params = new String[]{FastRegisterActivity.phoneNumber.trim(),
                        FastRegisterActivity.passwordEdit.getText().toString()};
                activity.registerTask = new FastRegisterTask(activity);
                activity.registerTask.execute(params);
            } else {
                Toast.makeText(activity, R.string.error_no_connectivity,
                        Toast.LENGTH_SHORT).show();
                ConnectionUtils.openNetworkSettings(activity);
            }
        }
    }
}
