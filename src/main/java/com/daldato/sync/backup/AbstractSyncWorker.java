/*
 * Base for per-type restore workers that pull every server record of one data type and hand each
 * to prepareSource. verifyData pages through the server with mApiClient and collects records into
 * mItems. It sets mResult to 1 only when a paging pass finished cleanly and the count matches the
 * expected total. transferData runs only while that result and count still hold, and the shared
 * mItems and mResult mean verifyData must precede each transferData. close reconciles the personal
 * card between a local file and the server.
 */
package com.daldato.sync.backup;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.daldato.contacts.model.PersonalCardData;
import com.daldato.sync.model.SyncItem;
import com.daldato.sync.protocol.ResponseContent;
import com.daldato.sync.protocol.ServerResponse;
import com.daldato.sync.server.BaseApiClient;
import com.daldato.sync.server.DeviceKeyException;
import com.daldato.sync.server.NoSessionException;
import com.daldato.sync.server.ProfileClient;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONObject;

public abstract class AbstractSyncWorker implements DataSyncer{
    protected Context mContext;
    protected Handler mUiHandler;
    protected Handler mHandler;
    protected String mTag;

    /**
     * Selects the data type: 0, 1 and 2 pick which local rows transferData deletes, and the value
     * goes out as arg1 of every progress message.
     */
    protected int mSyncType;
    protected String mKey;
    protected String mAccountName;

    protected boolean mRunning;
    protected boolean mNeedSync;
    protected int mProgress;

    protected boolean mPaused;
    protected boolean mStarted;
    protected boolean mFinished;
    protected int mErrorCount;
    protected boolean mAborted;
    protected HashSet mSeenKeys;
    protected final int mPageSize = 100;

    /**
     * Records from the latest verifyData pass, replaced with a new list at each attempt and set to
     * null after a successful transferData; transferData checks mResult before sizing it, so a
     * null list is never sized there.
     */
    ArrayList mItems;

    protected BaseApiClient mApiClient;

    protected ContactsDataHandler mDbHandler;
    private static final Object LOCK = new Object();
    public int mSuccessCount = 0;
    public int mFailCount = 0;

    // 1 once all server records were verified and collected, else 0
    private int mResult = 0;

    private long mLastTime = 0;

    public AbstractSyncWorker() {
        mTag = "AbstractSyncWorker" + mSyncType;

        mRunning = false;
        mNeedSync = true;
        mProgress = 0;
        mPaused = false;
        mStarted = false;
        mFinished = false;
        mErrorCount = 0;
        mAborted = false;

        mSeenKeys = new HashSet(0);
        mItems = null;
    }

    /**
     * Appends one page's records to mItems and returns 1, or 0 for a page with no records, -1 for
     * a non-zero status code, and -99 when the page's toVer differs from serverVer. Duplicates are
     * dropped only within this page because the seen set is local, so a remote id repeated on a
     * later page is added again.
     */
    private int collectItems(ServerResponse resp, int serverVer, Handler totalHandler) {
        if (resp.getStatusCode() != 0) {
            return -1;
        }

        ResponseContent content = resp.getContent();

        int ver = content.ver;
        if (content.toVer != serverVer) {
            return -99;
        }

        int size = content.slotCount;
        if (size == 0) {
            return 0;
        }

        HashSet seen = new HashSet();
        String key;
        
        for (int i = 0; i < size; i++) {
            // report progress every ten records
            if(i % 10 == 0) {
                // Progress uses what 200 with arg2 set to the count collected before record i; a
                // 25-record page fires it at i = 0, 10 and 20.
                Message msg_progress = new Message();
                msg_progress.what = 200;
                msg_progress.arg1 = this.mSyncType;
                msg_progress.arg2 = this.mItems.size();
                totalHandler.sendMessage(msg_progress);
            }
            
            SyncItem item = content.getRecord(i);
            key = item.getRemoteId();

            if (!seen.contains(key)) {
                seen.add(key);
                mItems.add(item);
            }
        }
        return 1;
    }

