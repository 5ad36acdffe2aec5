/*
 * Models one media entry, local or remote, whose public fields are filled by callers;
 * prepareThumbnail then lazily fills thumb, spatialMetadata, imageMetadata and audioPath. It uses
 * MediaStore queries, files in the app thumbnail directory, the shared CachedMetadataManager keyed
 * by path, XMP and EXIF parsing, and a scan of the JPEG for embedded audio. toJson serializes the
 * entry through getId, getName, getFormat and getPresentationFormat, which read the metadata
 * prepareThumbnail fills, so calling prepareThumbnail first gives fuller output. The static
 * helpers build thumbnail file paths, write generated or bundled thumbnails, and sniff a video
 * codec from header bytes. context and contentResolver must be set before prepareThumbnail runs,
 * because the config lookups, the queries and the file paths all go through them.
 */
package app.support;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Size;

import com.lorletix.localmedia.metadata.CachedMetadataManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

final public class LocalMediaItem
{
    /**
     * Chooses the video or image MediaStore URI and which metadata block in prepareThumbnail runs.
     * toJson calls name() on it, so it must be non-null before serializing.
     */
    public MediaType mediaType;
    /**
     * Zero means the MediaStore row is not known yet. prepareThumbnail looks it up from path and
     * stores it, and toJson emits it as internalId only when it is non-zero.
     */
    public int mediaStoreId;
    /**
     * File system path of a local item. It is used for the MediaStore lookup, decoding, the
     * metadata cache key, and the getId hash when remoteFileId is null.
     */
    public String path;
    public String remoteFileId;
    public String name;
    public String title;
    public boolean isPrivate;
    /**
     * A null source or "local" (any case) makes the item local; "camera" selects fixed metadata in
     * prepareThumbnail without reading the file.
     */
    public String source;
    public String downloadUrl;
    /**
     * Once non-null, prepareThumbnail skips all thumbnail work for this item, so a stored path is
     * reused on later calls.
     */
    public String thumb;
    /**
     * Used as the low 32 bits of getId when size is zero, and left out of the JSON when zero.
     */
    public long dateTaken;
    public double longitude;
    public double latitude;
    public int height;
    public int width;
    /**
     * Integer.MAX_VALUE marks it as unset, and toJson then omits thumbOrientation.
     */
    public int thumbOrientation;
    public int durationMillis;
    public int duration;
    /**
     * Supplies the low 32 bits of getId when non-zero; bits above 32 are dropped there.
     */
    public long size;
    public boolean requiresHydration;
    /**
     * Allows the bundled static image to replace real thumbnails for large videos in the
     * MediaStore branch of prepareThumbnail.
     */
    public boolean useStaticThumbnail;
    public PanoramaInfo panoramaInfo;
    public ImageMetadata imageMetadata;
    /**
     * Cache file holding audio extracted from the JPEG. While it is null, toJson asks for
     * hydration on local items whose metadata says they have audio.
     */
    public String audioPath;
    public ExtraInfo extraInfo;
    public SpatialMetadata spatialMetadata;
    public String mimeType;
    public String videoCodecMimeType;
    /**
     * Raw XMP text. prepareThumbnail only checks it for two spatial camera markers and never
     * parses it.
     */
    public String xmpMetadata;
    /**
     * Needed for the device config lookups, the thumbnail directory, the bundled asset and the
     * cache directory.
     */
    public Context context;
    public ContentResolver contentResolver;

    /**
     * Each entry is exactly four characters including the dot, which matches prepareThumbnail
     * comparing only the last four characters of a path.
     */
    public final static Set<String> VIDEO_EXTENSIONS = EntityMetadata.setOf(new String[]{".mp4", ".m4v", ".mov"});
    public static Comparator<LocalMediaItem> SORT_BY_DATE_ASC = MediaComparators.create(34);

    public static Comparator<LocalMediaItem> SORT_BY_DATE_DESC = MediaComparators.create(35);
    public static Comparator<LocalMediaItem> SORT_BY_SIZE_ASC = MediaComparators.create(36);
    public static Comparator<LocalMediaItem> SORT_BY_SIZE_DESC = MediaComparators.create(37);
    /**
     * Projection for the path lookup in prepareThumbnail, which reads only the _ID column of the
     * first matching row.
     */
    public static final String[] ID_PROJECTION = {"_id"};

    /**
     * Case-insensitive, so "LOCAL" also counts; a null source is treated as local too.
     */
    public final boolean isLocal()
    {
        return this.source == null || this.source.equalsIgnoreCase("local");
    }

    /**
     * Height as displayed: for the one source and orientation case in the check below, the stored
     * width is returned. Example: width 4000, height 3000, orientation 90 returns 4000.
     */
    public final int getHeight()
    {
        // Only DROPBOX items with image metadata swap the stored dimensions, and only for
        // orientation 90 or 270.
        if (this.source != null && this.source.equalsIgnoreCase("DROPBOX") && this.imageMetadata != null)
        {
            if (this.imageMetadata.orientation == 90 || this.imageMetadata.orientation == 270)
            {
                return this.width;
            }
        }

        return this.height;
    }

    /**
     * Mirror of getHeight: under the same source and orientation 90 or 270 it returns the stored
     * height, so the pair stays swapped together.
     */
    public final int getWidth()
    {
        if (this.source != null && this.source.equalsIgnoreCase("DROPBOX") && this.imageMetadata != null)
        {
            if (this.imageMetadata.orientation == 90 || this.imageMetadata.orientation == 270)
            {
                return this.height;
            }
        }

        return this.width;
    }

    /**
     * Packs an id from two parts: the high 32 bits hold abs(hashCode) of remoteFileId or else
     * path, and the low 32 bits hold size or else dateTaken. Example: hash 7, size 10 gives (7 <<
     * 32) | 10 = 30064771082. Both path and remoteFileId null throws NullPointerException. Two
     * items with the same key string and the same low 32 bits share an id, and that id names
     * thumbnail and audio files.
     */
    public final long getId()
    {
        String pathOrRemoteFileId = this.remoteFileId == null ? this.path : this.remoteFileId;
        long lowBits = size != 0L ? size : dateTaken;

        return lowBits & 0xFFFFFFFFL | (long) Math.abs(pathOrRemoteFileId.hashCode()) << 32;
    }

    /**
     * Picks the first non-null of extraInfo.title, name and panoramaInfo.name, and falls back to
     * an empty string so toJson never stores null here.
     */
    public final String getName()
    {
        return this.extraInfo != null && this.extraInfo.title != null ?
                this.extraInfo.title : this.name != null ?
                this.name : this.panoramaInfo != null ?
                this.panoramaInfo.name : "";
    }

    /**
     * Precedence is extraInfo format, then panorama format, then the spatial stereo mode, then the
     * image format, then "UNKNOWN". A video with spatialMetadata.stereoMode "3DTB" and no
     * extraInfo or panoramaInfo reports "3DTB".
     */
    public final String getFormat()
    {
        if (this.extraInfo != null && this.extraInfo.format != null)
        {
            return this.extraInfo.format;
        }
        else if (this.panoramaInfo != null && this.panoramaInfo.format != null)
        {
            return this.panoramaInfo.format;
        }
        else if (this.spatialMetadata != null && this.spatialMetadata.stereoMode != null)
        {
            return this.spatialMetadata.stereoMode;
        }
        else
        {
            return this.imageMetadata != null && this.imageMetadata.format != null ? this.imageMetadata.format : "UNKNOWN";
        }
    }

