/*
 * Maps a success result to the next task, for onSuccessTask.
 */
package tasks;

import com.google.android.gms.tasks.Task;

public interface SuccessContinuation {
    Task then(Object result) throws Exception;
}
