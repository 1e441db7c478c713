package app.measurement;

/** Holds the JobHandler that a job reports to. */
public final class ServiceHolder {
  public final JobHandler service;

  public ServiceHolder(JobHandler service) {
    this.service = service;
  }
}
