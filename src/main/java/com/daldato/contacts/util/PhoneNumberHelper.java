package com.daldato.contacts.util;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.daldato.contacts.ContactsApp;
import com.daldato.contacts.match.core.PhoneNumberLocator;

public class PhoneNumberHelper {

    /**
     * @return The IP dialing prefix of the carrier of the given number, or an
     *         empty string if the carrier is unknown.
     */
    public static String carrierDialPrefix(Context context, String phone) {
        // Separators are stripped before the lookup. An unknown operator falls through to the
        // empty string.
        String operator = PhoneNumberLocator.getInstance(context).getOperator(
                PhoneNumberUtils.stripSeparators(phone));
        // Each of the three known operators maps to its own fixed prefix.
        if ("移动".equals(operator)) {
            return ("17951");
        } else if ("电信".equals(operator)) {
            return ("17901");
        } else if ("联通".equals(operator)) {
            return ("17909");
        }

        return "";
    }

    /**
     * @return If the number is not a local number, return the number with the
     *         IP dialer prefix, otherwise return the phone number.
     **/
    public static String withIpDialerPrefix(Context context, String number) {
        // A null number is returned as null without reading any preference.
        if (number == null) {
            return (null);
        }

        // get the ip dialer prefix
        String ipDialerPrefix =
                PrefsFileStore.getString(context, "key_ip_dialer_prefix",
                        "");

        // Numbers starting with '+' are returned unchanged and never prefixed.
        if (number.startsWith("+")) { // XXX We only care about local phone
                                     // number, international calls go pass.
            return (number);
        }

        String localProvince;
        String localCity;

        // The local region comes from the number stored under "key_local_key_number". An empty
        // setting gives whatever the locator returns for "".
        localProvince =
                PhoneNumberLocator.getInstance(context).getProvince(
                        PrefsFileStore.getString(ContactsApp.getInstance(),
                                "key_local_key_number", ""));
        localCity =
                PhoneNumberLocator.getInstance(context).getCity(
                        PrefsFileStore.getString(ContactsApp.getInstance(),
                                "key_local_key_number", ""));

        // XXX Only when the fixed phone is detected will we use the new fixed
        // phone strategy
        boolean needPrefix = true;
        if (FixedPhoneUtils.isFixedPhone(number)) {
            int suffixStart = FixedPhoneUtils.findSuffixStart(number);
            number =
                    number.substring(number.length() - suffixStart);
            String fixedName =
                    FixedPhoneUtils.getFixedName(context, number, true);
            // If it is a local call or the location is unknown, don't add
            // prefix
            if (fixedName == null
                    || "".equals(fixedName)
                    || fixedName.equals(((localProvince != null ? localProvince
                            : "") + (TextUtils.equals(localCity, localProvince) ? ""
                            : localCity)))) {
                needPrefix = false;
            }

        } else {
            // Only the last 11 characters are looked up. The prefix is skipped when the city is
            // unknown or equals the local city.
            number = number.substring(Math.max(0, number.length() - 11));
            String city = PhoneNumberLocator.getInstance(context).getCity(number);
            if (city == null || "".equals(city) || city.equals(localCity)) {
                needPrefix = false;
            }
        }

        // If it is local call don't add prefix
        if (needPrefix) {
            // The prefix is a user setting and may be empty. Even without a prefix, the trimmed
            // number is what is returned.
            number = ipDialerPrefix + number;
        }
        return (number);
    }
}
