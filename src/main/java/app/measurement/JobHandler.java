/*
 * Receives intents and job starts, and answers whether a job should stop.
 */
package app.measurement;

import android.app.job.JobParameters;
import android.content.Intent;

public interface JobHandler {
  void onReceiveIntent(Intent intent);

  void onStartJob(JobParameters jobParameters);

  boolean shouldStop(int i);
}
