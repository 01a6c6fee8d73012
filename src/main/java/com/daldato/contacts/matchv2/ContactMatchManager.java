/*
 * Keeps three in-memory match indexes over contacts, SIM contact rows and call log entries, and
 * answers number lookups and pattern searches against them. Each index is checked lazily: a lookup
 * or search first runs a loader check, which queues a cursor-load task on the shared queue when
 * its TaskState says a load is due. The set...Index methods swap in a new array, release the old
 * one and notify observers of that index's URI. Edits such as hiding, group changes and deletions
 * patch the live index while the matching loader reports running, then start a thread for the
 * provider write.
 */
package com.daldato.contacts.matchv2;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.daldato.contacts.matchv2.core.MatchArray;
import com.daldato.contacts.matchv2.core.MatchGroupBuilder;
import com.daldato.contacts.matchv2.core.MatchNameArray;
import com.daldato.contacts.matchv2.core.MatchResult;
import com.daldato.contacts.util.PluginChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ContactMatchManager {

    Context context;
    /**
     * Single queue that the contact, SIM-row and call log load tasks are all submitted to through
     * submitCachedUpdate.
     */
    private CachingTaskQueue taskQueue = new CachingTaskQueue();

    /**
     * isNameReady reports this timer's cooldown. deleteGroup starts a long cooldown before its
     * provider delete and a short one after it.
     */
    CooldownTimer nameSyncState = new CooldownTimer();

    private CooldownTimer groupSyncState = new CooldownTimer();

    CooldownTimer simSyncState = new CooldownTimer();

    /**
     * Current contact index. It is null until first set and is replaced as a whole by
     * setContactIndex.
     */
    MatchArray contactIndex = null;

    TaskState nameLoader = new TaskState();

    /**
     * Holds ChainedTask entries for name requests made while the contact load was not ready.
     * refreshNames starts it when idle.
     */
    CachingTaskQueue dispatcher = new CachingTaskQueue();

    HashMap groupMap = new HashMap();

    /**
     * Holds account name strings, not ContactGroup objects. NameListRefresher replaces this list,
     * buildHideFilter casts each entry to String, and getGroupList returns this same list.
     */
    ArrayList groups = new ArrayList();

    private static ContactMatchManager instance = null;

    private MatchArray phoneIndex = null;

    TaskState phoneLoader = new TaskState();

    private CachingTaskQueue phoneDispatcher = new CachingTaskQueue();

    /**
     * Keys are phone ids minus 100000000. setPhoneIndex replaces this map only when given a
     * non-null map.
     */
    private HashMap phoneMap = new HashMap();

    MatchArray simIndex = null;

    TaskState simLoader = new TaskState();

    /**
     * Keys are ids minus 200000000. It follows the same rule as phoneMap: setSimIndex replaces it
     * only when given a non-null map.
     */
    private HashMap simMap = new HashMap();

    private TaskState groupLoader = new TaskState();

    /**
     * Built by ensureGroupsLoaded. It stays null until the first group lookup.
     */
    private GroupLoader groupCache = null;

    /**
     * Ready here means nameSyncState is inside its cooldown window, not that contactIndex is
     * non-null.
     */
    protected boolean isNameReady() {
        return nameSyncState.isInCooldown();
    }

    protected boolean isGroupReady() {
        return groupSyncState.isInCooldown();
    }

    protected boolean isSimReady() {
        return simSyncState.isInCooldown();
    }

    /**
     * The int key is autoboxed to Integer. A missing entry yields a new SubscriptionId rather than
     * null, so queryGroupId can read subId directly.
     */
    protected SubscriptionId getGroup(int group) {
        Object subId = groupMap.get(group - 0);
        if (subId == null) {
            subId = new SubscriptionId();
        }
        return (SubscriptionId) subId;
    }

    /**
     * forceReload pauses nameLoader so that the next loadContactNames treats it as due. In either
     * case, observers of CONTENTS_URI are notified and the pending-request dispatcher is started
     * if idle.
     */
    protected void refreshNames(boolean forceReload) {
        if (forceReload) {
            nameLoader.setPaused();
        }
        context.getContentResolver().notifyChange(ContactsConfig.CONTENTS_URI,
                null);
        dispatcher.startIfIdle();
    }

    /**
     * The old array is released only after the field points at the new one. A null old array, as
     * on the first load, is skipped.
     */
    void setContactIndex(MatchArray array) {
        MatchArray oldIndex = contactIndex;
        contactIndex = array;
        System.out.println("update contact Array---------------");
        if (oldIndex != null) {
            oldIndex.release();
        }
        context.getContentResolver().notifyChange(ContactsConfig.CONTENTS_URI,
                null);
    }

    /**
     * When the load check reports ready, the task is computed and the listener is called at once
     * with isSync true. Otherwise a ChainedTask wrapping the same listener and task is parked in
     * the dispatcher. With a null listener, a ready task is not computed at all.
     */
    private void runNameTask(OnCompleteListener listener, Task task) {
        boolean ready = loadContactNames();
        ChainedTask chain = new ChainedTask(this, listener, task, listener,
                ready);
        if (ready) {
            if (listener != null) {
                listener.onComplete(listener, task.compute(), ready);
            }
        } else {
            dispatcher.updateCachedEntry(chain);
        }
    }

    /**
     * Matches the number against the contact index under the hide filter and returns the contact
     * id. It returns 0 when no index is loaded or no entry matches (index -1). The filter is
     * released whenever one was created.
     */
    int queryContactId(String name) {
        int contactId = 0;
        if (contactIndex != null) {
            MatchGroupBuilder filter = buildHideFilter();
            int match = contactIndex.findNameIndexByNumber(name, filter);
            if (match != -1) {
                contactId = contactIndex.getNameId(match);
            }
            filter.release();
        }
        return contactId;
    }

    protected int getContactId(String name) {
        return queryContactId(name);
    }

    protected void loadContactsFromList(ArrayList names,
            OnCompleteListener listener) {
        runNameTask(listener, new ResolveIdsTask(this, names));
    }

    /**
     * Same lookup as queryContactId, but returns the display name. It returns null when there is
     * no index or no match.
     */
    String queryContactName(String name) {
        String contactName = null;
        if (contactIndex != null) {
            MatchGroupBuilder filter = buildHideFilter();
            int match = contactIndex.findNameIndexByNumber(name, filter);
            if (match != -1) {
                contactName = contactIndex.getDisplayName(match);
            }
            filter.release();
        }
        return contactName;
    }

    protected String getContactName(String number) {
        return queryContactName(number);
    }

    protected void loadContactName(String name, OnCompleteListener listener) {
        runNameTask(listener, new NamedValueTask(this, name));
    }

    /**
     * Same lookup, using getNameIdentify of the match as the group key. With no index or no match
     * the key is 0, and getGroup turns that into a default SubscriptionId unless groupMap holds
     * key 0.
     */
    private SubscriptionId queryGroupInfo(String number) {
        int group = 0;
        if (contactIndex != null) {
            MatchGroupBuilder filter = buildHideFilter();
            int match = contactIndex.findNameIndexByNumber(number, filter);
            if (match != -1) {
                group = contactIndex.getNameIdentify(match);
            }
            filter.release();
        }
        return getGroup(group);
    }

    private int queryGroupId(String number) {
        SubscriptionId group = queryGroupInfo(number);
        return group.subId;
    }

    protected int getGroupId(String number) {
        return queryGroupId(number);
    }

    /**
     * A contact counts as a member only if the index lists the group for it and does not also tag
     * it with 1000001, the id that hideContacts assigns. The result is false when no index is
     * loaded.
     */
    private boolean checkGroupMembership(int groupId, int contactId) {
        return contactIndex != null
                && contactIndex.containsGroupId(contactId, groupId)
                && !contactIndex.containsGroupId(contactId, 1000001);
    }

    protected boolean isContactInGroup(int groupId, int contactId) {
        return checkGroupMembership(groupId, contactId);
    }

    /**
     * For example, phoneId 100000042 looks up key 42. An unknown id returns a new IntHolder, never
     * null.
     */
    protected IntHolder getPhoneData(int phoneId) {
        Object o = phoneMap.get(phoneId - 100000000);
        if (o == null) {
            o = new IntHolder();
        }
        return (IntHolder) o;
    }

    /**
     * Always forces a reload: it pauses phoneLoader, notifies SimContactsUris.CONTENT_URI
     * observers and starts phoneDispatcher if idle.
     */
    protected void refreshPhoneData() {
        phoneLoader.setPaused();
        context.getContentResolver().notifyChange(
                SimContactsUris.CONTENT_URI, null);
        phoneDispatcher.startIfIdle();
    }

    /**
     * Same swap-then-release order as setContactIndex. Passing a null map keeps the previous
     * phoneMap.
     */
    void setPhoneIndex(MatchArray array, HashMap dataMap) {
        if (dataMap != null) {
            phoneMap = dataMap;
        }
        MatchArray oldIndex = phoneIndex;
        phoneIndex = array;
        if (oldIndex != null) {
            oldIndex.release();
        }
        context.getContentResolver().notifyChange(
                SimContactsUris.CONTENT_URI, null);
    }

    /**
     * For example, simId 200000007 looks up key 7. An unknown id yields a new CallRecord.
     */
    protected CallRecord getSimData(int simId) {
        Object record = simMap.get(simId - 200000000);
        if (null == record) {
            record = new CallRecord();
        }
        return (CallRecord) record;
    }

    /**
     * Unlike refreshNames, this starts no dispatcher; only observers of CallLogUris.CALLS_URI are
     * notified.
     */
    protected void refreshSims(boolean forceReload) {
        if (forceReload) {
            simLoader.setPaused();
        }
        context.getContentResolver().notifyChange(CallLogUris.CALLS_URI, null);
    }

    void setSimIndex(MatchArray array, HashMap dataMap) {
        if (dataMap != null) {
            simMap = dataMap;
        }
        MatchArray oldIndex = simIndex;
        simIndex = array;
        if (oldIndex != null) {
            oldIndex.release();
        }
        context.getContentResolver().notifyChange(CallLogUris.CALLS_URI, null);
    }

    /**
     * Stores the application context, so the singleton does not keep the context object the first
     * caller passed.
     */
    private ContactMatchManager(Context context) {
        super();
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls create a single instance. Later calls ignore
     * their context argument.
     */
    public static synchronized ContactMatchManager getInstance(Context context) {
        if (instance == null) {
            instance = new ContactMatchManager(context);
        }
        return instance;
    }

    /**
     * Returns false right after queuing a load, and otherwise whatever nameLoader.isRunning()
     * reports. The syncGroups flag is read before setFinished changes the loader state. Value 0
     * tags the task, and FinishOwnerListener is attached before submission.
     */
    private boolean loadContactNames() {
        boolean blockingOperation;
        if (nameLoader.isActive()) {
            Task task = createContactQuery(!nameLoader.isStopped());
            nameLoader.setFinished();
            task.setValue(Integer.valueOf(0));
            task.addListener(new FinishOwnerListener(this));
            taskQueue.submitCachedUpdate(task);
            blockingOperation = false;
        } else {
            blockingOperation = nameLoader.isRunning();
        }
        return blockingOperation;
    }

    /**
     * Same pattern for phoneLoader, except the loader is marked finished before the task is built.
     * The task reads SIM contact rows through createGroupQuery and is tagged 1.
     */
    private boolean loadPhones() {
        boolean blockingOperation;
        if (phoneLoader.isActive()) {
            phoneLoader.setFinished();
            Task task = createGroupQuery();
            task.setValue(Integer.valueOf(1));
            task.addListener(new ReloadOwnerListener(this));
            taskQueue.submitCachedUpdate(task);
            blockingOperation = false;
        } else {
            blockingOperation = phoneLoader.isRunning();
        }
        return blockingOperation;
    }

    /**
     * Same pattern for simLoader. It loads the call log through createCallLogQuery and tags the
     * task 2.
     */
    private boolean loadSims() {
        boolean blockingOperation;
        if (simLoader.isActive()) {
            simLoader.setFinished();
            Task task = createCallLogQuery();
            task.setValue(Integer.valueOf(2));
            task.addListener(new RefreshOwnerListener(this));
            taskQueue.submitCachedUpdate(task);
            blockingOperation = false;
        } else {
            blockingOperation = simLoader.isRunning();
        }
        return blockingOperation;
    }

    /**
     * Rows arrive sorted by _id. syncGroups is handed to the EnabledStepFactory mapper.
     */
    private Task createContactQuery(boolean syncGroups) {
        Task task = CursorFactory.createLoadTask(context, ContactsContract.Contacts.CONTENT_URI,
                new String[] {
                        "_id", "display_name", "times_contacted", "photo_id"
                }, null, null, "_id");
        EnabledStepFactory stepFactory = new EnabledStepFactory(this, syncGroups);
        task.setMapper(stepFactory);
        return task;
    }

    /**
     * Phone data rows are sorted by contact_id. The FilterStepFactory mapper receives the name
     * array and the complete flag.
     */
    Task createPhoneQuery(MatchNameArray names, boolean complete) {
        Task task = CursorFactory.createLoadTask(context,
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] {
                        "contact_id", "data1", "_id"
                }, null, null, "contact_id");
        FilterStepFactory stepFactory = new FilterStepFactory(this, names, complete);
        task.setMapper(stepFactory);
        return task;
    }

    /**
     * The mimetype=? selection limits rows to group membership data, reading contact_id and data1.
     */
    Task createGroupMembershipQuery(MatchArray array) {
        Uri rawGroups = RawContactUris.rawGroupsUri;
        String[] members = new String[] {
                "contact_id", "data1"
        };
        String[] groups = new String[] {
            "vnd.android.cursor.item/group_membership"
        };
        Task task = CursorFactory.createLoadTask(context, rawGroups, members,
                "mimetype=?", groups, null);
        TargetStepFactory stepFactory = new TargetStepFactory(this, array);
        task.setMapper(stepFactory);
        return task;
    }

    /**
     * Reads every row with no selection or order. account_name sits at column index 2, which is
     * the column NameCollector reads.
     */
    Task createAccountGroupQuery(MatchArray array) {
        Uri rawGroups = RawContactUris.rawAccountsUri;
        String[] proj = new String[] {
                "contact_id", "account_group_id", "account_name"
        };

        Task task = CursorFactory.createLoadTask(context, rawGroups, proj,
                null, null, null);
        MatchStepFactory stepFactory = new MatchStepFactory(this, array);
        task.setMapper(stepFactory);
        return task;
    }

    /**
     * Returns null when either array is null or when both are flagged, so callers must handle a
     * null task.
     */
    Task createDiffQuery(MatchArray v1, MatchArray v2) {
        Task task = null;
        if ((v1 != null) && (v2 != null) && !(v1.isFlagged() && v2.isFlagged())) {
            task = new MergeTask(this, v1, v2);
        }
        return task;
    }

    /**
     * Runs the name load check, then returns the live list. That list stays the previous one until
     * a load replaces it.
     */
    protected ArrayList getGroupList() {
        loadContactNames();
        return groups;
    }

    /**
     * Builds the task that loadPhones submits: _id, name and column_zero from RawSimContacts,
     * unfiltered and unsorted, mapped by ContactLoadAction.
     */
    private Task createGroupQuery() {
        Task task = CursorFactory.createLoadTask(context,
                RawSimContacts.RAW_SIMCONTACTS_URI,
                new String[] {
                        "_id", "name", "column_zero"
                }, null, null, null);
        ContactLoadAction stepFactory = new ContactLoadAction(this);
        task.setMapper(stepFactory);
        return task;
    }

    /**
     * Reads from RawSimContacts with _id at positions 0 and 2, plus number and card_Id.
     * CursorMatchMapper maps the rows against the given name array.
     */
    Task createNumberQuery(MatchNameArray comparator) {
        Task task = CursorFactory.createLoadTask(context,
                RawSimContacts.RAW_SIMCONTACTS_URI,
                new String[] {
                        "_id", "number", "_id", "card_Id"
                }, null, null, null);
        CursorMatchMapper mapper = new CursorMatchMapper(this, comparator);
        task.setMapper(mapper);
        return task;
    }

    /**
     * Newest calls come first. On devices flagged by PluginChecker an extra SIM id column is
     * appended, so the projection length depends on the device.
     */
    private Task createCallLogQuery() {
        ArrayList array = ListConverter.toArrayList(new String[] {
                "position_id", "number", "_id", "type", "date", "duration"
        });
        if(PluginChecker.isAhongDevice()){
            array.add("ahong_sim_id");
        }
        Task task = CursorFactory.createLoadTask(context, CallLog.Calls.CONTENT_URI,
                ListConverter.toStringArray(array), null, null,
                "date DESC");
        MatchListMapper mapper = new MatchListMapper(this);
        task.setMapper(mapper);
        return task;
    }

    /**
     * Every filter excludes group id 1000001. Intersect ops are added only if at least one stored
     * account is hidden: one for 4000000 and one for the stableHashId of each non-hidden account.
     * For example, accounts [A, B] with only B hidden give exclude 1000001, intersect 4000000 and
     * intersect hash(A). The caller must release the filter.
     */
    private MatchGroupBuilder buildHideFilter() {
        MatchGroupBuilder filter = MatchGroupBuilder.create();
        filter.addExcludeOp(1000001);
        boolean mHasHideAccount = false;
        for (Iterator it = groups.iterator(); it.hasNext();) {
            String next = (String) it.next();
            if (HiddenAccountUtils.isHiddenAccount(next)) {
                mHasHideAccount = true;
                break;
            }
        }
        System.out.println("hasHide is:" + mHasHideAccount);
        if (mHasHideAccount) {
            int accountHideId = 4000000;
            filter.addIntersectOp(accountHideId);
            for (Iterator it = groups.iterator(); it.hasNext();) {
                String next = (String) it.next();
                if (!HiddenAccountUtils.isHiddenAccount(next)) {
                    System.out.println("didn't hide-------------!"
                            + (next == null ? "isNull" : next));
                    int groudId = RawContactUris.stableHashId(next);
                    filter.addIntersectOp(groudId);
                } else {
                    System.out.println("has hide now--------!"
                            + (next == null ? "isNull" : next));
                }
            }
        }
        return filter;
    }

    /**
     * Phone and SIM filters only drop entries tagged 1000001; account hiding does not apply to
     * them.
     */
    private MatchGroupBuilder newPhoneFilter() {
        MatchGroupBuilder filter = MatchGroupBuilder.create();
        filter.addExcludeOp(1000001);
        return filter;
    }

    private MatchGroupBuilder newSimFilter() {
        MatchGroupBuilder filter = MatchGroupBuilder.create();
        filter.addExcludeOp(1000001);
        return filter;
    }

    /**
     * Does nothing unless logIds has entries. While simLoader reports running, each contactIds
     * entry is tagged 1000001 in simIndex and the call log is refreshed without force. The delete
     * thread receives waitForLoad to match.
     */
    protected void moveContactsToGroup(int[] contactIds, int[] logIds) {
        if ((logIds != null) && (logIds.length > 0)) {
            boolean waitForLoad;
            if (simLoader.isRunning()) {
                waitForLoad = true;
                for (int i : contactIds) {
                    boolean ret = simIndex.setGroupId(i, 1000001);
                    System.out.println("set name Id:" + i
                            + " to group Id:1000001" + " success:" + ret);
                }
                refreshSims(false);
            } else {
                waitForLoad = false;
            }
            (new DeleteCallLogThread(this, waitForLoad, logIds)).start();
        }
    }

    protected void hideContact(int contactId) {
        hideContacts(new int[] {
            contactId
        });
    }

    /**
     * Null or empty input does nothing. While nameLoader runs, the ids are tagged 1000001 in
     * contactIndex at once, favourites' deleted marks are recomputed from that index, and
     * observers are notified, all before DeleteContactsThread starts. Otherwise the thread runs
     * with waitForLoad false.
     */
    protected void hideContacts(int[] contactIds) {
        if ((contactIds != null) && (contactIds.length > 0)) {
            boolean waitForLoad;
            if (nameLoader.isRunning()) {
                waitForLoad = true;
                for (int i : contactIds) {
                    contactIndex.setGroupId(i, 1000001);
                }
                FavoritesModel.create(context).refreshDeletedMarks(contactIndex);
                refreshNames(false);
            } else {
                waitForLoad = false;
            }
            (new DeleteContactsThread(this, waitForLoad, contactIds)).start();
        }
    }

    protected void deleteSubContact(int id, String account, String subId) {
        deleteSubContacts(new int[] {
            id
        }, new String[] {
            account
        }, new String[] {
            subId
        });
    }

    /**
     * The three arrays are parallel: any null array or length mismatch returns without deleting
     * anything. For each index i, rows under ids[i] with tag accounts[i] and number subIds[i] are
     * deleted. String.valueOf turns a null entry into the text "null".
     */
    protected void deleteSubContacts(int[] ids, String[] accounts,
            String[] subIds) {
        if ((ids == null) || (accounts == null) || (subIds == null)
                || (accounts.length != subIds.length)
                || (ids.length != accounts.length)) {
            return;
        }
        for (int i = 0; i < ids.length; i++) {
            int id = ids[i];
            String account = accounts[i];
            String subId = subIds[i];
            Uri subUri = ContentUris.withAppendedId(
                    Uri.parse("content://com.dianxin.plugin.contacts/contacts/sub"),
                    id);
            String where = "tag=? AND number=?";
            context.getContentResolver().delete(subUri, where, new String[] {
                    String.valueOf(account), String.valueOf(subId)
            });
        }
    }

    /**
     * The provider delete runs on the calling thread. The title must be read through getGroupTitle
     * before the group row is removed. While nameLoader runs, nameSyncState holds a long cooldown
     * during the delete, switches to a short one afterwards, and groups reload.
     */
    protected void deleteGroup(int groupId, OnCompleteListener listener) {
        boolean waitForLoad;
        if (nameLoader.isRunning()) {
            waitForLoad = true;
        } else {
            waitForLoad = false;
        }
        if (waitForLoad) {
            nameSyncState.startLongCooldown();
        }
        String subId = getGroupTitle(groupId);
        GroupUtils.setGroupDeleted(context, subId);
        context.getContentResolver().delete(
                android.provider.ContactsContract.Groups.CONTENT_URI,
                "_id=" + groupId, null);
        if (waitForLoad) {
            nameSyncState.startShortCooldown();
            refreshGroups();
        }
    }


    protected void setContactGroup(int contactId, int groupId, boolean add,
            OnCompleteListener listener) {
        setContactsGroup(new int[] {
            contactId
        }, groupId, add, listener);
    }

    /**
     * Null or empty input does nothing. Group 1000000 is the favourites group, whose changes go
     * straight to FavoritesModel; the index changes only for ids the model accepted, then names
     * refresh. Any other group patches the index only while nameLoader runs, and always hands the
     * provider write to GroupMembershipThread.
     */
    protected void setContactsGroup(int[] contactIds, int groupId,
            boolean add, OnCompleteListener listener) {
        if ((contactIds != null) && (contactIds.length > 0)) {
            if (groupId == 1000000) {
                FavoritesModel favModel = FavoritesModel.create(context);
                for (int i : contactIds) {
                    if (add) {
                        if (favModel.addFavorite(i)) {
                            System.out.println("add to fav success:" + i);
                            if (contactIndex != null) {
                                contactIndex.setGroupId(i, groupId);
                            }
                        } else {
                            System.out.println("add to fav error:" + i);
                        }
                    } else if (favModel.removeFavorite(i) && contactIndex != null) {
                        contactIndex.removeGroupId(i, groupId);
                    }
                }
                refreshNames(false);
            } else {
                boolean waitForLoad;
                if (nameLoader.isRunning()) {
                    for (int i : contactIds) {
                        if (add) {
                            contactIndex.setGroupId(i, groupId);
                        } else {
                            contactIndex.removeGroupId(i, groupId);
                        }
                    }
                    refreshNames(false);
                    waitForLoad = true;
                } else {
                    waitForLoad = false;
                }
                (new GroupMembershipThread(this, waitForLoad, add, contactIds,
                        groupId)).start();
            }
        }
    }

    /**
     * Bit 0x80 sets orderFlag to the sign bit, which is passed to every appendToResult. Bits 0x10
     * and 0x20 add an include or exclude of lessThanValue for contacts only, and 0x8 adds the
     * include for the call log only. For example, modes 0x1D searches contacts and call log, each
     * with an include of lessThanValue. If no selected source has an index and unclosedResult is
     * true, the result is released and null is returned.
     */
    protected MatchResult queryContacts(String pattern,
                                        int columnIndexes, int columnScales, int columnIdMasks, int limitPerColumn,
                                        int modes, int lessThanValue, boolean unclosedResult) {
        MatchGroupBuilder filter;
        MatchResult result = MatchResult.create(pattern, columnIndexes, columnScales, columnIdMasks, limitPerColumn,
                0);
        int orderFlag;
        if ((modes & 0x80) != 0) {
            orderFlag = 0x80000000;
        } else {
            orderFlag = 0;
        }
        boolean empty = true;
        // bit 0x1: contacts, 0x2: sim contacts, 0x4: call log
        if ((modes & 1) != 0) {
            loadContactNames();
            filter = buildHideFilter();
            if ((modes & 0x10) != 0) {
                filter.addIncludeOp(lessThanValue);
            }
            if ((modes & 0x20) != 0) {
                filter.addExcludeOp(lessThanValue);
            }
            if (contactIndex != null) {
                contactIndex.appendToResult(result, filter, orderFlag);
                empty = false;
            }
            filter.release();
        }
        if ((modes & 2) != 0) {
            loadPhones();
            filter = newPhoneFilter();
            if (phoneIndex != null) {
                phoneIndex.appendToResult(result, filter, orderFlag);
                empty = false;
            }
            filter.release();
        }
        if ((modes & 4) != 0) {
            loadSims();
            filter = newSimFilter();
            if ((modes & 8) != 0) {
                filter.addIncludeOp(lessThanValue);
            }
            if (simIndex != null) {
                simIndex.appendToResult(result, filter, orderFlag);
                empty = false;
            }
            filter.release();
        }
        result.end();
        if ((modes & 0x40) != 0) {
            result.setChecked(true);
        }
        if (empty && unclosedResult) {
            result.release();
            result = null;
        }
        return result;
    }

    /**
     * Pausing groupLoader makes the next ensureGroupsLoaded build a fresh GroupLoader. Observers
     * of GROUPS_URI are notified.
     */
    protected void refreshGroups() {
        groupLoader.setPaused();
        context.getContentResolver().notifyChange(GroupUtils.GROUPS_URI, null);
    }

    /**
     * Returns false when it has just built a new GroupLoader and true when the cached one is kept.
     * The callers here ignore the result.
     */
    private boolean ensureGroupsLoaded() {
        if (groupLoader.isActive()) {
            groupCache = new GroupLoader(this);
            groupLoader.setRunning();
            return false;
        } else {
            return true;
        }
    }

    protected ColumnSet getGroupMembers(int groupId) {
        ensureGroupsLoaded();
        return new ColumnSet(groupCache, groupId);
    }

    /**
     * Scans the ContactGroup entries of a ColumnSet built with -1. The name resource wins over the
     * stored name, and the result is null when no entry has the id.
     */
    protected String getGroupName(int groupId) {
        ensureGroupsLoaded();
        Iterator groups = new ColumnSet(groupCache, -1).columns.iterator();
        while (groups.hasNext()) {
            ContactGroup group = (ContactGroup) groups.next();
            if (group.id == groupId) {
                if (group.nameResId != 0)
                    return context.getString(group.nameResId);
                else
                    return group.name;
            }
        }
        return null;
    }

    /**
     * Scans groupCache.groups as CardEntry items and returns the number of the entry whose subId
     * equals groupId, or null if none matches.
     */
    private String getGroupTitle(int groupId) {
        ensureGroupsLoaded();
        new ColumnSet(groupCache, -1);
        Iterator iterator = groupCache.groups.iterator();
        while (iterator.hasNext()) {
            CardEntry card = (CardEntry) iterator.next();
            if (card.subId == groupId) {
                return card.number;
            }
        }
        return null;
    }
}
