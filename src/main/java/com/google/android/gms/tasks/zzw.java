/*
 * Implements a one-shot task. setResult, setException or setCanceled records the outcome under the
 * monitor, then drains the queue of TaskSource entries. Entries added before completion wait in
 * the queue. Entries added after completion are handed the task at once, because add also drains
 * the queue. getResult reports the stored outcome by throwing or by returning the value.
 */
package com.google.android.gms.tasks;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import tasks.*;

/**
 * The Task: setResult, setException or setCanceled completes it once, for the waiting listeners.
 */
public final class zzw extends Task {
    public final ConcurrentLinkedQueue<TaskSource> listeners = new ConcurrentLinkedQueue<>();
    public volatile boolean canceled;
    /**
     * Volatile so notifyListeners, which runs outside the monitor, sees a completion set by
     * another thread.
     */
    private volatile boolean complete;
    private Object result;
    private Exception exception;

    public void setResult(Object value) {
        complete(value, null, false);
    }

    public void setException(Exception e) {
        complete(null, e, false);
    }

    public void setCanceled() {
        complete(null, null, true);
    }

    private void complete(Object value, Exception e, boolean canceled) {
        synchronized (this) {
            if (complete) {
                // A second completion of any kind throws, so the first outcome never changes.
                throw new IllegalStateException("Task is already complete");
            }
            result = value;
            exception = e;
            this.canceled = canceled;
            complete = true;
        }
        // Runs after leaving the monitor, so entries are handed the task without this lock held.
        notifyListeners();
    }

    public void notifyListeners() {
        // poll removes each entry before it runs, so an entry is handed the task only once even if
        // two threads drain together; before completion the loop stops at once.
        for (TaskSource entry; complete && (entry = listeners.poll()) != null; ) {
            entry.accept(this);
        }
    }

    @Override
    public synchronized Object getResult() {
        // Checks go in order: incomplete, canceled, failed, then the stored result, which may be
        // null.
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (canceled) {
            throw new CancellationException("Task is already canceled");
        }
        if (exception != null) {
            throw new TaskException(exception);
        }
        return result;
    }

    @Override
    public synchronized Exception getException() {
        return exception;
    }

    @Override
    public Task addOnFailureListener(Executor executor, OnFailureListener listener) {
        add(new ContinuationWrapper(executor, listener));
        return this;
    }

    @Override
    public Task addOnSuccessListener(Executor executor, OnSuccessListener listener) {
        add(new ContinuationWrapper(executor, listener));
        return this;
    }

    public zzw addOnCompleteListener(Executor executor, OnCompleteListener listener) {
        add(new ContinuationWrapper(executor, listener));
        return this;
    }

    public zzw continueWith(Executor executor, Continuation continuation) {
        return add(new CompletionPair(continuation, executor, 2)).resultTask;
    }

    public zzw continueWithTask(Executor executor, Continuation continuation) {
        return add(new CompletionPair(continuation, executor, 3)).resultTask;
    }

    public zzw onSuccessTask(Executor executor, SuccessContinuation continuation) {
        zzw next = new zzw();
        add(new ContinuationWrapper(executor, continuation, next));
        return next;
    }

    private <T extends TaskSource> T add(T entry) {
        listeners.add(entry);
        notifyListeners();
        return entry;
    }
}
