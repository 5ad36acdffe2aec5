package app.support;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Builds a LocalMediaItem from the given media attributes.
 */
public abstract class MediaItemBuilder {

    /**
     * Builds a media item.
     *
     * @param context           context
     * @param mediaItemType     media type of the media item
     * @param downloadUrl       download url of the media item
     * @param filePath          file path on the device
     * @param mimeType          mime type
     * @param name              display name
     * @param cloudId           remote file id of the media item
     * @param source            source of the media item
     * @param thumbUri          thumbnail path
     * @param videoCodec        video codec mime type
     * @param xmpMetadata       xmp metadata
     * @param latitude          media item latitude
     * @param longitude         media item longitude
     * @param duration          media item duration
     * @param durationMillis    media item duration in milliseconds
     * @param height            media item height
     * @param mediaStoreId      media item id
     * @param orientation       media item orientation
     * @param width             media item width
     * @param dateTaken         media item timestamp
     * @param size              media item size
     * @param isPrivate         whether the media item is private
     * @param requiresHydration whether the media item requires hydration
     * @return LocalMediaItem, or null when mandatory attributes are missing
     */
    public static LocalMediaItem buildMediaItem(Context context,
                                                final MediaType mediaItemType,
                                                final String downloadUrl,
                                                final String filePath,
                                                final String mimeType,
                                                final String name,
                                                final String cloudId,
                                                final String source,
                                                final String thumbUri,
                                                final String videoCodec,
                                                final String xmpMetadata,
                                                final double latitude,
                                                final double longitude,
                                                final int duration,
                                                final int durationMillis,
                                                final int height,
                                                final int mediaStoreId,
                                                int orientation,
                                                final int width,
                                                final long dateTaken,
                                                final long size,
                                                final boolean isPrivate,
                                                boolean requiresHydration) {

        // Status check to validate the media item
        String errorMessage = validateMediaItem(
                filePath,
                cloudId,
                mimeType,
                dateTaken,
                size);
        // A null item is returned here rather than an exception, so callers must check for null;
        // the reason is only logged.
        if (errorMessage != null) {
            Log.e("LocalMediaManager", errorMessage);
            return null;
        }

        LocalMediaItem mediaItem = new LocalMediaItem();

        mediaItem.mediaType = mediaItemType;
        mediaItem.path = filePath;
        mediaItem.mediaStoreId = mediaStoreId;
        mediaItem.thumb = thumbUri;
        mediaItem.remoteFileId = cloudId;
        mediaItem.name = name;
        mediaItem.dateTaken = dateTaken;
        mediaItem.duration = duration;
        mediaItem.durationMillis = durationMillis;
        mediaItem.size = size;
        mediaItem.width = width;
        mediaItem.height = height;
        mediaItem.mimeType = mimeType;
        mediaItem.videoCodecMimeType = videoCodec;
        mediaItem.source = source;
        mediaItem.downloadUrl = downloadUrl;
        mediaItem.latitude = latitude;
        mediaItem.longitude = longitude;
        mediaItem.isPrivate = isPrivate;

        // set title
        mediaItem.title = mediaItem.isLocal() ? TextHelper.parentDirPath(filePath) : null;

        // Set Panorama Info
        String panoramaString = mediaItem.isLocal()
                ? filePath
                : (name == null || name.isEmpty()) ? filePath : name;
        // Remote items resolve panorama info from the display name, falling back to the path when
        // the name is null or empty. Local items always use the path.
        mediaItem.panoramaInfo = MimeResolver.resolve(mediaItemType, panoramaString);

        // read the sidecar .txt metadata (local videos only)
        ExtraInfo extraInfo = null;
        // Only local videos get a sidecar file, which is the video path with its extension swapped
        // for ".txt". A path with no dot gives lastIndexOf of -1, and any failure lands in the
        // outer catch, leaving extraInfo null.
        if (mediaItem.isLocal() && mediaItem.mediaType == MediaType.VIDEO) {
            try {
                String captionFilePath = SliceHelper.substringTo(filePath, filePath.lastIndexOf("."));
                File captionFile = ExceptionFactory.sidecarFile(captionFilePath, ".txt");
                if (captionFile.exists()) {
                    StringBuilder text = TextHelper.newStringBuilder();
                    // Read errors are swallowed, so a partly read file falls through to parsing
                    // with whatever text was gathered. Lines are joined without separators, so the
                    // JSON must not rely on line breaks.
                    try (InputStream input = new FileInputStream(captionFile)) {
                        try (BufferedReader buffer = ReaderFactory.wrapReader(input)) {
                            String line;
                            while ((line = buffer.readLine()) != null) {
                                text.append(line);
                            }
                        } catch (Exception ignored) {
                        }
                    } catch (IOException ignored) {
                    }

                    String captionString = text.toString();
                    // An empty sidecar file produces no ExtraInfo at all, not an empty one.
                    if (captionString != null && !captionString.isEmpty()) {
                        JSONObject jsonObject = CollectionUtils.parseJsonObject(captionString);
                        String captionContent = jsonObject.optString("title", null);
                        String captionFormat = jsonObject.optString("format", null);

                        // Convert format to appropriate format
                        if (captionFormat != null) {
                            if (captionFormat.equalsIgnoreCase("2d")) {
                                captionFormat = "2D";
                            } else if (captionFormat.equalsIgnoreCase("3d")) {
                                captionFormat = "3D";
                            } else if (captionFormat.equalsIgnoreCase("3dlr")) {
                                captionFormat = "3DLR";
                            } else if (captionFormat.equalsIgnoreCase("3dlrf")) {
                                captionFormat = "3DLRF";
                            } else if (captionFormat.equalsIgnoreCase("3dtb")) {
                                captionFormat = "3DTB";
                            } else if (captionFormat.equalsIgnoreCase("3dtbf")) {
                                captionFormat = "3DTBF";
                            } else {
                                captionFormat = null;
                            }
                        }

                        // update extra media info
                        extraInfo = new ExtraInfo();
                        extraInfo.title = captionContent;
                        extraInfo.format = captionFormat;
                    }
                }
            } catch (Exception ignored) {
            }
        }
        mediaItem.extraInfo = extraInfo;

        // update metadata
        mediaItem.xmpMetadata = xmpMetadata;
        mediaItem.requiresHydration = requiresHydration;
        mediaItem.thumbOrientation = orientation;
        mediaItem.context = context;
        // The context must be non-null, since getContentResolver is called on it directly.
        mediaItem.contentResolver = context.getContentResolver();

        // static thumbnail generation
        boolean thumbnailGeneration = false;
        try {
            // The flag is on when the config value contains "ALL_PACKAGES" or this app's package
            // name. This is a substring test, so a package name that is a prefix of another listed
            // name also matches. A missing value or any lookup error leaves it off.
            String packageList = DeviceConfigProvider.forContext(context).getString("vr_capture_media_sharing_2025:thumbnail_generation_allowed_packages");
            if (packageList != null) {
                thumbnailGeneration = packageList.contains("ALL_PACKAGES") || packageList.contains(context.getPackageName());
            }
        } catch (Exception e) {
            thumbnailGeneration = false;
        }
        mediaItem.useStaticThumbnail = thumbnailGeneration;

        return mediaItem;
    }

    private static String validateMediaItem(String filePath,
                                            String cloudId,
                                            String mimeType,
                                            long dateTaken,
                                            long size) {
        // At least one of path or remote id is required, along with a mime type. At least one of
        // dateTaken or size must be nonzero, so a zero-byte file with no timestamp is rejected.
        if (filePath == null && cloudId == null) {
            return "Either FilePath or mRemoteFileId must be supplied to build a media item.";
        }

        if (mimeType == null) {
            return "MimeType is mandatory to build a media item.";
        }

        if (dateTaken == 0 && size == 0) {
            return "FileSize or DateAdded (timestamp) is mandatory to build a media item id.";
        }

        return null;
    }
}
