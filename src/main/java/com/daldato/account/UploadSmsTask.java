/*
 * Sends the bind SMS from the manager's send slot, then polls the server for the account's bound
 * phone until that number is bound to the slot's device or polling stops. A successful send is
 * reported as progress 1761 before polling starts, and the final code then sets the manager's
 * status and progress. Codes: 0 bound, 556 last poll found no number, 569 or 571 failure, 1762
 * send failed.
 */
package com.daldato.account;

import android.util.Log;

import com.api.ApiException;
import com.daldato.account.api.AccountApi;

import java.io.IOException;
import java.net.URISyntaxException;

/*
 * Uploads the bind SMS, then polls the bound phone number until it is
 * bound to this SIM or the refresh limit is reached.
 */
class UploadSmsTask extends AccountTask {
    private final BindPhoneManager manager;
    private String smsCode = null;
    private String phoneNumber = null;
    
    public UploadSmsTask(BindPhoneManager manager, String accountName, String smsCode) {
        super(manager, accountName);
        this.manager = manager;
        this.smsCode = smsCode;
    }
    
    /**
     * Procedure
     * 1. fetch account api
     * 2. try uploading binding sms; report progress 1761 if uploaded, else fail with 1762 (571
     *    when there is no device id to send from).
     * 3. refresh the bound phone number every 15 seconds.
     * 4. return 0 as soon as the refreshed number is bound to this sim.
     * 5. otherwise return 556 if the last refresh found no number, else 569.
     */
    @Override
    protected Integer doInBackground(Void... params) {
        // Stays null until a code is known; a null at the end becomes 556 or 569.
        Integer result = null;
        
        // Device id of the send slot, checked against each polled number.
        String imei = manager.deviceManager.getDeviceIdForSlot(manager.sendSlotId);
        AccountApi account = null;
        try {
            account = AccountApi.getInstance(manager.context);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return 569;
        } catch (IOException e) {
            e.printStackTrace();
            return 569;
        } catch (ApiException e) {
            e.printStackTrace();
            return 569;
        }
        
        int trial = 0;
        // With a limit of 1 the loop makes a single attempt; an ApiException other than 571 just
        // ends it.
        final int trialLimit = 1;
        boolean uploaded = false;
        Log.d("BindPhoneManager", "Upload SMS Task");
        try {
            // retry trialLimit times if failed.
            while (trial < trialLimit) {
                try {
                    uploaded = BindPhoneManager.sendBindSms(manager.context, account, 
                            manager.moNumber, smsCode, manager.sendSlotId);
                } catch (ApiException e) {
                    // 571 stops the send phase at once and becomes the result.
                    if (e.getCode() == 571) {
                        result = 571;
                        break;
                    } else {
                        e.printStackTrace();
                    }
                }
                trial++;
            }
        } finally {
            // The return in finally settles the send phase: 571 if recorded, otherwise 1762 for a
            // false return or a failed attempt.
            if (uploaded) {
                publishProgress(1761);
            } else {
                return result != null ? result : 1762;
            }
        }
        boolean notTimeout = true;
        int refreshTime = 0;
        // Each pass sleeps 15 s first; refreshTime++ >= 30 lets passes 1 to 31 run, about 465 s of
        // waiting, before giving up.
        final int sleepTime = 15 * 1000;
        final int refrashTimeLimit = 30;
        try {
            while (true) {
                Thread.sleep(sleepTime);
                // Cleared before each fetch and set again on ApiException, so it records whether
                // the latest fetch failed.
                notTimeout = false;
                try {
                    Log.i("BindPhoneManager", "Refresh Time: " + (refreshTime + 1));
                    phoneNumber = BindPhoneManager.fetchPhoneNumber(manager.context, accountName);
                    Log.i("BindPhoneManager", "Refreshed Phone Number: [" + phoneNumber + "]");
                    // A null number means none is bound yet, so polling goes on.
                    if (phoneNumber != null) {
                        boolean bound = account.isPhoneBound(phoneNumber, imei);
                        if (bound) {
                            result = 0;
                            break;
                        }
                    }
                } catch (ApiException e) {
                    e.printStackTrace();
                    notTimeout = true;
                }
                // Also stops when the task is not cancelled and the manager has moved to another
                // account.
                if (refreshTime++ >= refrashTimeLimit || !isCancelledOrCurrent()) {
                    break;
                }
            }
        } catch (InterruptedException e) {
            // Interruption ends polling; the code then comes from the state left by the last
            // fetch.
            Log.w("BindPhoneManager", e.getMessage());
        }
        // Example: polling ends without a result and the last fetch succeeded with null, giving
        // 556; if that fetch threw, or a number came back unbound, 569.
        result = result == null && !notTimeout && phoneNumber == null ?  556 
                : result == null ? 569 : result ;
        
        return result;
    }
    
    /**
     * Reports whether the bind SMS was sent out.
     */
    @Override
    protected void onProgressUpdate(Integer... acId) {
        // Progress is published only with 1761, after a successful send; it stamps lastSendTime
        // before telling the callback.
        if (!isCancelledOrCurrent()) return;
        switch (acId[0]) {
        case 1761:
            manager.lastSendTime = System.currentTimeMillis();
            manager.callbackHandler.handleReturnCode(1761);
            break;
        default:
            manager.callbackHandler.handleReturnCode(1762);
        }
    }

    
    @Override
    protected void onPostExecute(Integer result) {
        Log.i("BindPhoneManager", "On Post Execute with REsult :" + result);
        if (!isCancelledOrCurrent()) return;
        // 0 and 556 set status and return without handleReturnCode; 569 and 571 set status 4 if a
        // bound phone is already known, else 1, and like any other code, such as 1762, reach the
        // callback.
        switch (result) {
        case 0:
            manager.bindedPhone = phoneNumber;
            manager.thisSimBinded = true;
            manager.setStatusAndProgress(4, 102);
            return;
        case 556:
            manager.setStatusAndProgress(3, 103);
            return;
        case 569:
        case 571:
            if (manager.bindedPhone != null) {
                manager.setStatusAndProgress(4, 103);
            } else {
                manager.setStatusAndProgress(1, -1);       
            }
            break;
        }
        manager.callbackHandler.handleReturnCode(result);
    }
    
}
