package com.daldato.contacts.matchv2;

public class TaskState {
    /** State value: 0 initial, 1 running, 2 paused, 3 finished */
    private int state = 0;

    /** Marks the state as finished */
    public void setFinished() {
        state = 3;
    }

    /** Marks the state as running */
    public void setRunning() {
        state = 1;
    }

    /** Marks a finished load as running; a pause since (a change during the load) stays */
    public void markLoaded() {
        if (state == 3) {
            state = 1;
        }
    }

    /** Marks the state as paused unless it is still the initial state */
    public void setPaused() {
        // Pausing a task that never ran leaves it in the initial state.
        if (state != 0) {
            state = 2;
        }
    }

    /** check the state is the initial one */
    public boolean isStopped() {
        return (state == 0);
    }

    /** check the state is running */
    public boolean isRunning() {
        return (state == 1);
    }

    /** check the state is the initial one or paused */
    public boolean isActive() {
        // The initial and paused states count as active; running and finished do not.
        return (state == 0 ||
                state == 2);
    }
}
