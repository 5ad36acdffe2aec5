/*
 * Runs one download on its own background thread. It first saves a DASH manifest if the record has
 * one, then fetches each remote metadata blob, then fetches the media track or tracks. Bytes go to
 * files under a per-download folder, and progress and status go into the content resolver.
 * downloadTask handles one track and records HTTP or size failures in the shared failed flag,
 * which makes later downloadTask calls return at once and suppresses the completion notice. The
 * cancelled flag, set from another thread, is checked after each read; on cancel the byte count is
 * saved so that a later run can resume with a Range request. The completion callback is posted to
 * the handler after the track steps; the manifest failure paths return before that.
 */
package app.support;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;

import com.facebook.common.stringformat.StringFormatUtil;
import com.lorletix.mediadownloader.OmdProvider;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public final class NetworkThread extends Thread {
    /**
     * Checked after each read in downloadTask. Once it is set, the current track saves its byte
     * count and returns, and run then cancels the notification instead of showing a completion
     * notice.
     */
    public final AtomicBoolean cancelled = new AtomicBoolean();
    /** Set when a track ends in error, so that no later track overwrites the entry's status. */
    private boolean failed;
    public final Context context;
    public final DownloadRecord record;
    public final DownloadNotifier notifier;
    public final DownloadManager2 store;
    public final Runnable completionCallback;
    public final Handler handler;

    /**
     * Only stores its collaborators and creates a DownloadNotifier from the context; no work
     * happens until start() runs run() on the new thread.
     */
    public NetworkThread(Context context, Handler handler, DownloadManager2 store, DownloadRecord record, Runnable completionCallback) {
        this.context = context;
        this.store = store;
        this.notifier = new DownloadNotifier(context);
        this.record = record;
        this.handler = handler;
        this.completionCallback = completionCallback;
        hashCode();
    }

    /**
     * Builds downloadDir/downloadId/filename, creating the folder and an empty file when they are
     * missing. Both the id and the name are checked with isWithin on canonical paths, so a value
     * that would resolve outside its parent folder, such as one containing "..", throws
     * IOException. A failure to create a folder or file is only logged and returns null, and both
     * callers turn that null into an IOException.
     */
    public static File createDownloadFile(Context context, String downloadId, String filename) throws IOException {
        File downloadDir = OmdProvider.getDownloadDir(context);
        File outputFolder = CollectionUtils.resolveChild(downloadDir, downloadId);
        if (!isWithin(downloadDir, outputFolder)) {
            throw new IOException(StringUtils.concat("Invalid download id: ", downloadId, SharedHelpers.newStringBuilder()));
        }
        if (!outputFolder.exists() && !outputFolder.mkdir()) {
            Log.e("DownloadSchema", StringUtils.concat("Unable to create folder for ", downloadId, SharedHelpers.newStringBuilder()));
            return null;
        }

        File outputFile = CollectionUtils.resolveChild(outputFolder, filename);
        if (!isWithin(outputFolder, outputFile)) {
            throw new IOException(StringUtils.concat("Invalid file name: ", filename, SharedHelpers.newStringBuilder()));
        }

        // run builds blob file names from the metadata_blobs folder name, a separator and the blob
        // key. That subfolder must exist before createNewFile can succeed inside it.
        if (filename.contains("metadata_blobs")) {
            File metadataFolder = CollectionUtils.resolveChild(outputFolder, "metadata_blobs");
            if (!metadataFolder.exists() && !metadataFolder.mkdir()) {
                Log.e("DownloadSchema", StringUtils.concat("Unable to create metadata folder for ", downloadId, SharedHelpers.newStringBuilder()));
                return null;
            }
        }

        // An existing file is kept as it is, so bytes from an earlier run survive for resuming.
        if (!outputFile.exists() && !outputFile.createNewFile()) {
            Log.e("DownloadSchema", StringUtils.concat("Unable to create file for ", downloadId, SharedHelpers.newStringBuilder()));
            return null;
        }

        return outputFile;
    }

    /**
     * Appending the separator stops a sibling such as /dl/abc2 from passing as inside /dl/abc. The
     * base itself is not counted as within, because "/dl/abc" does not start with "/dl/abc/".
     */
    private static boolean isWithin(File base, File child) throws IOException {
        String basePath = base.getCanonicalPath();
        String childPath = child.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return childPath.startsWith(prefix);
    }

    /**
     * Downloads one track to disk, resuming from the saved byte count. Progress and the final
     * status are written back through the content resolver. HTTP and size failures are recorded as
     * an error on the track instead of being thrown; once a track has failed, later ones are not
     * fetched.
     */
    private void downloadTask(MediaTrackInfo trackInfo) throws IOException {
        if (failed) {
            return;
        }
        // Here trackInfo.fileName holds the remote URL, not a local file name.
        URL url = new URL(trackInfo.fileName);

        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        long currentDownloadedBytes = trackInfo.progress.downloadedBytes;

        // When bytes are already saved, the request asks the server to start at that count instead
        // of at 0.
        if (currentDownloadedBytes != 0) {
            connection.addRequestProperty("Range", ExceptionFactory.formatRange("bytes=", "-", currentDownloadedBytes));
        }

        Uri ownerUri;
        StringBuilder error;
        // A 206 is accepted only when a range was asked for. A 200 carries the whole file, so it
        // is a fresh start even on resume: the file is written from 0 and its size recorded.
        if (connection.getResponseCode() == 200 || connection.getResponseCode() == 206 && currentDownloadedBytes != 0) {
            if (connection.getResponseCode() == 200) {
                currentDownloadedBytes = 0;
            }
            long fileSize = 0;
            int headerIndex = 0;
            while (true) {
                String headerName = connection.getHeaderFieldKey(headerIndex);
                String value = connection.getHeaderField(headerIndex);
                // Both key and value being null marks the end of the header list. A null key with
                // a non-null value, such as the status line at index 0, is skipped.
                if (headerName == null && value == null) {
                    break;
                }
                if (headerName != null && "content-length".equals(headerName.toLowerCase(Locale.ENGLISH))) {
                    try {
                        // The first parsable length ends the scan; a zero length counts as no size
                        fileSize = Long.parseLong(value);
                        break;
                    } catch (NumberFormatException e) {
                        String path = StringUtils.concat("Invalid size: ", value, SharedHelpers.newStringBuilder());
                        Log.e("Omd.NetworkThread", path);
                    }
                }
                headerIndex++;
            }

            // A missing or zero Content-Length skips this block and falls through to the "Unable
            // to get size" error below.
            if (fileSize != 0) {
                // On a fresh start the track's row is set to DOWNLOADING, its downloaded count is
                // reset, and the size is stored in the column for its media type: 1 uses media0, 2
                // uses media1, and any other type uses metadata_blobs.
                if (currentDownloadedBytes == 0) {
                    Uri trackUri = trackInfo.uri;
                    Integer mediaType = trackInfo.mediaType;
                    ContentValues newSizeValues = new ContentValues();
                    newSizeValues.put(DownloadColumn.STATUS.toString(), "DOWNLOADING");
                    newSizeValues.put(MediaColumns.downloadedBytesColumn(mediaType), AsyncUtils.zeroBytes());

                    String sizePrefix;
                    String suffix = "_size_bytes";
                    switch (mediaType.intValue()) {
                        case 1:
                            sizePrefix = "media0";
                            break;
                        case 2:
                            sizePrefix = "media1";
                            break;
                        default:
                            sizePrefix = "metadata_blobs";
                            break;
                    }

                    // Example: a media type of 2 with a 5000-byte body stores 5000 under
                    // "media1_size_bytes".
                    SharedHelpers.putLongValue(newSizeValues, StringUtils.concat(sizePrefix, suffix, SharedHelpers.newStringBuilder()), fileSize);
                    store.resolver.update(trackUri, newSizeValues, null, null);
                }

                Pair<URLConnection, Long> conPair = CommonUtils.makePair(connection, fileSize);
                // The overall total used for percentages comes from the record's two sizes, which
                // were read before this thread began. On a first run both are 0, so the total
                // falls back to the length taken from this connection.
                long media0TotalBytes = record.media0Progress.totalBytes;
                long totalDownloadBytes = media0TotalBytes + record.media1Progress.totalBytes;
                if (totalDownloadBytes == 0) {
                    totalDownloadBytes = ContextUtils.contentLengthOf(conPair);
                }
                InputStream input = conPair.first.getInputStream();
                File outputFile = createDownloadFile(context, trackInfo.downloadId, trackInfo.mediaKey);
                if (outputFile == null) {
                    input.close();
                    throw new IOException(StringUtils.concat("Unable to create file for ", trackInfo.downloadId, SharedHelpers.newStringBuilder()));
                }
                // Mode "rw" opens the existing file without truncating it, so bytes before the
                // seek position are kept.
                RandomAccessFile raf = new RandomAccessFile(outputFile, "rw");

                long offset = currentDownloadedBytes;
                // A mismatch is only logged. Writing restarts at the stored count (0 on a fresh
                // start), so extra bytes on disk are overwritten.
                if (currentDownloadedBytes != outputFile.length()) {
                    Log.w("Omd.NetworkThread", StringFormatUtil.formatStrLocaleSafe("DownloadedBytes of %d does not match disk size of %d. Seeking back.",
                            Long.valueOf(currentDownloadedBytes), Long.valueOf(outputFile.length())));
                }
                raf.seek(currentDownloadedBytes);

                // The buffer is 1 MiB, and progress is written only after more than that many
                // bytes have arrived since the last update. This is a strict comparison, so a
                // single full read does not trigger an update.
                int chunkSize = 1048576;

                byte[] buffer = new byte[chunkSize];
                int bufferOffset = 0;

                for (int bytesRead = input.read(buffer); bytesRead != -1; bytesRead = input.read(buffer)) {
                    if (!cancelled.get()) {
                        raf.write(buffer, 0, bytesRead);
                        offset += (long) bytesRead;
                        bufferOffset += bytesRead;

                        if (bufferOffset > chunkSize) {
                            Uri fieldName = trackInfo.uri;
                            Integer mediaType = trackInfo.mediaType;
                            ContentValues offsetValues = new ContentValues();
                            SharedHelpers.putLongValue(offsetValues, MediaColumns.downloadedBytesColumn(mediaType), offset);
                            store.resolver.update(fieldName, offsetValues, null, null);
                            // Progress of a later track includes the first track's bytes
                            long progressPercent = (mediaType == ConfigDefaults.DOWNLOADING
                                    ? 100L * offset
                                    : 100L * (media0TotalBytes + offset)) / totalDownloadBytes;
                            // Example: totals of 1000 + 1000, media0 at 1000, and an offset of 500
                            // on a second track give 100 * 1500 / 2000 = 75, which becomes 0.75.
                            // The integer division runs before the float conversion, so the
                            // progress moves in whole-percent steps.
                            float percentage = progressPercent / 100.0F;
                            notifier.setProgress(record, percentage);
                            bufferOffset = 0;
                        }
                    } else {
                        // On cancel the streams are closed and the current byte count is saved so
                        // a later run can resume. An update that touches no rows suggests the row
                        // was removed, and the download folder is deleted only if findRecord also
                        // finds no record for the id.
                        input.close();
                        raf.close();
                        Uri uri = trackInfo.uri;
                        Integer mediaType = trackInfo.mediaType;
                        ContentValues cancelValues = new ContentValues();
                        SharedHelpers.putLongValue(cancelValues, MediaColumns.downloadedBytesColumn(mediaType), offset);
                        int i = store.resolver.update(uri, cancelValues, null, null);
                        if (i == 0) {
                            String downloadId = record.downloadId;
                            // The download row is gone, so its files are removed as well
                            if (store.findRecord(downloadId) == null) {
                                File downloadDir = OmdProvider.getDownloadDir(context);
                                File downloadFolder = CollectionUtils.resolveChild(downloadDir, downloadId);
                                OmdProvider.deleteRecursively(downloadFolder);
                                return;
                            }
                        }
                        return;
                    }
                }

                // The track finished normally. It is marked COMPLETE with its final byte count;
                // with two tracks, the second track's update is written last.
                raf.close();
                input.close();
                Uri uri2 = trackInfo.uri;
                Integer mediaType2 = trackInfo.mediaType;
                ContentValues completeValues = new ContentValues();
                completeValues.put(DownloadColumn.STATUS.toString(), "COMPLETE");
                SharedHelpers.putLongValue(completeValues, MediaColumns.downloadedBytesColumn(mediaType2), offset);
                store.resolver.update(uri2, completeValues, null, null);
                return;
            }

            // Reached after a 200 or an accepted 206 whose headers gave no usable size; the
            // message names the track by its media type.
            ownerUri = trackInfo.uri;
            error = SharedHelpers.newStringBuilder();
            error.append("Unable to get size for ");
            String trackName;
            switch (trackInfo.mediaType.intValue()) {
                case 1:
                    trackName = "media0";
                    break;
                case 2:
                    trackName = "media1";
                    break;
                default:
                    trackName = "metadata_blobs";
                    break;
            }
            error.append(trackName);
        } else {
            // Reached for any other code, such as 404, or a 206 when no range was requested.
            ownerUri = trackInfo.uri;
            error = SharedHelpers.newStringBuilder();
            error.append("Unsupported response code: ");
            error.append(connection.getResponseCode());
        }
        // Both error paths end here. The message is stored on the track's URI, failed is set so
        // the remaining downloadTask calls return at once, and the notifier is told that the
        // download is done.
        String message = error.toString();
        Log.e("Omd.NetworkThread", message, null);
        store.setError(ownerUri, message);
        failed = true;
        notifier.notifyDownloadDone(record);
    }

    @Override
    public final void run() {
        // Priority 10 is the platform's background level, so this thread runs below
        // normal-priority threads.
        android.os.Process.setThreadPriority(10);
        hashCode();

        DownloadRecord downloadRecord = record;
        DownloadNotifier downloadNotifier = notifier;
        // Shows the notification at 0 progress before any network work starts.
        downloadNotifier.setProgress(downloadRecord, 0.0f);

        String req;

        Uri manifestPath = record.contentUri;
        DashManifest dashManifest = record.dashManifest;
        DashSizeInfo sizeInfo = null;
        // The manifest is resolved against the last segment of the content URI's path and written
        // to dash.mpd. A resolve or write failure stores the error on the download, notifies, and
        // returns without posting the completion callback.
        if (dashManifest != null) {
            String regionX = StringUtils.toPath(manifestPath.toString());
            char lastSegment = '/';
            req = EntityMetadata.lastSegment(regionX, lastSegment);
            sizeInfo = dashManifest.resolve(req);

            if (sizeInfo == null) {
                String errorMessage = "No download possible for malformed manifest.";
                Log.e("Omd.NetworkThread", errorMessage);
                store.setError(manifestPath, "Malformed manifest");
                notifier.notifyDownloadDone(record);
                return;
            } else {
                try {
                    String dashManifestName = "dash.mpd";
                    File outFile = createDownloadFile(context, record.downloadId, dashManifestName);
                    if (outFile == null) {
                        throw new IOException(StringUtils.concat("Unable to create file for ", record.downloadId, SharedHelpers.newStringBuilder()));
                    }
                    Writer writer = new FileWriter(outFile);
                    String content = sizeInfo.toString();
                    writer.write(content);
                    writer.close();
                } catch (IOException e) {
                    String errorMessage = "IOException saving manifest.";
                    Log.e("Omd.NetworkThread", errorMessage, e);
                    store.setError(manifestPath, errorMessage);
                    notifier.notifyDownloadDone(record);
                    return;
                }
            }
        }

        try {
            MetadataBlobList metadataBlobs = record.metadataBlobs;
            LinkedList<MediaTrackInfo> trackInfos = ListHelpers.newLinkedList();
            List<Pair<Uri, String>> blobs = metadataBlobs.entries;
            // blobIndexes holds, at position n, the index in blobs of trackInfos' entry n, so each
            // blob entry can be replaced after its own download.
            List<Integer> blobIndexes = new LinkedList<Integer>();

            for (int i = 0; i < blobs.size(); i++) {
                Pair<Uri, String> blob = blobs.get(i);
                String uriScheme = blob.first.getScheme();
                String scheme = "content";
                // Only blobs whose URI scheme is not "content" are fetched; content URIs are left
                // as they are and are not downloaded again.
                if (!uriScheme.equals(scheme)) {
                    String remoteUri = blob.first.toString();
                    String folder = "metadata_blobs";
                    String dirName = File.separator;
                    String mediaKey = (String) blob.second;
                    String mediaKeyString = Preconditions2.joinPath(folder, dirName, mediaKey).toString();
                    MediaTrackInfo trackInfo = new MediaTrackInfo(record, remoteUri, mediaKeyString);
                    trackInfos.add(trackInfo);
                    blobIndexes.add(i);
                }
            }

            // After each blob, whether it succeeded or not, the whole blob list is written back to
            // the row, so blobs already localized stay recorded even if a later step fails.
            for (int blobCounter = 0; blobCounter < trackInfos.size(); blobCounter++) {
                MediaTrackInfo mediaTrackInfo = trackInfos.get(blobCounter);
                downloadTask(mediaTrackInfo);
                String str = record.downloadId;

                // Point the blob entry at its local copy
                int blobIndex = blobIndexes.get(blobCounter);
                // Once a failure has happened, no entry is rewritten, so the remote URI stays in
                // the list for a later attempt.
                if (!failed && blobIndex < blobs.size()) {
                    Pair<Uri, String> blob = blobs.get(blobIndex);
                    String filename = blob.second;

                    // The local URI has the form base/downloadId/metadata_blobs/filename, matching
                    // the file that createDownloadFile wrote.
                    Uri build = DownloadUris.baseUri().buildUpon().appendPath(str).appendPath("metadata_blobs").appendPath(filename).build();
                    Pair<Uri, String> pair = Pair.create(build, filename);
                    blobs.set(blobIndex, pair);
                }

                DownloadManager2 manager = store;
                Uri downloadRecordContentUri = record.contentUri;
                String encodedMetaDataBlobs = metadataBlobs.toString();
                ContentValues values = new ContentValues();
                AsyncUtils.putColumnValue(values, DownloadColumn.METADATA_BLOBS, encodedMetaDataBlobs);
                manager.resolver.update(downloadRecordContentUri, values, null, null);
            }

            // Without a manifest, a single track built from the record is fetched. With a
            // manifest, the primary track is fetched, then the secondary track only when the
            // manifest has one. A failure in any earlier track makes each later downloadTask call
            // return at once.
            if (sizeInfo == null) {
                MediaTrackInfo blockTrackInfo = new MediaTrackInfo(record);
                downloadTask(blockTrackInfo);
            } else {
                Integer valBleh = ConfigDefaults.DOWNLOADING;
                MediaTrackInfo bleh = new MediaTrackInfo(sizeInfo, record, valBleh);
                downloadTask(bleh);

                if (sizeInfo.secondaryTrack != null) {
                    Integer downloadingConfig = ConfigDefaults.COMPLETE;
                    MediaTrackInfo sizeTrackInfo = new MediaTrackInfo(sizeInfo, record, downloadingConfig);
                    downloadTask(sizeTrackInfo);
                }
            }

            // The completion notice appears only when the download was neither cancelled nor
            // failed.
            boolean isDownloadCancelled = cancelled.get();
            if (!isDownloadCancelled && !failed) {
                try {
                    // All three metadata keys must be present. getString throws on a missing key,
                    // and the catch below then skips the notice.
                    JSONObject metaData = record.metadata;
                    String downloadCompleteNotificationTitle = "downloadCompleteNotificationTitle";
                    String string = metaData.getString(downloadCompleteNotificationTitle);
                    String downloadCompleteNotificationText = "downloadCompleteNotificationText";
                    String string2 = metaData.getString(downloadCompleteNotificationText);
                    String downloadCompleteNotificationTVActionUri = "downloadCompleteNotificationTVActionUri";
                    metaData.getString(downloadCompleteNotificationTVActionUri);
                    boolean isAutodismiss = true;
                    float completedProgress = 1.0f;
                    DownloadNotification b = DownloadNotifier.createNotification(downloadNotifier, string, string2, completedProgress, isAutodismiss);

                    String packageName = downloadNotifier.context.getPackageName();
                    Uri notificationId = record.contentUri;
                    // The notification uses the package name as tag and the content URI's hash as
                    // id, the same pair the cancel branch uses to remove it.
                    int hash = notificationId.hashCode();
                    downloadNotifier.notificationManager.notify(packageName, hash, b.build());
                } catch (JSONException e2) {
                    // Without the notification texts no completion notice is shown
                }
            } else if (isDownloadCancelled) {
                // A cancelled download has its notification removed, using the package name and
                // the content URI's hash.
                Uri contentUri = record.contentUri;
                String packageName = downloadNotifier.context.getPackageName();
                int hashCode = contentUri.hashCode();
                downloadNotifier.notificationManager.cancel(packageName, hashCode);
            }
        } catch (IOException e) {
            String error = "IOException running download tasks";
            Log.e("Omd.NetworkThread", error, e);
            store.setSetting(SettingKey.IS_NETWORK_ACTIVE, "false");
        }
        // The callback runs on the handler's thread, not on this one, so the owner learns of the
        // finish on its own thread.
        Handler postHandler = handler;
        Runnable callback = completionCallback;
        postHandler.post(callback);
        hashCode();
    }
}
