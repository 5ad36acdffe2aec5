/*
 * Keeps per-type lists of media-store videos and images and answers queries from them. A list is
 * read on first use and again after an observer marks its type changed or a bit in flags asks for
 * it. init must run first, to make the shared instance and the metadata cache; start then
 * registers the two observers. A query gathers each requested type through itemsOf, which holds
 * the instance lock while it reads or reuses a list. select then filters, sorts and cuts one page
 * from a fresh copy, and the thumbnail helpers name a folder inside the app cache.
 */
package app.support;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.lorletix.localmedia.metadata.CachedMetadataManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The local media manager: the media store's videos and images as media items, read again when
 * the media store reports a change (its observers also tell the JS side) or the JS side asks for
 * it, and the folder of their thumbnails.
 */
public final class LocalMediaConstants {
    public static final String TAG = "LocalMediaManager";

    public static LocalMediaConstants instance;
    public static LocalMediaConstants secondaryInstance;
    public static Context appContext;
    /** Media types (MediaType.mValue bits) to read again from the media store. */
    public static final AtomicInteger flags = new AtomicInteger();

    public final Context context;
    /** The module that receives the change events. */
    public volatile ModuleHolder moduleHolder;
    /**
     * itemsOf reads and clears changeState for images and changeFlag for videos.
     */
    public final ChangeState changeState = new ChangeState();
    public final ChangeFlag changeFlag = new ChangeFlag();
    public final MediaStoreObserver imagesObserver;
    public final ExternalMediaObserver videosObserver;
    /**
     * Used only inside the synchronized itemsOf, so the EnumMap needs no lock of its own.
     */
    private final Map<MediaType, List<LocalMediaItem>> items = new EnumMap<>(MediaType.class);

    private LocalMediaConstants(Context context) {
        this.context = context;
        // Observers given this handler receive their change callbacks on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        this.imagesObserver = new MediaStoreObserver(handler, this);
        this.videosObserver = new ExternalMediaObserver(handler, this);
    }

