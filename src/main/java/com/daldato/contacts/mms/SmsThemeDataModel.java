/*
 * Stores SMS themes and per-thread theme choices in a file-backed key-value model, with each kind
 * of record split across parallel lists under separate keys. Themes are stored as id, resource
 * type and resource URI lists, thread choices as thread id and theme id lists, and the default
 * theme as one Long. Getters zip the lists back into ThemeEntry and ThreadThemePair objects and
 * the save helpers split them again. Only the public setters call save and then notify registered
 * observers on success.
 */
package com.daldato.contacts.mms;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

import com.daldato.contacts.ContactsApp;
import com.daldato.contacts.model.FileDataModel;

import java.util.ArrayList;
import java.util.HashMap;

public class SmsThemeDataModel extends FileDataModel {
    /**
     * Observers hear about each successful save made through the setters here.
     */
    private final DataSetObservable observable;
    
    protected SmsThemeDataModel(final String path) {
        super(path);
        this.observable = new DataSetObservable();
    }
    
    public static SmsThemeDataModel createDefault() {
        // The file sits under the app's data directory in an extend subfolder.
        return new SmsThemeDataModel(ContactsApp.getInstance().getApplicationInfo().dataDir + "/extend/contacts_sms_theme_data");
    }
    
    /**
     * Keyed by theme id; when ids repeat, the later entry wins.
     */
    public HashMap getThemesById() {
        final HashMap hashMap = new HashMap();
        final ArrayList themes = this.getThemes();
        int size = 0;
        if (themes != null) {
            size = themes.size();
        }
        for (int i = 0; i < size; ++i) {
            final ThemeEntry themeEntry = (ThemeEntry)themes.get(i);
            hashMap.put(themeEntry.getId(), themeEntry);
        }
        return hashMap;
    }
    
    /**
     * Returns null when no thread ids are stored, unlike getThreadThemes, which returns an empty
     * list; ids are paired by index, so both lists must be the same length.
     */
    public HashMap getThreadThemeMap() {
        HashMap hashMap = new HashMap();
        final ArrayList threadIds = (ArrayList)this.getValue("key_sms_theme_setting_thread_id");
        final ArrayList themeIds = (ArrayList)this.getValue("key_sms_theme_setting_theme_id");
        if (threadIds == null) {
            hashMap = null;
        }
        else {
            for (int i = 0; i < threadIds.size(); ++i) {
                hashMap.put(threadIds.get(i), themeIds.get(i));
            }
        }
        return hashMap;
    }
    
    /**
     * setDefaultTheme already saves and notifies, so on success the model is saved twice and
     * observers are notified twice.
     */
    public boolean resetThreadThemes(final long defaultThemeId) {
        this.saveThreadThemes(new ArrayList());
        this.setDefaultTheme(defaultThemeId);
        final boolean saved = this.save();
        if (saved) {
            this.notifyDataChanged();
        }
        return saved;
    }
    
    /**
     * Any pair for threadId is removed and the new one is appended, so each thread keeps one
     * theme. Example: [(5,1)] followed by setThreadTheme(5,3) gives [(5,3)].
     */
    public boolean setThreadTheme(final long threadId, final long themeId) {
        final ArrayList threadThemes = this.getThreadThemes();
        final ThreadThemePair threadThemePair = new ThreadThemePair(this, threadId, themeId);
        // contains and remove match on thread id alone through ThreadThemePair.equals, so any
        // earlier theme id for this thread is dropped.
        if (threadThemes.contains(threadThemePair)) {
            threadThemes.remove(threadThemePair);
        }
        threadThemes.add(threadThemePair);
        // This only puts the lists into the model; the save below persists them.
        this.saveThreadThemes(threadThemes);
        final boolean saved = this.save();
        if (saved) {
            this.notifyDataChanged();
        }
        return saved;
    }
    
    /**
     * Keeps the first pair for each thread id and drops later duplicates. Example: [(5,1),(5,3)]
     * stores thread 5 with theme 1. Does not call save.
     */
    public boolean saveThreadThemes(final ArrayList pairs) {
        boolean b = false;
        if (pairs != null) {
            final ArrayList<Long> threadIds = new ArrayList<Long>();
            final ArrayList<Long> themeIds = new ArrayList<Long>();
            for (int size = pairs.size(), i = 0; i < size; ++i) {
                final ThreadThemePair threadThemePair = (ThreadThemePair)pairs.get(i);
                if (!threadIds.contains(threadThemePair.getThreadId())) {
                    threadIds.add(threadThemePair.getThreadId());
                    themeIds.add(threadThemePair.getThemeId());
                }
            }
            this.putValue("key_sms_theme_setting_thread_id", threadIds);
            this.putValue("key_sms_theme_setting_theme_id", themeIds);
            b = true;
        }
        return b;
    }
    
