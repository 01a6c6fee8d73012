/*
 * Handler that turns message codes into updates on ComposeMessageActivity. The codes expand or
 * collapse the editor, apply a message item by position, show toasts, show or dismiss the shared
 * progress dialog, refresh recipient info or the header photo, and fade the web SMS tip. Codes not
 * listed only reach the base handler.
 */
package com.daldato.contacts.mms;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.daldato.contacts.R;

@SuppressWarnings(value={"unchecked"})
class ComposeMessageHandler extends Handler {
  final ComposeMessageActivity activity;

  ComposeMessageHandler(ComposeMessageActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
    case 1:
      activity.expandEditor();
      activity.updateSendLayout();
      break;

    case 2:
      activity.collapseEditor();
      activity.updateSendLayout();
      break;

    case 3:
      // msg.obj must be a Long, or the cast throws; a position at or past the adapter's count is
      // ignored.
      long pos = (Long)msg.obj;

      if (activity.messageAdapter != null && pos < activity.messageAdapter.getCount()) {
        activity.applyMessageItem(activity.findItem("mms", pos, false));
      }
      break;

    case 4:
      Toast.makeText(activity,
          activity.getString(R.string.new_group_success),
          Toast.LENGTH_SHORT).show();
      break;

    case 5:
      Toast.makeText(activity,
          activity.getString(R.string.call_log_add_fav),
          Toast.LENGTH_LONG).show();
      break;

    case 6:
      // Each code 6 replaces the field with a new dialog, and code 7 dismisses only the dialog the
      // field holds at that moment.
      activity.progressDialog = new ProgressDialog(activity);
      activity.progressDialog.setMessage(activity.getString(R.string.new_group_wait_hint));
      activity.progressDialog.setIndeterminate(true);
      activity.progressDialog.show();
      break;

    case 7:
      if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
        activity.progressDialog.dismiss();
      }
      break;

    case 8:
      activity.updateRecipientInfo();
      break;

    case 9:
      activity.refreshHeaderPhoto(true);
      break;

    case 23:
      // Skipped once the tip has been closed, so a late message does not restart the fade.
      if (!activity.webSmsTipClosed) {
        activity.webSmsTipLayout.setAnimation(activity.tipFadeAnimation);
        activity.webSmsTipLayout.startAnimation(activity.tipFadeAnimation);
      }
      break;
    }

    super.handleMessage(msg);
  }
}
