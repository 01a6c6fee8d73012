/*
 * Receives each detection result after it has been serialized to a string.
 */
package com.daldato.c.locate;

public interface DetectorListener {
    
    public void onDetected(String data);
}
