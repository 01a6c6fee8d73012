/*
 * Runs phone-number binding for one account as a single shared instance. It reports status and
 * progress through the caller's CallbackHandler. When DeviceManager reports several SIMs it asks
 * the user to pick one through a dialog, then starts FetchMoNumberTask and UploadSmsTask and keeps
 * the results between screens. Callers get the instance from getInstance and call resume each time
 * their screen returns, which refreshes the handler, account name and shown status; after that
 * they call getMoNumber and then uploadSms. The static helpers sendBindSms and fetchPhoneNumber
 * turn missing data and I/O failures into ApiException codes.
 */
package com.daldato.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.api.ApiException;
import com.daldato.account.api.AccountApi;
import com.daldato.account.sim.DeviceManager;
import com.daldato.account.sim.SimInfo;
import com.daldato.account.util.DialogUtils;
import com.daldato.contacts.R;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Arrays;

public class BindPhoneManager {
    private static final String TAG = "BindPhoneManager";

    private static BindPhoneManager sInstance = null;

    Context context;

    DeviceManager deviceManager;

    /** 当前都处什么节点 */
    private int status;

    /** 当前获取的到手机号 */
    String moNumber;

    /** 已经绑定的手机号码 */
    String bindedPhone;

    /** 是否该SIM卡已经绑定 */
    boolean thisSimBinded = false;

    /**
     * Sent with the status on every setStatus callback; updateStatus leaves it unchanged.
     */
    private int bindingProgress;

    /** 上次发送短信的时间戳 */
    long lastSendTime;

    /**
     * 短信发送回调接口
     */
    CallbackHandler callbackHandler;

    /**
     * 本地缓存的当前登录账号
     */
    String currAccountName;

    /**
     * 发送短信的slot
     */
    int sendSlotId = -1;

    QueryBoundPhoneTask checkBindPhoneTask;

    UploadSmsTask uploadSmsTask;

    FetchMoNumberTask getMoNumberTask;

    AccountTask[] tasks;

    /**
     * Shared no-op handler stored whenever null is passed in; getMoNumber and uploadSms compare
     * against it by identity to detect that no UI is attached.
     */
    public static final CallbackHandler EMPTY_CALLBACK = new EmptyCallbackHandler();

    /**
     * Starts at status 1 and takes deviceManager from the first context; later getInstance calls
     * replace context and handler but never deviceManager.
     */
    BindPhoneManager(Context app, CallbackHandler handler) {
        context = app;
        callbackHandler = handler == null ? EMPTY_CALLBACK : handler;
        deviceManager = DeviceManager.getDeviceManager(context);
        status = 1;
        tasks = new AccountTask[] {checkBindPhoneTask, uploadSmsTask, getMoNumberTask};
    }

    /**
     * Creation and reuse happen under the class lock, so two concurrent first calls cannot build
     * two managers; an existing instance keeps its status, cached numbers and tasks and only takes
     * the new handler and context.
     */
    public static BindPhoneManager getInstance(Context app, CallbackHandler handler) {
        synchronized (BindPhoneManager.class) {
            if (sInstance == null) {
                sInstance = new BindPhoneManager(app, handler);
            } else {
                sInstance.callbackHandler = handler == null ? EMPTY_CALLBACK : handler;
                sInstance.context = app;
            }
        }


        return sInstance;
    }

    /**
     * 在界面并回来时调用，重置一下界面显示
     *
     * @param name 当前账号的名字
     * @param handler 回调
     */
    public void resume(String name, CallbackHandler handler) {
        this.callbackHandler = handler == null ? EMPTY_CALLBACK : handler;
        updateAccountName(name);
        // Re-sends the current status so the new handler shows where the flow stands; it runs
        // after updateAccountName, which may already have reset status to 1.
        updateStatus(status);
        callbackHandler.onResume();
        Log.i(TAG, "[After Resume]: " + this);
    }

    /**
     * Returns false and does nothing when the name is unchanged, including null to null. Switching
     * from one non-empty account to another cancels all tasks and resets status to 1; a first name
     * after null or empty skips that step. Every change ends with onReset on the current handler.
     */
    private boolean updateAccountName(String name) {
        if (TextUtils.equals(currAccountName, name)) {
            return false;
        }
        if (!TextUtils.isEmpty(currAccountName)) {
            cancelAllTasks();
            updateStatus(1);
        }
        currAccountName = name;
        callbackHandler.onReset();
        return true;
    }

