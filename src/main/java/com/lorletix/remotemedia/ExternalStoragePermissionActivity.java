/*
 * Activity that asks the user for access to one removable storage volume, chosen by an id in the
 * launching intent. onCreate lists the non-primary removable volumes, finds the one whose derived
 * id matches and starts its access intent with request code 100. onActivityResult stores a
 * persistable read grant for a returned URI and notifies RemoteMediaManager, or logs a denial.
 * Every outcome finishes the activity except a started access request, which waits for its result.
 */
package com.lorletix.remotemedia;

import app.support.CommonUtils;
import app.support.ExceptionFactory;
import app.support.SharedHelpers;
import app.support.StorageType;
import app.support.StringUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;

import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.List;

public class ExternalStoragePermissionActivity extends Activity {
    /**
     * Read from the intent extra in onCreate and kept for the log messages.
     */
    public int volumeId;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // 100 matches the request code used in onCreate; results for any other code leave the
        // activity open.
        if (requestCode == 100) {
            // -1 is Activity.RESULT_OK.
            if (resultCode == -1) {
                Uri uri = resultData.getData();
                uri.toString();
                // Flag 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION, so the persisted grant covers
                // reading only.
                getContentResolver().takePersistableUriPermission(uri, 1);
                String storageType = StorageType.EXTERNAL_STORAGE.toString();
                uri.toString();
                RemoteMediaManager.onStorageGranted(storageType);
            } else {
                ExceptionFactory.logWarningWithId("Permission denied for volume:", this.volumeId, "ExternalStoragePermissionActivity");
            }
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the extra is missing.
        this.volumeId = getIntent().getIntExtra("request_volume_id", 0);
        Context context = getApplicationContext();
        // "storage" is the Context.STORAGE_SERVICE name.
        StorageManager storageManager = (StorageManager) context.getSystemService("storage");
        context.getContentResolver();
        int requestVolumeId = this.volumeId;
        // Stays empty if the service or the volume list is missing, and the search then falls
        // through to the not-found log.
        AbstractCollection externalVolumes = SharedHelpers.newArrayList();
        if (storageManager == null) {
            Log.e("ExternalStorageManager", "Could not obtain storage system service.");
        } else {
            List<StorageVolume> volumes = storageManager.getStorageVolumes();
            if (volumes != null) {
                Iterator it = volumes.iterator();
                while (it.hasNext()) {
                    StorageVolume volume = (StorageVolume) it.next();
                    // Only non-primary removable volumes can match.
                    if (!volume.isPrimary() && volume.isRemovable()) {
                        externalVolumes.add(volume);
                    }
                }
            } else {
                Log.e("ExternalStorageManager", "could not get list of volumes");
            }
        }
        Iterator it2 = externalVolumes.iterator();
        StringBuilder sb;
        String message;
        while (true) {
            // The list ran out without a match, so the not-found message is chosen.
            if (!it2.hasNext()) {
                sb = SharedHelpers.newStringBuilder();
                message = "Could not find volume with id: ";
                break;
            }
            StorageVolume v = (StorageVolume) it2.next();
            // A volume id is the absolute hash of "storage_" followed by the uuid, or the description if there is none
            if (requestVolumeId != Math.abs(StringUtils.concat("storage_",
                    v.getUuid() != null ? v.getUuid() : v.getDescription(null), SharedHelpers.newStringBuilder()).hashCode())) {
                continue;
            }
            // A null directory asks for the whole volume; a null intent means access can't be
            // requested, and that failure is logged.
            Intent accessIntent = v.createAccessIntent(null);
            if (accessIntent != null) {
                startActivityForResult(accessIntent, 100);
                // Returning here skips finish, so the activity stays open for onActivityResult.
                return;
            }
            sb = SharedHelpers.newStringBuilder();
            message = "Could not request access to volume: ";
            break;
        }
        // Both failure paths log their message with the requested id appended, then close the
        // activity.
        Log.e("ExternalStoragePermissionActivity", CommonUtils.appendIntToString(sb.append(message), this.volumeId));
        finish();
    }
}
