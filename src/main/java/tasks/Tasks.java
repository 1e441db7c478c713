package tasks;

import app.measurement.TaskRunner;

import com.google.android.gms.tasks.zzw;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class Tasks {
    /** Returns a task completed on the executor with the callable's value or exception. */
    public static zzw call(Executor executor, Callable callable) {
        zzw task = new zzw();
        executor.execute(new TaskRunner(task, 8, callable));
        return task;
    }
}