    /**
     * Spatial video metadata wins when isSpatial is true. Otherwise an image projection of
     * EQUIRECTANGULAR or VR180 (any case) decides; otherwise the panorama presentation format, or
     * "RECT". Example: imageMetadata.projection "vr180" returns "VR180", and "equirectangular"
     * returns "SPHERICAL".
     */
    public final String getPresentationFormat()
    {
        // The initial true is always overwritten on both paths that reach the final check; the
        // other path returns early.
        boolean vr180 = true;
        if (this.spatialMetadata != null && this.spatialMetadata.isSpatial())
        {
            vr180 = this.spatialMetadata.isVr180();
        }
        else if (this.imageMetadata == null
                || this.imageMetadata.projection == null
                || !this.imageMetadata.projection.equalsIgnoreCase("EQUIRECTANGULAR") && !this.imageMetadata.projection.equalsIgnoreCase("VR180"))
        {
            if (this.panoramaInfo != null && this.panoramaInfo.presentationFormat != null)
            {
                return this.panoramaInfo.presentationFormat;
            }

            return "RECT";
        }
        else
        {
            vr180 = this.imageMetadata.projection.equalsIgnoreCase("VR180");
        }

        if (!vr180)
        {
            return "SPHERICAL";
        }
        else
        {
            return "VR180";
        }
    }

