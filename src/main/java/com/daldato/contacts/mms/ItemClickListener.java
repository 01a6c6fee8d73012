package com.daldato.contacts.mms;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * A picked text goes back to the compose screen that asked for it (start mode 2), or opens a new
 * message with it, to the address the screen was started for.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
    final BlessMessageActivity activity;

    ItemClickListener(BlessMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        activity.messageText = (String) parent.getItemAtPosition(position);
        Intent intent = new Intent();
        if (activity.startMode == 2) {
            intent.putExtra("key_bless_msg", activity.messageText);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            intent.setClassName(activity, "com.daldato.contacts.mms.ComposeMessageActivity");
            intent.putExtra("address", activity.address);
            intent.putExtra("sms_body", activity.messageText);
            activity.startActivity(intent);
        }
    }
}
