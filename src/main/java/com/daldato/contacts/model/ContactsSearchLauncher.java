/*
 * Opens the contacts search screen with a filter text, either plainly or for a result; the intent
 * carries over the calling activity's extras and resolved data type, along with its original
 * action and component class name.
 */
package com.daldato.contacts.model;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.daldato.contacts.ContactsListActivity;

public class ContactsSearchLauncher {
    public static void start(Activity activity, String filter) {
        Intent intent = buildIntent(activity, filter);
        activity.startActivity(intent);
    }

    public static void startForResult(Activity activity, String filter, int requestCode) {
        Intent intent = buildIntent(activity, filter);
        activity.startActivityForResult(intent, requestCode);
    }

    private static Intent buildIntent(Activity activity, String filter) {
        Intent intent = new Intent(activity, ContactsListActivity.ContactsSearchActivity.class);
        intent.setData(ContactsContract.Contacts.CONTENT_URI);
        intent.setAction("com.android.contacts.action.FILTER_CONTACTS");

        Intent origIntent = activity.getIntent();
        Bundle originalExtras = origIntent.getExtras();
        if (originalExtras != null) {
            intent.putExtras(originalExtras);
        }
        // The caller's type is resolved first, and setDataAndType then sets the URI and the type
        // together, because the earlier setData call clears any type.
        String originalType = origIntent.resolveType(activity.getContentResolver());
        intent.putExtra("com.android.contacts.extra.FILTER_TEXT", filter);
        intent.setDataAndType(ContactsContract.Contacts.CONTENT_URI, originalType);
        intent.putExtra("originalAction", origIntent.getAction());
        // The calling intent must name a component, or getComponent() returns null and this line
        // throws.
        intent.putExtra("originalComponent", origIntent.getComponent().getClassName());
        return intent;
    }
}
