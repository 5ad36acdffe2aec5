/*
 * Sweeps the top-level files of the app cache directory, skipping subdirectories and the file
 * named keepName, and deletes those last modified more than a day before the sweep.
 */
package app.support;

import com.facebook.react.bridge.BaseJavaModule;

import java.io.File;

/**
 * Drops the files that shares copied into the cache folder and that were not used for a day; the
 * file being cached now stays.
 */
public final class CacheNotifier implements Runnable {
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    static final long MAX_AGE_MS = 24 * 60 * 60 * 1000L;

    public final BaseJavaModule module;
    public final String keepName;

    public CacheNotifier(BaseJavaModule module, String keepName) {
        this.module = module;
        this.keepName = keepName;
    }

    @Override
    public void run() {
        File[] files = module.getReactApplicationContext().getCacheDir().listFiles();
        // listFiles gives null when the directory cannot be listed, and then nothing is deleted.
        if (files == null) {
            return;
        }
        long oldest = System.currentTimeMillis() - MAX_AGE_MS;
        for (File file : files) {
            if (file.isFile() && !file.getName().equals(keepName) && file.lastModified() < oldest) {
                file.delete();
            }
        }
    }
}
