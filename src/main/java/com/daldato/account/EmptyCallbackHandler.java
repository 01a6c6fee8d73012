/*
 * No-op handler used when no UI is attached: each callback only writes a debug log under the
 * BindPhoneManager tag, and getActivity gives null.
 */
package com.daldato.account;

import android.app.Activity;
import android.util.Log;

final class EmptyCallbackHandler implements CallbackHandler {
    private static final String TAG = "BindPhoneManager";

    @Override
    public void setStatus(int status, String bindedPhone, int progress) {
        Log.d(TAG, "[Empty] Set Status");
    }

    @Override
    public void startGetMoNumber() {
        Log.d(TAG, "[Empty] Start to get mo number");
    }

    @Override
    public void handleReturnCode(int code) {
        Log.d(TAG, "[Empty] Handle Return Code");
    }

    @Override
    public void confirmMoNumber(String number, int code) {
        Log.d(TAG, "[Empty] Confirm getMoNumber");
    }

    @Override
    public Activity getActivity() {
        // Null means there is nothing to show a dialog on; BindPhoneManager.getMoNumber already
        // returns earlier when this handler is the one set.
        return null;
    }

    @Override
    public void onResume() {
        Log.d(TAG, "[Empty] on Resume");

    }

    @Override
    public void onPause() {
        Log.d(TAG, "[Empty] On Pause");

    }

    @Override
    public void onReset() {
        Log.d(TAG, "[Empty] On Reset");

    }
}