    public void setDefaultTheme(final long themeId) {
        this.putValue("key_sms_theme_setting_defalut_theme", Long.valueOf(themeId));
        if (this.save()) {
            this.notifyDataChanged();
        }
    }
    
    /**
     * Returns 0 when no default has been stored.
     */
    public long getDefaultTheme() {
        final Long n = (Long)this.getValue("key_sms_theme_setting_defalut_theme");
        long longValue;
        if (n == null) {
            longValue = 0L;
        }
        else {
            longValue = n;
        }
        return longValue;
    }
    
    public ArrayList getThreadThemes() {
        final ArrayList threadIds = (ArrayList)this.getValue("key_sms_theme_setting_thread_id");
        final ArrayList themeIds = (ArrayList)this.getValue("key_sms_theme_setting_theme_id");
        final ArrayList<ThreadThemePair> pairs = new ArrayList<ThreadThemePair>();
        int size = 0;
        if (threadIds != null) {
            size = threadIds.size();
        }
        for (int i = 0; i < size; ++i) {
            // Thread and theme ids are read at the same index, so a theme id list shorter than the
            // thread id list throws.
            pairs.add(new ThreadThemePair(this, ((Long)threadIds.get(i)).longValue(), ((Long)themeIds.get(i)).longValue()));
        }
        return pairs;
    }
    
    /**
     * Rebuilds entries from three parallel lists read at the same index; it returns an empty list,
     * never null, when no ids are stored.
     */
    public ArrayList getThemes() {
        final ArrayList ids = (ArrayList)this.getValue("key_sms_theme_id");
        final ArrayList resTypes = (ArrayList)this.getValue("key_sms_theme_res_type");
        final ArrayList resUris = (ArrayList)this.getValue("key_sms_theme_res_URI");
        final ArrayList<ThemeEntry> themes = new ArrayList<ThemeEntry>();
        int size = 0;
        if (ids != null) {
            size = ids.size();
        }
        for (int i = 0; i < size; ++i) {
            themes.add(new ThemeEntry(this, ((Long)ids.get(i)).longValue(), ((Integer)resTypes.get(i)).intValue(), (String)resUris.get(i)));
        }
        return themes;
    }
    
    public ArrayList getThemeIds() {
        return (ArrayList)this.getValue("key_sms_theme_id");
    }
    
    /**
     * Returns the id of the last stored entry, not the largest one, or -1 when there are none, so
     * the first theme ever added gets id 0.
     */
    public long getLastThemeId() {
        final ArrayList themes = this.getThemes();
        long lastId;
        if (themes == null || themes.isEmpty()) {
            lastId = -1L;
        }
        else {
            lastId = ((ThemeEntry)themes.get(themes.size() - 1)).getId();
        }
        return lastId;
    }
    
    /**
     * New ids continue after the last stored id. For example, if the last id is 4, two new themes
     * get 5 and 6. resUris must be at least as long as resTypes. Returns false if either array is null
     * or the save fails.
     */
    public boolean addThemes(final int[] resTypes, final String[] resUris) {
        boolean saved = false;
        if (resTypes != null) {
            if (resUris != null) {
                final long lastThemeId = this.getLastThemeId();
                final ArrayList themes = this.getThemes();
                for (int length = resTypes.length, i = 0; i < length; ++i) {
                    // Example: with no themes, lastThemeId is -1 and three new entries get ids 0,
                    // 1 and 2.
                    themes.add(new ThemeEntry(this, 1L + lastThemeId + i, resTypes[i], resUris[i]));
                }
                this.saveThemes(themes);
                saved = this.save();
                if (saved) {
                    this.notifyDataChanged();
                }
            }
        }
        return saved;
    }
    
    /**
     * Splits the entries into the three parallel lists in order and returns false only for a null
     * list; does not call save.
     */
    public boolean saveThemes(final ArrayList themes) {
        boolean b = false;
        if (themes != null) {
            final ArrayList<Long> ids = new ArrayList<Long>();
            final ArrayList<Integer> resTypes = new ArrayList<Integer>();
            final ArrayList<String> resUris = new ArrayList<String>();
            for (int size = themes.size(), i = 0; i < size; ++i) {
                final ThemeEntry themeEntry = (ThemeEntry)themes.get(i);
                ids.add(Long.valueOf(themeEntry.getId()));
                resTypes.add(Integer.valueOf(themeEntry.getResType()));
                resUris.add(themeEntry.getResUri());
            }
            this.putValue("key_sms_theme_id", ids);
            this.putValue("key_sms_theme_res_type", resTypes);
            this.putValue("key_sms_theme_res_URI", resUris);
            b = true;
        }
        return b;
    }
    
    /**
     * Called after successful saves so that registered DataSetObservers can reload.
     */
    public void notifyDataChanged() {
        this.observable.notifyChanged();
    }
    
    public void registerObserver(final DataSetObserver dataSetObserver) {
        this.observable.registerObserver(dataSetObserver);
    }
}
