/*
 * Declares what a locate detector exposes: a listener, an enable flag, an availability check,
 * serialized data and start.
 */
package com.daldato.c.locate;

public interface Detector {

    public void setListener(DetectorListener l);

    public void setEnabled(boolean en);

    public boolean isAvailable();

    public String getData();

    public boolean start();
    
    public boolean isEnabled();
}
