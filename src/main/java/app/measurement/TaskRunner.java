/*
 * Runs one small job chosen by the kind fixed at construction, with target and argument holding
 * the objects that job casts and works on. Kinds 0 and 1 hand work to a measurement service, kinds
 * 2 through 8 complete tasks and chain continuations, kinds 9 and 10 act on recreation callbacks,
 * and every other kind stops an activity through reflection. Each case casts target and argument
 * to its own types, so a runner built with objects of the wrong types throws a ClassCastException
 * when run.
 */
package app.measurement;

import android.app.Application;
import android.app.job.JobParameters;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.zzw;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;

/**
 * Runnable that performs one of several small jobs, selected by {@code kind}.
 */
public final class TaskRunner implements Runnable {
    /**
     * Set once in each constructor; any value outside 0 to 10 takes the reflective stop branch in
     * run.
     */
    public final int kind;
    /**
     * Object the chosen case acts on, such as a Task, a service or an application; public and
     * mutable, so it can be assigned after construction.
     */
    public Object target;
    /**
     * Second input for the case, such as job parameters, a Runnable, a continuation pair or a
     * listener wrapper.
     */
    public Object argument;

    /**
     * Builds a kind 0 runner with target and argument unset; both must be assigned before run,
     * since case 0 reads the service from target and the job parameters from argument.
     */
    public TaskRunner() {
        kind = 0;
    }

    /**
     * The source becomes argument and the task becomes target, matching the task cases that cast
     * target to Task.
     */
    public TaskRunner(final tasks.TaskSource source, final Task task, final int number) {
        kind = number;
        argument = source;
        target = task;
    }

    /** The stop runner: its kind has no case in run(). */
    public TaskRunner(final Object target, final Object argument) {
        // Kind -1 has no case, so run falls to the default branch and invokes the stop method on
        // target for argument.
        this(target, -1, argument);
    }

