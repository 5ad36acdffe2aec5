/*
 * Builds a downloaded-bytes column name from a download status. Status 1 picks the media0 prefix,
 * 2 picks media1, and any other value picks metadata_blobs; the prefix is passed with the
 * _downloaded_bytes suffix to StringUtils.finishColumn.
 */
package app.support;

public abstract class MediaColumns {
    public String filename;

    public static final String downloadedBytesColumn(Integer downloadStatus) {
        String prefix;
        // Calling intValue means a null status throws NullPointerException.
        switch (downloadStatus.intValue()) {
            case 1:
                prefix = "media0";
                break;
            case 2:
                prefix = "media1";
                break;
            default:
                prefix = "metadata_blobs";
                break;
        }
        return StringUtils.finishColumn(prefix, "_downloaded_bytes", SharedHelpers.newStringBuilder());
    }
}
