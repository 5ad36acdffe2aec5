/*
 * Runnable that purges files from the app's thumbnail directory and records when the purge ran. In
 * normal mode it deletes any plain file last modified more than 365 days before the given
 * timestamp. In forced mode it ignores age and deletes each plain file whose name passes the
 * thumbnail-name check. After a successful directory listing it stores the timestamp as the last
 * cleanup time, and a forced run stores its trigger string whatever the outcome.
 */
package app.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;

// LocalMediaManager$$ExternalSyntheticLambda4
public final class ThumbnailCacheCleanupTask implements Runnable {
    public final SharedPreferences preferences;
    /**
     * Compared against File.lastModified, so it must be epoch milliseconds.
     */
    public final long timestamp;
    public final boolean forceCleanup;
    public final String trigger;

    public ThumbnailCacheCleanupTask(SharedPreferences sharedPreferences, String trigger, long timestamp, boolean forceCleanup) {
        this.preferences = sharedPreferences;
        this.timestamp = timestamp;
        this.forceCleanup = forceCleanup;
        this.trigger = trigger;
    }

    @Override
    public final void run() {
        SharedPreferences prefs = this.preferences;
        long currentTime = this.timestamp;
        boolean forceCleanup = this.forceCleanup;
        String trigger = this.trigger;
        Context context = LocalMediaConstants.appContext;
        if (context == null) {
            Log.w("LocalMediaManager", "Static context is null, skipping cleanup");
        } else {
            try {
                File cacheDir = CollectionUtils.newFile(LocalMediaConstants.thumbnailDirPath(context));
                if (cacheDir.exists() && cacheDir.isDirectory()) {
                    // files last modified more than 365 days ago
                    long uuidAsset = currentTime - 31536000000L;
                    File[] files = cacheDir.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            try {
                                if (!file.isDirectory()) {
                                    // Normal mode does not check names, so any old file in the
                                    // directory is removed; forced mode does not check age.
                                    boolean shouldDelete = !forceCleanup ? file.lastModified() < uuidAsset : LocalMediaConstants.isThumbnailName(file.getName());
                                    if (shouldDelete) {
                                        file.length();
                                        if (file.delete()) {
                                            file.getCanonicalPath();
                                        } else {
                                            ExceptionFactory.logWarning("Failed to delete file: ", file.getCanonicalPath(), "LocalMediaManager");
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                Log.w("LocalMediaManager", MessageUtils.build("Error processing file: ", file.getCanonicalPath(), CollectionFactory.newStringBuilder()), e);
                            }
                        }
                        // Saved once listing succeeds, even if some files failed; it is not saved
                        // when the directory is missing, listing fails or an exception escapes the
                        // loop.
                        prefs.edit().putLong("lastGeneratedThumbnailCleanupTime", currentTime).apply();
                    } else {
                        Log.w("LocalMediaManager", "Failed to list files in cache directory, skipping cleanup");
                    }
                } else {
                    Log.w("LocalMediaManager", "Cache directory does not exist, skipping cleanup");
                }
            } catch (Exception e2) {
                Log.e("LocalMediaManager", "Error during thumbnail cleanup", e2);
            }
        }
        // Recorded even when the context was null and no cleanup took place.
        if (forceCleanup) {
            prefs.edit().putString("lastForceCleanupTrigger", trigger).apply();
        }
    }
}
