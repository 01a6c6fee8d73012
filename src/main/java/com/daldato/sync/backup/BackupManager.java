/*
 * Queues contact photos to restore and later downloads and inserts them in one batch. addPending
 * stores a ContactPhotoRecord per contact id in mPendingMap, and restore sends all queued ids in
 * one fetchByContactIds request. Each record is matched to a photo URL from the response, given a
 * local contact id from BackupManager3's map when it has none, and inserted through
 * ContactsDataHandler. After a pass that reached the server, both the pending map and
 * BackupManager3's id map are emptied.
 */
package com.daldato.sync.backup;

import android.content.Context;

import com.daldato.sync.protocol.ServerResponse;
import com.daldato.sync.server.BaseApiClient;
import com.daldato.sync.server.ContactQueryClient;
import com.daldato.sync.server.NoSessionException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class BackupManager {
    
    private static BackupManager sInstance;
    private HashMap mPendingMap;
    Context mContext;
    private ContactsDataHandler mContactsHandler;
    private ContactQueryClient mRemote;
    
    /**
     * Created lazily on first use, and the context from that first call is kept for the
     * singleton's life.
     */
    public static BackupManager getInstance(Context ctx) {
        if (sInstance == null) {
            sInstance = new BackupManager(ctx);
        }
        
        return sInstance;
    }
    
    public BackupManager(Context ctx) {
        mContext = ctx;
        mContactsHandler = ContactsDataHandler.getInstance(mContext);
        mRemote = (ContactQueryClient) BaseApiClient.create(0, ctx);
        mPendingMap = new HashMap();
    }
    
    /**
     * A null contactId is dropped and a repeated id replaces the earlier record; the result is
     * always 0.
     */
    public int addPending(String name, String contactId) {
        ContactPhotoRecord pendingRestoreItem = new ContactPhotoRecord(this, -1, contactId, -1, 11);
        pendingRestoreItem.label = name;
        pendingRestoreItem.dirty = true;
        if(contactId != null) {
            this.mPendingMap.put(contactId, pendingRestoreItem);
        }
        return 0;
    }
    
    public ContactPhotoRecord mPending;

    public int restore() {
        return restorePhotos();
    }
    
    /**
     * Returns the number of queued records, not the number of photos inserted; with no session it
     * returns 0 and keeps the queue for a later call.
     */
    private int restorePhotos() {
        int total = 0;

        if(this.mPendingMap == null || this.mPendingMap.size() == 0) {
            return total;
        } else {
            total = this.mPendingMap.size();

            String result = null;

            ArrayList changes = new ArrayList();
            Set keys = this.mPendingMap.keySet();

            Iterator it = this.mPendingMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                changes.add((String)entry.getKey());
            }

            try {
                result = mRemote.fetchByContactIds(changes);
            } catch (NoSessionException e) {
                e.printStackTrace();
                return 0;
            }
            
            ServerResponse response = new ServerResponse(result, 21);
            HashMap entries = new HashMap();

            if(response != null) {
                if(response.getContent() != null && response.getContent().changes != null) {
                    // Without changes in the response the map stays empty, so every record is
                    // skipped below.
                    entries = response.getContent().changes.strings;
                }
            }

            HashMap contactIdMap = BackupManager3.getInstance(this.mContext).getContactIdMap();

            for (int i = 0; i < total; i++) {
                String remoteId = (String)changes.get(i);
                ContactPhotoRecord pending = (ContactPhotoRecord)this.mPendingMap.get(remoteId);

                // Records with no matching URL or no label are skipped.
                String url = (String)entries.get(pending.displayName);
                if(url == null || pending.label == null) {
                    continue;
                } else {
                    // A negative contact id is resolved from the remote id, and the photo is
                    // skipped when BackupManager3 has no entry for it.
                    if(pending.contactId < 0) {
                        if (contactIdMap.containsKey(remoteId)) {
                            pending.contactId = (Long) contactIdMap.get(remoteId);
                        } else {
                            continue;
                        }
                    }
                    InputStream in = mRemote.openContentStream(url);
                    // An insert failure is only logged, and the stream is still closed before the
                    // next record.
                    try {
                        this.mContactsHandler.insertPhoto(in, pending.contactId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }

            // Cleared even when records were skipped, so skipped photos are not retried by a later
            // restore.
            this.mPendingMap.clear();
            BackupManager3.getInstance(this.mContext).clearContactIdMap();
        }
        
        return total;
    }

}
