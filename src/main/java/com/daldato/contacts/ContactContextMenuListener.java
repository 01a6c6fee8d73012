/*
 * Builds the long-press context menu for one contact, titled with the given header, and routes
 * every item to one shared ContactMenuItemClickListener that is given this listener, where the
 * context, contact id and list index are kept.
 */
package com.daldato.contacts;

import android.content.Context;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

public class ContactContextMenuListener implements View.OnCreateContextMenuListener {

    Context context = null;
    private String headerTitle = null;
    int contactId = 0;
    private boolean hasPhone = false;
    int index = -1;
    /**
     * Created during field initialisation, before the constructor body runs, so at that moment
     * this object's other fields still hold their defaults.
     */
    private MenuItem.OnMenuItemClickListener menuItemListener = new ContactMenuItemClickListener(this);

    public ContactContextMenuListener(Context context, int contactId,
            String headerTitle, boolean hasPhone,int index) {
        this.context = context;
        this.contactId = contactId;
        this.headerTitle = headerTitle;
        this.hasPhone = hasPhone;
        this.index = index;

    }

    public void onCreateContextMenu(ContextMenu menu, View view,
            ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderTitle(headerTitle);
        // Call and MMS items, ids 1 and 2, appear only when the contact has a phone; items with
        // ids 3 to 6 are added in every case.
        if(hasPhone) {
            menu.add (0, 1, 0, context.getString(R.string.menu_call)).setOnMenuItemClickListener(menuItemListener);
            menu.add (0, 2, 0, context.getString(R.string.menu_send_mms)).setOnMenuItemClickListener(menuItemListener);
        }
        menu.add (0, 3, 0, R.string.contacts_share).setOnMenuItemClickListener(menuItemListener);
        menu.add (0, 6, 0, R.string.menu_remove_starred).setOnMenuItemClickListener(menuItemListener);
        menu.add (0, 4, 0, R.string.menu_edit_contact).setOnMenuItemClickListener(menuItemListener);
        menu.add (0, 5, 0, R.string.menu_delete_contact).setOnMenuItemClickListener(menuItemListener);
    }

}
