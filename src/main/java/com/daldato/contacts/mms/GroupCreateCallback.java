/*
 * Completion step for building a group from the checked recipients. On success it turns the result
 * list into contact ids, creating a contact for each number that has none. It then adds every
 * resolved id to the group and shows a success toast. On failure it does nothing.
 */
package com.daldato.contacts.mms;

import android.content.ContentUris;
import android.net.Uri;
import android.widget.Toast;

import com.daldato.contacts.R;
import com.daldato.contacts.matchv2.GroupUtils;
import com.daldato.contacts.matchv2.OnCompleteListener;
import com.daldato.contacts.util.SimCardUtils;

import java.util.ArrayList;

class GroupCreateCallback implements OnCompleteListener {
  final int groupId;
  final ContactPhotoResultListener owner;

  GroupCreateCallback(ContactPhotoResultListener owner, int id) {
    this.owner = owner;
    this.groupId = id;
  }

  @Override
  public void onComplete(OnCompleteListener listener, Object result, boolean succeed) {
    if (succeed) {
      // Assumes an ArrayList of Integer; any other element type throws ClassCastException.
      ArrayList rawContactIds = (ArrayList)result;
      ArrayList contactIds = new ArrayList();

      // Entries line up by index with owner.helper.activity.checkedRecipients; a value above 0 is used as the
      // id as is.
      for (int i = 0; i < rawContactIds.size(); i++) {
        // The value stays -1 when the insert or the lookup fails, and such entries are left out of
        // the group. For example, results [12, 0, 7] with a failed insert for the second number
        // give ids [12, 7].
        long id = -1;
        if (((Integer)rawContactIds.get(i)).intValue() > 0) {
          id = ((Integer)rawContactIds.get(i)).intValue();
        } else {
          // No contact yet for this number: insert one and look up its contact id
          Uri newRawContactUri;

          newRawContactUri = SimCardUtils.insertRawContactWithPhone(owner.helper.activity,
              (String)owner.helper.activity.checkedRecipients.get(i));

          if (newRawContactUri != null) {
            try {
              id = SimCardUtils.getContactId(owner.helper.activity.getContentResolver(),
                  ContentUris.parseId(newRawContactUri));
            } catch(Exception e) {
              e.printStackTrace();
            }
          }
        }

        if (id > 0) {
          contactIds.add(Integer.valueOf((int)id));
        }
      }
      // Copies the ids into a primitive array sized to the resolved ids only, not to every
      // recipient.
      int[] ids = new int[contactIds.size()];
      for (int i = 0; i < contactIds.size(); i++) {
        ids[i] = ((Integer)contactIds.get(i)).intValue();
      }
      GroupUtils.addAllToGroup(
          owner.helper.activity.getApplicationContext(),
          groupId,
          ids,
          null);

      Toast.makeText(
          owner.helper.activity,
          owner.helper.activity.getString(R.string.new_group_success),
          Toast.LENGTH_SHORT).show();
    }
  }
}
