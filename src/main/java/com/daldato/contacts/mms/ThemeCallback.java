/*
 * Single-method callback whose implementer receives a ContactInfo, passed as themeEntry, on theme
 * selection.
 */
package com.daldato.contacts.mms;

public interface ThemeCallback {

    public void onThemeSelected(ContactInfo themeEntry);
}
