/*
 * Thread subclass whose run method only calls process on the given ListenerService.
 */
package com.daldato.dc2dm;

class ProcessorThread extends Thread {
    final ListenerService processor;

    ProcessorThread(ListenerService processor) {
        super();
        this.processor = processor;
    }

    @Override
    public void run() {
        processor.process();
    }
}
