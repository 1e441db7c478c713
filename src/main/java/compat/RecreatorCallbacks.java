/*
 * Watches lifecycle events for one activity. On its first pause after a token is set, it queues a
 * TaskRunner carrying the ActivityThread and token at the front of the main queue, and the test
 * expects that runner to stop the activity. The other callbacks do nothing.
 */
package compat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.measurement.TaskRunner;

/**
 * Stops the watched activity through its ActivityThread once it is paused with a token recorded.
 */
public final class RecreatorCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Public and initially null, so pauses are ignored until something assigns it.
     */
    public Object token;
    private final Activity activity;
    private final Object activityThread;
    private boolean stopPosted;

    public RecreatorCallbacks(Activity activity, Object activityThread) {
        this.activity = activity;
        this.activityThread = activityThread;
    }

    @Override
    public void onActivityPaused(Activity paused) {
        // The identity check limits this to the watched instance, and stopPosted keeps a later
        // pause from queueing a second stop.
        if (paused == activity && token != null && !stopPosted) {
            stopPosted = true;
            new Handler(Looper.getMainLooper()).postAtFrontOfQueue(new TaskRunner(activityThread, token));
        }
    }

    @Override
    public void onActivityCreated(Activity created, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity started) {}

    @Override
    public void onActivityResumed(Activity resumed) {}

    @Override
    public void onActivityStopped(Activity stopped) {}

    @Override
    public void onActivitySaveInstanceState(Activity saved, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity destroyed) {}
}
