/*
 * Keeps a list of strings under one preferences key as a JSON array string, which saveMessages
 * writes and loadMessages reads back in the same order.
 */
package com.daldato.contacts.mms;

import android.content.Context;

import com.daldato.contacts.util.PrefsFileStore;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The user's common messages, kept in order as one JSON array.
 */
public class MessageStore {
    private static final String KEY = "key_common_messages";

    public static ArrayList loadMessages(Context context) {
        ArrayList messages = new ArrayList();
        try {
            // A missing key falls back to "[]", which gives an empty list; a parse error returns
            // only the entries read before it.
            JSONArray array = new JSONArray(PrefsFileStore.getString(context, KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                messages.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return messages;
    }

    public static void saveMessages(Context context, ArrayList messages) {
        PrefsFileStore.putString(context, KEY, new JSONArray(messages).toString());
    }
}
