/*
 * Finds a place name for a phone number. Landline numbers are matched by area code against a
 * "key|prefix|suffix" asset table, which getFixedName loads into two static maps the first time
 * suffixByKey is still null. lookupName tries that table first and, when it yields nothing, falls
 * back to PhoneNumberLocator for city, province and operator. findSuffixStart decides whether a
 * number is treated as a landline and where its area code begins.
 */
package com.daldato.contacts.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.daldato.contacts.match.core.PhoneNumberLocator;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Scanner;

public class FixedPhoneUtils {
    private static String TAG = "FixedPhoneUtils";
    private static HashMap suffixByKey;
    private static HashMap prefixByKey;

    /**
     * Reads "key|prefix|suffix" lines from the asset into two fresh maps. Lines without exactly
     * three fields are skipped, and a repeated key keeps its last line. If the asset cannot be
     * opened, both maps stay empty and every area code is unknown.
     */
    private static void loadData(Context context) {
        long currentTimeMillis = System.currentTimeMillis();
        Log.d(TAG, currentTimeMillis + "");
        suffixByKey=new HashMap<String,String>();
        prefixByKey=new HashMap<String,String>();
        try {
            InputStream inputStream = context.getAssets().open("fix_phone_data.txt");
            Scanner scanner = new Scanner(inputStream);
            String line = null;
            while (true) {
                if (!scanner.hasNextLine()) {
                    break;
                }
                line = scanner.nextLine();
                if (line != null && line.length() > 0) {
                    // Each line is "key|prefix|suffix"
                    String[] fields = line.split("[|]");
                    if (fields != null && fields.length == 3) {
                        suffixByKey.put(fields[0], fields[2]);
                        prefixByKey.put(fields[0], fields[1]);
                    }
                }
            }
            scanner.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean isFixedPhone(String str) {
        // A number counts as a landline whenever findSuffixStart finds a non-zero length; this
        // includes any number of 1 to 10 characters.
        return findSuffixStart(str) != 0;
    }

    /**
     * Returns how many trailing characters make up the landline part starting at its leading '0',
     * or 0 when the number isn't treated as one. For example, "8601012345678" (13 characters) has
     * '8' 13 places from the end, '6' 12 from the end and '0' 11 from the end, so it returns 11.
     * An 11-character number returns 11 only if it starts with '0', so "13812345678" gives 0. An
     * empty string gives 0. str must be non-null.
     */
    public static int findSuffixStart(String str) {
        int i = 0;
        // A '0' 13 characters from the end is rejected when the character 11 from the end is '1'.
        if (str.length() < 13 || str.charAt(str.length() - 13) != '0') {
            if (str.length() >= 12) {
                if (str.charAt(str.length() - 12) == '0') {
                    return 12;
                }
                if (str.charAt(str.length() - 11) == '0') {
                    return 11;
                }
            }
            if (str.length() == 11) {
                if (str.charAt(0) == '0') {
                    i = 11;
                } else {
                    i = 0;
                }
            } else if (str.length() > 13) {
                i = 0;
            } else {
                i = str.length();
            }
        } else if (str.charAt(str.length() - 11) == '1') {
            i = 0;
        } else {
            i = 13;
        }
        return i;
    }

    public static String getFixedName(Context context, String str, boolean withProvince) {
        String areaCode;
        String result;
        if (suffixByKey == null) {
            loadData(context);
        }
        if (isFixedPhone(str)) {
            int suffixStart = findSuffixStart(str);
            // Candidates of 8 characters or fewer give "", because they are too short to hold an
            // area code plus a subscriber number.
            if (suffixStart <= 8) {
                result = "";
            } else {
                // Continuing the example, the last 11 characters are "01012345678", whose second
                // character is '1', so the area code looked up is "010".
                String substring = str.substring(str.length() - suffixStart);
                // Area codes starting with 01/02 have three digits, others four
                if (substring.charAt(1) == '1' || substring.charAt(1) == '2') {
                    areaCode = substring.substring(0, 3);
                } else {
                    areaCode = substring.substring(0, 4);
                }
                // An area code missing from the table gives a null suffix, and the next check
                // returns that null.
                String suffix = (String) suffixByKey.get(areaCode);
                String prefix = (String) prefixByKey.get(areaCode);
                // Both parts are joined only when the province part is wanted and both parts are
                // non-empty and different.
                if (!withProvince || TextUtils.equals(suffix, prefix) || TextUtils.isEmpty(suffix) || TextUtils.isEmpty(prefix)) {
                    result = suffix;
                } else {
                    result = prefix + suffix;
                }
            }
        } else {
            result = "";
        }
        return result;
    }

    /**
     * Returns null when neither the landline table nor PhoneNumberLocator gives a city. With
     * withProvince, the province is prefixed unless it equals the city, and withOperator appends
     * the operator name.
     */
    public static String lookupName(Context context, String str, boolean useFallback, boolean withProvince, boolean withOperator) {
        String result;
        String fixedName = getFixedName(context, str, withProvince);
        if (TextUtils.isEmpty(fixedName)) {
            String cityWithFallback = PhoneNumberLocator.getInstance(context).getCityWithFallback(str, useFallback);
            if (TextUtils.isEmpty(cityWithFallback)) {
                result = null;
            } else {
                if (withProvince) {
                    String provinceWithFallback = PhoneNumberLocator.getInstance(context).getProvinceWithFallback(str, useFallback);
                    if (!cityWithFallback.equals(provinceWithFallback)) {
                        cityWithFallback = provinceWithFallback + cityWithFallback;
                    }
                }
                if (withOperator) {
                    cityWithFallback = cityWithFallback + PhoneNumberLocator.getInstance(context).getOperatorWithFallback(str, useFallback);
                }
                result = cityWithFallback;
            }
        } else {
            result = fixedName;
        }
        return result;
    }
}
