package tasks;

import com.google.android.gms.tasks.Task;

/**
 * An entry of a task's queue, handed the task once it completes.
 */
public interface TaskSource {
    /** Runs new TaskRunner(this, task, kind) on the entry's executor. */
    void accept(Task task);
}
