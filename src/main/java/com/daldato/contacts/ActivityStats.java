/*
 * Keeps counters of start, resume, pause and stop events for one named screen, each raised by its
 * own increment method, and reports them as one colon-joined string.
 */
package com.daldato.contacts;

class ActivityStats {

    private String activityName = null;

    private int startCount = 0;

    private int resumeCount = 0;

    private int pauseCount = 0;

    private int stopCount= 0;

    public ActivityStats(String name) {
        activityName = name;
        startCount = 0;
        resumeCount = 0;
        pauseCount = 0;
        stopCount = 0;
    }

    public void incrementStart() {
        startCount++;
    }

    public void incrementResume() {
        resumeCount++;
    }

    public void incrementPause() {
        pauseCount++;
    }

    public void incrementStop() {
        stopCount++;
    }

    public String describe() {
        // Fields follow the order name, start, resume, pause, stop, so two starts and one stop
        // with no resume or pause give name:2:0:0:1.
        return activityName + ":" + startCount + ":" + resumeCount + ":" + pauseCount + ":" + stopCount;
    }
}
