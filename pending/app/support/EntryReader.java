/*
 * Abstract reader that returns an array of archive entries and writes to a given file; close does
 * nothing unless a subclass overrides it.
 */
package app.support;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public abstract class EntryReader implements Closeable {
    public abstract ArchiveEntry[] readEntries() throws IOException;

    public abstract void writeTo(File file) throws IOException;

    @Override
    public void close() throws IOException {
    }
}
