package app.support;

/** The logger the app's modules write to. */
public final class LogConfig {
    public static final DebugLogger logger = new DebugLogger();

    private LogConfig() {}
}
