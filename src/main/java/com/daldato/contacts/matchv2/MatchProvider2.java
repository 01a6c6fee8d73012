/*
 * Read-only content provider: insert, update and delete change nothing, and query builds cursors
 * over contact, call-log, SIM and group data. onCreate registers observers on the contacts and
 * call-log URIs, plus a group observer when PluginChecker allows it, and passes the context to
 * SyncReceivers. query maps the URI to an ID and sends IDs up to 2000 to queryRaw and IDs of 4000
 * and above to queryGroups. The 2001 and 3001 matches go to ContactMatchManager.queryContacts, and
 * the result is wrapped in a ContactCursor or a CallLogCursor. The flags for those queries come
 * from URI query parameters set to "yes".
 */
package com.daldato.contacts.matchv2;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.daldato.contacts.util.PluginChecker;

import java.util.ArrayList;

/**
 * Read-only provider under authority com.daldato.contacts.matchv2. Query IDs below 2000 are raw
 * tables, 3000-range IDs are contact and call matches, and 4000-range IDs are groups, so query()
 * dispatches by numeric range.
 */
public class MatchProvider2 extends ContentProvider 
{
    /**
     * Base URI for this authority; SimContactsUris appends its path to it.
     */
    public static final Uri AUTHORITY_URI = Uri.parse("content://com.daldato.contacts.matchv2");
    /**
     * Resolves each path under the authority to one of the ID constants. Unknown paths give
     * NO_MATCH, and query answers those with null.
     */
    private static final UriMatcher URI_MATCHER;

    /**
     * query routes by range: 1001-1003 are raw tables, 2001 and 3001 match contacts and calls, and
     * 4001-4002 serve groups. A new ID must fall in the right range to reach its handler.
     */
    private static final int ID_SIMCONTACTS = 1001;
    private static final int ID_RAW_GROUPS  = 1002;
    private static final int ID_ACCOUNTS    = 1003;	
    private static final int ID_MATCH_CONTACTS = 2001;
    private static final int ID_MATCH_CALLS    = 3001;
    private static final int ID_MATCH_GROUPS      = 4001;
    private static final int ID_MATCH_ACCOUNTNAME = 4002;
    static 
    {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI("com.daldato.contacts.matchv2",
                "raw_simcontacts", ID_SIMCONTACTS);
        URI_MATCHER.addURI("com.daldato.contacts.matchv2", "raw_groups",
                ID_RAW_GROUPS);
        URI_MATCHER.addURI("com.daldato.contacts.matchv2", "raw_accounts",
                ID_ACCOUNTS);
        URI_MATCHER.addURI("com.daldato.contacts.matchv2", "contacts",
                ID_MATCH_CONTACTS);
        URI_MATCHER.addURI("com.daldato.contacts.matchv2", "calls",
                ID_MATCH_CALLS);
        URI_MATCHER.addURI("com.daldato.contacts.matchv2", "groups",
                ID_MATCH_GROUPS);
        URI_MATCHER.addURI("com.daldato.contacts.matchv2", "accounts",
                ID_MATCH_ACCOUNTNAME);
    }

    private ContentObserver contactsObserver;
    private ContentObserver subObserver;
    private ContentObserver callLogObserver;

    /**
     * Each observer gets a Handler bound to the constructing thread's Looper, but the observers
     * are registered only in onCreate.
     */
    public MatchProvider2() {
        contactsObserver = new ContactsObserver(this, new Handler());
        subObserver = new GroupObserver(this, new Handler());
        callLogObserver = new SimStateObserver(this, new Handler());
    }

    /**
     * Writes are not supported: delete and update report 0 rows, insert returns null, and getType
     * returns null for every URI.
     */
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public String getType(Uri uri) {
        return null;
    }

    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /**
     * The contacts and call-log observers watch only their exact URIs (notifyForDescendants is
     * false). The group observer also covers descendants of its URI.
     */
    public boolean onCreate() {
        getContext().getContentResolver().registerContentObserver(
                android.provider.ContactsContract.Contacts.CONTENT_URI, false,
                contactsObserver);
        getContext().getContentResolver().registerContentObserver(
                android.provider.CallLog.Calls.CONTENT_URI, false,
                callLogObserver);
        // PluginChecker is consulted only here, so the group observer is registered once or not at
        // all.
        if (PluginChecker.isPluginEnabled(getContext()))
            getContext().getContentResolver().registerContentObserver(
                    Uri.parse("content://com.dianxin.plugin.contacts/contacts/sub"),
                    true, subObserver);
        com.daldato.contacts.sync.SyncReceivers.registerObservers(getContext());
        return true;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) 
    {
        System.out.println("@@@@@@@@@@@@@@@@@query uri:" + uri);
        Cursor cursor = null;

        int match = URI_MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) 
        {
            return null;
        }
        
