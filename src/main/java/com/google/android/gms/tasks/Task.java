package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

import tasks.OnFailureListener;
import tasks.OnSuccessListener;

/**
 * Work that completes once, with a result, an exception or cancellation.
 */
public abstract class Task {
    public abstract Object getResult();

    public abstract Exception getException();

    /** Adds a listener for failure. */
    public abstract Task a(Executor executor, OnFailureListener listener);

    /** Adds a listener for success. */
    public abstract Task b(Executor executor, OnSuccessListener listener);
}
