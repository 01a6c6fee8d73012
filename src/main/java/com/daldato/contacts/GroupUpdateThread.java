/*
 * Applies group membership changes off the UI thread, then sends the ids of all ticked groups to
 * activity.uiHandler as message 222, the code ViewContactHandler reads as a group id list.
 */
package com.daldato.contacts;

import android.os.Message;

import com.daldato.contacts.matchv2.GroupUtils;

import java.util.ArrayList;

class GroupUpdateThread extends Thread {

    final ViewContactActivity activity;
    final ArrayList<ContactEntry> contacts;
    final boolean[] oldChecked;
    final boolean[] newChecked;

    GroupUpdateThread(ViewContactActivity activity, ArrayList<ContactEntry> contacts,
            boolean[] oldChecked, boolean[] newChecked) {
        this.activity = activity;
        this.contacts = contacts;
        this.oldChecked = oldChecked;
        this.newChecked = newChecked;
    }

    @Override
    public void run() {
        int count = contacts.size();
        ArrayList<Long> idList = new ArrayList<Long>();
        // Both arrays must be at least contacts.size() long. Only changed entries touch the
        // groups: old [T,F,T] and new [T,T,F] add the contact to group 1, remove it from group 2
        // and leave group 0 alone.
        for (int i = 0; i < count; i++) {
            if (!oldChecked[i] && newChecked[i]) {
                // The contact id is converted to an int through its string form.
                GroupUtils.addToGroup(activity, contacts.get(i).getSlot(),
                        Integer.valueOf(activity.contactId.toString()).intValue(), null);
            } else if (oldChecked[i] && !newChecked[i]) {
                GroupUtils.removeFromGroup(activity, contacts.get(i).getSlot(),
                        Integer.valueOf(activity.contactId.toString()), null);
            }
            // The list holds every group ticked now, not only the changed ones; in the example,
            // the ids of entries 0 and 1.
            if (newChecked[i]) {
                idList.add(contacts.get(i).getContactId());
            }
        }
        Message msg = new Message();
        msg.what = 222;
        msg.obj = idList;
        activity.uiHandler.sendMessage(msg);
    }

}
