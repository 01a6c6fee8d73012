package com.daldato.dc2dm.crypto;

import android.util.Base64;

/**
 * Turns the session id into text for the preferences and back.
 */
public class AccountStore {
    public String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
