package com.daldato.contacts.mms;

/**
 * What the message being written reports to its compose screen. Calls may come from any thread.
 */
interface ComposeCallback {
    /**
     * @param messageRes the text telling what changed, such as the switch between SMS and MMS
     */
    void onMessageStatusChanged(int messageRes);

    void onUnsentLimitReached();

    void onRefreshRequested();

    void onMessageSent();
}
