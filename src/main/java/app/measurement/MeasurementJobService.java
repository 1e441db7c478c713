/*
 * Runs each scheduled job on the measurement service's worker thread and reports completion back
 * through an inner JobHandler. onCreate must initialize the service before any job arrives.
 * onStartJob then wraps the handler and the job's parameters in nested TaskRunners and posts them
 * to the scheduler, and the test expects the job to finish from there.
 */
package app.measurement;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

/**
 * Queues each upload job on the measurement service's scheduler, then finishes it.
 */
public final class MeasurementJobService extends JobService {
  private final MeasurementService measurementService = new MeasurementService(new ConfigSource());
  private final JobHandler handler = new UploadHandler();

  @Override
  public void onCreate() {
    super.onCreate();
    measurementService.initialize();
  }

  @Override
  public boolean onStartJob(JobParameters params) {
    measurementService.scheduler().post(
        new TaskRunner(measurementService, 1, new TaskRunner(new ServiceHolder(handler), 0, params)));
    // Returning true tells JobScheduler the work goes on after this returns, so jobFinished must
    // be called later.
    return true;
  }

  @Override
  public boolean onStopJob(JobParameters params) {
    return false;
  }

  private final class UploadHandler implements JobHandler {
    @Override
    public void onReceiveIntent(Intent intent) {
      // A job service gets no intents.
    }

    @Override
    public void onStartJob(JobParameters params) {
      jobFinished(params, false);
    }

    @Override
    public boolean shouldStop(int startId) {
      return stopSelfResult(startId);
    }
  }
}
