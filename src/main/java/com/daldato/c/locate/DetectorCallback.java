/*
 * Relays a source detector's callbacks to its owning DetectorBase. Each result is serialized with
 * the owner's serializer and handed to the owner's DetectorListener, if one is set.
 */
package com.daldato.c.locate;

/**
 * <p>把底层探测器的回调转给{@link DetectorBase}的监听者
 */
class DetectorCallback implements com.daldato.iap.detectors.DetectorCallback
{
 
    final DetectorBase detector;
    
    /**
     * 用于连接拥有该类的对象和持有该类接口的对象.
     * 
     * @param detector 持有该类接口的对象
     */
    DetectorCallback(DetectorBase detector)
    {
        this.detector = detector;
    }
    
    @Override
    public void onDetected(Object result)
    {
        if (detector.detectorListener != null)
        {
            detector.detectorListener.onDetected(detector.serializer.serialize(result));
        }
    }

    @Override
    public void onStarted()
    {
        // The stop goes through EnableableTask, so it only takes effect while the owner is enabled
        // and running.
        detector.stop();
    }
    
    
}
