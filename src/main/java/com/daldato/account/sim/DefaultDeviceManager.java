package com.daldato.account.sim;

import android.content.Context;

/**
 * Default Device manager, which uses the methods in template class, this class
 * is singleton.
 *
 *
 */
public class DefaultDeviceManager extends DeviceManager {
    private static DeviceManager instance = null;

    DefaultDeviceManager(Context ctx) {
        super(ctx);
    }

    /**
     * Created lazily once, so the first context passed is the one kept.
     */
    public static DeviceManager getInstance(Context ctx) {
        if (DefaultDeviceManager.instance == null) {
            DefaultDeviceManager.instance = new DefaultDeviceManager(ctx);
        }
        return DefaultDeviceManager.instance;
    }
}