        // The only registered IDs up to 2000 are the raw IDs 1001-1003, so 2001 (contacts) takes
        // the match branch below.
        if (match <= 2000) 
        {
            cursor = queryRaw(uri, projection, selection, selectionArgs, sortOrder);
        } 
        else 
        {
            String sListByPhone = uri.getQueryParameter("list_by_phone");
            // list_by_phone counts only when its value is exactly "yes"; any other value, or no
            // value, is false. Every yes-valued parameter below follows the same rule.
            boolean listByPhone = "yes".equals(sListByPhone);
            if (match >= 4000)
            {
                cursor = queryGroups(uri, projection, selection, selectionArgs, sortOrder, (listByPhone ? 1 : 0));
            }
            else 
            {                
                String sFilter = uri.getQueryParameter("filter");
                // filterLen is a marker, not the filter's character count: 2 for a non-empty
                // filter, otherwise 0, and the contacts case raises 0 to 1.
                int filterLen= (sFilter != null && !TextUtils.isEmpty(sFilter) ? 2 : 0);
                
                String sMatchByDigit = uri.getQueryParameter("match_by_digits");
                int matchByDigit = "yes".equals(sMatchByDigit) ? 1 : 0;
                boolean doNotMerge = false;
                doNotMerge = "yes".equals(uri.getQueryParameter("do_not_merge"));
                boolean showAll = "yes".equals(uri.getQueryParameter("show_all"));
                
                switch(match)
                {
                case MatchProvider2.ID_MATCH_CONTACTS: //query contacts
                    // Bits are set by code below: 1 always, 2 when append_sim is yes, 0x10 for a
                    // non-zero group_id, 0x20 for a non-zero nongroup_id. 0x40 is set when repeat
                    // hiding is configured and do_not_merge is not yes, and 0x80 when
                    // only-phone-contacts is configured and show_all is not yes.
                    int nFilterType = 0;
                    if (filterLen == 0)
                    {
                        filterLen = 1;
                    }
                    nFilterType |= 1;
                    if (!doNotMerge && ContactsConfig.isHideRepeatContacts(getContext()))
                    {
                        nFilterType |= 0x40;
                    }
                    if (!showAll && ContactsConfig.isOnlyShowPhoneContacts(getContext()))
                    {
                        nFilterType |= 0x80;
                    }
                    // An absent or zero group_id means no group flag. A non-integer value makes
                    // Integer.valueOf throw NumberFormatException out of query.
                    int nGroupId = 0;
                    String sGroupId = uri.getQueryParameter("group_id");
                    if (!TextUtils.isEmpty(sGroupId))
                    {
                        nGroupId = Integer.valueOf(sGroupId);
                    }
                    if (nGroupId != 0)
                    {
                        nFilterType |= 0x10;
                    }
                    
                    int nNoGroupId = 0;
                    String sNoGroupId = uri.getQueryParameter("nongroup_id");
                    if (!TextUtils.isEmpty(sNoGroupId))
                    {
                        nNoGroupId = Integer.valueOf(sNoGroupId);
                    }
                    // the excluded group takes the place of the group id
                    if (nNoGroupId != 0)
                    {
                        nGroupId = nNoGroupId;
                        // If both group_id and nongroup_id are set, both group bits are on and the
                        // nongroup_id value is the one passed; for example,
                        // group_id=5&nongroup_id=7 sends 7 with 0x30.
                        nFilterType |= 0x20;
                    }
                    long startTime = System.currentTimeMillis();
                    String sIncludeSim = uri.getQueryParameter("append_sim");
                    
                    if ("yes".equals(sIncludeSim))
                    {
                        nFilterType |= 2;
                    }
                    // Arguments in order: filter, digit mode, 1, the filterLen marker, listByPhone
                    // as 0/1, the flag set, the group id, and true. The call branch uses the same
                    // position for the call type.
                    com.daldato.contacts.matchv2.core.MatchResult result = ContactMatchManager.getInstance(getContext()).queryContacts(sFilter, matchByDigit, 1, filterLen, (listByPhone ? 1 : 0), nFilterType, nGroupId, true);
                    // A null result leaves cursor null, and query returns that null as-is.
                    if (result != null)
                    {
                        int matchSize = result.getSize();
                        long endTime = System.currentTimeMillis();
                        System.out.println((new StringBuilder("takes:")).append(
                                endTime - startTime).append(":result size is:")
                                .append(matchSize).append(":").append(uri)
                                .toString());
                        
                        cursor = new ContactCursor(getContext(), result, projection);
                    }
                    return cursor;                    
                case MatchProvider2.ID_MATCH_CALLS:
                    // callFilterType starts at 4. It gains 0x40 unless do_not_merge is yes, and
                    // gains 8 when any of the three type parameters is yes.
                    byte callFilterType = 4;
                    if (!doNotMerge)
                    {
                        callFilterType |= 0x40;
                    }                    
                    // callType stays 0 when no type parameter is yes. The checks run missed, then
                    // incoming, then outgoing, each overwriting callType, so the last one set
                    // wins; for example, missed_type=yes&outgoing_type=yes gives OUTGOING_TYPE.
                    int callType = 0;
                    String typeParam = uri.getQueryParameter("missed_type");
                    if ("yes".equals(typeParam))
                    {
                        callFilterType |= 8;
                        callType = android.provider.CallLog.Calls.MISSED_TYPE;
                    }
                    
                    typeParam = uri.getQueryParameter("incoming_type");
                    if ("yes".equals(typeParam))
                    {
                        callFilterType |= 8;
                        callType = android.provider.CallLog.Calls.INCOMING_TYPE;
                    }
                    
                    typeParam = uri.getQueryParameter("outgoing_type");
                    if ("yes".equals(typeParam))
                    {
                        callType = android.provider.CallLog.Calls.OUTGOING_TYPE;
                        callFilterType |= 8;
                    }
                    
                    long callStartTime = System.currentTimeMillis();
                    // Unlike the contacts case, listByPhone is fixed at 1 so list_by_phone has no
                    // effect, and filterLen stays 0 when no filter is given.
                    com.daldato.contacts.matchv2.core.MatchResult callResult = ContactMatchManager.getInstance(getContext()).queryContacts(sFilter, matchByDigit, 
                                    1, filterLen, 1, callFilterType, 
                                    callType, true);
                    
                    if (callResult != null)
                    {
                        int matchSize = callResult.getSize();
                        long endTime = System.currentTimeMillis();
                        System.out.println((new StringBuilder("takes:")).append(
                                endTime - callStartTime).append(":result size is:").append(matchSize)
                                .append(":").append(uri).toString());
                        cursor = new CallLogCursor(getContext(), callResult, projection);
                    }
                    return cursor;
                // The only registered IDs in this range are 2001 and 3001, so this default is
                // reached only by an ID added without its own case.
                default:
                    return null; 
                }
            }
        }
        return cursor;
    }

    public int update(Uri uri, ContentValues values, String selection, 
            String[] selectionArgs) {
        return 0;
    }
    
    /**
     * Matches the URI again instead of taking the ID from query. An ID routed here without a case
     * returns a null cursor.
     */
    private Cursor queryRaw(Uri uri, String[]projection, String selection, 
            String[] selectionArgs, String sortOrder) 
    {
        Cursor cursor = null;
        switch (URI_MATCHER.match(uri)) 
        {
        case ID_SIMCONTACTS:
            cursor = new SimContactCursor(getContext(), projection);
            break;
        case ID_RAW_GROUPS:
            // projection, selection, arguments and sort go straight to ContactsContract.Data.
            // FavoriteMembershipCursor gets only the projection, so selection and sort apply to
            // the first part alone.
            Cursor dataCursor = getContext().getContentResolver().query(
                    android.provider.ContactsContract.Data.CONTENT_URI, projection, selection,
                    selectionArgs, sortOrder);
            FavoriteMembershipCursor favoritesCursor = new FavoriteMembershipCursor(getContext(), projection);
            // For raw_groups, rows from ContactsContract.Data come first, followed by
            // FavoriteMembershipCursor rows.
            cursor = new MergeCursor(new Cursor[] { dataCursor, favoritesCursor });
            break;
        case ID_ACCOUNTS:
            cursor = new RawContactCursor(getContext(), projection);
            break;

        }
        return cursor;
    }

    
    /**
     * The groups mask takes 1 from has_all, 2 from has_add and 4 from has_fav, each set only by
     * "yes"; for example, has_all=yes&has_fav=yes gives 5. Only GroupListCursor uses listByPhone.
     */
    private Cursor queryGroups(Uri uri, String[]projection, String selection, 
            String[] selectionArgs, String sortOrder, int listByPhone) 
    {
        Cursor cursor = null;
        switch (URI_MATCHER.match(uri)) 
        {
        // Although default comes first, it runs only for IDs with no case and returns null; case
        // order does not change which case a switch picks.
        default:
            break;
        case ID_MATCH_GROUPS:
            int mask = 0;            
            String param = uri.getQueryParameter("has_add");
            if ("yes".equals(param))
            {
                mask |= 2;
            }
            param = uri.getQueryParameter("has_all");
            if ("yes".equals(param))
            {
                mask |= 1;
            }
            param = uri.getQueryParameter("has_fav");
            if ("yes".equals(param))
            {
                mask |= 4;
            }      
            ColumnSet members = ContactMatchManager.getInstance(
                    getContext()).getGroupMembers(mask);            
            cursor = new GroupListCursor(getContext(), members, projection, listByPhone);
            break;
        case ID_MATCH_ACCOUNTNAME:
            // The accounts path lists ContactMatchManager's group list through AccountNameCursor.
            // It ignores selection, sort and listByPhone.
            ArrayList groups = ContactMatchManager.getInstance(getContext()).getGroupList();
            cursor = new AccountNameCursor(groups, projection);
            break;
        }
        return cursor;
    }
}
