/*
 * Lists the downloads table's columns and derives their names from the constants' lowercased
 * names. The static block fills columnNames in ordinal order and puts the same names into
 * knownColumns for membership checks.
 */
package app.support;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Columns of the downloads table, in table order: DownloadRecord reads a row by ordinal().
 */
public enum DownloadColumn {
    _ID,
    DOWNLOAD_ID,
    URL,
    DASH_MANIFEST,
    QUEUE_TIME,
    STATUS,
    MEDIA0_DOWNLOADED_BYTES,
    MEDIA0_SIZE_BYTES,
    MEDIA1_DOWNLOADED_BYTES,
    MEDIA1_SIZE_BYTES,
    METADATA_TEXT,
    METADATA_BLOBS,
    ERROR_MSG;

    public static final String[] columnNames;
    public static final Set<String> knownColumns;

    static {
        DownloadColumn[] columns = values();
        columnNames = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            columnNames[i] = columns[i].toString();
        }
        knownColumns = new HashSet<>(Arrays.asList(columnNames));
    }

    /** The column name, e.g. DOWNLOAD_ID becomes "download_id". */
    @Override
    public final String toString() {
        // Locale.ENGLISH keeps the lowercasing independent of the device locale; under Turkish
        // rules, for example, "ID" would not become "id".
        return super.toString().toLowerCase(Locale.ENGLISH);
    }
}
