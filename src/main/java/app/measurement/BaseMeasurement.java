package app.measurement;

/**
 * A component built from a ConfigSource, usable once initialized.
 */
public abstract class BaseMeasurement {
  private boolean started;
  private boolean initialized;

  public BaseMeasurement(ConfigSource source) {
  }

  /** Returns false when the component is ready as it returns. */
  public abstract boolean onInitialize();

  public final void initialize() {
    if (started) {
      throw new IllegalStateException("Can't initialize twice");
    }
    started = true;
    initialized = !onInitialize();
  }

  protected final void checkInitialized() {
    if (!initialized) {
      throw new IllegalStateException("Not initialized");
    }
  }
}
