/*
 * Builds the long-press menu for one message in the list. It moves the adapter's cursor to the
 * pressed row and builds a MessageItem from it. It then adds lock or unlock, copy, resend, forward
 * or edit, save-to-card, details and delete entries, chosen by the item's type and state. Every
 * entry shares one MessageMenuClickListener that carries the row position.
 */
package com.daldato.contacts.mms;

import android.database.Cursor;
import android.view.ContextMenu;
import android.view.View;

import com.daldato.contacts.R;
import com.daldato.contacts.util.PluginChecker;
import com.daldato.contacts.util.SimCardUtils;

class MessageContextMenuCreator implements View.OnCreateContextMenuListener {
    final MessageListAdapter adapter;

    MessageContextMenuCreator(MessageListAdapter messageListAdapter) {
        adapter = messageListAdapter;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The pressed bubble carries its row's position; binding other rows moves the cursor.
        Cursor cursor = adapter.getCursor();
        // Falls back to the cursor's current position only when the view has no Integer tag.
        int position = v.getTag() instanceof Integer ? ((Integer) v.getTag()).intValue()
                : cursor.getPosition();
        if (!cursor.moveToPosition(position)) {
            return;
        }
        cursor.getLong(1);
        cursor.getString(0);

        MessageItem item;
        // If the row cannot be turned into a MessageItem, the exception is printed and no menu is
        // shown.
        try {
            item = new MessageItem(adapter.context, cursor, false);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        menu.setHeaderTitle(R.string.message_options);
        MessageMenuClickListener menuClickListener = new MessageMenuClickListener(adapter, position);
        if (item.locked) {
            menu.add(0, 31, 0, R.string.menu_unlock).setOnMenuItemClickListener(menuClickListener);
        } else {
            menu.add(0, 30, 0, R.string.menu_lock).setOnMenuItemClickListener(menuClickListener);
        }

        // Copy is offered only for non-MMS messages.
        if (!item.isMms()) {
            menu.add(0, 24, 0, R.string.copy_message_text).setOnMenuItemClickListener(menuClickListener);
        }

        // A failed SMS gets a resend entry, and its forward entry below is titled Edit instead.
        if (item.isSms() && item.isFailed()) {
            menu.add(0, 29, 0, R.string.menu_resend).setOnMenuItemClickListener(menuClickListener);
        }

        // Extra entries from the adapter go before forward, save-to-card, details and delete.
        MessageListAdapter.addExtraMenuItems(adapter, menu, menuClickListener, item);

        // 130 is the MMS notification type, which cannot be forwarded
        if (!item.isMms() || item.getMmsMessageType() != 130) {
            int titleId = R.string.menu_forward;
            if (item.isSms() && item.isFailed()) {
                titleId = R.string.menu_edit;
            }

            menu.add(0, 21, 0, titleId).setOnMenuItemClickListener(menuClickListener);
        }

        // Save-to-card needs the plugin, an SMS that is not already stored on a card, a known
        // slot, and a card in that slot. Slot 0 and slot 1 use different titles, and any other
        // slot adds nothing.
        if (PluginChecker.isPluginEnabled(adapter.context)
            && item.isSms() && !item.isSimMessage()
            && item.getCardSlot() != -1 && SimCardUtils.hasCardType(adapter.context, item.getCardSlot())) {
            if (item.getCardSlot() == 0) {
                menu.add(0, 32, 0, R.string.save_sms_to_uim).setOnMenuItemClickListener(menuClickListener);
            } else if (item.getCardSlot() == 1) {
                menu.add(0, 32, 0, R.string.save_sms_to_sim).setOnMenuItemClickListener(menuClickListener);
            }
        }

        // Details and delete are always added, so the menu is never empty once the item is built.
        menu.add(0, 17, 0, R.string.view_message_details).setOnMenuItemClickListener(menuClickListener);
        menu.add(0, 18, 0, R.string.delete_message).setOnMenuItemClickListener(menuClickListener);
    }
}
