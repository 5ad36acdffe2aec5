/*
 * Turns one row of a downloads cursor into an immutable record, and turns the record back into
 * JSON. The constructor reads each column by its position in the DownloadColumn enum. It parses
 * the DASH manifest, the metadata blob list and the metadata JSON text, and maps the status name
 * to a ConfigDefaults value; an unknown name falls back to ERROR. toJson writes the fields back
 * under the same column names. It leaves out empty optional values and sums the two tracks' byte
 * counts into single totals. The content URI is derived from the download id, not read from the
 * cursor.
 */
package app.support;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is final and set once in the constructor, so a record is a snapshot of the row at
 * the moment it was read; later database updates do not change it.
 */
public final class DownloadRecord {
    public final String downloadId;
    public final long queueTime;

    /**
     * Columns are read by DownloadColumn ordinal, so the cursor's projection must list the columns
     * in exactly the enum's order; a reordered projection would shift every field.
     */
    public DownloadRecord(Cursor cursor) {
        this.rowId = cursor.getLong(DownloadColumn._ID.ordinal());
        this.downloadId = cursor.getString(DownloadColumn.DOWNLOAD_ID.ordinal());
        this.queueTime = cursor.getLong(DownloadColumn.QUEUE_TIME.ordinal());
        this.url = cursor.getString(DownloadColumn.URL.ordinal());
        String manifestText = cursor.getString(DownloadColumn.DASH_MANIFEST.ordinal());
        // A null manifest column leaves dashManifest null, which NetworkThread.run treats as a
        // single-track download without a manifest file.
        if (manifestText != null) {
            this.dashManifest = new DashManifest(manifestText);
        } else {
            this.dashManifest = null;
        }
        String metaDataBlobsText = cursor.getString(DownloadColumn.METADATA_BLOBS.ordinal());
        // The blob list is constructed even when the column is null, so metadataBlobs is never
        // null.
        this.metadataBlobs = new MetadataBlobList(metaDataBlobsText);

        String str = cursor.getString(DownloadColumn.METADATA_TEXT.ordinal());
        JSONObject jsonParse = null;
        try {
            // Null or empty text yields an empty object instead of going through the parser.
            if (!TextUtils.isEmpty(str)) {
                jsonParse = CollectionUtils.parseJson(str);
            } else {
                jsonParse = CollectionUtils.newJsonObject();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If parsing threw, the field still receives an empty object, so metadata is never null
        // and toJson can call length() on it safely.
        this.metadata = jsonParse != null ? jsonParse : CollectionUtils.newJsonObject();

        String statusText = cursor.getString(DownloadColumn.STATUS.ordinal());
        Integer statusValue = null;
        try {
            // Names are matched exactly and case-sensitively. Any other name is thrown and caught
            // just below, so it is logged and stored as ERROR instead of failing the whole row.
            if (statusText.equals("QUEUED")) {
                statusValue = ConfigDefaults.QUEUED;
            } else {
                if (statusText.equals("DOWNLOADING")) {
                    statusValue = ConfigDefaults.DOWNLOADING;
                } else {
                    if (statusText.equals("COMPLETE")) {
                        statusValue = ConfigDefaults.COMPLETE;
                    } else {
                        if (statusText.equals("EXPIRED")) {
                            statusValue = ConfigDefaults.EXPIRED;
                        } else {
                            if (statusText.equals("ERROR")) {
                                statusValue = ConfigDefaults.ERROR;
                            } else {
                                IllegalArgumentException exc = SharedHelpers.illegalArgument(statusText);
                                throw exc;
                            }
                        }
                    }
                }
            }
        } catch (IllegalArgumentException e2) {
            Log.e("DownloadSchema", StringUtils.concat("Unknown status: ", statusText, SharedHelpers.newStringBuilder()));
            statusValue = ConfigDefaults.ERROR;
        }
        this.status = statusValue;
        // Each track keeps its own downloaded/total pair; toJson later adds the two pairs
        // together.
        long media0DownloadedBytes = cursor.getLong(DownloadColumn.MEDIA0_DOWNLOADED_BYTES.ordinal());
        long media0SizeBytes = cursor.getLong(DownloadColumn.MEDIA0_SIZE_BYTES.ordinal());
        this.media0Progress = new ByteProgress(media0DownloadedBytes, media0SizeBytes);
        long media1DownloadedBytes = cursor.getLong(DownloadColumn.MEDIA1_DOWNLOADED_BYTES.ordinal());
        long mediaSizeBytes1 = cursor.getLong(DownloadColumn.MEDIA1_SIZE_BYTES.ordinal());
        this.media1Progress = new ByteProgress(media1DownloadedBytes, mediaSizeBytes1);
        this.errorMessage = cursor.getString(DownloadColumn.ERROR_MSG.ordinal());
        // contentUri comes from the download id alone, not from a column.
        Uri downloadUri = DownloadUris.uriForDownloadId(downloadId);
        this.contentUri = downloadUri;

    }

    /**
     * Builds a JSON view of the record. Returns null if any put fails with JSONException.
     */
    public final JSONObject toJson() {
        JSONObject result = null;
        try {
            JSONObject jsonObject = CollectionUtils.newJsonObject();
            result = jsonObject;
            jsonObject.put(DownloadColumn._ID.toString(), this.rowId);
            result.put(DownloadColumn.DOWNLOAD_ID.toString(), this.downloadId);
            result.put(DownloadColumn.QUEUE_TIME.toString(), this.queueTime);
            if (!TextUtils.isEmpty(this.url)) {
                result.put(DownloadColumn.URL.toString(), this.url);
            }
            // The manifest is resolved against the last path segment of the content URI, which is
            // the same call NetworkThread.run makes before saving dash.mpd.
            if (this.dashManifest != null && !TextUtils.isEmpty(this.dashManifest.text)) {
                String url = StringUtils.toPath(this.contentUri.toString());
                result.put(DownloadColumn.DASH_MANIFEST.toString(), this.dashManifest.resolve(EntityMetadata.lastSegment(url, '/')));
            }
            if (!TextUtils.isEmpty(this.metadataBlobs.source)) {
                CommonUtils.putStringField(this.metadataBlobs, DownloadColumn.METADATA_BLOBS.toString(), result);
            }
            if (this.metadata.length() > 0) {
                result.put(DownloadColumn.METADATA_TEXT.toString(), this.metadata);
            }
            String name = DownloadColumn.STATUS.toString();
            String statusStr;
            // Integer values 0 to 3 map to the first four status names; 4 and any other value are
            // written as ERROR.
            switch (this.status.intValue()) {
                case 0:
                    statusStr = "QUEUED";
                    break;
                case 1:
                    statusStr = "DOWNLOADING";
                    break;
                case 2:
                    statusStr = "COMPLETE";
                    break;
                case 3:
                    statusStr = "EXPIRED";
                    break;
                case 4:
                default:
                    statusStr = "ERROR";
                    break;
            }
            result.put(name, statusStr);
            // Example: media0 at 100 of 400 bytes and media1 at 50 of 200 give downloaded_bytes
            // 150 and size_bytes 600.
            result.put("downloaded_bytes", this.media0Progress.downloadedBytes + this.media1Progress.downloadedBytes);
            result.put("size_bytes", this.media0Progress.totalBytes + this.media1Progress.totalBytes);
            CommonUtils.putStringField(this.contentUri, "content_uri", result);

            if (!TextUtils.isEmpty(this.errorMessage)) {
                result.put(DownloadColumn.ERROR_MSG.toString(), this.errorMessage);
            }
            return result;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * rowId is the cursor's _ID column. downloadId, not rowId, names the folder that NetworkThread
     * creates under the download directory.
     */
    public final long rowId;
    public final Uri contentUri;
    public final String url;
    public final DashManifest dashManifest;
    public final ByteProgress media0Progress;
    public final ByteProgress media1Progress;
    public final MetadataBlobList metadataBlobs;
    public final JSONObject metadata;
    public final Integer status;
    public final String errorMessage;
}
