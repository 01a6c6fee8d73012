/*
 * Callback that receives a task, the array it built and a group map that may be null.
 */
package com.daldato.contacts.matchv2;

import java.util.HashMap;

public interface ArrayBuildListener {
    public void onArrayBuild(Task task, Object result, HashMap group);
}