    /**
     * Makes at most three paging passes, since count 0, 1 and 2 run and the fourth check breaks. A
     * pass ending in -1 (no session, device key error or bad status) or -99 starts over with an
     * empty list, and a pass whose last page had no records ends unverified. Returns 1 only for a
     * finished pass whose size equals total, e.g. total 250 from pages of 100, 100 and 50 distinct
     * ids.
     */
    @Override
    public final synchronized int verifyData(int serverVer, Handler totalHandler, int total) {
        int verified = 0;

        boolean hasMore = false;

        int count = 0;
        int expectedCount = total;

        while (verified == 0) {
            mItems = new ArrayList();
            mResult = 0;

            int retryCount = count++ ;
            if (retryCount > 2) {
                break;
            }

            int status = 0;
            hasMore = true;
            String nextPageKey = null;
            ServerResponse response = null;

            String result = null;

            // Pages are chained through nextPageNum; a null key ends the pass and a negative
            // status stops it early.
            while (hasMore && status > -1) {
                try {
                    result = mApiClient.fetchPage(-1, serverVer, nextPageKey);
                } catch (NoSessionException e) {
                    Log.e(mTag, e.toString());
                    status = -1;
                } catch (DeviceKeyException e) {
                    Log.e(mTag, e.toString());
                    status = -1;
                }

                if (status < 0) {
                    break;
                }

                response = new ServerResponse(result, mSyncType);
                status = collectItems(response, serverVer, totalHandler);

                if (status < 0) {
                    break;
                }

                nextPageKey = response.getContent().nextPageNum;
                if (nextPageKey != null) {
                    hasMore = true;
                } else {
                    hasMore = false;
                }
            }

            if (response != null) {
                response.clear();
            }

            if (status == -1) {
                continue;
            }
            if (status == 0) {
                break;
            }
            if (status == 1) {
                verified = 1;
            }
        }

        // A count mismatch, such as 249 collected against 250 expected, leaves mResult 0 even
        // after a finished pass.
        if (verified != 0 && expectedCount == (mItems.size())) {
            mResult = 1;

            Message msg_progress_current = new Message();
            msg_progress_current.what = 200;
            msg_progress_current.arg1 = this.mSyncType;
            msg_progress_current.arg2 = this.mItems.size();
            totalHandler.sendMessage(msg_progress_current);
        } else {
            mResult = 0;
        }

        return mResult;
    }

