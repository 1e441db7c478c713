/*
 * Exercises zzw completion through continuations, listeners and Tasks.call, with an executor that
 * runs each runnable inline, so every step finishes before the next line.
 */
package tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.tasks.zzw;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

import org.junit.Test;

public class TasksTest {
    private final Executor now = TaskExecutors.executor;
    private final List<Object> seen = new ArrayList<>();

    @Test
    public void valueReachesContinuationsAndListeners() {
        zzw source = new zzw();
        zzw inner = new zzw();
        // All three continuations and both listeners are queued before source completes.
        zzw mapped = source.continueWith(now, task -> task.getResult() + "!");
        zzw chained = source.continueWithTask(now, task -> inner);
        zzw succeeded = source.onSuccessTask(now, result -> Tasks.call(now, () -> result + "?"));
        source.addOnSuccessListener(now, seen::add);
        source.addOnFailureListener(now, seen::add);
        assertThrows(IllegalStateException.class, source::getResult);
        // Drains the queue: mapped gets v!, succeeded gets v? through Tasks.call, the success
        // listener adds v, the failure listener is skipped, and chained waits on inner.
        source.setResult("v");
        // Added after completion, so add drains it at once and records source.
        source.addOnCompleteListener(now, seen::add);
        inner.setResult("next");
        assertEquals("v!", mapped.getResult());
        assertEquals("next", chained.getResult());
        assertEquals("v?", succeeded.getResult());
        // The failure listener never fired, so there are only two entries, in this order.
        assertEquals(List.of("v", source), seen);
        assertThrows(IllegalStateException.class, source::setCanceled);
    }

    @Test
    public void failureAndCancellationReachTheirTasks() {
        zzw failed = new zzw();
        Exception e = new Exception();
        // The test expects mapped to carry e itself, not the TaskException that getResult throws.
        zzw mapped = failed.continueWith(now, task -> task.getResult());
        failed.addOnFailureListener(now, seen::add);
        failed.addOnSuccessListener(now, seen::add);
        failed.setException(e);
        assertSame(e, mapped.getException());
        assertEquals(List.of(e), seen);
        assertSame(e, assertThrows(TaskException.class, failed::getResult).getCause());

        zzw canceled = new zzw();
        // Cancellation reaches next without running the continuation.
        zzw next = canceled.continueWith(now, task -> "unreached");
        canceled.setCanceled();
        assertThrows(CancellationException.class, next::getResult);
    }

    @Test
    public void throwingOrNullContinuationsAndCallablesFail() {
        zzw source = new zzw();
        Exception e = new Exception();
        zzw thrown = source.continueWith(now, task -> {
            throw e;
        });
        // A null task from continueWithTask is expected to fail with NullPointerException.
        zzw nulled = source.continueWithTask(now, task -> null);
        source.setResult(1);
        assertSame(e, thrown.getException());
        assertTrue(nulled.getException() instanceof NullPointerException);
        assertSame(e, Tasks.call(now, () -> {
            throw e;
        }).getException());
    }
}
