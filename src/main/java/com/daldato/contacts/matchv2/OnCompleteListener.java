/*
 * Receives a finished result; isSync is true when it is delivered during the request call itself.
 */
package com.daldato.contacts.matchv2;

public abstract interface OnCompleteListener {
    public abstract void onComplete(OnCompleteListener listener, Object result,
            boolean isSync);
}
