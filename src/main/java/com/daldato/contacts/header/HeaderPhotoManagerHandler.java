/*
 * Handles the recommend request's reply on the thread the manager's handler is bound to, with what
 * 0, the status in arg1 and the JSON in obj. Status 4 triggers parsing before the status is
 * forwarded.
 */
package com.daldato.contacts.header;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

class HeaderPhotoManagerHandler extends Handler {
    final HeaderPhotoManager manager;

    HeaderPhotoManagerHandler(HeaderPhotoManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            int status = msg.arg1;
            // status 4: 请求成功，解析返回内容
            if (status == 4) {
                JSONObject responseObj = (JSONObject) msg.obj;
                manager.parseServerResponse(responseObj);
            }

            if (manager.callbackHandler != null) {
                Message callbackMsg = new Message();
                callbackMsg.what = manager.callbackWhat;
                callbackMsg.arg1 = status;
                manager.callbackHandler.sendMessage(callbackMsg);
            }

            // The check time is recorded for every status, so isUpdateDue also waits after a
            // failed request.
            manager.dataModel.setLastCheckUpdateTime(System.currentTimeMillis());
            break;
        }
    }
}
