package com.daldato.contacts.matchv2.core;

/**
 * Java bindings for the matchcorev2 library. Native objects are passed around as int ids. Strings
 * cross the boundary through one shared char buffer ending in a 0 char, so every string call holds
 * a lock on that buffer.
 */
public final class CoreJNI {
    /**
     * Shared by all string calls. writeBuffer may replace it with a larger array, and native
     * getters then write into whichever array is current.
     */
    private static char[] buffer;

    /**
     * Native entry points. The private ones exchange strings through a char array and are reached
     * only through the locked wrappers further down.
     */
    public static final native void capArrayCharsClearAndRelease(int i);

    private static final native void capArrayCharsGetValueAtIndex(int i, int i2, char[] buf);

    public static final native int capArrayIntGetValueAtIndex(int i, int i2);

    public static final native void capArrayRelease(int i);

    public static final native int capBaseSize(int i);

    public static final native int capMapConvertKeysToArray(int i);

    public static final native int capMapIntGetValueWithkey(int i, int i2);

    public static final native void capMapRelease(int i);

    public static final native boolean debugExist(int i);

    public static final native void matchArrayAppendToResult(int i, int i2, int i3, int i4);

    public static final native boolean matchArrayContainsGroupId(int i, int i2, int i3);

    public static final native int matchArrayCopy(int i);

    public static final native void matchArrayEnd(int i);

    private static final native void matchArrayGetDisplayNameAtNameIndex(int i, int i2, char[] buf);

    public static final native int matchArrayGetNameIdAtNameIndex(int i, int i2);

    public static final native int matchArrayGetNameIdentifyAtNameIndex(int i, int i2);

    private static final native int matchArrayGetNameIndexByNumber(int i, char[] buf, int i2);

    public static final native int matchArrayGetTag(int i);

    private static final native void matchArrayNameAddWord(int i, char[] buf, int i2, int i3);

    public static final native int matchArrayNameMake(int i, int i2);

    private static final native void matchArrayPhoneAddWord(int i, char[] buf, int i2, int i3);

    public static final native int matchArrayPhoneMake(int i);

    public static final native void matchArrayRelease(int i);

    public static final native boolean matchArrayRemoveGroupId(int i, int i2, int i3);

    public static final native void matchArrayResetSortRank(int i, int i2);

    public static final native boolean matchArraySetGroupId(int i, int i2, int i3);

    public static final native void matchArraySetTag(int i, int i2);

    public static final native int matchArraySize(int i);

    public static final native void matchCheckArrayAdd(int i, int i2, int i3);

    public static final native void matchCheckArrayAddAll(int i, int i2);

    public static final native void matchCheckArrayAddNameId(int i, int i2, int i3);

    public static final native void matchCheckArrayAddRealAll(int i, int i2);

    public static final native boolean matchCheckArrayAppendIntMapContains(int i, int i2);

    public static final native int matchCheckArrayAppendIntMapGet(int i, int i2);

    public static final native void matchCheckArrayAppendIntMapPut(int i, int i2, int i3);

    public static final native int matchCheckArrayCopyAppendIntMap(int i);

    public static final native boolean matchCheckArrayGetChecked(int i, int i2, int i3);

    public static final native int matchCheckArrayGetCheckedNameIds(int i, int i2);

    public static final native int matchCheckArrayGetCheckedNumbers(int i, int i2);

    public static final native int matchCheckArrayGetCheckedSizeAll(int i, int i2);

    public static final native int matchCheckArrayGetRealCheckedSizeAll(int i, int i2);

    public static final native int matchCheckArrayGetResult(int i, int i2);

    public static final native int matchCheckArrayMake();

    public static final native void matchCheckArrayReleae(int i);

    public static final native void matchCheckArrayRemove(int i, int i2, int i3);

    public static final native void matchCheckArrayRemoveAll(int i, int i2);

    public static final native void matchCheckArrayRemoveRealAll(int i, int i2);

    public static final native void matchGroupAddOp(int i, int i2, int i3);

    public static final native int matchGroupBuilderMake();

    public static final native void matchGroupBuilderRelease(int i);

