/*
 * Loads the contact being edited off the UI thread and applies it to EditContactActivity.
 * loadContact turns the intent's data URI into a selection string and loads an EntitySet with it.
 * applyContact stores that selection and the set on the activity, merges any intent extras into
 * the first entity and refreshes the fields. The selection field carries the value from the first
 * step to the second, so applyContact expects loadContact to have run on the same task.
 */
package com.daldato.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;

import com.daldato.contacts.model.EntityDelta;
import com.daldato.contacts.model.EntitySet;
import com.daldato.contacts.util.SimCardUtils;
import com.daldato.contacts.util.WeakRefAsyncTask;

/**
 * 编辑联系人activity加载联系人信息后台任务
 */
class EditContactLoadTask extends WeakRefAsyncTask<EditContactActivity, Intent, EntitySet, EntitySet> {

    private String selection;

    public EditContactLoadTask(EditContactActivity activity) {
        super(activity);
    }

    @Override
    protected EntitySet doInBackground2(EditContactActivity activity, Intent... args) {
        return loadContact(activity, args);
    }

    @Override
    protected void onPostExecuteWith(EditContactActivity activity, EntitySet result) {
        applyContact(activity, result);
    }

    /**
     * 加载联系人信息
     */
    protected EntitySet loadContact(EditContactActivity activity, Intent... args) {

        Intent intent = args[0];
        ContentResolver resolver = activity.getContentResolver();

        Uri lookupUri = intent.getData();
        final String authority = lookupUri.getAuthority();
        final String resolvedType = intent.resolveType(resolver);
        // "0" is the selection kept for any authority or type not matched below; it is passed to
        // loadEntities as it is.
        selection = "0";
        if (ContactsContract.AUTHORITY.equals(authority)) {
            // Example: a contact URI ending in /42 gives "contact_id=42". A raw-contact URI ending
            // in /7 is first mapped to its contact id through SimCardUtils, so both branches end
            // up selecting by contact id.
            if (Contacts.CONTENT_ITEM_TYPE.equals(resolvedType)) {
                final long contactId = ContentUris.parseId(lookupUri);
                selection = RawContacts.CONTACT_ID + "=" + contactId;
                // The static EditContactActivity.contactId is written only in these two branches;
                // every other URI leaves its earlier value in place.
                EditContactActivity.contactId = contactId;
            } else if (RawContacts.CONTENT_ITEM_TYPE.equals(resolvedType)) {
                long rawContactId = ContentUris.parseId(lookupUri);
                long contactId = SimCardUtils.getContactId(resolver, rawContactId);
                selection = RawContacts.CONTACT_ID + "=" + contactId;
                EditContactActivity.contactId = contactId;
            }
        } else if ("contacts".equals(authority)) {
            // A raw_contact URI
            long rawContactId = ContentUris.parseId(lookupUri);
            // The "contacts" authority selects one raw contact by its id and does not touch
            // contactId.
            selection = "raw_contact_id=" + rawContactId;
        }

        return EntitySet.loadEntities(activity.getContentResolver(), selection, null, null);
    }

    protected void applyContact(EditContactActivity activity, EntitySet state) {
        activity.selection = selection;
        Bundle bundle = activity.getIntent().getExtras();
        // Extras are merged only when the intent has at least one extra and the loaded set is
        // non-empty, and then only into the first entity.
        final boolean hasValues = bundle != null && bundle.size() > 0;
        final boolean hasState = state.size() > 0;
        if (hasValues && hasState) {
            EntityDelta values = (EntityDelta) state.get(0);
            EditContactActivity.fillFromExtras(activity, values, bundle);
        }
        activity.entitySet = state;
        activity.refreshFields();
    }


}
