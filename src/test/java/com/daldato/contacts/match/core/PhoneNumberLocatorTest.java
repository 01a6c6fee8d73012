/*
 * Checks number-to-place lookups against the Robolectric application context. PhoneNumberLocator
 * gives city, province and carrier for mobile numbers. FixedPhoneUtils.lookupName resolves
 * landline area codes and, for mobile numbers, place and carrier together. CommercialNumbers
 * recognises listed service numbers.
 */
package com.daldato.contacts.match.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.daldato.contacts.util.CommercialNumbers;
import com.daldato.contacts.util.FixedPhoneUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneNumberLocatorTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void mobileNumberNamesCityProvinceAndCarrier() {
        PhoneNumberLocator locator = PhoneNumberLocator.getInstance(context);
        // The dashed form resolves as well, so separators in the number do not stop getCity.
        assertEquals("北京", locator.getCity("138-0013-8000"));
        assertEquals("上海", locator.getProvince("13917001234"));
        assertEquals("移动", locator.getOperator("13917001234"));
        assertEquals("联通", locator.getOperator("18601234567"));
        // 1349 is not a mobile block, and an unlisted prefix has no city.
        assertNull(locator.getOperator("13490001234"));
        assertNull(locator.getCity("13919991234"));
        // A 7-digit prefix is padded out with the fallback.
        assertEquals("北京", locator.getCityWithFallback("1391101", false));
    }

    @Test
    public void landlineAreaCodeThenMobileFallback() {
        // A three-digit area code (010) and a four-digit one (0571) both resolve. The mobile
        // number with only the last flag set yields province and carrier in one string, and an
        // unknown area code with all flags false gives null.
        assertEquals("北京", FixedPhoneUtils.lookupName(context, "01062345678", false, true, false));
        assertEquals("浙江杭州", FixedPhoneUtils.lookupName(context, "057187654321", false, true, false));
        assertEquals("上海移动", FixedPhoneUtils.lookupName(context, "13916001234", false, false, true));
        assertNull(FixedPhoneUtils.lookupName(context, "09999999999", false, false, false));
        // Only the exact listed number counts; changing the last digit makes it non-commercial.
        assertTrue(CommercialNumbers.isCommercialNumber(context, "10086"));
        assertFalse(CommercialNumbers.isCommercialNumber(context, "10087"));
    }
}
