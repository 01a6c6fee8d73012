/*
 * In the background, asks the server for an MO number, given a code and the device id of the
 * manager's send slot. On the main thread it then stores the number in the manager and passes it,
 * with a result code, to the callback.
 */
package com.daldato.account;

import android.util.Log;

import com.api.ApiException;
import com.daldato.account.api.AccountApi;

import java.io.IOException;
import java.net.URISyntaxException;

class FetchMoNumberTask extends AccountTask {

    private final BindPhoneManager manager;
    private String code = null;
    private String moNumber = null;

    public FetchMoNumberTask(BindPhoneManager manager, String accountName, String code) {
        super(manager, accountName);
        this.manager = manager;
        this.code = code;
    }

    /**
     * Returns 0 on success, 571 when the server answers with that code, and 569 for any other
     * failure, including one while reading the device id.
     */
    @Override
    protected Integer doInBackground(Void... params) {
        boolean succeed = false;
        try {
            moNumber = AccountApi.getInstance(manager.context)
                    .fetchMoNumber(code, manager.deviceManager.getDeviceIdForSlot(manager.sendSlotId));
            succeed = true;
            Log.i("BindPhoneManager", "Get MO Number Success : " + moNumber);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ApiException e) {
            if (e.getCode() == 571) {
                return 571;
            }
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return succeed ? 0 : 569;
    }
    
    @Override
    protected void onPostExecute(Integer acId) {
        // Results for an account the manager has moved away from are dropped.
        if (!isCancelledOrCurrent()) return;
        switch (acId) {
        case 0:
            // The manager's number is replaced only on success, so a failure keeps any earlier
            // one.
            manager.moNumber = moNumber;
            break;
        default:
            break;
        }
        // Called for every code, so on failure the callback receives a null number.
        manager.callbackHandler.confirmMoNumber(moNumber, acId);
    }
}
