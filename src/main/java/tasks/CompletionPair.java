/*
 * Pairs a Continuation with the new task that receives its outcome. When the source task
 * completes, it hands that task to a TaskRunner of its kind on the executor. The listener methods
 * settle resultTask; because a zzw completes once, a second settle through them throws
 * IllegalStateException.
 */
package tasks;

import app.measurement.TaskRunner;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.zzw;

import java.util.concurrent.Executor;

/**
 * A continuation and the task that gets its outcome: kind 2 for continueWith, 3 for
 * continueWithTask.
 */
public final class CompletionPair implements TaskSource, OnSuccessListener, OnFailureListener, OnCanceledListener {
    public final Continuation continuation;
    /**
     * Created together with the pair, so continueWith can return it before the source completes.
     */
    public final zzw resultTask = new zzw();
    private final Executor executor;
    private final int kind;

    public CompletionPair(Continuation continuation, Executor executor, int kind) {
        this.continuation = continuation;
        this.executor = executor;
        this.kind = kind;
    }

    @Override
    public void accept(Task task) {
        executor.execute(new TaskRunner(this, task, kind));
    }

    @Override
    public void onSuccess(Object result) {
        resultTask.setResult(result);
    }

    @Override
    public void onFailure(Exception e) {
        resultTask.setException(e);
    }

    @Override
    public void onCanceled() {
        resultTask.setCanceled();
    }
}
