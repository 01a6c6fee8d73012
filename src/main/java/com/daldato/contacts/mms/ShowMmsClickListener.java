/*
 * Click handler that opens a message URI in MmsShowActivity, using the MMS-SMS MIME type. If
 * startActivity fails, the exception is printed and nothing else happens.
 */
package com.daldato.contacts.mms;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.daldato.contacts.mms.ui.MmsShowActivity;

class ShowMmsClickListener implements View.OnClickListener {
    final MessageListAdapter adapter;
    final MessageItem item;

    ShowMmsClickListener(MessageListAdapter messageListAdapter, MessageItem messageItem) {
        adapter = messageListAdapter;
        item = messageItem;
    }

    @Override
    public void onClick(View view) {
        Uri uri = item.messageUri;
        Intent intent = new Intent(adapter.context, MmsShowActivity.class);
        intent.setDataAndType(uri, "vnd.android-dir/mms-sms");

        try {
            adapter.context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
