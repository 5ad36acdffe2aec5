package app.support;

/** Writes a toast duration (milliseconds, negative for no limit) as the shell's extra reads it. */
public final class ToastDurationFormatter {
    private ToastDurationFormatter() {}

    public static String format(Integer durationMs) {
        return durationMs < 0 ? "indefinite" : String.valueOf(durationMs);
    }
}
