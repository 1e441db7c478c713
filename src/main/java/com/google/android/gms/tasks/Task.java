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

    public abstract Task addOnFailureListener(Executor executor, OnFailureListener listener);

    public abstract Task addOnSuccessListener(Executor executor, OnSuccessListener listener);
}
