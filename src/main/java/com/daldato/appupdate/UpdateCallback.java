package com.daldato.appupdate;

import java.util.Map;

/** The answer to an update check. Called on the checking thread. */
public interface UpdateCallback {
    void onError();

    void onNoUpdate();

    void onNewVersion(int versionCode, String displayName, String text, int priority, Map extras);
}
