package com.daldato.iap;

/**
 * Told on the main thread how a pairing ended.
 */
public interface PairingCallback {
    /**
     * @param result the List of PairingModel received from the peers; empty when no peer matched
     */
    void onSuccess(Object result);

    void onError(ErrorType type);
}
