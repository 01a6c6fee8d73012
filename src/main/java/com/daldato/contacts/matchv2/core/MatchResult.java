/*
 * Wraps a native match result that holds two views of matched contacts, a checked view and a real
 * view, and reads per-row ids, identify values, names, phones and display text plus letter-index
 * counts from it. The top bit of the native tag selects the view. Every public getter calls
 * isChecked and forwards to the native function for that view, so setChecked changes what getSize,
 * row indexes and getIndexBundle refer to. create takes MatchLock.lock and returns while still
 * holding it, and end releases it, so each create must be paired with end on the same thread.
 * MatchArray handles attached through attachArray are retained and are released again in
 * onDealloc.
 */
package com.daldato.contacts.matchv2.core;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;

public class MatchResult extends NativeObject {
    protected MatchResult(int objectId) {
        this(objectId, false);
    }

    protected MatchResult(int objectId, boolean wrapped) {
        super(objectId, wrapped);
    }

    /**
     * Releases each MatchArray id in the native append list, balancing the retain in appendItem,
     * before it frees the native result itself.
     */
    @Override
    protected void onDealloc() {
        int appendIntArrayId = CoreJNI.matchResultCopyAppendIntArray(getObjectId());
        IntArray appendIntArray = IntArray.create(appendIntArrayId);
        int[] appendsIntArray = appendIntArray.toArrayAndRelease();
        for (int id : appendsIntArray) {
            MatchArray matchArray = MatchArray.wrap(id);
            matchArray.release();
        }
        CoreJNI.matchResultRelease(getObjectId());
    }

    private void appendItem(MatchArray matchArray) {
        // The retain comes before the native append, so the array stays alive while the result
        // refers to it, until onDealloc releases it.
        matchArray.retain();
        CoreJNI.matchResultAppendInt(getObjectId(), matchArray.getObjectId());
    }

    /**
     * Static entry point that lets other core classes attach an array without access to the
     * private appendItem.
     */
    static void attachArray(MatchResult result, MatchArray matchArray) {
        result.appendItem(matchArray);
    }

    /**
     * The unlock runs in finally, so the lock taken in create is released even when matchResultEnd
     * throws; ReentrantLock throws IllegalMonitorStateException if the calling thread does not
     * hold it.
     */
    public void end() {
        try {
            CoreJNI.matchResultEnd(getObjectId());
        } finally {
            MatchLock.lock.unlock();
        }
    }

    private int countChecked() {
        return CoreJNI.matchResultSize(getObjectId());
    }

    private int getNameIdAtIndex(int atIndex) {
        return CoreJNI.matchResultGetNameIdAtIndex(getObjectId(), atIndex);
    }

    private int getNameIdentifyAtIndex(int atIndex) {
        return CoreJNI.matchResultGetNameIdentifyAtIndex(getObjectId(), atIndex);
    }

    private int getPhoneIdAtIndex(int atIndex) {
        return CoreJNI.matchResultGetPhoneIdAtIndex(getObjectId(), atIndex);
    }

    private int getPhoneIdentifyAtIndex(int atIndex) {
        return CoreJNI.matchResultGetPhoneIdentifyAtIndex(getObjectId(), atIndex);
    }

    private int getIdAtIndex(int atIndex) {
        return CoreJNI.matchResultGetIdAtIndex(getObjectId(), atIndex);
    }

    private int getIdentifyAtIndex(int atIndex) {
        return CoreJNI.matchResultGetIdentifyAtIndex(getObjectId(), atIndex);
    }

    private int getIndexByIdentify(int identify) {
        return CoreJNI.matchResultGetIndexByIdentify(getObjectId(), identify);
    }

    private int getTableIdentifyAtIndex(int atIndex) {
        return CoreJNI.matchResultGetTableIdentifyAtIndex(getObjectId(), atIndex);
    }

    private int getMergeCountAtIndex(int atIndex) {
        return CoreJNI.matchResultGetMergeCountAtIndex(getObjectId(), atIndex);
    }

    private String getMatchNameAtIndex(int atIndex) {
        return CoreJNI.getMatchName(getObjectId(), atIndex);
    }

