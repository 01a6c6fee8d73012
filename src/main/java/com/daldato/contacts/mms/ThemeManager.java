/*
 * Holds conversation background themes in a SmsThemeDataModel behind one process-wide instance.
 * Building the instance seeds three colour themes when the model has none. A lookup goes from
 * thread id to theme id, taken from the per-thread map or else the model's default. It then goes
 * from theme id to a ThemeEntry, which becomes a drawable or a small bitmap depending on its
 * resource kind. Whether themes are on at all is a separate boolean preference, kept apart from
 * the model.
 */
package com.daldato.contacts.mms;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.daldato.contacts.util.PrefsFileStore;

import java.util.HashMap;

/**
 * The SMS themes: conversation backgrounds, one per thread or one for all. Three colour themes
 * are there from the start.
 */
public class ThemeManager {
    private static final String KEY_THEME_ENABLED = "key_sms_theme_all_enabled";
    /**
     * Parallel to BUILT_IN_COLOURS: entry i has kind BUILT_IN_TYPES[i]. All three are kind 0, so
     * their strings are parsed as colours.
     */
    private static final int[] BUILT_IN_TYPES = { 0, 0, 0 };
    private static final String[] BUILT_IN_COLOURS = { "#FFF5F5F5", "#FFDDEEFF", "#FFFFE8D6" };
    private static ThemeManager instance;
    private final Context context;
    private final SmsThemeDataModel model;

    private ThemeManager(Context context) {
        // Keeps the application context, because the single instance outlives any activity that
        // asks for it.
        this.context = context.getApplicationContext();
        model = SmsThemeDataModel.createDefault();
        if (model.getThemes().isEmpty()) {
            model.addThemes(BUILT_IN_TYPES, BUILT_IN_COLOURS);
        }
    }

    /**
     * Synchronized so concurrent first calls build only one instance; later calls ignore their
     * context argument.
     */
    public static synchronized ThemeManager getInstance(Context context) {
        if (instance == null) {
            instance = new ThemeManager(context);
        }
        return instance;
    }

    public java.util.ArrayList getThemeIds() {
        return model.getThemeIds();
    }

    /**
     * The thread's own theme, else the theme for all conversations.
     */
    public long getThreadThemeId(long threadId) {
        HashMap map = model.getThreadThemeMap();
        // A missing map, or a thread without an entry, falls back to the theme for all
        // conversations.
        if (map != null && map.containsKey(threadId)) {
            return (Long) map.get(threadId);
        }
        return model.getDefaultTheme();
    }

    public Drawable getConversationDrawable(long threadId) {
        return getThemeDrawable(getThreadThemeId(threadId));
    }

    public Drawable getThemeDrawable(long themeId) {
        ThemeEntry entry = (ThemeEntry) model.getThemesById().get(themeId);
        // An unknown theme id gives null, so callers must allow for no background.
        if (entry == null) {
            return null;
        }
        if (entry.getResType() == 0) {
            // For kind 0 the string is a colour such as "#FFF5F5F5", and parseColor throws on a
            // malformed one. Any other kind is treated as a file path.
            return new ColorDrawable(Color.parseColor(entry.getResUri()));
        }
        return new BitmapDrawable(context.getResources(), BitmapFactory.decodeFile(entry.getResUri()));
    }

    /**
     * The theme as a small picture for the gallery.
     */
    public Bitmap getThemeBitmap(long themeId) {
        ThemeEntry entry = (ThemeEntry) model.getThemesById().get(themeId);
        if (entry == null) {
            return null;
        }
        if (entry.getResType() == 0) {
            // Colour themes become a fixed 48 by 72 swatch filled with the colour; picture themes
            // are decoded from their file at full size.
            Bitmap bitmap = Bitmap.createBitmap(48, 72, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.parseColor(entry.getResUri()));
            return bitmap;
        }
        return BitmapFactory.decodeFile(entry.getResUri());
    }

    public boolean isThemeEnabled() {
        return PrefsFileStore.getBoolean(context, KEY_THEME_ENABLED, false);
    }

    public void setThemeEnabled(boolean enabled) {
        PrefsFileStore.putBoolean(context, KEY_THEME_ENABLED, enabled);
    }

    /**
     * Makes the theme the one of every conversation.
     */
    public void saveThemeId(long themeId) {
        // Resets every per-thread choice to this theme, as the model applies it.
        model.resetThreadThemes(themeId);
    }

    public boolean applyThemeToConversation(long threadId, long themeId) {
        return model.setThreadTheme(threadId, themeId);
    }
}