    public static final native void matchResultAppendInt(int i, int i2);

    public static final native int matchResultCopyAppendIntArray(int i);

    public static final native void matchResultEnd(int i);

    private static final native void matchResultGetDisplayAdditionAtIndex(int i, int i2, char[] buf);

    private static final native void matchResultGetDisplayAdditionAtRealIndex(int i, int i2, char[] buf);

    private static final native void matchResultGetDisplayAdditionDetailAtIndex(int i, int i2, char[] buf);

    private static final native void matchResultGetDisplayAdditionDetailAtRealIndex(int i, int i2, char[] buf);

    private static final native void matchResultGetDisplayNameAtIndex(int i, int i2, char[] buf);

    private static final native void matchResultGetDisplayNameAtRealIndex(int i, int i2, char[] buf);

    private static final native void matchResultGetDisplayNameDetailAtIndex(int i, int i2, char[] buf);

    private static final native void matchResultGetDisplayNameDetailAtRealIndex(int i, int i2, char[] buf);

    public static final native int matchResultGetIdAtIndex(int i, int i2);

    public static final native int matchResultGetIdAtRealIndex(int i, int i2);

    public static final native int matchResultGetIdentifyAtIndex(int i, int i2);

    public static final native int matchResultGetIdentifyAtRealIndex(int i, int i2);

    public static final native int matchResultGetIndexByIdentify(int i, int i2);

    public static final native int matchResultGetMergeCountAtIndex(int i, int i2);

    private static final native void matchResultGetNameAtIndex(int i, int i2, char[] buf);

    private static final native void matchResultGetNameAtRealIndex(int i, int i2, char[] buf);

    public static final native int matchResultGetNameIdAtIndex(int i, int i2);

    public static final native int matchResultGetNameIdAtRealIndex(int i, int i2);

    public static final native int matchResultGetNameIdentifyAtIndex(int i, int i2);

    public static final native int matchResultGetNameIdentifyAtRealIndex(int i, int i2);

    private static final native void matchResultGetPhoneAtIndex(int i, int i2, char[] buf);

    private static final native void matchResultGetPhoneAtRealIndex(int i, int i2, char[] buf);

    private static final native void matchResultGetPhoneDetailAtIndex(int i, int i2, char[] buf);

    private static final native void matchResultGetPhoneDetailAtRealIndex(int i, int i2, char[] buf);

    public static final native int matchResultGetPhoneIdAtIndex(int i, int i2);

    public static final native int matchResultGetPhoneIdAtRealIndex(int i, int i2);

    public static final native int matchResultGetPhoneIdentifyAtIndex(int i, int i2);

    public static final native int matchResultGetPhoneIdentifyAtRealIndex(int i, int i2);

    public static final native int matchResultGetPhonesAtIndex(int i, int i2);

    public static final native int matchResultGetPhonesAtRealIndex(int i, int i2);

    public static final native int matchResultGetRealIndexAtIndex(int i, int i2);

    public static final native int matchResultGetRealIndexByIdentify(int i, int i2);

    /**
     * These fill the caller's array with separator counts and return false on failure. The
     * wrappers below allocate 28 slots for them.
     */
    private static final native boolean matchResultGetRealSeparatorCount(int i, int[] counts);

    private static final native boolean matchResultGetSeparatorCount(int i, int[] counts);

    public static final native int matchResultGetTableIdentifyAtIndex(int i, int i2);

    public static final native int matchResultGetTableIdentifyAtRealIndex(int i, int i2);

    public static final native int matchResultGetTag(int i);

    /**
     * Expects the query already written into the char array with a 0 terminator. See
     * matchResultMakeFromName.
     */
    private static final native int matchResultMake(char[] buf, int i, int i2, int i3, int i4, int i5);

    public static final native int matchResultRealSize(int i);

    public static final native void matchResultRelease(int i);

    public static final native void matchResultSetTag(int i, int i2);

    public static final native int matchResultSize(int i);

