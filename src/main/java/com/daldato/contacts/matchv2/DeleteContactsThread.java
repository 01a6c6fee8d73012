/*
 * Deletes, on its own thread, every raw contact row whose contact_id is in the given id list,
 * through the content resolver. When useBatch is set, the delete sits between the host's long
 * cooldown call and its short cooldown call on nameSyncState.
 */
package com.daldato.contacts.matchv2;

import com.daldato.contacts.sync.RawContactUrls;

class DeleteContactsThread extends Thread {
    final ContactMatchManager host;
    final boolean useBatch;
    final int[] contactIds;

    DeleteContactsThread(ContactMatchManager host, boolean useBatch, int[] contactIds) {
        this.host = host;
        this.useBatch = useBatch;
        this.contactIds = contactIds;
    }

    @Override
    public void run() {
        if (this.useBatch) {
            this.host.nameSyncState.startLongCooldown();
        }
        String selection = "contact_id in (" + ListConverter.joinIds(this.contactIds) + ")";
        System.out.println("delete uri:" + RawContactUrls.rawContactsUri + ":" + selection + ":" + this.useBatch);
        // If this delete throws, run ends before startShortCooldown, so a long cooldown started
        // above is not followed by the short one.
        this.host.context.getContentResolver().delete(RawContactUrls.rawContactsUri, selection, null);
        if (this.useBatch) {
            this.host.nameSyncState.startShortCooldown();
        }
    }
}
