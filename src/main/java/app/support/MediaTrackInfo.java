/*
 * Describes one file to fetch for a download record: its id, content URI, file name, key, type and
 * byte progress. The three constructors cover the metadata entry, a media0 or media1 track named
 * in size info, and a single-file download named by the record's URL.
 */
package app.support;

import android.net.Uri;

public final class MediaTrackInfo {
    public final String downloadId;
    public final String fileName;
    public final String mediaKey;
    public final Integer mediaType;
    public final ByteProgress progress;
    public final Uri uri;

    /**
     * The metadata entry uses the METADATA type and gets its own zero/zero progress instead of one
     * taken from the record.
     */
    public MediaTrackInfo(DownloadRecord downloadRecord, String downloadFileName, String mediaKey) {
        this.downloadId = downloadRecord.downloadId;
        this.uri = downloadRecord.contentUri;
        this.fileName = downloadFileName;
        this.mediaType = ConfigDefaults.METADATA;
        this.mediaKey = mediaKey;
        this.progress = new ByteProgress(0L, 0L);
    }

    /**
     * The key is media0 for type value 1 and media1 for any other value. Only the MEDIA0 and
     * MEDIA1 constants are accepted. Any other type throws the exception built by
     * ExceptionFactory, and a null type fails at intValue first. The file name and progress come
     * from the matching track of the size info and the record.
     */
    public MediaTrackInfo(DashSizeInfo sizeInfo, DownloadRecord downloadRecord, Integer mediaType) {
        this.downloadId = downloadRecord.downloadId;
        this.uri = downloadRecord.contentUri;
        this.mediaType = mediaType;
        int typeValue = mediaType.intValue();
        this.mediaKey = 1 != typeValue ? "media1" : "media0";
        if (mediaType.equals(ConfigDefaults.MEDIA0)) {
            this.fileName = sizeInfo.media0FileName;
            this.progress = downloadRecord.media0Progress;
        } else if (mediaType.equals(ConfigDefaults.MEDIA1)) {
            this.fileName = sizeInfo.media1FileName;
            this.progress = downloadRecord.media1Progress;
        } else {
            throw ExceptionFactory.newException("Unknown element ", 1 - typeValue != 0 ? "media1" : "media0");
        }
    }

    /**
     * A single-file download counts as a media0 track whose file name is the record's URL and
     * whose progress is the record's media0 progress.
     */
    public MediaTrackInfo(DownloadRecord downloadRecord) {
        this.downloadId = downloadRecord.downloadId;
        this.uri = downloadRecord.contentUri;
        this.progress = downloadRecord.media0Progress;
        this.mediaType = ConfigDefaults.MEDIA0;
        this.mediaKey = "media0";
        this.fileName = downloadRecord.url;
    }
}
