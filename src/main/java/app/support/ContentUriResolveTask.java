/*
 * Resolves one content or file URI into a single media item and hands it back through a React
 * Native promise. run first asks the content resolver for the display name and size. It then
 * derives a path-safe id, an image-or-video type from the MIME type, and a projection and crop
 * from the name. Next it reads dimensions, duration and capture date with MediaMetadataRetriever;
 * for images it falls back to bitmap bounds, EXIF tags and the provider's modification columns.
 * The only state is the three final fields set by the constructor, and failures during query or
 * extraction produce an empty MediaResult rather than a rejection.
 */
package app.support;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.panelapp.LocalMediaModule;

import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final class ContentUriResolveTask implements Runnable {
    /**
     * Supplies the Android context, through ServiceProvider, and the mediaHelper whose context
     * feeds MediaMetadataRetriever.
     */
    public final LocalMediaModule module;
    public final String uri;
    /**
     * Resolved exactly once, at the end of run; on the paths shown it is never rejected, only
     * resolved with a possibly empty result.
     */
    public final Promise promise;

    /**
     * Note the argument order: promise first, then module, then uri, unlike the field order.
     */
    public ContentUriResolveTask(Promise promise, LocalMediaModule module, String uri) {
        this.module = module;
        this.uri = uri;
        this.promise = promise;
    }

    @Override
    public final void run() {
        LocalMediaModule logger = this.module;
        String contentUri = this.uri;
        Promise promise = this.promise;
        MediaResult result;
        try {
            Uri androidUri = Uri.parse(contentUri);
            ContentResolver resolver = ServiceProvider.getContext(logger).getContentResolver();
            // Only the name and size columns are requested; the MIME type comes from a separate
            // getType call.
            Cursor cursor = resolver.query(androidUri, new String[]{"_display_name", "_size"}, null, null, null);
            // A null cursor, for example when the provider cannot serve the URI, goes to the
            // empty-result branch below.
            if (cursor != null) {
                String name = null;
                long size = 0;
                String mimeType = null;
                boolean hasRow;
                try {
                    hasRow = cursor.moveToFirst();
                    if (hasRow) {
                        int nameIndex = cursor.getColumnIndex("_display_name");
                        int sizeIndex = cursor.getColumnIndex("_size");
                        // getColumnIndex returns -1 when the provider lacks the column, so each
                        // read is guarded; name then stays null and size stays 0.
                        if (nameIndex >= 0) {
                            name = cursor.getString(nameIndex);
                        }
                        if (sizeIndex >= 0) {
                            size = cursor.getLong(sizeIndex);
                        }
                        mimeType = resolver.getType(androidUri);
                    }
                } finally {
                    // Closed in finally so the cursor is released even if a getter throws; hasRow
                    // is kept so the work after closing knows whether a row existed.
                    cursor.close();
                }
                if (hasRow) {
                    String mediaId = contentUri.replaceAll("^file://", "").replaceAll("^content://", "").replaceAll("[/:\\\\%?#&=+\\[\\]{}()<>|\"'`*;, ]", "_");
                    // Only a MIME type starting with "image/" counts as an image; a null or any
                    // other MIME type is classed as video.
                    Integer mediaType = (mimeType != null && mimeType.startsWith("image/")) ? ProviderMethod.TYPE_IMAGE : ProviderMethod.TYPE_VIDEO;
                    String displayName = name;
                    // A null name is replaced by a 32-character hex MD5 of the URI so that later
                    // steps still have a name to work with.
                    if (name == null) {
                        // No display name from the provider: use an MD5 hash of the URI instead
                        try {
                            try {
                                String str = "MD5";
                                MessageDigest digest = MessageDigest.getInstance(str);
                                byte[] digestBytes = digest.digest(CollectionUtils.toBytes(contentUri));
                                StringBuilder hex = CollectionFactory.newStringBuilder();
                                for (byte b : digestBytes) {
                                    // Masking with 255 turns the signed byte into 0..255, and the
                                    // zero pad keeps two hex digits per byte: -1 gives "ff" and 10
                                    // gives "0a".
                                    int value = b & 255;
                                    if (value < 16) {
                                        hex.append('0');
                                    }
                                    hex.append(Integer.toHexString(value));
                                }
                                displayName = hex.toString();
                            } catch (NoSuchAlgorithmException e) {
                                throw CollectionUtils.newRuntimeException("MD5 algorithm not found", e);
                            }
                            // Adds the MIME subtype as an extension, e.g. "image/jpeg" gives the
                            // hash plus ".jpeg".
                            if (mimeType != null && mimeType.contains("/")) {
                                String[] parts = mimeType.split("/");
                                displayName = LogMessageBuilder.concat(displayName, ".", parts[1]).toString();
                            }
                            StringFormats.formatMessage("Failed to get display name for content URI, using MD5 hash for content URI ", contentUri, "ContentUriManager");
                        } catch (Exception e) {
                            Log.e("ContentUriManager", "Failed to generate MD5 hash for content URI", e);
                            // If hashing fails the name stays null, so the item is later named
                            // "Unknown" and the projection and crop keep their defaults.
                            displayName = null;
                        }
                    }
                    // These defaults are used whenever no display name could be found or made.
                    String projectionType = "2D";
                    String cropMode = "RECT";
                    if (displayName != null) {
                        MediaType mediaTypeVal = (mediaType == ProviderMethod.TYPE_IMAGE) ? MediaType.IMAGE : MediaType.VIDEO;
                        // The projection and crop are worked out from the display name together
                        // with the media type.
                        PanoramaInfo pInfo = MimeResolver.resolve(mediaTypeVal, displayName);
                        projectionType = pInfo.projectionType;
                        cropMode = pInfo.cropMode;
                    }
                    CaptureDateParser helper = logger.mediaHelper;
                    Double durationMs = null;
                    GeoBox metadata;
                    // The MIME type chooses which extraction path runs; a null MIME type skips
                    // extraction and leaves every metadata field null.
                    if (mimeType != null) {
                        if (mimeType.startsWith("video/")) {
                            metadata = new GeoBox();
                            try {
                                // Any exception on this path is swallowed, so fields read before
                                // the failure are kept and the rest stay null.
                                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                try {
                                    retriever.setDataSource(helper.context, androidUri);
                                    String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                                    if (width != null) {
                                        // In this method maxLatitude carries the width,
                                        // minLatitude the height and minLongitude the capture date
                                        // in milliseconds.
                                        metadata.maxLatitude = CollectionUtil.parseDouble(width);
                                    }
                                    String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                                    if (height != null) {
                                        metadata.minLatitude = CollectionUtil.parseDouble(height);
                                    }
                                    String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                    if (duration != null) {
                                        // The duration is kept in milliseconds here and only
                                        // converted to seconds when the item is filled in.
                                        durationMs = CollectionUtil.parseDouble(duration);
                                    }
                                    metadata.minLongitude = CaptureDateParser.parseCaptureDate(retriever);
                                } finally {
                                    try {
                                        // release runs in finally and its own exceptions are
                                        // ignored, so a failed release cannot hide the values
                                        // already read.
                                        retriever.release();
                                    } catch (Exception unused2) {
                                    }
                                }
                            } catch (Exception unused3) {
                            }
                        } else if (mimeType.startsWith("image/")) {
                            metadata = new GeoBox();
                            try {
                                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                try {
                                    retriever.setDataSource(helper.context, androidUri);
                                    // Metadata keys 29 and 30 are read here as the width and
                                    // height.
                                    String captureDate = retriever.extractMetadata(29);
                                    if (captureDate != null) {
                                        metadata.maxLatitude = CollectionUtil.parseDouble(captureDate);
                                    }
                                    String captureDate2 = retriever.extractMetadata(30);
                                    if (captureDate2 != null) {
                                        metadata.minLatitude = CollectionUtil.parseDouble(captureDate2);
                                    }
                                    metadata.minLongitude = CaptureDateParser.parseCaptureDate(retriever);
                                } finally {
                                    try {
                                        retriever.release();
                                    } catch (Exception unused4) {
                                    }
                                }
                            } catch (Exception unused5) {
                            }
                            // Fall back to the decoded image bounds for the size
                            if (metadata.maxLatitude == null && metadata.minLatitude == null) {
                                try {
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    // With inJustDecodeBounds only the header is parsed and no
                                    // pixels are allocated; on failure outWidth and outHeight stay
                                    // non-positive, hence the check below.
                                    options.inJustDecodeBounds = true;
                                    try (InputStream bitmapStream = resolver.openInputStream(androidUri)) {
                                        BitmapFactory.decodeStream(bitmapStream, null, options);
                                        if (options.outWidth > 0 && options.outHeight > 0) {
                                            metadata.maxLatitude = (double) options.outWidth;
                                            metadata.minLatitude = (double) options.outHeight;
                                        }
                                    }
                                } catch (Exception unused6) {
                                }
                            }
                            // Capture date: EXIF first, then the provider's modification columns, then now
                            if (metadata.minLongitude == null) {
                                Double captureDateMs = null;
                                try {
                                    Double exifDateMs = null;
                                    // A fresh stream is opened because the one used for the bounds
                                    // decode has already been read through and closed.
                                    try (InputStream exifStream = resolver.openInputStream(androidUri)) {
                                        if (exifStream != null) {
                                            ExifInterface exif = new ExifInterface(exifStream);
                                            // Tags are tried in this order, and the first one that
                                            // parses wins.
                                            String[] tags = {"DateTimeOriginal", "DateTimeDigitized", "DateTime"};
                                            for (String tag : tags) {
                                                String dateStr = exif.getAttribute(tag);
                                                if (dateStr != null && !dateStr.isEmpty()) {
                                                    try {
                                                        // Each tag value is tried against four patterns,
                                                        // with colon or dash date separators and with or
                                                        // without a time; parsing uses the device's default
                                                        // time zone.
                                                        SimpleDateFormat[] formats = {new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US), new SimpleDateFormat("yyyy:MM:dd", Locale.US), new SimpleDateFormat("yyyy-MM-dd", Locale.US)};
                                                        for (DateFormat format : formats) {
                                                            try {
                                                                Date captureDateObj = format.parse(dateStr);
                                                                if (captureDateObj != null) {
                                                                    exifDateMs = (double) captureDateObj.getTime();
                                                                    break;
                                                                }
                                                            } catch (ParseException unused7) {
                                                            }
                                                        }
                                                    } catch (Exception unused11) {
                                                    }
                                                }
                                                // Leaves the tag loop once any tag has produced a
                                                // date.
                                                if (exifDateMs != null) {
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    captureDateMs = exifDateMs;
                                } catch (Exception unused8) {
                                }
                                // Stored even when null; it is overwritten at the end of this
                                // fallback chain.
                                metadata.minLongitude = captureDateMs;
                                if (captureDateMs == null) {
                                    Cursor modifiedCursor = null;
                                    try {
                                        // A query failure is ignored and leaves the cursor null,
                                        // which moves on to the next source.
                                        modifiedCursor = resolver.query(androidUri, new String[]{"last_modified"}, null, null, null);
                                    } catch (Exception unused9) {
                                    }
                                    if (modifiedCursor != null) {
                                        try {
                                            try {
                                                if (modifiedCursor.moveToFirst()) {
                                                    int modIndex = modifiedCursor.getColumnIndex("last_modified");
                                                    if (modIndex >= 0) {
                                                        long lastModified = modifiedCursor.getLong(modIndex);
                                                        // A value of zero or less is ignored; a positive
                                                        // last_modified is used as it stands, as
                                                        // milliseconds.
                                                        if (lastModified > 0) {
                                                            captureDateMs = (double) lastModified;
                                                        }
                                                    }
                                                }
                                            } catch (Exception unused10) {
                                            }
                                        } finally {
                                            modifiedCursor.close();
                                        }
                                    }
                                    // Tried only when last_modified gave nothing.
                                    if (captureDateMs == null) {
                                        modifiedCursor = null;
                                        try {
                                            modifiedCursor = resolver.query(androidUri, new String[]{"date_modified"}, null, null, null);
                                        } catch (Exception unused12) {
                                        }
                                        if (modifiedCursor != null) {
                                            try {
                                                try {
                                                    if (modifiedCursor.moveToFirst()) {
                                                        int modIndex = modifiedCursor.getColumnIndex("date_modified");
                                                        if (modIndex >= 0) {
                                                            long dateModified = modifiedCursor.getLong(modIndex);
                                                            if (dateModified > 0) {
                                                                // date_modified is treated as seconds and scaled to
                                                                // milliseconds, e.g. 5 gives 5000.
                                                                captureDateMs = (double) (dateModified * 1000);
                                                            }
                                                        }
                                                    }
                                                } catch (Exception unused13) {
                                                }
                                            } finally {
                                                modifiedCursor.close();
                                            }
                                        }
                                    }
                                    metadata.minLongitude = captureDateMs;
                                    if (captureDateMs == null) {
                                        // As a last resort the image is dated at the moment of
                                        // this call, so an image's capture date is never null
                                        // after this block.
                                        metadata.minLongitude = (double) System.currentTimeMillis();
                                    }
                                }
                            }
                        } else {
                            // Neither image nor video: no extraction is tried, so width, height
                            // and date stay null.
                            metadata = new GeoBox();
                        }
                    } else {
                        metadata = new GeoBox();
                    }
                    MediaItem2 item = new MediaItem2(0);
                    item.path = mediaId;
                    // Falls back to "Unknown" when neither the provider name nor the hash was
                    // available.
                    item.name = displayName != null ? displayName : "Unknown";
                    item.uri = contentUri;
                    item.mimeType = mimeType;
                    // Size is 0 when the provider gave no _size column.
                    item.size = (double) size;
                    item.projectionType = projectionType;
                    item.cropMode = cropMode;
                    item.isHidden = false;
                    item.isDeleted = false;
                    // In seconds, as the media store's items give it.
                    item.duration = durationMs != null ? durationMs / 1000.0 : 0.0;
                    item.storageType = "EXTERNAL_STORAGE";
                    item.visibility = "visible";
                    item.mediaType = mediaType;
                    item.width = metadata.maxLatitude;
                    item.height = metadata.minLatitude;
                    // createdAt and createdAtMillis come from maxLongitude; createdAt is divided
                    // by 1000 to give seconds, and null stays null.
                    Double createdAtMillis = metadata.maxLongitude;
                    item.createdAt = createdAtMillis != null ? Double.valueOf(createdAtMillis.doubleValue() / 1000.0) : null;
                    item.createdAtMillis = createdAtMillis;
                    // modifiedAt uses the capture date gathered above, divided by 1000 to give
                    // seconds.
                    Double modifiedAtMillis = metadata.minLongitude;
                    item.modifiedAt = modifiedAtMillis != null ? Double.valueOf(modifiedAtMillis.doubleValue() / 1000.0) : null;
                    // On success the result holds exactly one item.
                    result = new MediaResult(0);
                    ArrayList items = CollectionFactory.newArrayList();
                    result.items = items;
                    items.add(item);
                } else {
                    // The cursor had no row, so an empty result is returned.
                    Log.e("LocalMediaModule", "Failed to query content URI: cursor is empty");
                    result = new MediaResult(0);
                }
            } else {
                Log.e("LocalMediaModule", "Failed to query content URI: cursor is empty");
                result = new MediaResult(0);
            }
        } catch (Throwable e2) {
            Log.e("LocalMediaModule", "Error querying content URI", e2);
            result = new MediaResult(0);
        }
        // toMap turns the result into the form the promise resolves with.
        promise.resolve(result.toMap());
    }
}
