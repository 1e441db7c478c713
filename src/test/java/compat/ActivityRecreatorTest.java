/*
 * Checks that recreate yields a new instance, records the old token and unregisters its callbacks,
 * and that a paused activity with a token gets stopped.
 */
package compat;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Activity;
import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityRecreatorTest {
    @Test
    public void recreateMakesNewInstanceAndUnregisters() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity old = controller.get();
        // The application's own callback list, read by reflection, so it reflects later
        // registrations and removals.
        List<?> registered = getField(old.getApplication(), "mActivityLifecycleCallbacks");
        assertTrue(ActivityRecreator.recreate(old));
        // Index 0 relies on recreate's callbacks being the only ones registered.
        RecreatorCallbacks callbacks = (RecreatorCallbacks) registered.get(0);
        // Runs the runners that recreate posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(old, controller.get());
        assertSame(getField(old, "mToken"), callbacks.token);
        assertTrue(registered.isEmpty());
    }

    @Test
    public void pausedWithTokenStopsThroughTheStopRunner() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        // Built and given a token by hand, skipping recreate, so only the pause path is tested.
        RecreatorCallbacks callbacks = new RecreatorCallbacks(activity, getField(activity, "mMainThread"));
        callbacks.token = getField(activity, "mToken");
        activity.getApplication().registerActivityLifecycleCallbacks(callbacks);
        controller.pause();
        // The stop runner was posted at the front of the main queue, and idling runs it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(getField(activity, "mStopped"));
    }
}
