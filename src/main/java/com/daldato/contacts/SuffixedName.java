package com.daldato.contacts;

import android.provider.ContactsContract.CommonDataKinds.Phone;

/**
 * A SIM entry's name, whose "/M", "/H", "/W" or "/O" ending tells the kind of its number (mobile,
 * home, work, other). Without an ending the number is a mobile one.
 */
class SuffixedName {
    private static final String SUFFIXES = "MHWO";

    private static final int[] TYPES = new int[] {
            Phone.TYPE_MOBILE, Phone.TYPE_HOME, Phone.TYPE_WORK, Phone.TYPE_OTHER
    };

    final String baseName;

    final int suffixType;

    SuffixedName(String simName) {
        int n = simName == null ? 0 : simName.length();
        int kind = n >= 2 && simName.charAt(n - 2) == '/' ? SUFFIXES.indexOf(Character.toUpperCase(simName.charAt(n - 1))) : -1;
        baseName = kind < 0 ? simName : simName.substring(0, n - 2).trim();
        suffixType = TYPES[Math.max(kind, 0)];
    }
}