    static {
        // Times the library load and prints the elapsed milliseconds.
        long currentTimeMillis = System.currentTimeMillis();
        // A load failure is only printed, so the class still initializes. Any later call to a
        // native method then throws UnsatisfiedLinkError.
        try {
            System.loadLibrary("matchcorev2");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        System.out.println("--------------load matchcorev2 takes " + (System.currentTimeMillis() - currentTimeMillis));
        // Starts at 1024 chars, which fits 1023 characters plus the terminator before writeBuffer
        // needs to grow it.
        buffer = new char[1024];
    }

    /**
     * Always true, so every debugExist and reference-count check in NativeObject is active.
     */
    public static final boolean isEnabled() {
        return true;
    }

    /**
     * Copies str into buffer and ends it with a 0 char. A null string writes only the terminator,
     * so native sees a zero-length string.
     */
    private static final void writeBuffer(String str) {
        if (str == null) {
            buffer[0] = 0;
            return;
        }
        // A string needs length + 1 slots because of the terminator. Growth adds 100 spare chars:
        // a 1500-char string gets a 1600-char buffer.
        if (buffer.length < str.length() + 1) {
            buffer = new char[(str.length() + 100)];
        }
        int i = 0;
        while (i < str.length()) {
            buffer[i] = str.charAt(i);
            i++;
        }
        buffer[i] = 0;
    }

    /**
     * Reads up to the first 0 char, or the whole array if there is none. A native writer that
     * fills every slot therefore yields buffer.length characters.
     */
    private static final String readBuffer() {
        int i = 0;
        while (i < buffer.length && buffer[i] != 0) {
            i++;
        }
        return String.valueOf(buffer, 0, i);
    }

    /**
     * The write and the native call share one lock so another thread cannot overwrite the query
     * between them.
     */
    public static final int matchResultMakeFromName(String str, int i, int i2, int i3, int i4, int i5) {
        int matchResultMake;
        synchronized (buffer) {
            writeBuffer(str);
            matchResultMake = matchResultMake(buffer, i, i2, i3, i4, i5);
        }
        return matchResultMake;
    }

    /**
     * The native fill and the copy back into a String happen under the same lock. Every string
     * getter below repeats this pattern.
     */
    public static final String getMatchName(int i, int i2) {
        String readBuffer;
        synchronized (buffer) {
            matchResultGetNameAtIndex(i, i2, buffer);
            readBuffer = readBuffer();
        }
        return readBuffer;
    }

    public static final String getMatchDisplayName(int i, int i2) {
        String readBuffer;
        synchronized (buffer) {
            matchResultGetDisplayNameAtIndex(i, i2, buffer);
            readBuffer = readBuffer();
        }
        return readBuffer;
    }

    public static final String getMatchPhone(int i, int i2) {
        String readBuffer;
        synchronized (buffer) {
            matchResultGetPhoneAtIndex(i, i2, buffer);
            readBuffer = readBuffer();
        }
        return readBuffer;
    }

    public static final String getMatchDisplayAddition(int i, int i2) {
        String readBuffer;
        synchronized (buffer) {
            matchResultGetDisplayAdditionAtIndex(i, i2, buffer);
            readBuffer = readBuffer();
        }
        return readBuffer;
    }

    public static final String getMatchDisplayNameDetail(int i, int i2) {
        String readBuffer;
        synchronized (buffer) {
            matchResultGetDisplayNameDetailAtIndex(i, i2, buffer);
            readBuffer = readBuffer();
        }
        return readBuffer;
    }

    public static final String getMatchPhoneDetail(int i, int i2) {
        String readBuffer;
        synchronized (buffer) {
            matchResultGetPhoneDetailAtIndex(i, i2, buffer);
            readBuffer = readBuffer();
        }
        return readBuffer;
    }

    public static final String getMatchDisplayAdditionDetail(int i, int i2) {
        String readBuffer;
        synchronized (buffer) {
            matchResultGetDisplayAdditionDetailAtIndex(i, i2, buffer);
            readBuffer = readBuffer();
        }
        return readBuffer;
    }

    /**
     * Returns a new 28-element array, or null when native reports failure. No buffer lock is
     * needed because the array is local.
     */
    public static final int[] getSeparatorCounts(int i) {
        int[] counts = new int[28];
        if (matchResultGetSeparatorCount(i, counts)) {
            return counts;
        }
        return null;
    }

    /**
     * The Real variants take a real index; the plain ones above take an index.
     */
    public static final String getRealMatchName(int i, int i2) {
        String readBuffer;
        synchronized (buffer) {
            matchResultGetNameAtRealIndex(i, i2, buffer);
            readBuffer = readBuffer();
        }
        return readBuffer;
    }

    public static final String getRealMatchDisplayName(int i, int i2) {
        String readBuffer;
        synchronized (buffer) {
            matchResultGetDisplayNameAtRealIndex(i, i2, buffer);
            readBuffer = readBuffer();
        }
        return readBuffer;
    }

    public static final String getRealMatchPhone(int i, int i2) {
        String readBuffer;
        synchronized (buffer) {
            matchResultGetPhoneAtRealIndex(i, i2, buffer);
            readBuffer = readBuffer();
        }
        return readBuffer;
    }

    public static final String getRealMatchDisplayAddition(int i, int i2) {
        String readBuffer;
        synchronized (buffer) {
            matchResultGetDisplayAdditionAtRealIndex(i, i2, buffer);
            readBuffer = readBuffer();
        }
        return readBuffer;
    }

    public static final String getRealMatchDisplayNameDetail(int i, int i2) {
        String readBuffer;
        synchronized (buffer) {
            matchResultGetDisplayNameDetailAtRealIndex(i, i2, buffer);
            readBuffer = readBuffer();
        }
        return readBuffer;
    }

    public static final String getRealMatchPhoneDetail(int i, int i2) {
        String readBuffer;
        synchronized (buffer) {
            matchResultGetPhoneDetailAtRealIndex(i, i2, buffer);
            readBuffer = readBuffer();
        }
        return readBuffer;
    }

    public static final String getRealMatchDisplayAdditionDetail(int i, int i2) {
        String readBuffer;
        synchronized (buffer) {
            matchResultGetDisplayAdditionDetailAtRealIndex(i, i2, buffer);
            readBuffer = readBuffer();
        }
        return readBuffer;
    }

    /**
     * Real-index counterpart of getSeparatorCounts, with the same 28 slots and the same null on
     * failure.
     */
    public static final int[] getRealSeparatorCounts(int i) {
        int[] counts = new int[28];
        if (matchResultGetRealSeparatorCount(i, counts)) {
            return counts;
        }
        return null;
    }

    public static final String getMatchArrayDisplayName(int i, int i2) {
        String readBuffer;
        synchronized (buffer) {
            matchArrayGetDisplayNameAtNameIndex(i, i2, buffer);
            readBuffer = readBuffer();
        }
        return readBuffer;
    }

    /**
     * Writes the number into buffer and passes it with i2, which MatchArray supplies as a group
     * builder id, all under one lock.
     */
    public static final int findNameIndexByNumber(int i, String str, int i2) {
        int matchArrayGetNameIndexByNumber;
        synchronized (buffer) {
            writeBuffer(str);
            matchArrayGetNameIndexByNumber = matchArrayGetNameIndexByNumber(i, buffer, i2);
        }
        return matchArrayGetNameIndexByNumber;
    }

    /**
     * The string goes through buffer under the lock, and the two ints are passed to native
     * unchanged. addMatchArrayPhone below works the same way.
     */
    public static final void addMatchArrayName(int i, String str, int i2, int i3) {
        synchronized (buffer) {
            writeBuffer(str);
            matchArrayNameAddWord(i, buffer, i2, i3);
        }
    }

    public static final void addMatchArrayPhone(int i, String str, int i2, int i3) {
        synchronized (buffer) {
            writeBuffer(str);
            matchArrayPhoneAddWord(i, buffer, i2, i3);
        }
    }

    /**
     * Reads one string element of a native char array.
     */
    public static final String getCapArrayValue(int i, int i2) {
        String readBuffer;
        synchronized (buffer) {
            capArrayCharsGetValueAtIndex(i, i2, buffer);
            readBuffer = readBuffer();
        }
        return readBuffer;
    }
}
