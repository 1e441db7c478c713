/*
 * Wraps one started HandlerThread whose Handler runs posted work in FIFO order on that thread.
 */
package app.measurement;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One worker thread that runs posted work in order.
 */
public final class Scheduler extends HandlerThread {
  private final Handler handler;

  public Scheduler() {
    super("Measurement Worker");
    // Starting first is required, since getLooper() waits for the running thread's looper.
    start();
    handler = new Handler(getLooper());
  }

  public void post(Runnable work) {
    handler.post(work);
  }

  public void checkOnThread() {
    if (Thread.currentThread() != this) {
      throw new IllegalStateException("Call expected from worker thread");
    }
  }
}
