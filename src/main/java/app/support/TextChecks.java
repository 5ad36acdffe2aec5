package app.support;

import java.io.File;

/** Checks of files named by path. */
public final class TextChecks {
    private TextChecks() {}

    /** Whether a non-empty file is at the path (a thumbnail already written). */
    public static boolean isNotEmpty(String path) {
        return path != null && !path.isEmpty() && new File(path).length() > 0;
    }
}
