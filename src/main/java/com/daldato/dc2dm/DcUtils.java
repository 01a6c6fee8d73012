/*
 * Builds a fresh ReconnectPolicyImpl for the given context on each call.
 */
package com.daldato.dc2dm;

import android.content.Context;

public final class DcUtils {
    private DcUtils() {
    }

    public static ReconnectPolicy createReconnectPolicy(Context context) {
        return new ReconnectPolicyImpl(context);
    }
}
