/*
 * Static helpers that convert between lists and arrays and build comma-joined text. Each treats a
 * null list as empty where it checks for null.
 */
package com.daldato.contacts.matchv2;

import android.text.TextUtils;

import java.util.ArrayList;

public class ListConverter {

    public static String[] toStringArray(ArrayList<String> data) {
        if(data == null) {
            return new String[0];
        }
        return (String[]) data.toArray(new String[0]);
    }

    public static ArrayList<String> toArrayList(String[] data) {
        ArrayList<String> result = new ArrayList<String>();
        if (data != null) {
            for (String item : data) {
                result.add(item);
            }
        }
        return result;
    }

    public static int[] toIntArray(ArrayList<Integer> data) {
        // A null list gives a zero-length array, so the loop runs zero times.
        int[] result = data == null ? new int[0]:new int[data.size()];
        for(int i=0,count = result.length;i < count ;i++) {
            result[i] = data.get(i).intValue();
        }
        return result;
    }

    /**
     * Example: {3, 7, 9} gives "3,7,9", and an empty array gives an empty string.
     */
    public static String joinIds(int[] ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(id);
        }
        return sb.toString();
    }

    /**
     * Puts the label first, then infos in angle brackets: ("Ann", {"1", "2"}) gives "Ann<1,2>". An
     * empty or null label is dropped and empty or null infos omit the brackets, so both empty
     * gives an empty string.
     */
    public static String buildLabel(String label, String[] infos) {
        StringBuilder sb = new StringBuilder();
        if(!TextUtils.isEmpty(label)) {
            sb.append(label);
        }
        if(infos != null && infos.length > 0) {
            sb.append('<');
            for(int i=0;i < infos.length;i++) {
                if(i > 0) {
                    sb.append(',');
                }
                sb.append(infos[i]);
            }
            sb.append('>');
        }
        
        return sb.toString();
    }
}
