/*
 * Logs a non-fatal error under a category name.
 */
package support;

import com.facebook.react.bridge.ReactSoftExceptionLogger;

/** Reports an error that does not stop the caller, under the caller's name. */
public final class ErrorReporter {
    private ErrorReporter() {}

    public static void report(String category, String message) {
        // The exception is created and logged here, not thrown to the caller.
        ReactSoftExceptionLogger.logSoftException(category, new IllegalArgumentException(message));
    }
}
