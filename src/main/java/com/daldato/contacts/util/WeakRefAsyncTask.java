package com.daldato.contacts.util;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * {@link AsyncTask} that works with context as weak reference.
 */
public abstract class WeakRefAsyncTask extends AsyncTask {
    /**
     * The context is held weakly so a running task does not keep it reachable.
     */
    protected WeakReference ref;

    public WeakRefAsyncTask(Object context) {
        super();
        ref = new WeakReference<Object>(context);
    }
    
    /**
     * The hooks are final. Each one is skipped once the referent is collected, so subclasses may
     * see onPreExecuteWith without a matching onPostExecuteWith.
     */
    @Override
    final protected void onPreExecute() {
        Object context = ref.get();
        if (context != null) {
            onPreExecuteWith(context);
        }
    }

    @Override
    final protected Object doInBackground(Object... params) {
        Object context = ref.get();
        if (context != null) {
            return doInBackgroundOn(context, params);
        }
        
        return null;
    }

    @Override
    final protected void onPostExecute(Object result) {
        Object context = ref.get();
        if (context != null) {
            onPostExecuteWith(context, result);
        }
    }
    
    abstract protected Object doInBackgroundOn(Object context, Object... params);

    protected void onPreExecuteWith(Object context) {
    }

    protected void onPostExecuteWith(Object context, Object result) {
        
    }
}
