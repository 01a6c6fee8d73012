/*
 * UI side of BindPhoneManager: the manager calls these methods to show status, progress and result
 * codes, and to get the Activity for its SIM dialog.
 */
package com.daldato.account;

import android.app.Activity;

/**
 * 限于Android系统对UI层处理有特殊限制，而UI层面的操作需要
 * 确认Activity是存在的，这里将所有的UI逻辑封装在回调中 包括对于返回值的回调
 */
public interface CallbackHandler {
    public void setStatus(int status, String bindedPhone, int progress);

    public void startGetMoNumber();

    public void handleReturnCode(int code);

    /**
     * code is 0 when the manager hands back a number it already had.
     */
    public void confirmMoNumber(String number, int code);

    public Activity getActivity();

    public void onResume();

    public void onPause();

    public void onReset();

}
