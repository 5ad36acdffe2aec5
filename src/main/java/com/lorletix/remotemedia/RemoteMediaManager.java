/*
 * Static state only: init keeps the application context, RemoteMediaClient.connect then gets the
 * StorageManager, and while a connection is active announceDevices diffs the mounted removable
 * volumes against the last announced set and tells the connection's handler. The receivers re-run
 * that diff on each broadcast; stop unregisters them and detaches the listeners, and release drops
 * the listeners and what connect and setAccessToken set. announceDevices and stop share the class
 * lock, so a diff never overlaps a stop.
 */
package com.lorletix.remotemedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;

import app.support.ManagerConnection;
import app.support.RemoteMediaListener;
import app.support.StorageType;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The remote media devices of the living room app: the removable storage volumes. While started,
 * it tells the JS side (through the active connection) which devices come and go, as volumes are
 * mounted and removed, and when the user granted access to one.
 */
public final class RemoteMediaManager {
    public static final String TAG = "RemoteMediaManager";

    /**
     * Read by connect, volumeId and deviceJson, so init must run before them.
     */
    public static Context context;
    public static ConnectivityManager connectivityManager;
    public static final RemoteMediaClient client = new RemoteMediaClient();
    /**
     * Copy-on-write, so stop iterates a snapshot unaffected by listeners added meanwhile.
     */
    public static final List<RemoteMediaListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile so unsynchronized readers see the latest value; null is treated as stopped.
     */
    public static volatile ManagerConnection activeConnection;
    public static int requestCounter;
    public static volatile String accessToken;
    /** Volumes mounted and removed. */
    public static final DeviceReceiver primaryReceiver = new DeviceReceiver(mediaFilter());
    /** Network changes. */
    public static final DeviceReceiver secondaryReceiver =
            new DeviceReceiver(new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    /** The devices last announced, by id. */
    private static final Map<Integer, String> announced = new LinkedHashMap<>();

    private RemoteMediaManager() {}

    private static IntentFilter mediaFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        // Media broadcasts carry a file: URI, and a filter with no data scheme would not match
        // them.
        filter.addDataScheme("file");
        return filter;
    }

    /** A receiver of the broadcasts after which the devices are announced again. */
    public static final class DeviceReceiver extends BroadcastReceiver {
        public final IntentFilter filter;

        DeviceReceiver(IntentFilter filter) {
            this.filter = filter;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            announceDevices();
        }
    }

    /** The connection to the storage service that lists the volumes. */
    public static final class RemoteMediaClient {
        public volatile StorageManager storageManager;

        public boolean isConnected() {
            return storageManager != null;
        }

        public void connect() {
            storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        }
    }

    public static synchronized void init(Context ctx) {
        // The application context is kept so a passed activity is not held.
        context = ctx.getApplicationContext();
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static void setAccessToken(String token) {
        accessToken = token;
    }

    /** The id a device is known by: the absolute hash of "storage_" and the volume's uuid (or description). */
    public static int volumeId(StorageVolume volume) {
        // Example: uuid "1234-ABCD" gives the key "storage_1234-ABCD", so the same volume gets the
        // same id on each mount.
        String key = volume.getUuid() != null ? volume.getUuid() : volume.getDescription(context);
        return Math.abs(("storage_" + key).hashCode());
    }

    /** The mounted removable volumes. */
    public static List<StorageVolume> volumes() {
        List<StorageVolume> volumes = new ArrayList<>();
        StorageManager storageManager = client.storageManager;
        if (storageManager == null) {
            return volumes;
        }
        for (StorageVolume volume : storageManager.getStorageVolumes()) {
            // getDirectory is null for an unmounted volume, so only mounted removable volumes
            // other than the primary one are kept.
            if (!volume.isPrimary() && volume.isRemovable() && volume.getDirectory() != null) {
                volumes.add(volume);
            }
        }
        return volumes;
    }

    /**
     * Rescans on every call; null when no mounted volume has this id.
     */
    public static StorageVolume findVolume(int id) {
        for (StorageVolume volume : volumes()) {
            if (volumeId(volume) == id) {
                return volume;
            }
        }
        return null;
    }

    /** The device JSON the JS side receives (see LivingRoomRemoteMediaModule.parseDeviceJson). */
    public static String deviceJson(StorageVolume volume) {
        try {
            JSONObject device = new JSONObject();
            device.put("id", volumeId(volume));
            device.put("name", volume.getDescription(context));
            device.put("type", StorageType.EXTERNAL_STORAGE.toString());
            return device.toString();
        } catch (JSONException e) {
            // These puts use non-null keys and no doubles, so JSONException is not expected and is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /** Tells the active connection of the devices added and removed since the last announcement. */
    public static synchronized void announceDevices() {
        // Read once so the connection cannot change between the check and the calls.
        ManagerConnection connection = activeConnection;
        if (connection == null) {
            return;
        }
        Map<Integer, String> current = new LinkedHashMap<>();
        for (StorageVolume volume : volumes()) {
            current.put(volumeId(volume), deviceJson(volume));
        }
        // Example: announced {A, B} and current {B, C} give onDeviceAdded for C, then
        // onDeviceRemoved for A, and announced becomes {B, C}.
        for (Map.Entry<Integer, String> device : current.entrySet()) {
            if (!announced.containsKey(device.getKey())) {
                connection.handler.onDeviceAdded(device.getValue());
            }
        }
        for (Integer id : announced.keySet()) {
            if (!current.containsKey(id)) {
                connection.handler.onDeviceRemoved(id);
            }
        }
        announced.clear();
        announced.putAll(current);
    }

    /** The user let the app read a device of this storage type. */
    public static void onStorageGranted(String storageType) {
        // Not synchronized; the connection is read once, and a grant while stopped is only logged.
        ManagerConnection connection = activeConnection;
        if (connection == null) {
            Log.w(TAG, "Storage granted while stopped: " + storageType);
            return;
        }
        connection.handler.onStorageGranted(storageType);
    }

    public static synchronized void stop() {
        if (activeConnection == null) {
            return;
        }
        // Unregistering a receiver that is not registered throws IllegalArgumentException; it is
        // logged so the rest of stop still runs.
        for (DeviceReceiver receiver : new DeviceReceiver[]{primaryReceiver, secondaryReceiver}) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "Receiver was not registered", e);
            }
        }
        for (RemoteMediaListener listener : listeners) {
            // The listeners stay in the list; each loses its connection, and any thread is
            // interrupted and dropped.
            listener.connection = null;
            if (listener.thread != null) {
                listener.thread.interrupt();
                listener.thread = null;
            }
        }
        activeConnection = null;
        // Cleared so that after a restart every mounted volume is announced as added again.
        announced.clear();
    }

    /**
     * Leaves receivers and activeConnection to stop; volumes() stays empty until connect runs
     * again.
     */
    public static synchronized void release() {
        listeners.clear();
        client.storageManager = null;
        accessToken = null;
    }
}
