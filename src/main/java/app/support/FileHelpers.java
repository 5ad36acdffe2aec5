/*
 * Deletes a file and reports failure as false rather than throwing.
 */
package app.support;

import java.io.File;

public final class FileHelpers {
    private FileHelpers() {}

    public static boolean delete(File file) {
        return file.delete();
    }
}
