/*
 * Dispatches a contact context-menu choice by item id. Ids 1 to 5 each show a different
 * ContactsConfig message for the owner's index and contact. Id 6 removes the contact from the
 * group with id 1000000. Every other id returns false, leaving the click unhandled.
 */
package com.daldato.contacts;

import android.view.MenuItem;

import com.daldato.contacts.matchv2.ContactsConfig;
import com.daldato.contacts.matchv2.GroupUtils;

class ContactMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    final ContactContextMenuListener owner;

    ContactMenuItemClickListener(ContactContextMenuListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
        case 1:
            ContactsConfig.showNotice(owner.context, owner.index,
                    owner.contactId);
            return true;
        case 2:
            ContactsConfig.showDialog(owner.context, owner.index,
                    owner.contactId);
            return true;
        case 3:
            ContactsConfig.showTip(owner.context, owner.index,
                    owner.contactId);
            return true;
        case 4:
            ContactsConfig.showError(owner.context, owner.index,
                    owner.contactId);
            return true;
        case 5:
            ContactsConfig.showSuccess(owner.context, owner.index,
                    owner.contactId);
            return true;
        case 6:
            // The group id is fixed here rather than taken from the owner, and no completion
            // callback is passed.
            GroupUtils.removeFromGroup(
                    owner.context,
                    1000000,
                    owner.contactId, null);
            return true;
        default:
            return false;
        }
    }
}
