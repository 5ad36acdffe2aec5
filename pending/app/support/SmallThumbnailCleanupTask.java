/*
 * Runnable that deletes small thumbnail images from the app's thumbnail directory and records in
 * the given preferences that this cleanup has run. For each file whose name passes the
 * thumbnail-name check, it reads only the image header to get the width and deletes the file when
 * that width is from 1 to 511 pixels. Deleted and failed paths are collected, and only failures
 * are logged. The completion flag is set in the finally block, so it is recorded after errors and
 * partial failures too.
 */
package app.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.util.AbstractCollection;

// LocalMediaManager$$ExternalSyntheticLambda3
public final class SmallThumbnailCleanupTask implements Runnable {
    /**
     * Preferences that hold the smallThumbnailCleanupCompleted flag.
     */
    public final SharedPreferences preferences;

    public SmallThumbnailCleanupTask(SharedPreferences sharedPreferences) {
        this.preferences = sharedPreferences;
    }

    @Override
    public final void run() {
        SharedPreferences prefs = this.preferences;
        // Returning here, before the try block, is the only way the run ends without setting the
        // completion flag.
        Context context = LocalMediaConstants.appContext;
        if (context == null) {
            Log.w("LocalMediaManager", "Static context is null, skipping small thumbnail cleanup");
            return;
        }
        try {
            File thumbnailFile = CollectionUtils.newFile(LocalMediaConstants.thumbnailDirPath(context));
            // A missing directory means there is nothing to clean, so the run is marked complete.
            if (!thumbnailFile.exists() || !thumbnailFile.isDirectory()) {
                Log.w("LocalMediaManager", "Thumbnail directory does not exist, marking cleanup as complete");
                MiscUtils.setFlag(prefs, "smallThumbnailCleanupCompleted");
                return;
            }
            AbstractCollection deletedFiles = CollectionFactory.newArrayList();
            AbstractCollection failedToDeleteFiles = CollectionFactory.newArrayList();
            File[] files = thumbnailFile.listFiles();
            // listFiles returns null on an I/O error, and that case is also marked complete.
            if (files == null) {
                Log.w("LocalMediaManager", "Failed to list files in thumbnail directory");
                MiscUtils.setFlag(prefs, "smallThumbnailCleanupCompleted");
                return;
            }
            for (File file : files) {
                try {
                    if (!file.isDirectory() && LocalMediaConstants.isThumbnailName(file.getName())) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // Decoding only the bounds fills outWidth without allocating pixels.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(file.getCanonicalPath(), options);
                            // An unreadable header leaves the width at zero or below, so that file
                            // is kept; for example, width 256 is deleted and width 512 or 1024 is
                            // kept.
                            int thumbnailWidth = options.outWidth;
                            // only thumbnails narrower than 512 px are removed
                            if (thumbnailWidth <= 0 || thumbnailWidth >= 512) {
                                continue;
                            }
                        } catch (Exception e) {
                            Log.w("LocalMediaManager", MessageUtils.build("Failed to get image width for: ", file.getAbsolutePath(), CollectionFactory.newStringBuilder()), e);
                            // A file whose width cannot be read is skipped, not counted as a
                            // failed deletion.
                            continue;
                        }
                        file.length();
                        String canonicalPath = file.getCanonicalPath();
                        if (file.delete()) {
                            deletedFiles.add(canonicalPath);
                        } else {
                            failedToDeleteFiles.add(canonicalPath);
                        }
                    }
                } catch (Exception e2) {
                    // Any exception while checking or deleting a file counts it as failed;
                    // getCanonicalPath can itself throw, so the absolute path is the fallback.
                    try {
                        failedToDeleteFiles.add(file.getCanonicalPath());
                    } catch (Exception e3) {
                        failedToDeleteFiles.add(file.getAbsolutePath());
                    }
                }
            }
            if (!deletedFiles.isEmpty()) {
                deletedFiles.size();
            }
            if (!failedToDeleteFiles.isEmpty()) {
                // Only failures are logged, with their count and their paths in one warning.
                Log.w("LocalMediaManager", Preconditions2.joinWithSeparator(failedToDeleteFiles, "): ", CollectionFactory.newStringBuilder().append("Failed to delete small thumbnails (").append(failedToDeleteFiles.size())));
            }
            deletedFiles.size();
            failedToDeleteFiles.size();
        } catch (Exception e4) {
            Log.e("LocalMediaManager", "Error during small thumbnail cleanup", e4);
        } finally {
            // This runs after the early returns above as well, setting the flag a second time
            // there.
            MiscUtils.setFlag(prefs, "smallThumbnailCleanupCompleted");
        }
    }
}
