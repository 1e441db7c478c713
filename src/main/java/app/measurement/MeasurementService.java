package app.measurement;

import java.util.List;

/**
 * Runs queued work on its scheduler's thread.
 */
public final class MeasurementService extends BaseMeasurement {
  public List<Runnable> pendingTasks;
  private final Scheduler scheduler = new Scheduler();

  public MeasurementService(ConfigSource source) {
    super(source);
  }

  @Override
  public boolean onInitialize() {
    return false;
  }

  public Scheduler scheduler() {
    return scheduler;
  }

  public void verifyState() {
    checkInitialized();
  }

  /** Runs the pending runnables in order and empties the list, on the scheduler's thread. */
  public void processPendingTasks() {
    scheduler.checkOnThread();
    while (pendingTasks != null && !pendingTasks.isEmpty()) {
      pendingTasks.remove(0).run();
    }
  }
}
