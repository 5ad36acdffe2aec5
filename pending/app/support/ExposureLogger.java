/*
 * Drains queued exposure ids and sends them to the config service's content provider.
 * ExposureHandler adds ids to pendingExposures or pendingLayers under lock and schedules this
 * worker; doWork swaps both sets out under the same lock, then either sends all ids in one
 * multi-exposure query when batched or one query per id. Each send also writes an exposure trace
 * telemetry event when that event is enabled, and RemoteException, SecurityException and
 * NullPointerException from the provider are reported to the ConfigStore2 and logged rather than
 * thrown.
 */
package app.support;

import ai.onnxruntime.OnnxRuntime$$ExternalSyntheticBackport0;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public final class ExposureLogger extends AsyncWorker {
    public static final String __redex_internal_original_name = "ExposureLogger";
    public final Context context2;
    /**
     * Chooses between one combined query per flush and one query per id.
     */
    public final boolean batched;
    /**
     * Guards both pending sets; ExposureHandler synchronizes on it too when adding ids.
     */
    public final Object lock = CollectionUtils.newLockObject();
    public final ConfigStore2 client;
    public java.util.Set<String> pendingExposures = CollectionUtils.newSet();
    /**
     * 5000 ms delay that ExposureHandler passes to the scheduler when the first id after a flush
     * is queued.
     */
    public final long flushIntervalMs = TimeUnit.SECONDS.toMillis(5L);
    /**
     * Ids whose params count as layers; they are sent with the layer flag set.
     */
    public java.util.Set<String> pendingLayers = CollectionUtils.newSet();
    public final ExposureScheduler config;

    public ExposureLogger(Context context, ExposureScheduler scheduler, ConfigStore2 configStore, boolean batched) {
        super(context);
        this.context2 = context;
        this.client = configStore;
        this.config = scheduler;
        this.batched = batched;
    }

    /**
     * Sends each id as its own query against SINGLE_EXPOSURE_URI, passing "1" or "0" as the only
     * projection column to mark layers and the id as the selection. A failure for one id is logged
     * and the loop moves on to the next.
     */
    private void logExposures(java.util.Set<String> exposures, boolean isLayer) {
        if (exposures.isEmpty()) {
            return;
        }

        Iterator<String> iterator = exposures.iterator();
        while (iterator.hasNext()) {
            String str = BinderUtils.nextString(iterator);
            Context context = this.context2;
            Boolean valueOf = Boolean.valueOf(isLayer);
            float lgsLoggingSampleRate = DeviceConfigLogs.sampleRate;
            DeviceConfigTelemetryEvent logEvent = DeviceConfigTelemetryEvent.create(context, ConfigDefaults.EXPOSURE_TRACE, lgsLoggingSampleRate);
            if (logEvent.enabled) {
                logEvent.setKey(str);
                logEvent.setFlag(valueOf);
                logEvent.commit();
                logEvent.close();
            }
            ConfigStore2 client = this.client;
            String str2 = null;
            Exception exception = null;
            Uri uri = MobileConfigUris.SINGLE_EXPOSURE_URI;
            try {
                ContentResolver resolver = client.context.getContentResolver();
                // An unstable client is acquired per id and released after its query, so a
                // provider that dies does not take this process with it.
                ContentProviderClient contentProviderClient = resolver.acquireUnstableContentProviderClient(uri);
                try {
                    // No provider found: report, warn and skip this id; there is no client to
                    // release.
                    if (contentProviderClient == null) {
                        client.reportMessage("logExposure: ContentProviderClient == null");
                        Logger2.warn("MobileConfigBaseClient", "Content provider for the mobileconfig service not found");
                        continue;
                    }
                    Cursor query = contentProviderClient.query(uri, new String[]{isLayer ? "1" : "0"}, str, new String[0], null);
                    // The returned cursor carries nothing used here; it is closed at once and
                    // close errors are ignored.
                    if (query != null) {
                        try {
                            query.close();
                        } catch (Exception e) {
                        }
                    }
                } catch (Throwable e2) {
                    // Any failure during the query releases the client before rethrowing, so
                    // RemoteException and SecurityException still reach the handlers below and
                    // other throwables leave the method.
                    if (contentProviderClient != null) {
                        try {
                            contentProviderClient.release();
                        } catch (Throwable e3) {
                            OnnxRuntime$$ExternalSyntheticBackport0.m(e2, e3);
                        }
                    }
                    throw e2;
                }
                contentProviderClient.release();
                continue;
            } catch (RemoteException | SecurityException e4) {
                // The id is dropped, not requeued: only the error report and the log line below
                // record it.
                exception = e4;
                client.reportError(exception, "logExposure");
                str2 = "Could not find mobileconfigservice; is the service running?";
            } catch (NullPointerException e5) {
                exception = e5;
                client.reportError(exception, "logExposure");
                str2 = "logExposure: Caught NullPointerException, probably from mobileconfigservice.";
            }
            Logger2.error("MobileConfigBaseClient", str2, exception);
        }
    }

    @Override
    public final void doWork() {
        java.util.Set<String> pendingExposures;
        java.util.Set<String> pendingLayers;
        // Swapping in fresh sets under the lock lets ExposureHandler keep queueing while this
        // flush runs, and makes its next add see empty sets and schedule another flush.
        synchronized(this.lock) {
            pendingExposures = this.pendingExposures;
            this.pendingExposures = CollectionUtils.newSet();
            pendingLayers = this.pendingLayers;
            this.pendingLayers = CollectionUtils.newSet();
        }
        // Nothing was queued since the last flush, so no query or telemetry is sent.
        if (pendingExposures.isEmpty() && pendingLayers.isEmpty()) {
            return;
        }
        pendingExposures.size();
        pendingLayers.size();
        if (batched) {
            if (pendingExposures.isEmpty() && pendingLayers.isEmpty()) {
                return;
            }
            // Value exposures fill the array first and layers follow on one running index; with 2
            // exposures and 1 layer, count is 3, indexes 0 and 1 get "sv:" lines and index 2 an
            // "sl:" line.
            int count = pendingExposures.size() + pendingLayers.size();
            String[] logLines = new String[count];
            java.util.Iterator<String> it = pendingExposures.iterator();
            int index = 0;
            while(it.hasNext()) {
                logLines[index] = StringUtils.concat("sv:", BinderUtils.nextString(it), SharedHelpers.newStringBuilder());
                index++;
            }
            java.util.Iterator<String> it2 = pendingLayers.iterator();
            while(it2.hasNext()) {
                logLines[index] = StringUtils.concat("sl:", BinderUtils.nextString(it2), SharedHelpers.newStringBuilder());
                index++;
            }
            android.content.Context context = this.context2;
            float lgsLoggingSampleRate = DeviceConfigLogs.sampleRate;
            DeviceConfigTelemetryEvent telemetry = DeviceConfigTelemetryEvent.create(context, ConfigDefaults.EXPOSURE_TRACE, lgsLoggingSampleRate);

            if (telemetry.enabled) {
                StringBuilder keyBuilder = SharedHelpers.newStringBuilder();
                // Joins all lines with commas into one telemetry key, so three lines give
                // line0,line1,line2.
                if (count > 0) {
                    keyBuilder.append((CharSequence) logLines[0]);
                    for (int i = 1; i < count; i++) {
                        keyBuilder.append((CharSequence) ",");
                        keyBuilder.append((CharSequence) logLines[i]);
                    }
                }
                String key = keyBuilder.toString();
                telemetry.setKey(key);
                telemetry.commit();
                telemetry.close();
            }

            ConfigStore2 client = this.client;
            String str = null;
            Exception exception = null;
            Uri multiUri = MobileConfigUris.MULTI_EXPOSURE_URI;
            try {
                ContentResolver resolver = client.context.getContentResolver();
                ContentProviderClient contentClient = resolver.acquireUnstableContentProviderClient(multiUri);
                try {
                    if (contentClient == null) {
                        client.reportMessage("logMultipleExposures: ContentProviderClient == null");
                        Logger2.warn("MobileConfigBaseClient", "Content provider for the mobileconfig service not found");
                        // Without a provider the swapped-out ids are dropped for this flush.
                        return;
                    }
                    // The whole batch travels as the projection array with an empty selection, so
                    // one provider call covers every id.
                    Cursor queryResult = contentClient.query(multiUri, logLines, "", new String[0], null);
                    if (queryResult != null) {
                        try {
                            queryResult.close();
                        } catch (Exception e) {
                        }
                    }
                } catch (Throwable th) {
                    if (contentClient != null) {
                        try {
                            contentClient.release();
                        } catch (Throwable th2) {
                            OnnxRuntime$$ExternalSyntheticBackport0.m(th, th2);
                        }
                    }
                    throw th;
                }
                contentClient.release();
                return;
            } catch (RemoteException | SecurityException e4) {
                exception = e4;
                client.reportError(exception, "logMultipleExposures");
                str = "Could not find mobileconfigservice; is the service running?";
            } catch (NullPointerException e5) {
                exception = e5;
                client.reportError(exception, "logMultipleExposures");
                str = "logMultipleExposures: Caught NullPointerException in logMultipleExposures, probably from mobileconfigservice.";
            }
            // Reached only after a caught exception; the success and no-provider paths return
            // earlier.
            Logger2.error("MobileConfigBaseClient", str, exception);
        } else {
            // Unbatched: plain exposures go first with the layer flag off, then layers with it on.
            logExposures(pendingExposures, false);
            logExposures(pendingLayers, true);
        }
    }
}
