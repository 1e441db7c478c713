/*
 * Checks the job service, the measurement service's state and thread guards, and ZoneLocaleInfo's
 * offset and locale tag, all under Robolectric.
 */
package app.measurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobParameters;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeasurementTest {
  @Test
  public void startedJobFinishesOnTheScheduler() throws InterruptedException {
    MeasurementJobService service = Robolectric.buildService(MeasurementJobService.class).create().get();
    assertTrue(service.onStartJob(
        new JobParameters(null, null, 1, null, null, null, 0, false, false, false, null, null, null)));
    // The job finishes on the scheduler's thread, so this polls up to 500 times at 10 ms each,
    // about five seconds.
    for (int i = 0; i < 500 && !shadowOf(service).getIsJobFinished(); i++) {
      Thread.sleep(10);
    }
    assertTrue(shadowOf(service).getIsJobFinished());
  }

  @Test
  public void serviceChecksStateAndThread() {
    MeasurementService service = new MeasurementService(new ConfigSource());
    // Called before initialize, so checkInitialized throws.
    assertThrows(IllegalStateException.class, service::verifyState);
    service.initialize();
    assertThrows(IllegalStateException.class, service::initialize);
    // Called from the test thread, not the scheduler's thread, so checkOnThread throws.
    assertThrows(IllegalStateException.class, service::processPendingTasks);
  }

  @Test
  public void zoneLocaleInfoReadsOffsetAndTag() {
    TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
    Locale.setDefault(Locale.US);
    ZoneLocaleInfo info = new ZoneLocaleInfo(new ConfigSource());
    assertThrows(IllegalStateException.class, info::getOffsetMinutes);
    info.initialize();
    // GMT+05:30 gives 5 × 60 + 30 = 330 minutes.
    assertEquals(330, info.getOffsetMinutes());
    assertEquals("en-us", info.getLocaleTag());
    Locale.setDefault(Locale.FRENCH);
    // Calling onInitialize directly recomputes the tag without the initialize guard; French has no
    // country, so the tag ends in a bare hyphen.
    info.onInitialize();
    assertEquals("fr-", info.localeTag);
  }
}
