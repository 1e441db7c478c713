/*
 * Recreates an activity and arranges for the old instance to be stopped through
 * ActivityThread.performStopActivity, reached by reflection. recreate registers
 * RecreatorCallbacks, then queues one TaskRunner on the main looper before activity.recreate() and
 * one after it. The tests expect the first runner to record the old token in the callbacks and the
 * second to remove the callbacks from the application.
 */
package compat;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import app.measurement.TaskRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Recreates an activity, stopping the old instance through the host's ActivityThread.
 */
public final class ActivityRecreator {
    /**
     * Resolved once when the class loads; each lookup is null if that signature is absent or
     * reflection fails, since findStop catches every Throwable.
     */
    public static final Method stopWithReasonMethod = findStop(IBinder.class, boolean.class, String.class);
    public static final Method stopMethod = findStop(IBinder.class, boolean.class);

    private static Method findStop(Class<?>... parameterTypes) {
        try {
            Method method = Class.forName("android.app.ActivityThread")
                    .getDeclaredMethod("performStopActivity", parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (Throwable e) {
            return null;
        }
    }

    /** Returns false, recreating nothing, when the activity's token or thread can't be read. */
    public static boolean recreate(Activity activity) {
        Object token = read(activity, "mToken");
        Object activityThread = read(activity, "mMainThread");
        // Both values come from private fields; without either, nothing is registered or posted.
        if (token == null || activityThread == null) {
            return false;
        }
        Application application = activity.getApplication();
        RecreatorCallbacks callbacks = new RecreatorCallbacks(activity, activityThread);
        application.registerActivityLifecycleCallbacks(callbacks);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new TaskRunner(callbacks, 9, token));
        activity.recreate();
        mainHandler.post(new TaskRunner(application, 10, callbacks));
        return true;
    }

    private static Object read(Activity activity, String name) {
        try {
            // Only fields declared on Activity itself are searched, not those of its subclasses.
            Field field = Activity.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(activity);
        } catch (Throwable e) {
            return null;
        }
    }
}