    private String getDisplayNameAtIndex(int atIndex) {
        return CoreJNI.getMatchDisplayName(getObjectId(), atIndex);
    }

    private String getPhoneAtIndex(int atIndex) {
        return CoreJNI.getMatchPhone(getObjectId(), atIndex);
    }

    private String getDisplayAdditionAtIndex(int atIndex) {
        return CoreJNI.getMatchDisplayAddition(getObjectId(), atIndex);
    }

    private String getDisplayNameDetailAtIndex(int atIndex) {
        return CoreJNI.getMatchDisplayNameDetail(getObjectId(), atIndex);
    }

    private String getPhoneDetailAtIndex(int atIndex) {
        return CoreJNI.getMatchPhoneDetail(getObjectId(), atIndex);
    }

    private String getDisplayAdditionDetailAtIndex(int atIndex) {
        return CoreJNI.getMatchDisplayAdditionDetail(getObjectId(), atIndex);
    }

    private String[] readPhonesAtIndex(int atIndex) {
        int ref = CoreJNI.matchResultGetPhonesAtIndex(getObjectId(), atIndex);
        CharArray phones = CharArray.wrap(ref);
        return phones.getStringsAndRelease();
    }

    /**
     * Drops null and empty strings and duplicates; a null array gives an empty array. Order
     * follows HashSet iteration, not input order, e.g. {"1", "", "1", "2"} gives the two strings
     * "1" and "2".
     */
    private String[] uniqueNonEmpty(String[] array) {
        HashSet<String> set = new HashSet<String>();
        if (array != null) {
            for (String string : array) {
                if (!TextUtils.isEmpty(string)) {
                    set.add(string);
                }
            }
        }
        return set.toArray(new String[0]);
    }

    private String[] getUniquePhonesAtIndex(int atIndex) {
        return uniqueNonEmpty(readPhonesAtIndex(atIndex));
    }

    public static MatchResult create(String inputText, int textElementOffset,
            int numberRelativeOffset, int numberPrimaryOffset, int uriOffset, int uiOption) {
        // The lock is taken here and deliberately stays held after return; end() releases it.
        MatchLock.lock.lock();
        int resultId = CoreJNI.matchResultMakeFromName(inputText, textElementOffset,
                numberRelativeOffset, numberPrimaryOffset, uriOffset, uiOption);
        return new MatchResult(resultId);
    }

    public static MatchResult wrap(int objectId) {
        // Passes wrapped true, unlike the one-argument constructor, which passes false.
        return new MatchResult(objectId, true);
    }

    /**
     * Turns per-bucket counts into parallel title and count arrays, keeping only buckets whose
     * count is above zero.
     */
    private Bundle buildIndexBundle(int[] rawResult) {
        Bundle indexBundle = new Bundle();

        ArrayList<String> indexs = new ArrayList<String>();
        ArrayList<Integer> counts = new ArrayList<Integer>();
        for (int i = 0; i < rawResult.length; i++) {
            if (rawResult[i] > 0) {
                // Bucket 0 is "#", 27 is "*", and 1 to 26 are the letters A to Z. Example: counts
                // {2, 0, 3} give titles ["#", "B"] and counts [2, 3].
                if (i == 0) {
                    // it means '#'
                    indexs.add("#");
                } else if (i == 27) {
                    // it means '*'
                    indexs.add("*");
                } else {
                    // i = 1 gives 'A' and i = 26 gives 'Z'.
                    indexs.add(String.valueOf((char) ('A' + i - 1)));
                }
                counts.add(rawResult[i]);
            }
        }

        // Bundle needs an int[] rather than a List<Integer>, so the boxed counts are unboxed here.
        int[] keyCounts = new int[counts.size()];
        for (int i = 0; i < keyCounts.length; i++) {
            keyCounts[i] = counts.get(i);
        }
        indexBundle.putStringArray("address_book_index_titles", indexs.toArray(new String[0]));
        indexBundle.putIntArray("address_book_index_counts", keyCounts);

        return indexBundle;
    }

    private Bundle getCheckedIndexBundle() {
        int[] rawResult = CoreJNI.getSeparatorCounts(getObjectId());
        // A null count array from native code gives the shared Bundle.EMPTY instead of a bundle
        // with empty arrays.
        if (rawResult == null) {
            return Bundle.EMPTY;
        }

        return buildIndexBundle(rawResult);
    }

