/*
 * Builds and parses the content URIs of downloads, and the row a new download is inserted with.
 * Every URI starts from baseUri: the content scheme, the authority and the downloads table's name.
 * A download's URI adds its id as one more segment, and getDownloadId reads that segment back. The
 * other methods are plain aliases of baseUri, uriForDownloadId, getDownloadId and
 * buildInsertValues, so each pair always gives the same result.
 */
package app.support;

import android.content.ContentValues;
import android.net.Uri;
import android.util.Pair;

import java.util.List;

/**
 * URIs of the download provider: content://com.lorletix.mediadownloader.OmdProvider/downloads/<id>
 * for a download, and below it dash.mpd, media0, media1 and metadata_blobs/<name>.
 */
public final class DownloadUris {
    public static final String AUTHORITY = "com.lorletix.mediadownloader.OmdProvider";

    private DownloadUris() {}

    public static Uri baseUri() {
        // Builds a new Uri on each call, with the table name as the only path segment, so a
        // download id appended after it sits at segment index 1.
        return new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath(Table.DOWNLOADS.toString()).build();
    }

    public static Uri getContentUri() {
        return baseUri();
    }

    public static Uri uriForDownloadId(String downloadId) {
        return baseUri().buildUpon().appendPath(downloadId).build();
    }

    public static Uri recordUri(String downloadId) {
        return uriForDownloadId(downloadId);
    }

    public static Uri downloadUri(String downloadId) {
        return uriForDownloadId(downloadId);
    }

    /** The segment after the table name, or null when the URI names no download. */
    public static String getDownloadId(Uri uri) {
        List<String> segments = uri.getPathSegments();
        // Segment 0 is the table and segment 1 is the id, so .../downloads/12/media0 gives "12",
        // and the bare base URI, with one segment, gives null.
        return segments.size() > 1 ? segments.get(1) : null;
    }

    public static String idFromUri(Uri uri) {
        return getDownloadId(uri);
    }

    /** The row the provider inserts for a DASH download: queued now, with its metadata. */
    public static Pair<Uri, ContentValues> buildInsertValues(String downloadId, String dashManifest, String metadataText, String metadataBlobs) {
        ContentValues values = new ContentValues();
        values.put(DownloadColumn.DOWNLOAD_ID.toString(), downloadId);
        values.put(DownloadColumn.DASH_MANIFEST.toString(), dashManifest);
        // Queue time is wall-clock milliseconds taken when the values are built, not when the
        // insert runs.
        values.put(DownloadColumn.QUEUE_TIME.toString(), System.currentTimeMillis());
        values.put(DownloadColumn.STATUS.toString(), "QUEUED");
        // Null metadata is left out of the values rather than put as null, so the row gets those
        // columns only when they are given.
        if (metadataText != null) {
            values.put(DownloadColumn.METADATA_TEXT.toString(), metadataText);
        }
        if (metadataBlobs != null) {
            values.put(DownloadColumn.METADATA_BLOBS.toString(), metadataBlobs);
        }
        return Pair.create(uriForDownloadId(downloadId), values);
    }

    public static Pair<Uri, ContentValues> buildDashDownload(String downloadId, String dashManifest, String metadataText, String metadataBlobs) {
        return buildInsertValues(downloadId, dashManifest, metadataText, metadataBlobs);
    }
}