    /**
     * Fills four fields in order: thumb for local items, spatialMetadata for videos, imageMetadata
     * for images, and audioPath when isWebView and the image carries audio. Each block runs only
     * while its field is null, so repeated calls are cheap once the fields are set. All queries,
     * file reads and bitmap encoding run synchronously on the calling thread.
     */
    public final void prepareThumbnail(boolean isWebView)
    {
        if (this.isLocal() && this.thumb == null)
        {
            ContentResolver contentResolver = this.contentResolver;
            int mediaStoreId = this.mediaStoreId;

            // Without a stored id the row is found by matching the DATA column to path. If no row
            // matches, the id stays 0 and the else branch further down writes its own thumbnail
            // keyed by getId.
            if (mediaStoreId == 0)
            {
                Cursor cursor = null;
                try
                {
                    String path = this.path;
                    Uri baseUri = mediaType == MediaType.VIDEO ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    String[] args = {path};
                    cursor = contentResolver.query(baseUri, ID_PROJECTION, MediaStore.Files.FileColumns.DATA + "=?", args, null);

                    if (cursor != null && cursor.moveToFirst())
                    {
                        // Only the first matching row is used. The id is stored on the item so
                        // later calls skip this query.
                        mediaStoreId = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
                        this.mediaStoreId = mediaStoreId;
                    }
                }
                finally
                {
                    if (cursor != null)
                    {
                        cursor.close();
                    }
                }
            }

            if (mediaStoreId != 0)
            {
                boolean isVideo = mediaType == MediaType.VIDEO;
                // 3840 * 2160 = 8294400 pixels, and the config flag must also be on. Example:
                // 3840x2160 qualifies, 2560x1440 (3686400) does not. The oriented getters swap
                // width and height together, so the product is unaffected.
                boolean is4KVideo = isVideo && getWidth() * getHeight() >= 3840 * 2160
                        && DeviceConfigProvider.getInstance(context)
                        .getBoolean("vr_capture_media_sharing_2025:use_static_thumbnail_4k_videos");

                String thumbnailPath = null;
                if (isVideo)
                {
                    // Only videos look for an already written file named by mediaStoreId in the
                    // app thumbnail directory, with the static_ prefix for the 4K case; images go
                    // to the MediaStore path lookup.
                    String filePath = LocalMediaItem.thumbnailFilePath(context, mediaStoreId, is4KVideo);
                    if (TextChecks.isNotEmpty(filePath) && filePath != null && new File(filePath).exists())
                    {
                        thumbnailPath = filePath;
                    }
                }

                // The bundled placeholder is used only when no written file was found,
                // useStaticThumbnail is set and the video counts as 4K. If writing it fails, thumb
                // stays null and the next call tries again.
                if (thumbnailPath == null && useStaticThumbnail && is4KVideo)
                {
                    String videoPath = this.path;
                    Context ctx = this.context;

                    String filePath = LocalMediaItem.writeStaticThumbnail(ctx, mediaStoreId);
                    if (filePath != null)
                    {
                        this.thumb = filePath;
                    }
                    else
                    {
                        ExceptionFactory.logMessage("Failed to use static thumbnail for : ", videoPath, "LocalMediaManager");
                    }
                }
                else
                {
                    // The DATA column of the row is the media file's own path, so an image becomes
                    // its own thumbnail and a video keeps its file path here.
                    if (thumbnailPath == null)
                    {
                        String path = null;

                        Cursor c = null;
                        try
                        {
                            String[] projection = {MediaStore.Files.FileColumns.DATA};
                            Uri baseUri = mediaType == MediaType.VIDEO ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            c = contentResolver.query(ContentUris.withAppendedId(baseUri, (long) mediaStoreId), projection, null, null, null);
                            if (c != null && c.moveToFirst())
                            {
                                int column_index = c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
                                path = c.getString(column_index);
                            }
                            else
                            {
                                ExceptionFactory.logMessage("Thumbnail not found for: ", this.path, "LocalMediaManager");
                            }
                        }
                        finally
                        {
                            if (c != null)
                            {
                                c.close();
                            }
                        }

                        thumbnailPath = path;
                    }

                    // When a video file path came back and both static flags are on, a
                    // ThumbnailTask for this item and id is queued in the background. The video
                    // path itself is still stored as thumb further down.
                    if (thumbnailPath != null) {
                        if (thumbnailPath.length() >= 4 &&
                                LocalMediaItem.VIDEO_EXTENSIONS.contains(thumbnailPath.substring(thumbnailPath.length() - 4).toLowerCase(Locale.ROOT)) &&
                                useStaticThumbnail &&
                                DeviceConfigProvider.getInstance(context)
                                        .getBoolean("vr_capture_media_sharing_2025:disable_mp4_as_thumbnail")) {
                            Runnable runnable = new ThumbnailTask(this, mediaStoreId);
                            BackgroundExecutor.getInstance().execute(runnable);
                        }
                    } else {
                        // Sniff the container header for the video codec
                        String videoMimeType = null;

                        // No path came back from MediaStore, so the codec is sniffed from the file
                        // header before generateThumbnail is called, and the result decides
                        // whether a thumbnail is generated at all.
                        String sourcePath = this.path;
                        RandomAccessFile videoFile = null;
                        int DETECT_VIDEO_HEADER_SIZE = 4096;
                        try {
                            // Uri.parse(...).getPath() also accepts a plain path such as
                            // "/sdcard/a.mp4" and returns it unchanged. A missing file gives
                            // "video/unknown", which does not block generation.
                            File file = new File(Uri.parse(sourcePath).getPath());
                            if (!file.exists()|| !file.isFile()) {
                                videoMimeType = "video/unknown";
                            } else {
                                videoFile = new RandomAccessFile(file, "r");
                                byte[] buffer = new byte[DETECT_VIDEO_HEADER_SIZE];
                                int bytesRead = videoFile.read(buffer);
                                if (bytesRead > 0) {
                                    String header = new String(buffer, 0, bytesRead);
                                    // When the box name appears in the first 4096 bytes, those
                                    // bytes are searched for codec tags directly. The bytes are
                                    // decoded with the platform default charset.
                                    if (header.contains("moov")) {
                                        videoMimeType = detectVideoMimeType(buffer, bytesRead);
                                    } else {
                                        // Otherwise the first "mdat" tag is found; the four bytes
                                        // before it are its big-endian box size, and the next 4096
                                        // bytes after that box are read and sniffed. Example: tag
                                        // at index 36 with size bytes 00 00 10 00 seeks to 32 +
                                        // 4096 = 4128. A tag found before index 4 stops the search
                                        // with no codec detected.
                                        for (int i = 0; i < bytesRead - 3; i++) {
                                            if (buffer[i] != 'm' || buffer[i + 1] != 'd' || buffer[i + 2] != 'a' || buffer[i + 3] != 't') {
                                                continue;
                                            }
                                            int moovStart = i - 4;
                                            if (moovStart >= 0) {
                                                int moovSize = (buffer[i - 4] & 0xFF) << 24 |
                                                        (buffer[i - 3] & 0xFF) << 16 |
                                                        (buffer[i - 2] & 0xFF) << 8 |
                                                        (buffer[i - 1] & 0xFF);

                                                videoFile.seek(moovStart + moovSize);
                                                buffer = new byte[DETECT_VIDEO_HEADER_SIZE];
                                                bytesRead = videoFile.read(buffer);
                                                if (bytesRead > 0) {
                                                    videoMimeType = detectVideoMimeType(buffer, bytesRead);
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any failure leaves videoMimeType null, and a null type never skips
                            // generation.
                            ExceptionFactory.logException("Error checking if video is Dolby Vision mp4 for source: ", sourcePath, "MediaUtils", e);
                        } finally {
                            if (videoFile != null) {
                                try {
                                    videoFile.close();
                                } catch (Exception e) {
                                    Log.e("MediaUtils", "Error closing file stream", e);
                                }
                            }
                        }

                        // The first type returned by detectVideoMimeType always skips generation.
                        // "video/mv-hevc" skips only while the spherical parser flag is off. Any
                        // other value, including null or "video/unknown", generates a thumbnail.
                        boolean skipThumbnail = videoMimeType != null
                                && (videoMimeType.contains("video/dolby-vision")
                                || !DeviceConfigProvider.getInstance(context).getBoolean(
                                        "vr_capture_media_sharing_2025:enable_spherical_metadata_parser")
                                        && videoMimeType.contains("video/mv-hevc"));
                        if (!skipThumbnail) {
                            // generateThumbnail writes a JPEG named by mediaStoreId in the app
                            // thumbnail directory and returns its path, or null.
                            thumbnailPath = generateThumbnail(contentResolver, this, mediaStoreId);
                        }
                    }

                    if (thumbnailPath != null)
                    {
                        // A path under /mnt/content is mapped to the public Movies or Pictures
                        // directory as .thumbnails/<mediaStoreId>.jpg, chosen by whether the path
                        // contains video/media or images/media. Example: a path containing
                        // video/media with id 42 maps to Movies/.thumbnails/42.jpg. The id always
                        // comes from mediaStoreId, not from the path.
                        if (thumbnailPath.startsWith("/mnt/content"))
                        {
                            String generatedThumbnailPath = thumbnailPath;
                            String directory = null;
                            if (generatedThumbnailPath.contains("video/media"))
                            {
                                directory = "Movies";
                            }
                            else if (generatedThumbnailPath.contains("images/media"))
                            {
                                directory = "Pictures";
                            }
                            else
                            {
                                Log.e("LocalMediaManager", "Unable to transform path " + generatedThumbnailPath);
                            }

                            if (directory != null)
                            {
                                File parent = Environment.getExternalStoragePublicDirectory(directory);
                                if (parent != null)
                                {
                                    try
                                    {
                                        String filePath = parent.getCanonicalPath() + File.separator + ".thumbnails" + File.separator + mediaStoreId + ".jpg";
                                        File file = new File(filePath);

                                        if (file.exists())
                                        {
                                            thumbnailPath = filePath;
                                        }
                                        else
                                        {
                                            // When the mapped file is missing, a thumbnail is
                                            // generated instead. If that also fails, an empty file
                                            // is created at the mapped path and its path is
                                            // stored, so later calls find it existing and do not
                                            // retry.
                                            String fallbackPath = generateThumbnail(contentResolver, this, mediaStoreId);
                                            if (fallbackPath != null)
                                            {
                                                thumbnailPath = fallbackPath;
                                            }
                                            else
                                            {
                                                ExceptionFactory.logMessage("Unable to generate thumbnail for ", this.path, "LocalMediaManager");

                                                try
                                                {
                                                    FileOutputStream dummyStream = new FileOutputStream(file);
                                                    dummyStream.close();
                                                }
                                                catch (Exception e)
                                                {
                                                    ExceptionFactory.logException("Unable to generate dummy thumbnail for ", this.path, "LocalMediaManager", e);
                                                }

                                                thumbnailPath = filePath;
                                            }
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        // If resolving the canonical path throws, thumbnailPath
                                        // keeps the original /mnt/content path, which is then
                                        // stored as thumb.
                                        ExceptionFactory.logException("Unable to resolve path for ", generatedThumbnailPath, "LocalMediaManager", e);
                                    }
                                }
                                else
                                {
                                    Log.e("LocalMediaManager", "Unable to resolve dir for " + generatedThumbnailPath);
                                }
                            }
                        }

                        this.thumb = thumbnailPath;
                    }
                }
            }
            else
            {
                // No MediaStore row matched, so the thumbnail is keyed by getId and written
                // straight into the app thumbnail directory.
                Context ctx = this.context;
                String path = this.path;

                long id = this.getId();
                boolean isVideo = this.mediaType == MediaType.VIDEO;
                int width = getWidth();
                int height = getHeight();
                OutputStream fs = null;
                String thumbnailPath = null;
                try
                {
                    // Local items with no media store id are keyed by getId(). The returned path
                    // is non-empty whenever the directory can be resolved, so the branch after
                    // this is reached when no thumbnail file exists there yet.
                    String file = LocalMediaItem.thumbnailFilePath(ctx, id, false);
                    // Thumbnail already written
                    if (TextChecks.isNotEmpty(file) && file != null && new File(file).exists())
                    {
                        thumbnailPath = file;
                    }
                    else
                    {
                        file = LocalMediaItem.thumbnailFilePath(ctx, id, false);

                        // The same 4K pixel rule and config flag as the MediaStore branch apply
                        // here, but useStaticThumbnail is not consulted. A 4K video always gets
                        // the static_<id>.jpg placeholder, and the plain <id>.jpg file is never
                        // written for it.
                        if (isVideo && width * height >= 3840 * 2160
                                && DeviceConfigProvider.getInstance(ctx)
                                .getBoolean("vr_capture_media_sharing_2025:use_static_thumbnail_4k_videos"))
                        {
                            String staticPath = LocalMediaItem.writeStaticThumbnail(ctx, id);
                            if (staticPath == null)
                            {
                                Log.e("LocalMediaManager", "Failed to use static thumbnail for : " + path + ". No thumbnail can be generated for " + id);
                            }
                            else
                            {
                                thumbnailPath = staticPath;
                            }
                        }
                        else
                        {
                            Bitmap bitmap;
                            if (!isVideo)
                            {
                                // The whole image is decoded, then ThumbnailUtils center-crops and
                                // scales it to 256x192.
                                bitmap = BitmapFactory.decodeFile(path);
                                bitmap = ThumbnailUtils.extractThumbnail(bitmap, 256, 192);
                            }
                            else
                            {
                                // The configured size has floors of 512x384. Example: a configured
                                // width of 320 becomes 512, and 1024 stays 1024.
                                int thumbnailWidth = (int) DeviceConfigProvider.getInstance(ctx).getLong("vr_capture_media_sharing_2025:generated_thumbnail_width");
                                thumbnailWidth = Math.max(thumbnailWidth, 512);
                                int thumbnailHeight = (int) DeviceConfigProvider.getInstance(ctx).getLong("vr_capture_media_sharing_2025:generated_thumbnail_height");
                                thumbnailHeight = Math.max(thumbnailHeight, 384);

                                bitmap = null;

                                try
                                {
                                    bitmap = ThumbnailUtils.createVideoThumbnail(new File(path),
                                            new Size(thumbnailWidth, thumbnailHeight),
                                            null);
                                }
                                catch (IOException ioe)
                                {
                                    ExceptionFactory.logException("Error when creating video thumbnail for: ", path, "LocalMediaManager", ioe);
                                }

                                // When the platform thumbnail call fails or returns null, one
                                // frame is taken through MediaMetadataRetriever at the same target
                                // size.
                                if (bitmap == null)
                                {
                                    try (MediaMetadataRetriever r = new MediaMetadataRetriever())
                                    {
                                        r.setDataSource(path);
                                        bitmap = r.getScaledFrameAtTime(-1L, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC, thumbnailWidth, thumbnailHeight);
                                    }
                                    catch (IllegalArgumentException | IOException e)
                                    {
                                        ExceptionFactory.logException("Error when creating video thumbnail for: ", path, "LocalMediaManager", e);
                                    }
                                }
                            }

                            // JPEG quality comes from the config. Any exception from decoding
                            // through compressing is caught below, logged, and leaves thumb
                            // unchanged.
                            fs = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.JPEG,
                                    (int) DeviceConfigProvider.getInstance(ctx).getLong("vr_capture_media_sharing_2025:thumbnail_compression_quality"),
                                    fs);
                            fs.flush();

                            thumbnailPath = file;
                        }
                    }
                }
                catch (Exception e) {
                    ExceptionFactory.logException("Error when writing jpg thumbnail file for: ", path, "LocalMediaManager", e);
                }
                finally {
                    if (fs != null)
                    {
                        try
                        {
                            fs.close();
                        }
                        catch (Exception e)
                        {
                            Log.e("LocalMediaManager", "Error closing output stream", e);
                        }
                    }
                }

                if (thumbnailPath != null)
                {
                    this.thumb = thumbnailPath;
                }
            }
        }

        // Videos only; for any other media type the null assignment at the end of this block keeps
        // the field null, so it is recomputed on each call.
        if (spatialMetadata == null)
        {
            SpatialMetadata spatialMetadata = null;
            if (mediaType == MediaType.VIDEO)
            {
                String projection = null;
                String stereoMode = null;
                // Camera-sourced videos get fixed dual-fisheye 3D metadata without touching the
                // file.
                if (this.source != null && this.source.equalsIgnoreCase("camera"))
                {
                    projection = "DUALFISHEYE";
                    stereoMode = "3D";
                }
                else if (this.isLocal())
                {
                    String path = this.path;
                    CachedMetadataManager cachedMetadataManager = CachedMetadataManager.INSTANCE;
                    // The cache is keyed by the file path. On a miss the file may be parsed and a
                    // cache entry is always written; on a hit the entry is mapped back to
                    // projection and stereo mode strings.
                    CachedMetadata cachedMetadata = cachedMetadataManager.getMetadata(path);

                    if (cachedMetadata == null)
                    {
                        // Parsing runs only with the spherical parser flag on and a path ending in
                        // .mp4 in any case.
                        if (DeviceConfigProvider.getInstance(this.context).getBoolean("vr_capture_media_sharing_2025:enable_spherical_metadata_parser")
                                && path.toLowerCase(Locale.ROOT).endsWith(".mp4"))
                        {
                            System.nanoTime();
                            try (MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever())
                            {
                                mediaMetadataRetriever.setDataSource(path);

                                String parsedStereoMode = null;
                                String stereoModeVar = mediaMetadataRetriever.extractMetadata(50);
                                // Only the values "1" and "2" from this retriever key map to 3DTB
                                // and 3DLRF. Any other value leaves the stereo mode unset, and no
                                // SpatialMetadata is built.
                                if ("1".equals(stereoModeVar))
                                {
                                    parsedStereoMode = "3DTB";
                                }
                                else if ("2".equals(stereoModeVar))
                                {
                                    parsedStereoMode = "3DLRF";
                                }

                                if (parsedStereoMode != null)
                                {
                                    Long stereoBaseline = null;
                                    String baseline = mediaMetadataRetriever.extractMetadata(51);
                                    if (baseline != null)
                                    {
                                        try
                                        {
                                            // A baseline that does not parse as a long is logged
                                            // and left null; the metadata is still built.
                                            stereoBaseline = Long.parseLong(baseline);
                                        }
                                        catch (NumberFormatException numberFormatException)
                                        {
                                            Log.w("LocalMediaManager", "Failed to parse stereo baseline: " + baseline, numberFormatException);
                                        }
                                    }

                                    SpatialMetadata metadata = new SpatialMetadata();
                                    metadata.projection = null;
                                    metadata.stereoMode = parsedStereoMode;
                                    metadata.stereoBaseline = stereoBaseline;
                                    mediaMetadataRetriever.release();
                                    System.nanoTime();
                                    spatialMetadata = metadata;
                                }
                            }
                            catch (IOException | RuntimeException e)
                            {
                                ExceptionFactory.logException("Error retrieving spatial metadata for: ", path, "LocalMediaManager", e);
                            }
                        }

                        // Flags for the cache entry come from the parsed metadata. Example: stereo
                        // mode "3DLRF" gives is3d true, is3dLrf true, is3dTb false. isSpatial is
                        // cleared when the metadata reports VR180, so the cache keeps
                        // equirectangular and VR180 apart.
                        boolean isSpatial = false;
                        boolean isVr180 = false;
                        boolean is3d = false;
                        boolean is3dLrf = false;
                        boolean is3dTb = false;
                        if (spatialMetadata != null)
                        {

                            // is3d starts true and is cleared unless the mode is one of 3D, 3DLR,
                            // 3DLRF or 3DTB.
                            is3d = true;
                            isSpatial = spatialMetadata.isSpatial();
                            if (isSpatial)
                            {
                                isSpatial = !spatialMetadata.isVr180();
                            }
                            isVr180 = spatialMetadata.isVr180();
                            String mode = spatialMetadata.stereoMode;
                            is3dTb = "3DTB".equalsIgnoreCase(mode);
                            if (!"3D".equalsIgnoreCase(mode)
                                    && !"3DLR".equalsIgnoreCase(mode)
                                    && !"3DLRF".equalsIgnoreCase(mode)
                                    && !is3dTb)
                            {
                                is3d = false;
                            }

                            is3dLrf = "3DLRF".equalsIgnoreCase(mode);
                        }

                        // An entry is stored even when nothing was parsed, with every flag false.
                        // The next call then takes the cache branch and produces "2D" with no
                        // projection instead of reparsing.
                        cachedMetadata = new CachedMetadata();
                        cachedMetadata.mediaType = MediaType.VIDEO;

                        cachedMetadata.isEquirectangular = isSpatial;
                        cachedMetadata.isVr180 = isVr180;
                        cachedMetadata.is3d = is3d;
                        cachedMetadata.is3dLrf = is3dLrf;
                        cachedMetadata.is3dTopBottom = is3dTb;
                        // Videos always cache orientation 0 and no audio.
                        cachedMetadata.orientation = 0;
                        cachedMetadata.hasAudio = false;
                        CachedMetadataManager.INSTANCE.putMetadata(cachedMetadata, path);
                    }
                    else
                    {
                        // VR180 takes precedence over equirectangular, and top-bottom over plain
                        // 3D. Example: is3d and is3dLrf both true with is3dTopBottom false gives
                        // "3DLRF".
                        if (cachedMetadata.isVr180)
                        {
                            projection = "VR180";
                        }
                        else if (cachedMetadata.isEquirectangular)
                        {
                            projection = "EQUIRECTANGULAR";
                        }
                        else
                        {
                            projection = null;
                        }

                        if (cachedMetadata.is3dTopBottom)
                        {
                            stereoMode = "3DTB";
                        }
                        else if (cachedMetadata.is3d)
                        {
                            if (cachedMetadata.is3dLrf)
                            {
                                stereoMode = "3DLRF";
                            }
                            else
                            {
                                stereoMode = "3D";
                            }
                        }
                        else
                        {
                            stereoMode = "2D";
                        }
                    }
                }

                // Only camera items and cache hits set stereoMode. On a cache miss, the parsed
                // metadata assigned earlier is kept instead, or null when nothing was parsed.
                if (stereoMode != null)
                {
                    spatialMetadata = new SpatialMetadata();
                    spatialMetadata.projection = projection;
                    spatialMetadata.stereoMode = stereoMode;
                    spatialMetadata.stereoBaseline = null;
                }
            }
            this.spatialMetadata = spatialMetadata;
        }

        // Images only. Camera items and items whose XMP text carries a spatial marker get fixed
        // metadata; others are read from the cache or probed from the file.
        if (imageMetadata == null) {
            ImageMetadata imageMetadata = null;
            if (mediaType != MediaType.IMAGE) {
                imageMetadata = null;
            } else if (this.source != null && this.source.equalsIgnoreCase("camera")) {
                imageMetadata = new ImageMetadata();
                imageMetadata.projection = null;
                imageMetadata.format = "2D";
                imageMetadata.orientation = 0;
                imageMetadata.hasAudio = false;
            } else if (xmpMetadata != null && !xmpMetadata.isEmpty() &&
                        (xmpMetadata.contains("http://ns.vendor.example/spatial_camera/1.0/") ||
                                xmpMetadata.contains("meta_sc:hfov"))) {
                // Reached when the raw XMP string carries either spatial camera marker. This
                // result is neither read from nor written to the cache.
                imageMetadata = new ImageMetadata();
                imageMetadata.projection = null;
                imageMetadata.format = "MV_HEIC_IMAGE";
                imageMetadata.orientation = 0;
                imageMetadata.hasAudio = false;
            } else if (this.path != null) {
                String path = this.path;

                String format = null;
                int orientation = 0;
                String projection = null;
                boolean hasAudio = false;

                File file = new File(path);
                // A missing file or a directory leaves imageMetadata null, so the next call tries
                // again.
                if (file.exists() && !file.isDirectory()) {
                    CachedMetadataManager cachedMetadataManager = CachedMetadataManager.INSTANCE;
                    CachedMetadata cachedMetadata = cachedMetadataManager.getMetadata(path);

                    // A cached is3d maps back to "3D", never "3DLR", so an image first probed as
                    // VR180 3DLR reads back from the cache as "3D".
                    if (cachedMetadata != null) {
                        if (cachedMetadata.isVr180) {
                            projection = "VR180";
                        } else if (cachedMetadata.isEquirectangular) {
                            projection = "EQUIRECTANGULAR";
                        } else {
                            projection = null;
                        }

                        if (cachedMetadata.is3dTopBottom) {
                            format = "3DTB";
                        } else if (cachedMetadata.is3d) {
                            format = "3D";
                        } else {
                            format = "2D";
                        }

                        orientation = cachedMetadata.orientation;
                        hasAudio = cachedMetadata.hasAudio;
                        imageMetadata = new ImageMetadata();
                        imageMetadata.projection = projection;
                        imageMetadata.format = format;
                        imageMetadata.orientation = orientation;
                        imageMetadata.hasAudio = hasAudio;
                    } else {
                        String mimeType = this.mimeType;
                        int width = this.width;
                        int height = this.height;

                        // Only JPEGs are probed for XMP and EXIF; other types fall to the size and
                        // path heuristics further down.
                        if ("image/jpeg".equalsIgnoreCase(mimeType)) {
                            boolean xmpPresent = false;
                            String audioMime = null;

                            try {
                                String xmp = FileConstants.readXmpString(new File(path));
                                if (xmp != null) {
                                    XmpMetadata xmpMetadata = XmpReader.parse(xmp);

                                    // An equirectangular ProjectionType decides directly.
                                    // Otherwise the cropped width is compared with the full
                                    // panorama width using integer division. Example with full
                                    // 4000: cropped 4000 is equirectangular; cropped 1900 gives
                                    // (4000 - 3800) * 100 / 4000 = 5 < 10, so VR180; cropped 1700
                                    // gives 15, so neither is chosen.
                                    String property = FileConstants.getXmpProperty(xmpMetadata, "http://ns.google.com/photos/1.0/panorama/", "GPano:ProjectionType");
                                    if ("equirectangular".equalsIgnoreCase(property)) {
                                        projection = "EQUIRECTANGULAR";
                                        xmpPresent = true;
                                    } else {
                                        String croppedArea = FileConstants.getXmpProperty(xmpMetadata, "http://ns.google.com/photos/1.0/panorama/", "GPano:CroppedAreaImageWidthPixels");
                                        String fullPano = FileConstants.getXmpProperty(xmpMetadata, "http://ns.google.com/photos/1.0/panorama/", "GPano:FullPanoWidthPixels");
                                        if (croppedArea != null && fullPano != null) {
                                            // Integer.valueOf throws NumberFormatException on text
                                            // that is not a number, which is caught and logged
                                            // below.
                                            int area = Integer.valueOf(croppedArea, 10);
                                            int fullPano2 = Integer.valueOf(fullPano, 10);
                                            if (area <= 0 || fullPano2 <= 0) {
                                                xmpPresent = false;
                                            } else if (area == fullPano2) {
                                                projection = "EQUIRECTANGULAR";
                                                xmpPresent = true;
                                            } else if (Math.abs(((fullPano2 - (area * 2)) * 100) / fullPano2) < 10) {
                                                projection = "VR180";
                                                xmpPresent = true;
                                            }
                                        } else {
                                            xmpPresent = false;
                                        }
                                    }
                                }
                            }
                            catch (XmpException xmpException) {
                                ExceptionFactory.logMessage("XMP parse failure for ", path, "LocalMediaManager");
                            }
                            catch (NumberFormatException numberFormatException) {
                                ExceptionFactory.logMessage("XMP parse failure for ", path, "LocalMediaManager");
                            }

                            // The audio MIME is read only when XMP marked the image as a panorama,
                            // which means the XMP is parsed a second time here.
                            if (xmpPresent) {
                                try {
                                    String xmp = FileConstants.readXmpString(new File(path));
                                    if (xmp != null) {
                                        XmpMetadata xmpMetadata = XmpReader.parse(xmp);
                                        audioMime = FileConstants.getXmpProperty(xmpMetadata, "http://ns.google.com/photos/1.0/audio/", "GAudio:Mime");
                                    }
                                }
                                catch (XmpException xmpException) {
                                    ExceptionFactory.logMessage("XMP parse failure for ", path, "LocalMediaManager");
                                    audioMime = null;
                                }
                            } else {
                                // Without panorama XMP, EXIF attributes are checked in table
                                // order, and the first one matching its expected value marks the
                                // image equirectangular with no audio.
                                try {
                                    ExifInterface exifInterface = new ExifInterface(path);
                                    for (int i = 0; i < FileConstants.EXIF_ATTRIBUTES.size(); i++) {
                                        String exifValue = exifInterface.getAttribute(FileConstants.EXIF_ATTRIBUTES.get(i).tagName);
                                        if (exifValue != null && exifValue.equalsIgnoreCase(FileConstants.EXIF_ATTRIBUTES.get(i).expectedValue)) {
                                            projection = "EQUIRECTANGULAR";
                                            audioMime = null;
                                            xmpPresent = true;
                                            break;
                                        }
                                    }
                                }
                                catch (Exception e) {
                                    Log.e("LocalMediaManager", "ExtractExif failure for " + path + " because " + e);
                                }
                            }

                            // The format follows from the projection and the shape. Example: VR180
                            // gives 3DLR, an equirectangular 4096x4096 gives 3DTB, and 4096x2048
                            // gives 2D.
                            if (xmpPresent) {
                                orientation = FileConstants.getOrientation(path, mimeType);

                                if ("VR180".equalsIgnoreCase(projection)) {
                                    format = "3DLR";
                                }
                                else {
                                    //Square equirectangular image will be considered stereo
                                    if (width != 0 && width == height) {
                                        format = "3DTB";
                                    } else {
                                        format = "2D";
                                    }
                                }

                                //check for at least a non empty string
                                hasAudio = audioMime != null && !audioMime.isEmpty();
                                imageMetadata = new ImageMetadata();
                                imageMetadata.projection = projection;
                                imageMetadata.format = format;
                                imageMetadata.orientation = orientation;
                                imageMetadata.hasAudio = hasAudio;
                            }
                        }

                        // Fallback for non-JPEGs and for JPEGs without panorama markers:
                        // projection and format come from the path or the pixel sizes.
                        if (imageMetadata == null) {

                            orientation = FileConstants.getOrientation(path, mimeType);
                            String lowerPath = path.toLowerCase();

                            Layout layout = null;

                            // The path-based rule on this line, or a .vr.jpg suffix, marks the
                            // image equirectangular. Only a square, non-zero size counts as 3DTB.
                            if (lowerPath.contains("oculus/360photos/") || lowerPath.endsWith(".vr.jpg")) {
                                if (width == 0) {
                                    format = "2D";
                                } else if (width == height) {
                                    format = "3DTB";
                                } else {
                                    format = "2D";
                                }
                                layout = new Layout(0);
                                layout.stereoLayout = "EQUIRECTANGULAR";
                                // This overwrites the assignment just above, so stereoLayout ends
                                // up holding the format; the projection is kept separately.
                                layout.stereoLayout = format;
                                projection = "EQUIRECTANGULAR";
                            }
                            else if (width == 0 || height == 0
                                    || lowerPath.contains("oculus/screenshots")) {
                                // Zero sizes and screenshot paths use the Layout constructor's
                                // defaults, and the format below is whatever that constructor
                                // leaves in stereoLayout.
                                layout = new Layout(0);
                            }
                            else if ((width == height && width >= 2048)
                                    || ((width == height * 12 || width == height * 6) && height >= 1024)
                                    || ((height == width * 12 || height == width * 6) && width >= 1024)
                                    || (width == height * 4 && width >= 1024))
                            {
                                if (width == 0) {
                                    format = "2D";
                                } else if (width == height) {
                                    format = "3DTB";
                                } else {
                                    format = "2D";
                                }
                                layout = new Layout(0);
                                layout.stereoLayout = "EQUIRECTANGULAR";
                                layout.stereoLayout = format;
                                projection = "EQUIRECTANGULAR";
                            }
                            else {
                                layout = new Layout(0);
                            }
                            layout.orientation = orientation;

                            format = layout.stereoLayout;
                            imageMetadata = new ImageMetadata();
                            imageMetadata.projection = projection;
                            imageMetadata.format = format;
                            imageMetadata.orientation = orientation;
                            imageMetadata.hasAudio = false;
                        }

                        // Cache flags come from the final metadata. Equirectangular excludes
                        // VR180, so the two stay exclusive. Example: projection VR180 with format
                        // 3DLR caches isVr180 true, isEquirectangular false and is3d true.
                        String imageMetadataProjection = imageMetadata.projection;
                        boolean isEquirectangular =
                                imageMetadataProjection != null &&
                                (imageMetadataProjection.equalsIgnoreCase("EQUIRECTANGULAR")
                                        || imageMetadataProjection.equalsIgnoreCase("VR180"));
                        isEquirectangular = isEquirectangular &&
                                !(imageMetadataProjection != null
                                        && imageMetadataProjection.equalsIgnoreCase("VR180"));
                        boolean isVr180 = imageMetadataProjection != null
                                && imageMetadataProjection.equalsIgnoreCase("VR180");
                        format = imageMetadata.format;
                        boolean is3dTb = "3DTB".equalsIgnoreCase(format);
                        boolean is3d = "3D".equalsIgnoreCase(format)
                                || "3DLR".equalsIgnoreCase(format)
                                || is3dTb;
                        orientation = imageMetadata.orientation;
                        hasAudio = imageMetadata.hasAudio;
                        cachedMetadata = new CachedMetadata();
                        cachedMetadata.mediaType = MediaType.IMAGE;
                        cachedMetadata.isEquirectangular = isEquirectangular;
                        cachedMetadata.isVr180 = isVr180;
                        cachedMetadata.is3d = is3d;
                        cachedMetadata.is3dLrf = false;
                        cachedMetadata.is3dTopBottom = is3dTb;
                        cachedMetadata.orientation = orientation;
                        cachedMetadata.hasAudio = hasAudio;
                        // Every image reaching this point stores an entry, so the next call for
                        // the same path takes the cache branch.
                        CachedMetadataManager.INSTANCE.putMetadata(cachedMetadata, path);
                    }
                }
            }
            this.imageMetadata = imageMetadata;
        }

        if (isWebView && imageMetadata != null && imageMetadata.hasAudio)
        {
            // Audio is stored base64-encoded across the XMP APP1 segments of the JPEG
            byte[] audioData = null;
            List<byte[]> chunks = new ArrayList<>();
            int totalLength = 0;
            try (InputStream inputStream = new BufferedInputStream(new FileInputStream(this.path)))
            {
                boolean audioDataStarted = false;
                while (true)
                {
                    // The file is scanned byte by byte for the two-byte JPEG APP1 marker 0xFF
                    // 0xE1; any other pair is skipped.
                    int marker = inputStream.read();
                    if (marker == -1)
                    {
                        break;
                    }
                    if (marker != 0xFF || inputStream.read() != 0xE1)
                    {
                        continue;
                    }

                    // Segments that readApp1Segment does not return as extended XMP come back null
                    // and are skipped.
                    byte[] segment = FileConstants.readApp1Segment(inputStream, FileConstants.EXTENDED_XMP_SEGMENT);
                    if (segment == null)
                    {
                        continue;
                    }

                    // Before the audio starts, each segment is searched for the start marker;
                    // after that, for the end marker. A match at index 0 is treated the same as no
                    // match.
                    byte[] pattern = audioDataStarted ? FileConstants.AUDIO_DATA_END_MARKER : FileConstants.AUDIO_DATA_START_MARKER;
                    int matchIndex = -1;
                    search:
                    for (int i = 0; i < segment.length - pattern.length + 1; i++)
                    {
                        for (int j = 0; j < pattern.length; j++)
                        {
                            if (segment[i + j] != pattern[j])
                            {
                                continue search;
                            }
                        }
                        matchIndex = i;
                        break;
                    }

                    if (!audioDataStarted)
                    {
                        if (matchIndex > 0)
                        {
                            // The first chunk runs from just after the start marker to the end of
                            // that segment. That segment is not searched for the end marker.
                            byte[] chunk = Arrays.copyOfRange(segment, matchIndex + pattern.length, segment.length);
                            chunks.add(chunk);
                            totalLength += chunk.length;
                            audioDataStarted = true;
                        }
                    }
                    else if (matchIndex > 0)
                    {
                        // Later segments contribute their payload up to the end marker, and the
                        // scan stops there. Segments without the marker contribute their whole
                        // payload. Example: start in segment A, nothing in B, end at index 300 in
                        // C gives three chunks, the last one ending at 300.
                        byte[] chunk = Arrays.copyOfRange(segment, FileConstants.EXTENDED_XMP_PAYLOAD_OFFSET, matchIndex);
                        chunks.add(chunk);
                        totalLength += chunk.length;
                        break;
                    }
                    else
                    {
                        byte[] chunk = Arrays.copyOfRange(segment, FileConstants.EXTENDED_XMP_PAYLOAD_OFFSET, segment.length);
                        chunks.add(chunk);
                        totalLength += chunk.length;
                    }
                }

                // With no start marker found there are no chunks, so the decode below yields an
                // empty array, and that empty result is still saved to the cache file.
                byte[] encoded = new byte[totalLength];
                int offset = 0;
                for (byte[] chunk : chunks)
                {
                    System.arraycopy(chunk, 0, encoded, offset, chunk.length);
                    offset += chunk.length;
                }

                // The text is decoded in place. Table values of zero or more are compacted to the
                // front, -1 throws (caught below, leaving audioData null), other negative values
                // are dropped, and trailing -3 values are trimmed.
                int length = 0;
                for (int i = 0; i < totalLength; i++)
                {
                    byte value = Base64Decoder.DECODE_TABLE[encoded[i]];
                    if (value >= 0)
                    {
                        encoded[length] = value;
                        length++;
                    }
                    else if (value == -1)
                    {
                        throw new IllegalArgumentException("Invalid base 64 string");
                    }
                }
                while (length > 0 && encoded[length - 1] == -3)
                {
                    length--;
                }

                // Every four kept values give three bytes, using integer division. Example: 6
                // values give 18 / 4 = 4 bytes; the loop fills bytes 0 to 2 from values 0 to 3,
                // and the check below fills byte 3 from values 4 and 5.
                int decodedLength = length * 3 / 4;
                byte[] decoded = new byte[decodedLength];
                int out = 0;
                int in = 0;
                for (; out < decodedLength - 2; out += 3)
                {
                    decoded[out] = (byte) ((encoded[in] << 2 & 0xff) | (encoded[in + 1] >>> 4 & 3));
                    decoded[out + 1] = (byte) ((encoded[in + 1] << 4 & 0xff) | (encoded[in + 2] >>> 2 & 0xf));
                    decoded[out + 2] = (byte) ((encoded[in + 2] << 6 & 0xff) | (encoded[in + 3] & 0x3f));
                    in += 4;
                }
                if (out < decodedLength)
                {
                    decoded[out] = (byte) ((encoded[in] << 2 & 0xff) | (encoded[in + 1] >>> 4 & 3));
                }
                // Reached only when two bytes remain after the full groups. Example: 7 values give
                // 5 bytes, and byte 4 is built from values 5 and 6.
                if (++out < decodedLength)
                {
                    decoded[out] = (byte) ((encoded[in + 2] >>> 2 & 0xf) | (encoded[in + 1] << 4 & 0xff));
                }
                audioData = decoded;
            }
            catch (Exception e)
            {
                Log.e("LocalMediaManager", "getJPEGXMPAudio error ", e);
            }

            Context ctx = this.context;
            // The cache file name is keyed by getId. An existing file is kept as it is and its
            // path is returned, so the first successful write is the one that stays.
            String fileName = "audio_" + getId() + ".mp4";
            String savedAudioPath = null;
            if (ctx != null && audioData != null && fileName != null)
            {
                OutputStream stream = null;
                try
                {
                    File file = new File(ctx.getCacheDir(), fileName);
                    if (!file.exists())
                    {
                        byte[] buffer = new byte[4096];
                        InputStream input = new ByteArrayInputStream(audioData);
                        stream = new FileOutputStream(file);
                        int read;
                        while ((read = input.read(buffer)) > 0)
                        {
                            stream.write(buffer, 0, read);
                        }
                    }
                    savedAudioPath = file.toString();
                }
                catch (Exception e)
                {
                    ExceptionFactory.logException("Error saving content:", fileName, "LocalMediaManager", e);
                }
                finally
                {
                    if (stream != null)
                    {
                        try
                        {
                            stream.close();
                        }
                        catch (IOException ignored)
                        {
                        }
                    }
                }
            }
            // Set to null when decoding or writing fails, which makes toJson request hydration
            // again for local items with audio.
            this.audioPath = savedAudioPath;
        }
    }

    /**
     * Builds the JSON for this entry, with fixed keys always present and optional ones only when
     * non-zero or non-null. Returns null if any put throws JSONException.
     */
    public final JSONObject toJson()
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put("type", this.mediaType.name());
            json.put("id", String.valueOf(this.getId()));
            if (this.path != null)
            {
                json.put("path", this.path);
            }
            if (this.remoteFileId != null)
            {
                json.put("remoteFileId", this.remoteFileId);
            }
            json.put("remoteDeviceId", 0);
            // On Android, putting a null value removes the key, so an item with no thumbnail or
            // MIME type simply lacks that key.
            json.put("thumb", this.thumb);
            json.put("name", getName());
            json.put("mimeType", this.mimeType);
            if (this.videoCodecMimeType != null)
            {
                json.put("videoCodecMimeType", this.videoCodecMimeType);
            }
            json.put("source", this.source == null ? "local" : this.source);
            json.put("visibility", this.isPrivate ? "private" : "public");

            boolean isDeletable = false;

            // Only local items can be deletable. With no data root every local item is; otherwise
            // the path must not start with the data root, compared case-insensitively. Example:
            // root "/data/x" and path "/DATA/X/a.jpg" is not deletable.
            if (this.isLocal())
            {
                String deviceDataPath = FileConstants.getDataRoot();
                if (deviceDataPath == null || deviceDataPath.isEmpty())
                {
                    isDeletable = true;
                }
                else
                {
                    isDeletable = this.path != null && !this.path.toLowerCase().startsWith(deviceDataPath.toLowerCase());
                }
            }

            json.put("isDeletable", isDeletable);
            json.put("isDownloadable", false);
            if (this.downloadUrl != null)
            {
                json.put("downloadUrl", this.downloadUrl);
            }
            if (this.dateTaken != 0L)
            {
                json.put("date", this.dateTaken);
            }

            if (this.duration != 0)
            {
                json.put("duration", this.duration);
            }

            if (this.durationMillis != 0)
            {
                json.put("durationMillis", this.durationMillis);
            }

            if (this.size != 0L)
            {
                json.put("size", this.size);
            }

            // Sizes are emitted only when both stored values are positive, and they go through the
            // getters, so the orientation swap applies.
            if (this.height > 0 && this.width > 0)
            {
                json.put("height", getHeight());
                json.put("width", getWidth());
            }

            // A coordinate of exactly 0 is treated as absent and omitted, and the same applies to
            // longitude below.
            if (this.latitude != 0)
            {
                json.put("latitude", this.latitude);
            }

            if (this.longitude != 0)
            {
                json.put("longitude", this.longitude);
            }

            int orientation = this.imageMetadata != null ? this.imageMetadata.orientation : 0;
            if (orientation != 0)
            {
                json.put("orientation", orientation);
            }

            json.put("format", getFormat());
            json.put("presentationFormat", getPresentationFormat());

            // fovX comes only from panoramaInfo and is written only when positive.
            float fovX = this.panoramaInfo != null && this.panoramaInfo.fovX != 0 ? this.panoramaInfo.fovX : 0;
            if (fovX > 0)
            {
                json.put("fovX", fovX);
            }

            // Hydration is requested while extracted audio is still missing for a local item with
            // audio, or when the caller set the flag.
            if (this.isLocal() && this.imageMetadata != null && this.imageMetadata.hasAudio && this.audioPath == null)
            {
                json.put("requiresHydration", true);
            }
            else if (this.requiresHydration)
            {
                json.put("requiresHydration", true);
            }

            if (this.thumbOrientation != Integer.MAX_VALUE)
            {
                json.put("thumbOrientation", this.thumbOrientation);
            }

            if (this.audioPath != null)
            {
                json.put("audioPath", this.audioPath);
            }

            if (this.mediaStoreId != 0)
            {
                json.put("internalId", this.mediaStoreId);
            }

            return json;
        }
        catch (JSONException e)
        {
            ExceptionFactory.logException("Could not serialize to JSON media with path : ", this.path, "LocalMediaManager", e);
            return null;
        }
    }

    @Override
    public final String toString()
    {
        // Delegates to toJson, so every toString call rebuilds the whole object.
        return this.toJson().toString();
    }

    /**
     * Loads a thumbnail through ContentResolver.loadThumbnail for the MediaStore row with the
     * given id, using the configured size with floors of 512x384. It then writes a JPEG named
     * <id>.jpg in the app thumbnail directory and returns its path. Returns null when loading
     * fails or returns nothing, or when writing throws.
     */
    public static String generateThumbnail(ContentResolver contentResolver, LocalMediaItem item, long id) {

        System.nanoTime();
        Bitmap thumbnailBitmap = null;
        try {
            boolean isVideo = item.mediaType == MediaType.VIDEO;
            Uri uri = ContentUris.withAppendedId(
                    isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI :
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    id);

            int thumbnailWidth = (int) DeviceConfigProvider.getInstance(item.context)
                    .getLong("vr_capture_media_sharing_2025:generated_thumbnail_width");
            thumbnailWidth = Math.max(thumbnailWidth, 512);
            int thumbnailHeight = (int) DeviceConfigProvider.getInstance(item.context)
                    .getLong("vr_capture_media_sharing_2025:generated_thumbnail_height");
            thumbnailHeight = Math.max(thumbnailHeight, 384);

            thumbnailBitmap = contentResolver.loadThumbnail(
                    uri, new Size(thumbnailWidth, thumbnailHeight), null);
        } catch (IOException e) {
            Log.e("LocalMediaManager", "Error when loading thumbnailBitmap for: " + item.path
                    + "," + "mime = " + item.videoCodecMimeType, e);
        }

        if (thumbnailBitmap == null) {
            Log.e("LocalMediaManager", "Error when loading thumbnailBitmap for: " + item.path
                    + "," + "mime = " + item.videoCodecMimeType);
            return null;
        }

        Context ctx = item.context;

        try {
            // If no path can be built, the stream constructor fails on the null path and the catch
            // below returns null.
            String thumbnailFilePath = LocalMediaItem.thumbnailFilePath(ctx, id, false);
            try (FileOutputStream fos = new FileOutputStream(thumbnailFilePath)) {
                thumbnailBitmap.compress(Bitmap.CompressFormat.JPEG,
                        (int) DeviceConfigProvider.getInstance(ctx).getLong("vr_capture_media_sharing_2025:thumbnail_compression_quality"),
                        fos);
            }
            System.nanoTime();
            return thumbnailFilePath;
        } catch (Exception e) {
            Log.e("LocalMediaManager", "Error when writing jpg thumbnail file for: " + id, e);
            return null;
        }
    }

    /**
     * Copies the bundled static image to a static_ file keyed by id and returns its canonical
     * path, or null on failure. When the file already exists, its path from thumbnailFilePath is
     * returned right away.
     */
    public static String writeStaticThumbnail(Context context, long id)
    {
        String thumbnailFilePath = null;
        try
        {
            thumbnailFilePath = thumbnailFilePath(context, id, true);

            if (!TextChecks.isNotEmpty(thumbnailFilePath)) {
                thumbnailFilePath = null;
            }

            if (thumbnailFilePath != null && new File(thumbnailFilePath).exists()) {
                return thumbnailFilePath;
            }
            // When thumbnailFilePath returned null, this File constructor throws, and the outer
            // catch returns null.
            File file = new File(thumbnailFilePath(context, id, true));
            System.nanoTime();

            AssetManager assets = context.getAssets();
            try (InputStream inputStream = assets.open("static_video_thumbnail.jpg")) {
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    byte[] buffer = new byte[4096];
                    int bytesRead;
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        fos.write(buffer, 0, bytesRead);
                    }
                }
            } catch (IOException e) {
                Log.e("LocalMediaManager", "Error generating static 4k video thumbnail", e);
                return null;
            }
            System.nanoTime();
            return file.getCanonicalPath();
        }
        catch (Exception e)
        {
            Log.e("LocalMediaManager", "Error when writing static thumbnail jpg file for video 4K+", e);
            return null;
        }
    }

    /**
     * Ensures the directory exists with a single mkdir whose result is ignored, then builds
     * <dir>/<id>.jpg, or <dir>/static_<id>.jpg when is4K is set. Example: id 42 gives ".../42.jpg"
     * or ".../static_42.jpg". Returns null if resolving the directory throws, and never checks
     * whether the file exists.
     */
    public static String thumbnailFilePath(Context context, long id, boolean is4K) {
        String thumbnailPath;
        try {
            File dir = new File(LocalMediaConstants.getThumbnailDirectory(context));
            if (!dir.exists()) {
                dir.mkdir();
            }
            thumbnailPath = new StringBuilder().append(dir.getCanonicalPath()).append(File.separator)
                    .append(is4K ? "static_" : "").append(id).append(".jpg").toString();
        } catch (Exception e) {
            Log.e("LocalMediaManager", "Error when writing thumbnail jpg file for video " + id, e);
            thumbnailPath = null;
        }
        return thumbnailPath;
    }


    /**
     * Checks for four-character tags in the header text in a fixed order, and the first match
     * wins. The dvh1 plus dvcC pair is checked before HEVC. hvc1 or hvcC with vexu, eyes and stri
     * gives "video/mv-hevc", otherwise "video/hevc". avc1 needs avcC as well; anything else gives
     * "video/unknown".
     */
    public static String detectVideoMimeType(byte[] data, int length) {
        String headerStr = new String(data, 0, length);

        if (headerStr.contains("dvh1") && headerStr.contains("dvcC")) {
            return "video/dolby-vision";
        }
        if (headerStr.contains("hvc1") || headerStr.contains("hvcC")) {
            if (headerStr.contains("vexu") &&
                    headerStr.contains("eyes") &&
                    headerStr.contains("stri")) {
                return "video/mv-hevc";
            }
            return "video/hevc";
        } else if (headerStr.contains("avc1") && headerStr.contains("avcC")) {
            return "video/avc";
        }
        return "video/unknown";
    }
}