    /**
     * Maps an index to its position in the real view through native code, whatever the checked
     * flag says.
     */
    public int getRealIndex(int index) {
        return CoreJNI.matchResultGetRealIndexAtIndex(getObjectId(), index);
    }

    private int countReal() {
        return CoreJNI.matchResultRealSize(getObjectId());
    }

    private int getTableIdentifyAtRealIndex(int atIndex) {
        return CoreJNI.matchResultGetTableIdentifyAtRealIndex(getObjectId(), atIndex);
    }

    public int getNameIdAtRealIndex(int atIndex) {
        return CoreJNI.matchResultGetNameIdAtRealIndex(getObjectId(), atIndex);
    }

    private int getNameIdentifyAtRealIndex(int atIndex) {
        return CoreJNI.matchResultGetNameIdentifyAtRealIndex(getObjectId(), atIndex);
    }

    private int getPhoneIdAtRealIndex(int atIndex) {
        return CoreJNI.matchResultGetPhoneIdAtRealIndex(getObjectId(), atIndex);
    }

    private int getPhoneIdentifyAtRealIndex(int atIndex) {
        return CoreJNI.matchResultGetPhoneIdentifyAtRealIndex(getObjectId(), atIndex);
    }

    public int getIdAtRealIndex(int atIndex) {
        return CoreJNI.matchResultGetIdAtRealIndex(getObjectId(), atIndex);
    }

    private int getIdentifyAtRealIndex(int atIndex) {
        return CoreJNI.matchResultGetIdentifyAtRealIndex(getObjectId(), atIndex);
    }

    private int getRealIndexByIdentify(int identify) {
        return CoreJNI.matchResultGetRealIndexByIdentify(getObjectId(), identify);
    }

    private String getMatchNameAtRealIndex(int atIndex) {
        return CoreJNI.getRealMatchName(getObjectId(), atIndex);
    }

    private String getDisplayNameAtRealIndex(int atIndex) {
        return CoreJNI.getRealMatchDisplayName(getObjectId(), atIndex);
    }

    private String getPhoneAtRealIndex(int atIndex) {
        return CoreJNI.getRealMatchPhone(getObjectId(), atIndex);
    }

    private String getDisplayAdditionAtRealIndex(int atIndex) {
        return CoreJNI.getRealMatchDisplayAddition(getObjectId(), atIndex);
    }

    private String getDisplayNameDetailAtRealIndex(int atIndex) {
        return CoreJNI.getRealMatchDisplayNameDetail(getObjectId(), atIndex);
    }

    private String getPhoneDetailAtRealIndex(int atIndex) {
        return CoreJNI.getRealMatchPhoneDetail(getObjectId(), atIndex);
    }

    private String getDisplayAdditionDetailAtRealIndex(int atIndex) {
        return CoreJNI.getRealMatchDisplayAdditionDetail(getObjectId(), atIndex);
    }

    private String[] getPhonesAtRealIndex(int atIndex) {
        int ref = CoreJNI.matchResultGetPhonesAtRealIndex(getObjectId(), atIndex);
        CharArray phones = CharArray.wrap(ref);
        return phones.getStringsAndRelease();
    }

    private String[] getUniquePhonesAtRealIndex(int atIndex) {
        return uniqueNonEmpty(getPhonesAtRealIndex(atIndex));
    }

    private Bundle getRealIndexBundle() {
        int[] rawResult = CoreJNI.getRealSeparatorCounts(getObjectId());
        if (rawResult == null) {
            return Bundle.EMPTY;
        }

        return buildIndexBundle(rawResult);
    }

    private int getTag() {
        return CoreJNI.matchResultGetTag(getObjectId());
    }

    private void setTag(int tag) {
        CoreJNI.matchResultSetTag(getObjectId(), tag);
    }

    public void setChecked(boolean checked) {
        // Only bit 31 changes and the low 31 bits are kept, e.g. tag 0x00000005 becomes 0x80000005
        // when checked and 0x00000005 again when unchecked.
        int tag = getTag();
        if (checked) {
            tag = tag | 0x80000000;
        } else {
            tag = tag & 0x7fffffff;
        }
        setTag(tag);
    }

