/*
 * Filters a completed task by its outcome before queuing a TaskRunner on the executor. Complete
 * listeners and success continuations always run, failure and success listeners only for their own
 * outcome, and cancel listeners only on cancellation. For onSuccessTask, the lock slot holds the
 * continuation and the listener slot holds the next task, which the three listener methods settle.
 */
package tasks;

import app.measurement.TaskRunner;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.zzw;

import java.util.concurrent.Executor;

/**
 * A listener with its lock and executor; for onSuccessTask, the continuation and its task.
 */
public final class ContinuationWrapper implements TaskSource, OnSuccessListener, OnFailureListener, OnCanceledListener {
    public final Object lock;
    public final Object listener;
    private final Executor executor;
    /** The TaskRunner kind; 0 for a cancel listener. */
    private final int kind;

    private ContinuationWrapper(Executor executor, Object lock, Object listener, int kind) {
        this.executor = executor;
        this.lock = lock;
        this.listener = listener;
        this.kind = kind;
    }

    public ContinuationWrapper(Executor executor, OnCompleteListener listener) {
        this(executor, new Object(), listener, 4);
    }

    public ContinuationWrapper(Executor executor, OnFailureListener listener) {
        this(executor, new Object(), listener, 5);
    }

    public ContinuationWrapper(Executor executor, OnSuccessListener listener) {
        this(executor, new Object(), listener, 6);
    }

    public ContinuationWrapper(Executor executor, OnCanceledListener listener) {
        this(executor, new Object(), listener, 0);
    }

    /**
     * The argument order puts the continuation in lock and the task in listener; the listener
     * methods cast listener to zzw, so they fit only this form.
     */
    public ContinuationWrapper(Executor executor, SuccessContinuation continuation, zzw task) {
        this(executor, continuation, task, 7);
    }

    @Override
    public void accept(Task task) {
        boolean canceled = ((zzw) task).canceled;
        if (kind == 0) {
            if (canceled) {
                executor.execute(((OnCanceledListener) listener)::onCanceled);
            }
        } else if (kind == 4 || kind == 7 || !canceled && (kind == 5) == (task.getException() != null)) {
            executor.execute(new TaskRunner(this, task, kind));
        }
    }

    @Override
    public void onSuccess(Object result) {
        ((zzw) listener).setResult(result);
    }

    @Override
    public void onFailure(Exception e) {
        ((zzw) listener).setException(e);
    }

    @Override
    public void onCanceled() {
        ((zzw) listener).setCanceled();
    }
}
