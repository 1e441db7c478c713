/*
 * Callback handed the task, whatever its outcome.
 */
package tasks;

import com.google.android.gms.tasks.Task;

public interface OnCompleteListener {
    void onComplete(Task task);
}