    public TaskRunner(final Object target, final int number, final Object argument) {
        kind = number;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                Log.v("FA", "AppMeasurementJobService processed last Scion upload request.");
                ((ServiceHolder) target).service.onStartJob((JobParameters) argument);
                break;
            case 1:
                MeasurementService service = (MeasurementService) target;
                // State is verified and the thread checked before the pending list is touched. The
                // list is created on first use, and processPendingTasks then runs the queue,
                // including the Runnable just added.
                service.verifyState();

                /* queue the runnable on the service */
                service.scheduler().checkOnThread();
                if (service.pendingTasks == null) {
                    service.pendingTasks = new ArrayList<>();
                }
                service.pendingTasks.add((Runnable) argument);

                service.processPendingTasks();
                break;
            case 2:
                /* cancel the pair's task, or complete it with the continuation's result */
                Task completed = (Task) target;
                // A canceled source task cancels the result task without calling the continuation.
                if (((zzw) completed).canceled) {
                    ((tasks.CompletionPair) argument).resultTask.setCanceled();
                } else {
                    Object result;
                    // A TaskException is unwrapped, so its cause completes the result task when
                    // that cause is an Exception. The early returns keep setResult from running
                    // after a failure.
                    try {
                        result = ((tasks.CompletionPair) argument).continuation.then(completed);
                    } catch (tasks.TaskException e) {
                        if (e.getCause() instanceof Exception) {
                            ((tasks.CompletionPair) argument).resultTask.setException((Exception) e.getCause());
                        } else {
                            ((tasks.CompletionPair) argument).resultTask.setException(e);
                        }
                        return;
                    } catch (Exception e) {
                        ((tasks.CompletionPair) argument).resultTask.setException(e);
                        return;
                    }
                    ((tasks.CompletionPair) argument).resultTask.setResult(result);
                }
                break;
            case 4:
                // Each listener case calls its listener while holding the wrapper's lock. Kind 4,
                // unlike kinds 5 and 6, does not check the listener for null.
                synchronized (((tasks.ContinuationWrapper) argument).lock) {
                    ((tasks.OnCompleteListener) ((tasks.ContinuationWrapper) argument).listener).onComplete((Task) target);
                }
                break;
            case 5:
                synchronized (((tasks.ContinuationWrapper) argument).lock) {
                    tasks.OnFailureListener failureListener = (tasks.OnFailureListener) ((tasks.ContinuationWrapper) argument).listener;
                    if (failureListener != null) {
                        Exception exception = ((Task) target).getException();
                        // If the task reports no exception, this throws a NullPointerException
                        // instead of calling the listener.
                        java.util.Objects.requireNonNull(exception);
                        failureListener.onFailure(exception);
                    }
                }
                break;
            case 6:
                synchronized (((tasks.ContinuationWrapper) argument).lock) {
                    tasks.OnSuccessListener successListener = (tasks.OnSuccessListener) ((tasks.ContinuationWrapper) argument).listener;
                    if (successListener != null) {
                        successListener.onSuccess(((Task) target).getResult());
                    }
                }
                break;
            case 3:
                /* chain the task returned by the continuation to the pair */
                Task task = (Task) target;
                Task next;
                tasks.CompletionPair pair = (tasks.CompletionPair) argument;
                try {
                    // Here the continuation returns a Task, and that task's outcome, not the
                    // returned value, completes the pair.
                    next = (Task) pair.continuation.then(task);
                } catch (tasks.TaskException e) {
                    if (e.getCause() instanceof Exception) {
                        pair.resultTask.setException((Exception) e.getCause());
                    } else {
                        pair.resultTask.setException(e);
                    }
                    return;
                } catch (Exception e) {
                    pair.resultTask.setException(e);
                    return;
                }


                // A null task can't take listeners, so the pair fails with a NullPointerException
                // instead.
                if (next == null) {
                    pair.onFailure(new NullPointerException("Continuation returned null"));
                } else {
                    // The pair listens for success, failure and cancellation on the returned task,
                    // all on the shared TaskExecutors executor. The cancel listener is added
                    // straight to the listeners list, and notifyListeners is called after it.
                    next.addOnSuccessListener(tasks.TaskExecutors.executor, pair);
                    next.addOnFailureListener(tasks.TaskExecutors.executor, pair);
                    ((zzw) next).listeners.add(new tasks.ContinuationWrapper(tasks.TaskExecutors.executor, (tasks.OnCanceledListener) pair));
                    ((zzw) next).notifyListeners();
                }
                break;

            case 7:
                /* chain the task returned by the success continuation to the wrapper */
                task = (Task) target;
                tasks.ContinuationWrapper wrapper = (tasks.ContinuationWrapper) argument;
                try {
                    // The continuation is read from the wrapper's lock field and gets the source
                    // task's result, not the task. A throw from getResult also lands in the
                    // catches below.
                    next = ((tasks.SuccessContinuation) wrapper.lock).then(task.getResult());
                } catch (tasks.TaskException e) {
                    if (e.getCause() instanceof Exception) {
                        wrapper.onFailure((Exception) e.getCause());
                    } else {
                        wrapper.onFailure(e);
                    }
                    return;
                } catch (CancellationException e) {
                    // Unlike kind 3, a CancellationException cancels the wrapper instead of
                    // failing it.
                    wrapper.onCanceled();
                    return;
                } catch (Exception e) {
                    wrapper.onFailure(e);
                    return;
                }

                if (next == null) {
                    wrapper.onFailure(new NullPointerException("Continuation returned null"));
                } else {
                    next.addOnSuccessListener(tasks.TaskExecutors.executor, wrapper);
                    next.addOnFailureListener(tasks.TaskExecutors.executor, wrapper);
                    ((zzw) next).listeners.add(new tasks.ContinuationWrapper(tasks.TaskExecutors.executor, (tasks.OnCanceledListener) wrapper));
                    ((zzw) next).notifyListeners();
                }
                break;
            case 8:
                /* complete the task with the callable's result or failure */
                zzw source = (zzw) target;

                try {
                    // Exceptions are stored as thrown, while Errors and other Throwables are
                    // wrapped in a RuntimeException, so the task still completes with an
                    // Exception.
                    source.setResult(((Callable) argument).call());
                } catch (Exception ex) {
                    source.setException(ex);
                } catch (Throwable t) {
                    source.setException(new RuntimeException(t));
                }
                break;

            case 10:
                ((Application) target).unregisterActivityLifecycleCallbacks((compat.RecreatorCallbacks) argument);
                break;

            // Stores argument as the callbacks' token, replacing any earlier value.
            case 9:
                ((compat.RecreatorCallbacks) target).token = argument;
                break;

            default:
                try {
                    // Uses the variant that takes a reason string when it was found, and otherwise
                    // the three-argument stop method.
                    if (compat.ActivityRecreator.stopWithReasonMethod != null) {
                        compat.ActivityRecreator.stopWithReasonMethod.invoke(
                                target,
                                argument,
                                false,
                                "AppCompat recreation");
                    } else {
                        compat.ActivityRecreator.stopMethod.invoke(
                                target,
                                argument,
                                false);
                    }
                } catch (RuntimeException e) {
                    // Rethrow only a plain RuntimeException reporting "Unable to stop"; ignore others.
                    if (e.getClass() == RuntimeException.class
                            && e.getMessage() != null
                            && e.getMessage().startsWith("Unable to stop")) {
                        throw e;
                    }
                } catch (Throwable e) {
                    // Method.invoke wraps anything the stop method throws in an
                    // InvocationTargetException. That is not a RuntimeException, so those failures
                    // are logged here instead of reaching the rethrow check.
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity",
                            e);
                }
        }
    }
}
