package com.daldato.iap;

/**
 * One side of a pairing: the payload sent, or one received from a peer.
 */
public class PairingModel {
    private final Payload payload;

    public PairingModel(Payload payload) {
        this.payload = payload;
    }

    public Payload getPayload() {
        return payload;
    }
}
