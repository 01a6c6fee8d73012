/*
 * Decides which screen MainActivity opens next. The background step does no work and yields null,
 * so routing happens in onPostExecute on the UI thread. An action extra equal to action_register
 * opens RegisterActivity; anything else opens LoginActivity, carrying over an account_name extra
 * when present. Both screens are started for a result with request code 1.
 */
package com.daldato.account.activity;

import android.content.Intent;
import android.os.AsyncTask;

class MainRouteTask extends AsyncTask<Void, Integer, Void>{

    final MainActivity activity;

    MainRouteTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Void ret = null;
        ret = prepare(params);
        return ret;
    }

    @Override
    protected void onPostExecute(Void result) {
        routeToNextScreen(result);
    }

    protected Void prepare(Void... args) {
        Void ret = null;
        return ret;
    }

    protected void routeToNextScreen(Void result) {
        Intent intent = activity.getIntent();
        boolean showRegisterMode = false;
        // A null intent, a missing action or any other action value falls through to the login
        // branch.
        if(intent!=null) {
            if(intent.hasExtra("action")) {
                String value = intent.getStringExtra("action");
                if("action_register".equals(value)) {
                    showRegisterMode = true;
                }
            }
        }

        if(showRegisterMode) {
            Intent loadTenDigitCode = new Intent(activity, RegisterActivity.class);
            activity.startActivityForResult(loadTenDigitCode, 1);
        } else {
            Intent loadLoginIntent = new Intent(activity,LoginActivity.class);
            if(intent != null && intent.hasExtra("account_name")) {
                loadLoginIntent.putExtra("account_name",intent.getStringExtra("account_name"));
            }
            activity.startActivityForResult(loadLoginIntent,1);
        }
    }

}
