/*
 * Checked exception that carries an AdErrorInfo value in errorInfo and sets no message.
 */
package com.daldato.advertise.ui;

class AdException extends Exception {

    final AdErrorInfo errorInfo;

    AdException(AdErrorInfo errInfo) {
        super();
        errorInfo = errInfo;
    }
}
