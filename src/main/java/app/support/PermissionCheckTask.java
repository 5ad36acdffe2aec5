/*
 * Resolves the promise with true only when every media read permission for the running Android
 * version is granted. Rejects the promise when the shared app context was never set.
 */
package app.support;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.facebook.react.bridge.Promise;

/** LocalMediaModule.checkPermission: whether the app may read the device's photos and videos. */
public final class PermissionCheckTask implements Runnable {
    public final Promise promise;

    public PermissionCheckTask(Promise promise) {
        this.promise = promise;
    }

    @Override
    public void run() {
        Context context = LocalMediaConstants.appContext;
        if (context == null) {
            promise.reject(new IllegalStateException("Local media manager is not initialized"));
            return;
        }
        // From API 33 the separate images and video permissions replace the single storage
        // permission, and both must be granted.
        String[] permissions = Build.VERSION.SDK_INT >= 33
                ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        boolean granted = true;
        for (String permission : permissions) {
            // The non-short-circuit AND checks every permission, even after one has already
            // failed.
            granted &= context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        promise.resolve(granted);
    }
}
