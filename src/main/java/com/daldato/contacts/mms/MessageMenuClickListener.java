/*
 * Runs one context-menu action for the message at a fixed adapter position. It moves the adapter's
 * cursor to that row, builds a MessageItem from it, and dispatches on the menu item id to the
 * matching adapter method; the details action instead shows a dialog. The checks before dispatch
 * guard against the cursor having been closed or shortened since the menu was built.
 */
package com.daldato.contacts.mms;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.MenuItem;

import com.daldato.contacts.R;
import com.daldato.contacts.widget.AlertDialog;

/**
 * Handles the context menu for the row it was created for.
 */
final class MessageMenuClickListener implements MenuItem.OnMenuItemClickListener {
    final MessageListAdapter adapter;
    final int position;

    MessageMenuClickListener(MessageListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Cursor cursor = adapter.getCursor();
        // moveToPosition returns false for a position outside the cursor's range, and the
        // before-first and after-last tests catch the remaining edge cases, so the item builder
        // only ever sees a real row.
        if (cursor.isClosed() || !cursor.moveToPosition(position) || cursor.isBeforeFirst()
                || cursor.isAfterLast()) {
            return false;
        }

        MessageItem messageItem;
        // Building the item reads the current row; any exception cancels the action instead of
        // propagating out of the menu callback.
        try {
            messageItem = new MessageItem(adapter.context, cursor, false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        switch (item.getItemId()) {
            case 29:
                adapter.resendMessage(messageItem);
                break;
            case 18:
                adapter.confirmDeleteMessage(messageItem, messageItem.body);
                break;
            case 17: {
                // Uses the ui package's MessageUtils, not the one in this package, to format
                // details from the row the cursor now points at.
                String messageDetails = com.daldato.contacts.mms.ui.MessageUtils
                        .getMessageDetails(adapter.context, cursor, messageItem.messageSize);
                // For an MMS whose details come back empty, the download hint string is shown
                // rather than an empty message.
                if (messageItem.isMms()
                        && TextUtils.isEmpty(messageDetails)) {
                    messageDetails = adapter.context
                            .getString(R.string.mms_download_hint);
                }
                AlertDialog.Builder builder 
                        = new AlertDialog.Builder(adapter.context);
                builder.setTitle(R.string.message_details_title);
                builder.setMessage(messageDetails);
                builder.setPositiveButton(android.R.string.ok, null);
                builder.setCancelable(true);
                builder.show();
                break;
            }
    
            case 30:
                // Ids 30 and 31 lock and unlock the same message through one adapter method,
                // differing only in the flag.
                adapter.lockMessage(messageItem, true);
                break;
    
            case 31:
                adapter.lockMessage(messageItem, false);
                break;
    
            case 24:
                adapter.copyToClipboard(messageItem.body);
                break;
    
            case 32:
                adapter.saveToCard(adapter.context, messageItem);
                break;
    
            case 21:
                adapter.forwardMessage(messageItem);
                break;
    
            default:
                break;
        }
                        
        // Returns false for every id, handled or not, so the click is always reported to the menu
        // as not consumed.
        return false;
    }
}
