// Stand-in for Play services tasks' Task: an already finished result, handed to each success
// listener on the main looper after the call returns.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * Always succeeds; real tasks can fail.
 */
public class Task<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public Task<T> addOnSuccessListener(final OnSuccessListener<? super T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(result);
            }
        });
        return this;
    }
}