    /** Makes the shared manager of the application and its metadata cache, once. */
    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext();
        // Another init with the same application context keeps the instance; a different context
        // replaces both it and the metadata cache.
        if (instance == null || instance.context != appContext) {
            instance = new LocalMediaConstants(appContext);
            CachedMetadataManager.INSTANCE = new CachedMetadataManager(appContext);
        }
    }

    /** Sets whether the given media types are to be read again. */
    public static void configure(LocalMediaConstants manager, int types, boolean refresh) {
        setSizeFlag(flags, types, refresh);
    }

    public static void setSizeFlag(AtomicInteger flags, int types, boolean on) {
        // Sets or clears the bits atomically: flags 0b01 with types 0b10 turned on gives 0b11, and
        // clearing 0b01 then leaves 0b10.
        flags.getAndUpdate(value -> on ? value | types : value & ~types);
    }

    /** Starts watching the media store; its changes reach the module's listener. */
    public void start() {
        ContentResolver resolver = context.getContentResolver();
        // Passing true also reports changes to single items below each collection URI.
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, imagesObserver);
        resolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, videosObserver);
    }

    public static String getThumbnailDirectory(Context context) throws IOException {
        // getCanonicalPath resolves links and may throw IOException; getCacheDirectory then falls
        // back to the absolute path.
        return new File(context.getCacheDir(), "thumbnails").getCanonicalPath();
    }

    public static String getCacheDirectory(Context context) {
        try {
            return getThumbnailDirectory(context);
        } catch (IOException e) {
            return new File(context.getCacheDir(), "thumbnails").getAbsolutePath();
        }
    }

    /** The file path of a media store item, or null. */
    public static String resolvePath(Uri uri, LocalMediaConstants manager) {
        if (uri == null) {
            return null;
        }
        // Reads only the DATA column of the first row; a null cursor, no rows or a
        // RuntimeException all give null, and try-with-resources closes the cursor.
        try (Cursor cursor = manager.context.getContentResolver().query(
                uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The items the query asks for: its types, path and depth, mediaId, in its order and page. */
    public List<LocalMediaItem> query(LocalMediaQuery query) {
        List<LocalMediaItem> found = new ArrayList<>();
        // Videos are gathered before images, and a type is added only when its MediaType bit is
        // set in typeMask.
        for (MediaType type : new MediaType[]{MediaType.VIDEO, MediaType.IMAGE}) {
            if ((query.typeMask & type.mValue) == 0) {
                continue;
            }
            // found is a new list, so the filtering and sorting in select never reorder the cached
            // per-type lists.
            found.addAll(itemsOf(type));
        }
        return select(found, query);
    }

    /** The items in the query's order and page. */
    public static List<LocalMediaItem> select(List<LocalMediaItem> found, LocalMediaQuery query) {
        found.removeIf(item -> !matches(query, item));
        found.sort(comparator(query));
        int start = 0;
        if (query.index != null && !query.index.isEmpty()) {
            // index is the start offset written as text and clamped to the list size: with 25
            // items and size 10, index "20" gives items 20 to 24, and "30" gives none.
            start = Math.min(Integer.parseInt(query.index), found.size());
        }
        // Adding as long keeps start + size from overflowing int, and copying the sublist detaches
        // the page from found.
        return new ArrayList<>(found.subList(start, (int) Math.min(found.size(), (long) start + query.size)));
    }

    private static boolean matches(LocalMediaQuery query, LocalMediaItem item) {
        // A null or empty mediaId matches every item; otherwise it is compared with the item id as
        // text.
        if (query.mediaId != null && !query.mediaId.isEmpty() && !query.mediaId.equals(String.valueOf(item.getId()))) {
            return false;
        }
        String path = query.path;
        // A null path, or one that starts with "*", skips the folder test.
        if (path == null || path.startsWith("*")) {
            return true;
        }
        // The added slash keeps "/DCIM" from matching files under "/DCIM2".
        String folder = path.endsWith("/") ? path : path + "/";
        if (item.path == null || !item.path.startsWith(folder)) {
            return false;
        }
        // Depth 1 is the folder itself, 2 one folder below, and so on.
        int depth = item.path.substring(folder.length()).split("/").length;
        // A depthLimit of zero or less means no limit; for folder "/DCIM/", the file
        // "/DCIM/Camera/x.jpg" has depth 2 and fails a limit of 1.
        return query.depthLimit <= 0 || depth <= query.depthLimit;
    }

    private static Comparator<LocalMediaItem> comparator(LocalMediaQuery query) {
        // A null sortMode falls back to ConfigDefaults.DEFAULT_SORT, and any unmatched value sorts
        // by name.
        int sort = query.sortMode == null ? ConfigDefaults.DEFAULT_SORT : query.sortMode;
        Comparator<LocalMediaItem> order;
        if (sort == ConfigDefaults.SORT_DATE) {
            order = LocalMediaItem.SORT_BY_DATE_ASC;
        } else if (sort == ConfigDefaults.SORT_SIZE) {
            order = LocalMediaItem.SORT_BY_SIZE_ASC;
        } else if (sort == ConfigDefaults.SORT_DURATION) {
            order = Comparator.comparingInt(item -> item.durationMillis);
        } else {
            // Lowercasing with Locale.ROOT keeps the name order independent of the device locale.
            order = Comparator.comparing(item -> item.getName().toLowerCase(Locale.ROOT));
        }
        // order true keeps the ascending order; false reverses it.
        return query.order ? order : order.reversed();
    }

    /** The items of one type; read from the media store again once it changed or a refresh asked. */
    private synchronized List<LocalMediaItem> itemsOf(MediaType type) {
        // Each marker is read and cleared in one step under the lock, so one change causes exactly
        // one new read.
        boolean changed;
        if (type == MediaType.IMAGE) {
            changed = changeState.changed;
            changeState.changed = false;
        } else {
            changed = changeFlag.changed;
            changeFlag.changed = false;
        }
        // Clears this type's bit and tests its old value: with flags 0b11 and an mValue of 0b01,
        // flags becomes 0b10 and the type is read again.
        changed |= (flags.getAndUpdate(value -> value & ~type.mValue) & type.mValue) != 0;
        List<LocalMediaItem> list = items.get(type);
        if (list == null || changed) {
            list = read(type);
            items.put(type, list);
        }
        return list;
    }

    private List<LocalMediaItem> read(MediaType type) {
        boolean isVideo = type == MediaType.VIDEO;
        Uri uri = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The cursor indexes used below follow this array, from 0 for _ID to 9 for ORIENTATION.
        String[] columns = {
            MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATE_TAKEN, MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.DURATION,
            MediaStore.MediaColumns.ORIENTATION
        };
        List<LocalMediaItem> list = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(uri, columns, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                // DURATION is in milliseconds; it is passed both as whole seconds and as
                // milliseconds.
                int durationMillis = cursor.getInt(8);
                LocalMediaItem item = MediaItemBuilder.buildMediaItem(context, type, null, cursor.getString(1),
                        cursor.getString(2), cursor.getString(3), null, null, null, null, null, 0, 0,
                        durationMillis / 1000, durationMillis, cursor.getInt(7), cursor.getInt(0), cursor.getInt(9),
                        cursor.getInt(6), cursor.getLong(4), cursor.getLong(5), false, false);
                // Rows that the builder turns into null are skipped.
                if (item != null) {
                    list.add(item);
                }
            }
        }
        return list;
    }
}
