/*
 * Binder that gives the DownloadService it was built with back to callers in the package through
 * getService.
 */
package com.daldato.appupdate;

import android.os.Binder;

public class DownloadBinder extends Binder {

    final DownloadService service;

    public DownloadBinder(DownloadService service) {
        super();
        this.service = service;
    }

    DownloadService getService() {
        return service;
    }
}