    /**
     * 终止指定位置的后台线程
     */
    public final void cancelTask(int pos) {
        // the fields, not the snapshot the constructor took while they were still null
        tasks = new AccountTask[] {checkBindPhoneTask, uploadSmsTask, getMoNumberTask};
        // pos follows the array order: 0 is checkBindPhoneTask, 1 uploadSmsTask and 2
        // getMoNumberTask; any other value throws ArrayIndexOutOfBoundsException.
        AccountTask t = tasks[pos];
        if (DialogUtils.isRunning(t)) {
            t.cancel(true);
        }
    }

    /**
     * 终止掉所有后台的线程
     */
    public final void cancelAllTasks() {
        for (int i = 0, k = tasks.length; i < k; i++) {
            cancelTask(i);
        }
    }

    /**
     * 获取MO Number由于可能涉及到双卡问题， 这里会上UI进行处理
     *
     * @param name 当前账号的名字
     */
    public void getMoNumber(final String name) {
        Log.d(TAG, "[Getting MO Number-****] Current BindPhone Manager: " + toString());

        // The SIM dialog below needs the handler's Activity, so nothing happens without a real
        // handler; nothing happens either when this SIM is already marked bound.
        if (callbackHandler == EMPTY_CALLBACK || thisSimBinded) {
            return;
        }
        SimInfo[] infos = deviceManager.getSimInfos();
        int n = infos.length;
        Log.i(TAG, "Sim Infos :" + infos);
        // With two or more SIMs the user chooses one. With zero or one SIM the request starts at
        // once, and sendSlotId keeps its current value, which is -1 unless an earlier choice set
        // it.
        if (n > 1) {
            String[] displays = new String[n];
            for (int i = 0; i < n; i++) {
                displays[i] = infos[i].getDisplayLabel();
            }
            Log.i(TAG, "Displays :" + displays);
            Activity act = callbackHandler.getActivity();
            // With no live Activity the request is dropped without any callback.
            if (act == null || act.isFinishing()) {
                Log.w(TAG, "No Acitivty Avaialble");
                return;
            }
            // Labels follow infos order, so SimChoiceListener can map the clicked index back to a
            // SIM. Item 0 is only preselected, and just a click starts the request.
            // setCancelable(false) blocks outside taps and the system back key, so the dialog
            // closes only through a list click or the negative button, which merely dismisses it.
            AlertDialog dlg = new AlertDialog.Builder(act).setTitle(R.string.dlg_choose_send_number)
                    .setNegativeButton(R.string.back, new DismissListener(this))
                    .setSingleChoiceItems(displays, 0, new SimChoiceListener(this, infos, name))
                    .setCancelable(false).create();
            dlg.show();

        } else {
            requestMoNumber(name);
        }
    }

    public void requestMoNumber(String name) {
        // A cached moNumber is confirmed at once with code 0 instead of starting another fetch; a
        // new task gets both the stored account name and the name passed in.
        if (moNumber == null) {
            callbackHandler.startGetMoNumber();
            getMoNumberTask = new FetchMoNumberTask(this, currAccountName, name);
            getMoNumberTask.execute();
        } else {
            callbackHandler.confirmMoNumber(moNumber, 0);
        }
        Log.d(TAG, "[Getting MO Number-####] Current BindPhone Manager: " + toString());
    }

    /**
     * 上传Sms
     *
     * @param name
     */


    public void uploadSms(String name, String number) {
        Log.d(TAG, "[Upload SMS-****] Current BindPhone Manager: " + toString());
        if (callbackHandler == EMPTY_CALLBACK) {
            return;
        }
        // Uploading needs the number that requestMoNumber obtained; without it the handler gets
        // code 569 and no task starts.
        if (moNumber == null) {
            Log.w(TAG, "How does the  upload number to be null and we try to upload sms??");
            callbackHandler.handleReturnCode(569);
        } else {
            // Status 5 is pushed before the task starts, and the current progress is kept.
            updateStatus(5);
            uploadSmsTask = new UploadSmsTask(this, name, number);
            uploadSmsTask.execute();
        }
        Log.d(TAG, "[Upload SMS-####] Current BindPhone Manager: " + toString());
    }