    public boolean isChecked() {
        int tag = getTag();
        // Tests only bit 31 of the native tag.
        return (tag & 0x80000000) != 0;
    }

    public int getSize() {
        // The checked and real views can differ in size, so indexes are valid only for the view
        // that is current.
        if (isChecked()) {
            return countChecked();
        }
        return countReal();
    }

    public int getNameId(int index) {
        if (isChecked()) {
            return getNameIdAtIndex(index);
        }
        return getNameIdAtRealIndex(index);
    }

    public int getNameIdentify(int index) {
        if (isChecked()) {
            return getNameIdentifyAtIndex(index);
        }
        return getNameIdentifyAtRealIndex(index);
    }

    public int getPhoneId(int index) {
        if (isChecked()) {
            return getPhoneIdAtIndex(index);
        }

        return getPhoneIdAtRealIndex(index);
    }

    public int getPhoneIdentify(int index) {
        if (isChecked()) {
            return getPhoneIdentifyAtIndex(index);
        }

        return getPhoneIdentifyAtRealIndex(index);
    }

    public int getId(int index) {
        if (isChecked()) {
            return getIdAtIndex(index);
        }

        return getIdAtRealIndex(index);
    }

    public int getIdentify(int index) {
        if (isChecked()) {
            return getIdentifyAtIndex(index);
        }

        return getIdentifyAtRealIndex(index);
    }

    public int getIndex(int identify) {
        if (isChecked()) {
            return getIndexByIdentify(identify);
        }

        return getRealIndexByIdentify(identify);
    }

    public int getTableIdentify(int index) {
        if (isChecked()) {
            return getTableIdentifyAtIndex(index);
        }
        return getTableIdentifyAtRealIndex(index);
    }

    public int getMergeCount(int index) {
        if (isChecked()) {
            return getMergeCountAtIndex(index);
        }
        // The real view has no native merge-count call, so each of its rows counts as one.
        return 1;
    }

    public String getMatchName(int index) {
        if (isChecked()) {
            return getMatchNameAtIndex(index);
        } else {
            return getMatchNameAtRealIndex(index);
        }
    }

    public String getDisplayName(int index) {
        if (isChecked()) {
            return getDisplayNameAtIndex(index);
        } else {
            return getDisplayNameAtRealIndex(index);
        }
    }

    public String getPhone(int index) {
        if (isChecked()) {
            return getPhoneAtIndex(index);
        } else {
            return getPhoneAtRealIndex(index);
        }
    }

    public String getDisplayAddition(int index) {
        if (isChecked()) {
            return getDisplayAdditionAtIndex(index);
        } else {
            return getDisplayAdditionAtRealIndex(index);
        }
    }

    public String getDisplayNameDetail(int index) {
        if (isChecked()) {
            return getDisplayNameDetailAtIndex(index);
        } else {
            return getDisplayNameDetailAtRealIndex(index);
        }
    }

    public String getPhoneDetail(int index) {
        if (isChecked()) {
            return getPhoneDetailAtIndex(index);
        } else {
            return getPhoneDetailAtRealIndex(index);
        }
    }

    public String getDisplayAdditionDetail(int index) {
        if (isChecked()) {
            return getDisplayAdditionDetailAtIndex(index);
        } else {
            return getDisplayAdditionDetailAtRealIndex(index);
        }
    }

    public String[] getPhones(int index) {
        // Both branches pass through uniqueNonEmpty, so the result holds no blanks or duplicates.
        if (isChecked()) {
            return getUniquePhonesAtIndex(index);
        } else {
            return getUniquePhonesAtRealIndex(index);
        }
    }

    /**
     * @return a bundle with keys "address_book_index_titles" and
     *         "address_book_index_counts". The elements of the two arrays match
     *         each other 1:1. If no counts are available, Bundle.EMPTY is returned.
     */
    public Bundle getIndexBundle() {
        // Same dispatch as the getters; the counts come from the separator counts of the current
        // view.
        if (isChecked()) {
            return getCheckedIndexBundle();
        } else {
            return getRealIndexBundle();
        }
    }
}
