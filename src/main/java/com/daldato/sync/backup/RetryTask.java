/*
 * Waits the given number of seconds on the running thread, then has the owner run the same target
 * again with the attempt count raised by one: attempt 2 with 30 seconds sleeps 30000 ms and then
 * calls runSync(target, 3, true).
 */
package com.daldato.sync.backup;

class RetryTask implements Runnable {

    final int target;

    final int attempt;

    final int delaySeconds;

    final BackupManager2 owner;

    RetryTask(BackupManager2 owner, int seconds, int target, int attempt) {
        this.owner = owner;
        this.delaySeconds = seconds;
        this.target = target;
        this.attempt = attempt;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(delaySeconds * 1000);
        } catch (InterruptedException e) {
            // An interrupt only cuts the wait short; the retry below still runs.
            e.printStackTrace();
        }
        owner.runSync(target, attempt + 1, true);
    }
}