    public boolean isGetMoNumberRunning() {
        return DialogUtils.isRunning(getMoNumberTask);
    }

    public void onPause() {
        callbackHandler.onPause();
    }

    /**
     * Asks AccountApi for the phone number bound to name. I/O and URI failures become ApiException
     * 569, and the caught exception is not attached.
     */
    static final String fetchPhoneNumber(Context app, String name)
            throws ApiException {
        String phoneNumber = null;

        try {
            phoneNumber = AccountApi.getInstance(app).getPhoneNumber(name);
        } catch (ApiException e) {
            /*
             * Code 556 is not treated as an error, null is returned instead
             */
            if (e.getCode() != 556) {
                throw e;
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw new ApiException(569);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            throw new ApiException(569);
        }

        return phoneNumber;
    }

    /**
     * 发送绑定短信
     *
     * @param num MO Number
     * @param name last field of the message
     * @param slotId SIM slot
     * @return Operation Result
     * @throws ApiException APIException
     */
    public static boolean sendBindSms(Context ctx, AccountApi api, String num, String name, int slotId)
            throws ApiException {
        // An empty or all-zero device id for the slot gives 571. This check comes before the
        // number check, so a missing id reports 571 even when num is empty too; an empty number
        // alone gives 569.
        DeviceManager dvMgr = DeviceManager.getDeviceManager(ctx);
        String id = dvMgr.getDeviceIdForSlot(slotId);
        if (TextUtils.isEmpty(id) || id.matches("[0]+")) {
            throw new ApiException(571);
        }

        if (TextUtils.isEmpty(num)) {
            throw new ApiException(569);
        }

        String uid = api.getUserId();

        // Message format: 133,userId,deviceId,name
        StringBuilder build = new StringBuilder();
        // For example uid 42, id 3561 and name ab give the text 133,42,3561,ab. It goes out with
        // no SMSC and no sent or delivery intents, so true only means the send was handed to
        // DeviceManager.
        build.append(133).append(',').append(uid).append(',').append(id).append(',')
                .append(name);
        dvMgr.sendText(num, null, build.toString(), null, null, slotId);
        Log.i(TAG, "Send Message: " + build.toString() + " with Number: " + num);
        return true;

    }

    /**
     * Asks AccountApi whether bindedPhone is bound; I/O and URI failures become ApiException 569
     * carrying the original message.
     */
    final boolean checkBindPhone() throws ApiException {
        try {
            deviceManager.getSubscriberIdForSlot(sendSlotId);
            return AccountApi.getInstance(context).checkPhoneBinded(bindedPhone);
        } catch (IOException e) {
            e.printStackTrace();
            throw new ApiException(569, e.getMessage());
        } catch (URISyntaxException e) {
            e.printStackTrace();
            throw new ApiException(569, e.getMessage());
        }
    }

    final void updateStatus(int newStatus) {
        setStatusAndProgress(newStatus, bindingProgress);
    }

    /**
     * Every status change goes straight to the current handler together with bindedPhone.
     */
    final void setStatusAndProgress(int newStatus, int progress) {
        status = newStatus;
        bindingProgress = progress;
        callbackHandler.setStatus(newStatus, bindedPhone, bindingProgress);
    }

    @Override
    public String toString() {
        // Printed by the log lines before and after each operation, including the handler and task
        // objects.
        return "BindPhoneManager [mContext=" + context + ", mStatus=" + status
                + ", mBindingProgress=" + bindingProgress + ", moNumber=" + moNumber
                + ", mBindedPhone=" + bindedPhone + ", mThisSimBinded=" + thisSimBinded
                + ", lastSendTime=" + lastSendTime + ", mCallbackHandler=" + callbackHandler
                + ", mCurrAccountName=" + currAccountName + ", mCheckBindPhoneTask="
                + checkBindPhoneTask + ", mUploadSMSTask=" + uploadSmsTask + ", mGetMONumberTask="
                + getMoNumberTask + ", tasks=" + Arrays.toString(tasks) + "]";
    }


}
