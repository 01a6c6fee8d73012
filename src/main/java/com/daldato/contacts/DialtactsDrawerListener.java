/*
 * Callback contract for opening and closing search, search-mode changes with dial-pad visibility,
 * favorite long-presses and menu opening.
 */
package com.daldato.contacts;

public interface DialtactsDrawerListener {
    void onSearchOpened();

    void onSearchClosed();

    void onSearchModeChanged(boolean showSearchView,
            boolean showDialPad);

    void onFavoriteLongPress();

    void onMenuOpened();
}
