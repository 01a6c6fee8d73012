package com.daldato.advertise.ui;

/** Why no ads could be shown: the server's error code (-1 without an answer) and status. */
class AdErrorInfo {
    final int code;
    final String status;

    AdErrorInfo(int code, String status) {
        this.code = code;
        this.status = status;
    }
}
