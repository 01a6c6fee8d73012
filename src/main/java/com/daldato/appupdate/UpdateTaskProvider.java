/*
 * Declares one method through which implementers supply an UpdateTask.
 */
package com.daldato.appupdate;

public interface UpdateTaskProvider {

    UpdateTask getTask();
}
