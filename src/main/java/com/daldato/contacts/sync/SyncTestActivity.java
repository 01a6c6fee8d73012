package com.daldato.contacts.sync;

import android.app.Activity;

/**
 * The sync test screen that the dial code *#7962# opens (DialCodeHandler).
 */
public class SyncTestActivity extends Activity {
}
