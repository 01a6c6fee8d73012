/*
 * Creates daemon threads named DC2DM Listener Processor, so these threads do not keep the JVM
 * running.
 */
package com.daldato.dc2dm;

import java.util.concurrent.ThreadFactory;

class ProcessorThreadFactory implements ThreadFactory {
    final ListenerService owner;
    
    ProcessorThreadFactory(ListenerService owner) {
        this.owner = owner;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r, "DC2DM Listener Processor");
        t.setDaemon(true);
        return t;
    }

}
