/*
 * Runs a subclass's doLoad on AsyncTask's background thread and catches any exception from it. It
 * then stores either the result or the error in fields. onPostExecute, on the main thread,
 * dispatches to onResult or onError and then always calls onComplete. The three hooks are empty,
 * so subclasses override only the ones they need.
 */
package com.xiaomi.hy.mishare.task;

import android.os.AsyncTask;

public abstract class BaseAsyncTask<T> extends AsyncTask<Void, Integer, T> {

    private T result;
    private Exception error;

    @Override
    protected T doInBackground(Void... params) {
        return loadResult(params);
    }

    /**
     * Each branch resets the other field, so only one of result and error is meaningful.
     * onPostExecute chooses by error alone, so a successful doLoad that returns null still goes to
     * onResult.
     */
    protected T loadResult(Void... params) {
        try {
            result = doLoad();
            error = null;
        } catch (Exception e) {
            result = null;
            error = e;
        }
        return getResult();
    }

    abstract protected T doLoad() throws Exception;

    public Exception getError() {
        return error;
    }

    public T getResult() {
        return result;
    }

    @Override
    protected void onPostExecute(T result) {
        try {
            if (error == null) {
                this.onResult(result);
            } else {
                this.onError(error);
            }
        } catch (Exception e) {
            // An exception thrown by onResult or onError is printed and swallowed here, and the
            // finally block still runs onComplete.
            e.printStackTrace();
        } finally {
            this.onComplete();
        }
    }

    public void onResult(T result) {

    }

    public void onComplete() {

    }

    public void onError(Exception e) {

    }
}
