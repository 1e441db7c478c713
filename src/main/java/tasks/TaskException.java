package tasks;

/**
 * Thrown by getResult() of a failed task; its cause is the task's exception.
 */
public final class TaskException extends RuntimeException {
    public TaskException(Exception cause) {
        super(cause);
    }
}
