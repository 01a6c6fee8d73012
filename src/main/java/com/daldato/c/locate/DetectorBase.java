/*
 * Adapts a com.daldato.iap detector to the locate Detector interface on top of EnableableTask.
 * Starting attaches a DetectorCallback to the source and starts it, and stopping stops the source.
 * Data is the source's current result passed through the subclass's Serializer.
 */
package com.daldato.c.locate;

import com.daldato.c.task.EnableableTask;
import com.daldato.c.task.TaskListener;

/**
 * <p>将底层探测器适配为{@link Detector}，探测结果经{@link Serializer}序列化后通知{@link DetectorListener}
 */
public abstract class DetectorBase extends EnableableTask implements Detector {

    /**
     * Subclass constructors set this together with serializer, and every method below dereferences
     * both.
     */
    protected com.daldato.iap.detectors.Detector source;

    protected Serializer serializer;

    /**
     * Package-private so DetectorCallback can read it; when it is null, detected results are
     * dropped.
     */
    DetectorListener detectorListener;

    @Override
    public void setListener(DetectorListener l) {
        this.detectorListener = l;
    }

    // As an adapter, don't hint user via TaskListener specificly.
    @Override
    public void setListener(TaskListener l) {
    }

    /**
     * Results reach detectorListener through this callback rather than through a TaskListener.
     */
    private final com.daldato.iap.detectors.DetectorCallback callback = new DetectorCallback(
            this);

    @Override
    public boolean isAvailable() {
        return this.source.isAvailable();
    }

    @Override
    protected boolean onStart() {
        // The callback is attached on every start, before the source itself is started.
        this.source.setListener(this.callback);
        this.source.start();
        return true;
    }

    @Override
    protected boolean onStop() {
        this.source.stop();
        return true;
    }

    @Override
    public String getData() {
        // Serializes the source's latest result on each call, so nothing is cached here.
        return this.serializer.serialize(this.source.getResult());
    }
}
