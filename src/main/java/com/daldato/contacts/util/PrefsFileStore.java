/*
 * Small key-value store kept as a java.util.Properties file at custom_file/prefs.config under the
 * app's data directory. Each get reads the whole file. Each put reads the file, changes one key
 * and rewrites it in full. Nothing is cached in memory and concurrent puts are not coordinated.
 * The typed getters and setters convert through strings.
 */
package com.daldato.contacts.util;

import android.content.Context;

import com.daldato.contacts.match.core.IoUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class PrefsFileStore {
    private static final String buildPrefsPath(Context context) {
        return context.getApplicationInfo().dataDir + "/custom_file/prefs.config";
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    public static final String getString(Context context, String key, String defaultValue) {
        String path = buildPrefsPath(context);
        FileInputStream fis = null;

        try{
            fis = new FileInputStream(path);
            Properties props = new Properties();
            props.load(fis);
            fis.close();

            // A key that is absent from the file yields defaultValue.
            return props.getProperty(key, defaultValue);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fis);
        }

        // A missing file, as before the first put, or a read error also yields defaultValue.
        return defaultValue;
    }

    public static final void putString(Context context, String key, String value) {
        String path = buildPrefsPath(context);
        IoUtils.ensureParentDir(path);
        FileInputStream fis = null;
        FileOutputStream fos = null;

        try{
            File file = new File(path);
            Properties props = new Properties();

            // The first put on an absent file starts from empty properties and creates the file.
            if (file.exists()) {
                fis = new FileInputStream(path);
                props.load(fis);
                fis.close();
            }

            // A null value deletes the key instead of storing text.
            if (value == null) {
                props.remove(key);
            } else {
                props.setProperty(key, value);
            }

            fos = new FileOutputStream(path);
            props.store(fos, null);
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fis);
            closeQuietly(fos);
        }
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        // Boolean.valueOf reads any text other than "true", ignoring case, as false.
        return Boolean.valueOf(getString(context, key, String.valueOf(defaultValue)));
    }

    public static void putBoolean(Context context, String key, boolean value) {
        putString(context, key, String.valueOf(value));
    }

    public static int getInt(Context context, String key, int defaultValue) {
        // Integer.valueOf throws NumberFormatException when the stored text is not an int, for
        // example "true" written under the same key by putBoolean.
        return Integer.valueOf(getString(context, key, String.valueOf(defaultValue)));
    }

    public static void putInt(Context context, String key, int value) {
        putString(context, key, String.valueOf(value));
    }

    public static long getLong(Context context, String key, long defaultValue) {
        // Long.valueOf throws in the same way for text that is not a long.
        return Long.valueOf(getString(context, key, String.valueOf(defaultValue)));
    }

    public static void putLong(Context context, String key, long value) {
        putString(context, key, String.valueOf(value));
    }
}
