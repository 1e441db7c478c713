package app.measurement;

/** What components are built from. */
public class ConfigSource {
}
