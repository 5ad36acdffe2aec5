/*
 * React Native module bridging JavaScript to a download content provider reached through a
 * DownloadManager2 and its inner resolver. Writes (insert, delete, clear-all) go to the provider
 * and then notify the registered DownloadObserver, if any, for the affected ids. Reads take
 * records from the observer's in-memory map under its lock, or query the provider when no observer
 * is registered. Each record becomes JSON and then a WritableNativeMap with a fixed set of keys.
 * invalidate unregisters the observer and drops the manager.
 */
package com.lorletix.modules.LivingRoomMediaDownloader;

import app.support.StringUtils;
import app.support.ContextUtils;
import app.support.SharedHelpers;
import app.support.CollectionUtils;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import app.support.DownloadRecord;
import app.support.DownloadManager2;
import app.support.DownloadUris;
import app.support.DownloadObserver;
import app.support.SettingKey;
import app.support.DashManifest;
import app.support.DashSizeInfo;

import android.content.ContentValues;
import android.net.Uri;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ReactModule(name = "LivingRoomMediaDownloaderModule")
public final class LivingRoomMediaDownloaderModule
    extends ReactContextBaseJavaModule
    implements TurboModule {

    private static final String NAME = "LivingRoomMediaDownloaderModule";
    /**
     * Set to null by invalidate.
     */
    public DownloadManager2 downloadResolver;

    // Leaves the resolver unset.
    public LivingRoomMediaDownloaderModule(final ReactApplicationContext context, final int ignored) {
        super(context);
    }

    public LivingRoomMediaDownloaderModule(final ReactApplicationContext context) {
        super(context);

        final DownloadManager2 resolver = new DownloadManager2(context);
        downloadResolver = resolver;

        // Mark downloading and its network use as active.
        final String TRUE = Boolean.toString(true);
        // Settings are stored as strings, so both flags hold "true".
        resolver.putSetting(SettingKey.IS_ACTIVE, TRUE);
        resolver.putSetting(SettingKey.IS_NETWORK_ACTIVE, TRUE);
    }

    @ReactMethod
    public final void downloadDash(String downloadId, String dashManifest, String metadataJson, final Promise promise) {
        final DownloadManager2 resolver = downloadResolver;
        // Needs both an id and a manifest; metadata is optional.
        if (!TextUtils.isEmpty(downloadId) && !TextUtils.isEmpty(dashManifest)) {
            //sanitize input
            if (TextUtils.isEmpty(metadataJson)) {
                // Missing metadata becomes an empty JSON object, and the media list always starts
                // as an empty array.
                metadataJson = "{}";
            }
            String mediaJson = "[]";

            final Pair<Uri, ContentValues> p = DownloadUris.buildInsertValues(downloadId, dashManifest, metadataJson, mediaJson);
            resolver.resolver.insert(p.first, p.second);
            DownloadObserver d = resolver.observer;
            // Notifies the observer, when one is registered, of the inserted id.
            if (d != null) d.invalidateRecord(downloadId);
        } else {
            // The id is checked first, so when both are empty the log says "Invalid ID".
            String logMsg = TextUtils.isEmpty(downloadId) ? "Invalid ID" : "Invalid DASH Manifest";
            Log.e("OmdResolver", StringUtils.buildPath("insertDash: ", logMsg, SharedHelpers.newStringBuilder()));
        }

        // Resolves true whichever branch ran.
        ContextUtils.resolveBoolean(promise, true);
    }

    @ReactMethod
    public final void getAllDownloadEntries(final Promise promise) {
        final DownloadManager2 resolver = downloadResolver;
        String json = "[]";
        try {
            final JSONArray records = new JSONArray();
            final DownloadObserver d = resolver.observer;
            Collection<DownloadRecord> entries;
            if (d == null) {
                entries = DownloadManager2.queryAllRecords(resolver);
            } else {
                // Holds the observer's lock while taking its record map's values.
                synchronized (d) {
                    entries = d.records.values();
                }
            }
            for (DownloadRecord record : entries) {
                records.put(record.toJson());
            }
            // If anything above throws, json stays "[]" and an empty array is resolved.
            json = records.toString();
        } catch (Exception ignored) {
            // an empty list is reported when the records can't be read
        }
        final ArrayList<WritableNativeMap> list = SharedHelpers.newArrayList();
        if (json != null && !"[]".equals(json)) {
            try {
                // Records go to a JSON string and are parsed back, so each passes through
                // convertToDownloadEntry.
                final JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    list.add(this.convertToDownloadEntry(obj));
                }
            } catch (JSONException | NullPointerException e) {
                Log.e(NAME, "getAllDownloadEntries failed to parse string", e);
            }
        }
        promise.resolve(Arguments.makeNativeArray(list));
    }

    @ReactMethod
    public final void getDownloadEntry(final String downloadId, final Promise promise) {
        final DownloadManager2 resolver = downloadResolver;
        // "null" stands for no record found.
        String json = "null";
        if (!TextUtils.isEmpty(downloadId)) {
            try {
                final DownloadObserver d = resolver.observer;
                DownloadRecord record;
                if (d == null) {
                    record = resolver.queryRecord(downloadId);
                } else {
                    synchronized (d) {
                        record = d.records.get(downloadId);
                    }
                }
                if (record != null) {
                    final JSONObject obj = record.toJson();
                    // A record is returned only if its own download_id equals the one asked for.
                    if (obj != null && downloadId.equals(obj.getString("download_id"))) {
                        json = obj.toString();
                    }
                }
            } catch (JSONException e) {
                Log.e("OmdResolver", "Error fetching download_id from Schema.DownloadEntry");
            }
        }
        if (json != null && !"null".equals(json)) {
            try {
                final WritableNativeMap map = this.convertToDownloadEntry(CollectionUtils.parseJsonObject(json));
                promise.resolve(map);
                return;
            } catch (JSONException | NullPointerException e) {
                Log.e(NAME, "getDownloadEntry failed to parse string", e);
            }
        }
        // An empty id, a missing record, a mismatched id or a parse failure all resolve null
        // rather than reject.
        promise.resolve(null);
    }

    /**
     * Fields start at 0 or null. The getters run in order and the first missing required key stops
     * them: if "queue_time" is missing, _id through downloaded_bytes keep their values, queue_time
     * and size_bytes stay 0, and status and url stay null.
     */
    private WritableNativeMap convertToDownloadEntry(JSONObject obj) throws JSONException, NullPointerException {
        double id = 0;
        String contentUri = null;
        String dashManifest = null;
        String downloadId = null;
        double downloadedBytes = 0;
        double queueTime = 0;
        double sizeBytes = 0;
        String status = null;
        String url = null;
        try {
            id = obj.getDouble("_id");
            contentUri = obj.getString("content_uri");
            // dash_manifest and url are optional and read only when present.
            if (obj.has("dash_manifest")) dashManifest = obj.getString("dash_manifest");
            downloadId = obj.getString("download_id");
            downloadedBytes = obj.getDouble("downloaded_bytes");
            queueTime = obj.getDouble("queue_time");
            sizeBytes = obj.getDouble("size_bytes");
            status = obj.getString("status");
            if (obj.has("url")) url = obj.getString("url");
        } catch (JSONException | NullPointerException e) {
            Log.e(NAME, "convertToDownloadEntry failed to parse string", e);
        }

        final WritableNativeMap map = CollectionUtils.newWritableMap();
        map.putDouble("_id", id);
        map.putString("content_uri", contentUri);
        // Optional keys are left out of the map, not written as null.
        if (dashManifest != null) map.putString("dash_manifest", dashManifest);
        map.putString("download_id", downloadId);
        map.putDouble("downloaded_bytes", downloadedBytes);
        map.putDouble("queue_time", queueTime);
        map.putDouble("size_bytes", sizeBytes);
        map.putString("status", status);
        if (url != null) map.putString("url", url);

        return map;
    }

    @ReactMethod
    public final void deleteDownload(final String downloadId, final Promise promise) {
        final DownloadManager2 resolver = downloadResolver;
        // The id is parsed back from the same URI, so the observer is notified with the id the
        // delete used.
        final Uri recordUri = DownloadUris.recordUri(downloadId);
        resolver.resolver.delete(recordUri, null, null);
        DownloadObserver d = resolver.observer;
        if (d != null) d.invalidateRecord(DownloadUris.idFromUri(recordUri));
        ContextUtils.resolveBoolean(promise, true);
    }

    @ReactMethod
    public final void deleteAllDownloadEntries(final Promise promise) {
        final DownloadManager2 resolver = downloadResolver;
        boolean result = false;
        try {
            // A provider call; a null bundle or any throwable leaves result false.
            final BaseBundle output = resolver.resolver.call(DownloadUris.baseUri(), "CLEAR_ALL_DOWNLOADS", null, null);
            DownloadObserver d = resolver.observer;
            // The observer is notified before the result is read, whatever the result.
            if (d != null) d.invalidateAll();
            result = output.getBoolean("result", false);
        } catch (final Throwable e) {
            Log.e("OmdResolver", "Error on deleting all downloads", e);
        }
        ContextUtils.resolveBoolean(promise, result);
    }

    @ReactMethod
    public final void getAllDownloadSize(final Promise promise) {
        final DownloadManager2 resolver = downloadResolver;
        // -1 is reported when the call fails or the bundle has no "result".
        long size = -1;
        try {
            final Uri base = DownloadUris.baseUri();
            final BaseBundle output = resolver.resolver.call(base, "GET_DOWNLOADS_SIZE", null, null);
            size = output.getLong("result", -1);
        } catch (final Throwable e) {
            Log.e("OmdResolver", "Unable to get total download size", e);
        }
        promise.resolve((double) size);
    }

    @ReactMethod
    public final void estimateFileSizeFromDash(String dashManifest, Promise promise) {
        long totalBytes = 0;
        try {
            DashManifest m = new DashManifest(dashManifest);
            // The estimate is video plus audio bytes; null size info leaves it at 0.
            DashSizeInfo info = m.getSizeInfo("n/a");
            if (info != null) totalBytes = info.videoBytes + info.audioBytes;
        } catch (Exception ignored) {
            // the estimate stays 0 when the manifest can't be read
        }
        promise.resolve((double) totalBytes);
    }

    @Override
    public final String getName() { return NAME; }

    @Override
    public final void invalidate() {
        final DownloadManager2 resolver = downloadResolver;
        // The null check makes a second invalidate do nothing.
        if (resolver != null) {
            DownloadObserver d = resolver.observer;
            // Unregistered so the provider stops calling the observer after teardown.
            if (d != null) resolver.resolver.unregisterContentObserver(d);
            downloadResolver = null;
        }
    }
}
