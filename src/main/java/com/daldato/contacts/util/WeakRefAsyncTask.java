/*
 * Runs an AsyncTask while holding its context only through a WeakReference. Each of the three
 * final stages reads the reference again and passes a live context to the matching subclass hook.
 * If the context has been collected, doInBackground returns null and the pre and post hooks are
 * skipped.
 */
package com.daldato.contacts.util;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * {@link AsyncTask} that works with context as weak reference.
 */
public abstract class WeakRefAsyncTask<C, P, G, R> extends AsyncTask<P, G, R> {
    /**
     * The reference is read separately at each stage, so the context may be present in one stage
     * and gone in the next.
     */
    protected WeakReference<C> ref;

    public WeakRefAsyncTask(C context) {
        super();
        ref = new WeakReference<C>(context);
    }
    
    @Override
    final protected void onPreExecute() {
        C context = ref.get();
        if (context != null) {
            onPreExecuteWith(context);
        }
    }

    @Override
    final protected R doInBackground(P... params) {
        C context = ref.get();
        if (context != null) {
            return doInBackground2(context, params);
        }
        
        return null;
    }

    @Override
    final protected void onPostExecute(R result) {
        C context = ref.get();
        if (context != null) {
            onPostExecuteWith(context, result);
        }
    }
    
    abstract protected R doInBackground2(C context, P... params);

    protected void onPreExecuteWith(C context) {
    }

    protected void onPostExecuteWith(C context, R result) {
        
    }
}