    /**
     * Returns -1 without touching local data unless the last verifyData succeeded with the same
     * total. Any exception returns -1 and keeps mItems and mResult set, so the call can be
     * repeated without a new verifyData.
     */
    @Override
    public final synchronized int transferData(int serverVer, Handler totalHandler, int total) {
        // The UI handler is replaced on every call, so progress goes to the handler passed last.
        this.mUiHandler = totalHandler;
        int expectedCount = total;
        if(mResult != 1 || expectedCount != mItems.size()) {
            return -1;
        }

        try {
            // Pending BackupManager3 work for this type is dropped before the wipe and applied
            // only after every item went through prepareSource.
            BackupManager3.getInstance(this.mContext).clearPendingByType(mSyncType);

            // Type 0 removes raw contacts, 1 removes all call log rows, and 2 removes all rows at
            // Sms.CONTENT_URI; any other type deletes nothing.
            switch (this.mSyncType) {
                case 0:
                    this.mDbHandler.deleteRawContacts();
                    break;

                case 1:
                    this.mDbHandler.deleteCallLogRows();
                    break;

                case 2:
                    this.mDbHandler.deleteCallLogsByUri();
                    break;

            }

            int size = mItems.size();

            // Message 202 brackets the replay, with arg2 1 here and arg2 0 after the final
            // progress message.
            Message msg_0 = new Message();
            msg_0.what = 202;
            msg_0.arg1 = this.mSyncType;
            msg_0.arg2 = 1;
            mUiHandler.sendMessage(msg_0);

            for (int i = 0; i < size; ++i) {
                prepareSource((SyncItem)mItems.get(i), 0);
                // Progress 201 with progress_op 1 fires every 20 items, at i = 0, 20 and 40 for 45
                // items.
                if (i % 20 == 0) {
                    Message msg = new Message();
                    msg.what = 201;
                    msg.arg1 = this.mSyncType;
                    msg.arg2 = i;
                    Bundle data = new Bundle();
                    data.putInt("progress_op", 1);
                    msg.setData(data);
                    mUiHandler.sendMessage(msg);
                }
            }

            BackupManager3.getInstance(this.mContext).applyPendingByType(this.mSyncType);
            // Photos queued in BackupManager are restored after the type's pending work is
            // applied, because restorePhotos resolves missing contact ids through BackupManager3's
            // id map.
            BackupManager.getInstance(this.mContext).restore();
            Message msg = new Message();
            msg.what = 201;
            msg.arg1 = this.mSyncType;
            msg.arg2 = mItems.size();
            Bundle data = new Bundle();
            data.putInt("progress_op", 2);
            msg.setData(data);
            mUiHandler.sendMessage(msg);
            
            Message msg_0_1 = new Message();
            msg_0_1.what = 202;
            msg_0_1.arg1 = this.mSyncType;
            msg_0_1.arg2 = 0;
            mUiHandler.sendMessage(msg_0_1);
        } catch (Exception e) {
            return -1;
        }

        // Clearing both forces a fresh verifyData before the next transfer.
        this.mItems = null;
        this.mResult = 0;
        return 0;
    }

    /**
     * With no local card file the server card is saved, returning -1 if the server has none
     * either. A local card with none on the server is uploaded and its upload status returned;
     * when both exist nothing changes and 0 is returned.
     */
    @Override
    public final synchronized int close() {
        PersonalCardData personalCard = PersonalCardData.readFromFile();
        PersonalCardData serverCard = fetchServerCard();

        if (personalCard == null) {
            return saveCardToFile(serverCard);
        }
        else {
            if (serverCard == null && personalCard != null) {
                return uploadCard(personalCard.toJsonObject());
            }
        }

        return 0;
    }

    private final int saveCardToFile(PersonalCardData card) {
        if (card == null) {
            return -1;
        }
        card.writeToFile();

        return 0;
    }

    /**
     * Returns 0 for a zero server status code, -1 for any other code and -2 when there is no
     * session.
     */
    public final int uploadCard(JSONObject jsonObject) {
        ProfileClient infoClient = (ProfileClient)BaseApiClient.create(102, this.mContext);

        int status = 0;

        try {
            String result = infoClient.upload(jsonObject);
            ServerResponse response = new ServerResponse(result, this.mSyncType);
            if (response.getStatusCode() != 0) {
                status = -1;
            } else {
                status = 0;
            }
        } catch (NoSessionException e) {
            e.printStackTrace();
            status = -2;
            return status;
        }

        return status;
    }

    /**
     * Returns null on a non-zero status, an empty record list or no session; otherwise the card is
     * built from the first JSON record only.
     */
    public final PersonalCardData fetchServerCard() {
        ProfileClient infoClient = (ProfileClient)BaseApiClient.create(102, this.mContext);
        try {
            String result = infoClient.fetchInfo();
            ServerResponse response = new ServerResponse(result, this.mSyncType);
            if (response.getStatusCode() != 0) {
                return null;
            }
            ResponseContent content = response.getContent();

            int size = content.slotCount;
            if (size == 0) {
                return null;
            }

            PersonalCardData card = PersonalCardData.makeFromPIMResponseJson(content.getJsonObject(0));
            return card;
        } catch (NoSessionException e) {
            e.printStackTrace();
            return null;
        }

    }

}
