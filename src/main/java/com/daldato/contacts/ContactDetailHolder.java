/*
 * Holds the label and value text views of one GroupEditMemberAdapter row, plus a reference to that
 * adapter.
 */
package com.daldato.contacts;

import android.widget.TextView;

class ContactDetailHolder {

    final GroupEditMemberAdapter owner;

    TextView labelView;

    TextView valueView;

    ContactDetailHolder(GroupEditMemberAdapter contactlistadapter) {
        super();
        owner = contactlistadapter;
    }
}
