/*
 * Gathers config names queued by requestFetch and, when doWork runs, turns them into batches of
 * "param:value" request strings and queries the MobileConfig content provider once per batch. Each
 * returned row is parsed into a typed ConfigParamValue, then either reported through telemetry or
 * recorded and applied through the typed updaters in ConfigContext.fetchTargets. The pending set
 * and full-fetch flag are shared with callers and guarded by lock; doWork swaps them out before
 * working. If any value changed, a follow-up run on the client's fetch scheduler is queued;
 * otherwise a requested full fetch is marked complete at once.
 */
package app.support;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.os.SystemClock;
import android.os.Trace;
import android.text.TextUtils;
import android.util.Pair;

import com.facebook.common.stringformat.StringFormatUtil;
import com.facebook.mobileconfig.factory.MobileConfigValueSource;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import org.json.JSONException;
import org.json.JSONObject;

// Collects requested config names and fetches their params in batches from the
// MobileConfig content provider, then records the fetched values.
public final class ParamsFetcher extends AsyncWorker {
    public static final String ORIGINAL_NAME = "DeviceConfigClient$ParamsFetcher";
    public final DeviceConfigClient configClient;
    /**
     * Guards pendingParams and fullFetchRequested, which requestFetch writes and doWork reads and
     * resets together, so a request can't be lost between the read and the reset.
     */
    public final Object lock = CollectionUtils.newLock();
    /**
     * Config names waiting for the next doWork run; doWork replaces it with a new empty set rather
     * than clearing it, so names added during a run go into the next batch.
     */
    public Set<String> pendingParams = CollectionUtils.newHashSet();
    /**
     * When true, doWork also fetches every config known to the params store, not just the pending
     * names; doWork reads and resets it under lock.
     */
    public boolean fullFetchRequested = false;

    /**
     * Runs on the client's workerContext and reads limits, the params store and the fetch
     * scheduler through the given client.
     */
    public ParamsFetcher(DeviceConfigClient configClient) {
        super(configClient.workerContext);
        this.configClient = configClient;
    }

    /**
     * Drains the pending requests and fetches them; when there are no names and no full fetch, the
     * run does nothing. The whole run is wrapped in a Trace section that the finally block always
     * closes, even if a fetch throws.
     */
    @Override
    public final void doWork() {
        Trace.beginSection("DeviceConfigParamsFetcher.doWork");
        try {
            Set<String> params;
            boolean fullFetch;
            // Take a snapshot and reset both fields in one locked step; a requestFetch that
            // follows sees an empty set and schedules a new run.
            synchronized (this.lock) {
                params = this.pendingParams;
                this.pendingParams = CollectionUtils.newHashSet();
                fullFetch = this.fullFetchRequested;
                this.fullFetchRequested = false;
            }
            if (!(params.isEmpty() && !fullFetch)) {
                params.size();
                final Set<String> paramsToFetch = params;
                final DeviceConfigClient deviceConfigClient = this.configClient;
                long maxSetLong = deviceConfigClient.getLongParam(FetchParam.MAX_FETCH_BATCH_SIZE.mParamName);
                long batchDelayMillis = deviceConfigClient.getLongParam(FetchParam.FETCH_BATCH_DELAY_MILLIS.mParamName);
                ConfigContext configContext = deviceConfigClient.configContext;
                // A batch limit of zero or less means no limit; for example, -1 becomes
                // Long.MAX_VALUE, so every request string ends up in a single batch.
                long maxSetLong2 = maxSetLong <= 0 ? Long.MAX_VALUE : maxSetLong;
                ConfigStore2 configStore = deviceConfigClient.configStore;
                Map<String, String> map = deviceConfigClient.paramsMap;
                Set<String> configResult = CollectionUtils.newHashSet();
                Iterator paramIterator = paramsToFetch.iterator();
                // Names that have no entry in the params_map are only logged here; they stay in
                // paramsToFetch but add no request strings below, since their param set is empty.
                while (paramIterator.hasNext()) {
                    String configName = BinderUtils.nextString(paramIterator);
                    Map<String, Set<String>> map2 = configContext.paramsStore.paramsByNamespace;
                    if (map2 == null || !map2.containsKey(configName)) {
                        configResult.add(configName);
                    }
                }
                if (!configResult.isEmpty()) {
                    Context context = configContext.context;
                    StringBuilder sb = SharedHelpers.newStringBuilder();
                    Iterator missingIterator = configResult.iterator();
                    // Builds a comma-separated list with no trailing comma, e.g. "a,b,c".
                    if (missingIterator.hasNext()) {
                        while (true) {
                            sb.append((CharSequence) missingIterator.next());
                            if (!missingIterator.hasNext()) {
                                break;
                            }
                            sb.append((CharSequence) ",");
                        }
                    }
                    DeviceConfigLogs.logMessage(context, Preconditions2.joinToBuilder("Configs not found in params_map asset [", sb.toString(), "]").toString());
                }
                if (fullFetch) {
                    Map<String, Set<String>> configResult2 = configContext.paramsStore.paramsByNamespace;
                    // A full fetch adds every namespace key in the params map; when the map is
                    // null it adds nothing.
                    paramsToFetch.addAll(configResult2 == null ? Collections.unmodifiableSet(CollectionUtils.newHashSet()) : configResult2.keySet());
                }
                List<Set<String>> fetchBatches = SharedHelpers.newArrayList();
                Set<String> currentBatch = CollectionUtils.newHashSet();
                Iterator configIterator = paramsToFetch.iterator();
                // Packs each config's params into batches; a config's params always stay together
                // in one batch. With a limit of 3 and configs A and B of 2 params each, A goes in
                // (0+2 is not over 3), then B triggers a flush (2+2 > 3), giving batches {A's 2}
                // and {B's 2}.
                while (configIterator.hasNext()) {
                    String configName = BinderUtils.nextString(configIterator);
                    ParamsStore paramsStore = configContext.paramsStore;
                    Map<String, Set<String>> map3 = paramsStore.paramsByNamespace;
                    Set<String> paramNames = map3 == null ? null : SharedHelpers.getSetValue(configName, map3);
                    if (paramNames == null) {
                        paramNames = Collections.unmodifiableSet(CollectionUtils.newHashSet());
                    }
                    // The current batch is closed before this config's params are added, so a
                    // batch holds more than the limit only when a single config has more params
                    // than the limit.
                    if (currentBatch.size() + paramNames.size() > maxSetLong2) {
                        fetchBatches.add(currentBatch);
                        currentBatch = CollectionUtils.newHashSet();
                    }
                    Iterator paramNameIterator = paramNames.iterator();
                    while (paramNameIterator.hasNext()) {
                        String configName2 = BinderUtils.nextString(paramNameIterator);
                        ConfigParam configParam = paramsStore.paramDefs.get(configName2);
                        // Param names with no definition in paramDefs are left out of the batch
                        // entirely.
                        if (configParam != null) {
                            String stringValue = "";
                            // Reads the locally stored value by its type code so it can be sent
                            // along with the name; an unrecognized code sends a telemetry error
                            // and the name goes out without a value.
                            switch (configParam.configParamType) {
                                case 1:
                                    stringValue = Boolean.toString(paramsStore.getBoolean(configContext.context, configName2).booleanValue());
                                    break;
                                case 2:
                                    stringValue = Long.toString(paramsStore.getLong(configContext.context, configName2).longValue());
                                    break;
                                case 3:
                                    stringValue = paramsStore.getString(configContext.context, configName2);
                                    break;
                                case 4:
                                    stringValue = Double.toString(paramsStore.getDouble(configContext.context, configName2).doubleValue());
                                    break;
                                default:
                                    Context context2 = configContext.context;
                                    DeviceConfigTelemetryEvent deviceConfigTelemetryEvent = new DeviceConfigTelemetryEvent(context2, ConfigDefaults.UNKNOWN_TYPE_EVENT, DeviceConfigLogs.samplingRateError);
                                    String message = StringUtils.concatWithInt("Unknown MC type ", SharedHelpers.newStringBuilder(), configParam.configParamType);
                                    Logger2.log("DeviceConfigTelemetryLogger", message);
                                    deviceConfigTelemetryEvent.forceSample = true;
                                    if (deviceConfigTelemetryEvent.enabled) {
                                        deviceConfigTelemetryEvent.setErrorMessage(message);
                                        deviceConfigTelemetryEvent.send();
                                        deviceConfigTelemetryEvent.log();
                                    }
                                    break;
                            }
                            // The entry is "name:value", e.g. "foo:true"; an empty value (an empty
                            // string param or an unknown type) sends only the name.
                            currentBatch.add(!stringValue.isEmpty() ? Preconditions2.joinToBuilder(configName2, ":", stringValue).toString() : configName2);
                        }
                    }
                }
                // The last batch is never closed inside the loop, so it is added here if it has
                // any entries.
                if (!currentBatch.isEmpty()) {
                    fetchBatches.add(currentBatch);
                }
                // Nothing to send: a full fetch is marked finished right away, because no values
                // can change.
                if (fetchBatches.isEmpty()) {
                    if (fullFetch) {
                        deviceConfigClient.fullFetchFlag.getAndSet(true);
                        deviceConfigClient.fullFetchFuture.complete(true);
                    }
                } else {
                    Iterator<Set<String>> sizeIterator = fetchBatches.iterator();
                    // Total request strings over all batches; reported as param_count in the
                    // duration telemetry.
                    int paramCount = 0;
                    while (sizeIterator.hasNext()) {
                        paramCount += sizeIterator.next().size();
                    }
                    fetchBatches.size();
                    // Elapsed-realtime start of the fetch; the reported duration covers every
                    // batch and the sleeps between them.
                    long startMs = SystemClock.elapsedRealtime();
                    boolean pendingValues = false;
                    boolean paramsChanged = false;
                    int batchIndex = 0;
                    Iterator<Set<String>> batchIterator = fetchBatches.iterator();
                    while (batchIterator.hasNext()) {
                        Set<String> fetchBatch = batchIterator.next();
                        String[] requestedParams = new String[fetchBatch.size()];
                        fetchBatch.toArray(requestedParams);
                        Uri uri = MobileConfigContract.CONFIG_URI;
                        Map<String, ConfigParamValue> result = SharedHelpers.newHashMap();
                        // Query the MobileConfig content provider for all params of this batch
                        try {
                            // An unstable client is acquired per batch and released in both the
                            // normal and the throwing path; if it is null, the batch's result map
                            // stays empty and all its params are later logged as not fetched.
                            ContentProviderClient client = configStore.context.getContentResolver().acquireUnstableContentProviderClient(uri);
                            if (client == null) {
                                configStore.reportError("multipleConfigRequest: ContentProviderClient == null");
                                Logger2.log("MobileConfigBaseClient", "Content provider for the mobileconfig service not found");
                            } else {
                                try {
                                    // The requested strings are passed as the projection; the
                                    // cursor is closed by try-with-resources before the client is
                                    // released.
                                    try (Cursor cursor = client.query(ConfigStore2.buildQueryUri(uri, configStore, map), requestedParams, "", new String[0], null)) {
                                        // Zero rows or a null cursor is logged and leaves the
                                        // result empty for this batch.
                                        if (cursor == null || !cursor.moveToFirst()) {
                                            Logger2.logFormatted("MobileConfigBaseClient", "no results returned for multipleConfigRequest %s", requestedParams);
                                        } else {
                                            // Row columns by index: 0 param name, 1 type code, 2
                                            // raw value, 3 namespace, 4 exposure flag, 5 config
                                            // name, 6 value source, and 9 an optional server
                                            // timestamp.
                                            boolean hasRow = cursor.moveToFirst();
                                            while (hasRow) {
                                                String paramName = cursor.getString(0);
                                                String typeString = cursor.getString(1);
                                                String rawValue = cursor.getString(2);
                                                Object parsedValue = rawValue;
                                                String rowNamespace = cursor.getString(3);
                                                String exposureString = cursor.getString(4);
                                                String rowConfigName = cursor.getString(5);
                                                MobileConfigValueSource rowSource = MobileConfigValueSource.UNKNOWN;
                                                String sourceString = cursor.getString(6);
                                                // A missing or non-numeric source column leaves the
                                                // source UNKNOWN without logging.
                                                if (sourceString != null) {
                                                    try {
                                                        rowSource = MobileConfigValueSource.fromInt(Integer.parseInt(sourceString));
                                                    } catch (NumberFormatException e) {
                                                    }
                                                }
                                                // -1 marks an unknown server timestamp; column 9 is
                                                // read only when the cursor has more than nine
                                                // columns.
                                                long serverTimestamp = -1L;
                                                if (cursor.getColumnCount() > 9) {
                                                    String timestampString = cursor.getString(9);
                                                    if (timestampString != null) {
                                                        try {
                                                            serverTimestamp = Long.parseLong(timestampString);
                                                        } catch (NumberFormatException e) {
                                                            Logger2.logFormatted("MobileConfigBaseClient", "Could not convert server timestamp string '%s'", timestampString);
                                                        }
                                                    }
                                                }
                                                // Any break out of this block skips the row, so it
                                                // never reaches the result map.
                                                parseRow:
                                                {
                                                    if (typeString == null) {
                                                        Logger2.logFormatted("MobileConfigBaseClient", "Null type for config param %s", paramName);
                                                        break parseRow;
                                                    }
                                                    // With no config name column, the param name is used
                                                    // instead, or an empty string if that is null too.
                                                    if (rowConfigName == null) {
                                                        rowConfigName = "";
                                                        if (paramName != null) {
                                                            rowConfigName = paramName;
                                                        }
                                                    }
                                                    // Boolean.parseBoolean gives false for a null or any
                                                    // text other than "true" (ignoring case).
                                                    boolean rowExposure = Boolean.parseBoolean(exposureString);
                                                    int type;
                                                    try {
                                                        type = Integer.parseInt(typeString);
                                                        // Converts the raw string to a Boolean, Long or
                                                        // Double by type code; code 3 keeps the string as
                                                        // is. A non-numeric or unknown type code drops the
                                                        // row.
                                                        switch (type) {
                                                            case 1:
                                                                parsedValue = Boolean.parseBoolean(rawValue);
                                                                break;
                                                            case 2:
                                                                // Ensures a raw value is present before
                                                                // Long.parseLong; a non-numeric value throws
                                                                // NumberFormatException and is caught below,
                                                                // dropping the row.
                                                                ValueChecks.checkNotNull(parsedValue);
                                                                parsedValue = Long.parseLong(rawValue);
                                                                break;
                                                            case 3:
                                                                break;
                                                            case 4:
                                                                ValueChecks.checkNotNull(parsedValue);
                                                                parsedValue = NumberParsing.parseDouble(rawValue);
                                                                break;
                                                            default:
                                                                Logger2.logFormatted("MobileConfigBaseClient", "Unrecognized type %s for config param %s", typeString, paramName);
                                                                break parseRow;
                                                        }
                                                    } catch (NumberFormatException e) {
                                                        Logger2.logFormatted("MobileConfigBaseClient", "Unrecognized type %s for config param %s", typeString, paramName, e);
                                                        break parseRow;
                                                    }
                                                    ConfigMetadata rowMetadata = new ConfigMetadata(rowSource, serverTimestamp);
                                                    // Results are keyed by param name, so a later row
                                                    // with the same name replaces an earlier one.
                                                    result.put(paramName, new ConfigParamValue(rowMetadata, parsedValue, rowNamespace, rowConfigName, type, rowExposure));
                                                }
                                                hasRow = cursor.moveToNext();
                                            }
                                        }
                                    }
                                } catch (Throwable t) {
                                    try {
                                        client.release();
                                    } catch (Throwable suppressed) {
                                        t.addSuppressed(suppressed);
                                    }
                                    throw t;
                                }
                                client.release();
                            }
                        } catch (RemoteException | SecurityException e) {
                            configStore.reportException(e, "getMultiple");
                            Logger2.logError("MobileConfigBaseClient", "Could not find mobileconfigservice; is the service running?", e);
                        } catch (NullPointerException e) {
                            configStore.reportException(e, "getMultiple");
                            Logger2.logError("MobileConfigBaseClient", "multipleConfigRequest: Caught NullPointerException, probably from mobileconfigservice.", e);
                        }
                        Set<String> successfulFetches = CollectionUtils.newHashSet();
                        Iterator entryIterator = StringUtils.entrySetIterator(result);
                        boolean batchChanged = false;
                        boolean batchNeedsRestart = false;
                        // For each fetched param, counts it as fetched when its config name is in
                        // the batch, then either reports it or records and applies it.
                        while (entryIterator.hasNext()) {
                            Map.Entry entry = CommonUtils.nextEntry(entryIterator);
                            String configName3 = (String) entry.getKey();
                            ConfigParamValue value = (ConfigParamValue) entry.getValue();
                            String valueConfigName = value.configName;
                            if (fetchBatch.contains(valueConfigName)) {
                                successfulFetches.add(valueConfigName);
                            }
                            Object value2 = value.value;
                            String namespace = value.namespace;
                            boolean exposure = value.exposure;
                            ConfigMetadata configMetadata = value.metadata;
                            MobileConfigValueSource mobileConfigValueSource = configMetadata.source;
                            long ts = configMetadata.serverTimestamp;
                            // Null values (e.g. a string param with no value) are logged and
                            // skipped, and they don't affect the change or restart flags.
                            if (value2 == null) {
                                DeviceConfigLogs.logWithKey(configContext.context, "ConfigParam fetched a null. Skipping.", configName3);
                                continue;
                            }
                            // Rows whose source ordinal is one of the listed cases are only sent
                            // as a forced-sample telemetry event and are not recorded or applied;
                            // every other source goes to the typed updaters below.
                            switch (mobileConfigValueSource.ordinal()) {
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                case 8:
                                case 9:
                                case 11:
                                case 12:
                                case 14:
                                case 15:
                                    Context context4 = configContext.context;
                                    DeviceConfigTelemetryEvent deviceConfigTelemetryEvent2 = new DeviceConfigTelemetryEvent(context4, ConfigDefaults.PARAM_FETCHED_EVENT, DeviceConfigLogs.samplingRate);
                                    deviceConfigTelemetryEvent2.forceSample = true;
                                    if (deviceConfigTelemetryEvent2.enabled) {
                                        deviceConfigTelemetryEvent2.setKey(configName3);
                                        deviceConfigTelemetryEvent2.setValue(value2.toString());
                                        deviceConfigTelemetryEvent2.setNamespace(namespace);
                                        deviceConfigTelemetryEvent2.setExposure(exposure);
                                        deviceConfigTelemetryEvent2.setSource(mobileConfigValueSource.toString());
                                        deviceConfigTelemetryEvent2.send();
                                        deviceConfigTelemetryEvent2.log();
                                    }
                                    break;
                                default:
                                    FetchTargets fetchTargets;
                                    Pair<Boolean, Boolean> result2;
                                    // Each type code uses its own lookup table, updater and
                                    // triple; any code other than 1, 2 or 3 uses the "other" set.
                                    switch (value.type) {
                                        case 1:
                                            fetchTargets = configContext.fetchTargets;
                                            ConfigContext.recordParam(mobileConfigValueSource, value, configContext, fetchTargets.boolTargets.lookup(configName3), value2, configName3, namespace, ts, exposure);
                                            result2 = fetchTargets.boolUpdater.update(mobileConfigValueSource, configContext.triples.boolTriple, FetchType.FETCH, value2, configName3, namespace, ts);
                                            break;
                                        case 2:
                                            fetchTargets = configContext.fetchTargets;
                                            ConfigContext.recordParam(mobileConfigValueSource, value, configContext, fetchTargets.longTargets.lookup(configName3), value2, configName3, namespace, ts, exposure);
                                            result2 = fetchTargets.longUpdater.update(mobileConfigValueSource, configContext.triples.longTriple, FetchType.FETCH, value2, configName3, namespace, ts);
                                            break;
                                        case 3:
                                            fetchTargets = configContext.fetchTargets;
                                            ConfigContext.recordParam(mobileConfigValueSource, value, configContext, fetchTargets.stringTargets.lookup(configName3), value2, configName3, namespace, ts, exposure);
                                            result2 = fetchTargets.stringUpdater.update(mobileConfigValueSource, configContext.triples.stringTriple, FetchType.FETCH, value2, configName3, namespace, ts);
                                            break;
                                        default:
                                            fetchTargets = configContext.fetchTargets;
                                            ConfigContext.recordParam(mobileConfigValueSource, value, configContext, fetchTargets.otherTargets.lookup(configName3), value2, configName3, namespace, ts, exposure);
                                            result2 = fetchTargets.otherUpdater.update(mobileConfigValueSource, configContext.triples.otherTriple, FetchType.FETCH, value2, configName3, namespace, ts);
                                            break;
                                    }
                                    // Uses a non-short-circuit OR, so once any param in the batch
                                    // reports a change or a needed restart, the batch flag stays
                                    // true.
                                    batchChanged = CommonUtils.getPairBoolean(result2) | batchChanged;
                                    batchNeedsRestart = BinderUtils.unboxBoolean(result2.second) | batchNeedsRestart;
                                    break;
                            }
                        }
                        // Compares batch size with the number of distinct matched config names; an
                        // empty match logs only the count, otherwise the unmatched entries are
                        // listed.
                        if (fetchBatch.size() != successfulFetches.size()) {
                            if (successfulFetches.isEmpty()) {
                                DeviceConfigLogs.logWithKey(configContext.context, StringFormatUtil.formatStrLocaleSafe("Could not fetch any of %d config params", Integer.valueOf(fetchBatch.size())), null);
                            } else {
                                Set<String> batch = new HashSet<>(fetchBatch);
                                batch.removeAll(successfulFetches);
                                DeviceConfigLogs.logWithKey(configContext.context, "Could not fetch the following config params", TextUtils.join(", ", batch));
                            }
                        }
                        // Batch flags are added to the run totals: paramsChanged decides the
                        // follow-up schedule, pendingValues only the wording of the verbose log.
                        Pair<Boolean, Boolean> batchResult = Pair.create(batchChanged, batchNeedsRestart);
                        paramsChanged |= CommonUtils.getPairBoolean(batchResult);
                        pendingValues |= BinderUtils.unboxBoolean(batchResult.second);
                        batchIndex++;
                        // Waits batchDelayMillis between batches but not after the last one, so N
                        // batches make N-1 sleeps.
                        if (batchIndex < fetchBatches.size()) {
                            try {
                                Thread.sleep(batchDelayMillis);
                            } catch (InterruptedException e2) {
                            }
                        }
                    }
                    long durationSinceLastFetch = SharedHelpers.elapsedSince(startMs);
                    Context context3 = configContext.context;
                    // Counts configs after a full fetch has added its names, so config_count
                    // covers everything requested.
                    int paramsRequested = paramsToFetch.size();
                    int batchCount = fetchBatches.size();
                    DeviceConfigTelemetryEvent clientDurationEvent = new DeviceConfigTelemetryEvent(context3, ConfigDefaults.FETCH_DURATION_EVENT, DeviceConfigLogs.samplingRate);
                    clientDurationEvent.forceSample = true;
                    if (clientDurationEvent.enabled) {
                        JSONObject eventJson = CollectionUtils.newJsonObject();
                        try {
                            eventJson.put("is_full_fetch", fullFetch);
                            eventJson.put("config_count", paramsRequested);
                            eventJson.put("param_count", paramCount);
                            eventJson.put("batch_count", batchCount);
                        } catch (JSONException e) {
                            Logger2.logWarning("DeviceConfigTelemetryLogger", "logClientFetchDuration: Exception while constructing json.", e);
                        }
                        clientDurationEvent.setDuration(durationSinceLastFetch);
                        clientDurationEvent.setExtras(eventJson);
                        clientDurationEvent.log();
                    }
                    // pendingValues picks the restart wording of the verbose success message.
                    Object[] logArgs = {context3.getPackageName(),
                            pendingValues ? "Restart app to get new values."
                            : "Values have been updated. No restart required."};
                    if (configContext.verboseLogging) {
                        Logger2.logInfoFormatted("ParamFetcher", "##Maui##: %s: Successfully fetched values. %s", logArgs);
                    }
                    // When a value changed, the client's fetch scheduler is queued once; a full
                    // fetch adds its callback there, so it completes after that follow-up runs,
                    // not here.
                    if (paramsChanged) {
                        FullFetchCallback fullFetchCallback = fullFetch ? new FullFetchCallback(deviceConfigClient) : null;
                        FetchScheduler fetchScheduler = deviceConfigClient.scheduler.fetchScheduler;
                        boolean alreadyScheduled;
                        // The scheduled flag is read and set under the scheduler's lock, so runs
                        // that race here schedule it only once; later callers just add their
                        // callback.
                        synchronized (fetchScheduler.lock) {
                            alreadyScheduled = fetchScheduler.scheduled;
                            fetchScheduler.scheduled = true;
                            if (fullFetchCallback != null) {
                                fetchScheduler.callbacks.add(fullFetchCallback);
                            }
                        }
                        if (!alreadyScheduled) {
                            fetchScheduler.owner.scheduler.schedule(fetchScheduler, 0L);
                        }
                    } else if (fullFetch) {
                        // No change on a full fetch: mark it finished now, the same way as the
                        // empty-batch case above.
                        deviceConfigClient.fullFetchFlag.getAndSet(true);
                        deviceConfigClient.fullFetchFuture.complete(true);
                    }
                }
            }
        } finally {
            Trace.endSection();
        }
    }

    /**
     * Queues config names and schedules doWork after the delay named by fetchSource; AIDL requests
     * add 0 to 999 ms of random jitter. A run is scheduled only when nothing was pending and no
     * full fetch was requested, since an already pending run will pick up these names too.
     */
    public final void requestFetch(FetchSource fetchSource, Set<String> set) {
        DeviceConfigClient deviceConfigClient = this.configClient;
        long longParam = deviceConfigClient.getLongParam(fetchSource.mFetchDelayParam);
        if (fetchSource == FetchSource.AIDL) {
            longParam += ThreadLocalRandom.current().nextLong(1000L);
        }
        boolean alreadyPending;
        synchronized (this.lock) {
            alreadyPending = true;
            // alreadyPending stays true if names are pending or a full fetch is requested; either
            // way a run is already scheduled.
            if (this.pendingParams.isEmpty()) {
                if (!this.fullFetchRequested) {
                    alreadyPending = false;
                }
            }
            // Duplicates merge into the set, so asking for the same config twice before the run
            // fetches it once.
            this.pendingParams.addAll(set);
        }
        if (!alreadyPending) {
            deviceConfigClient.scheduler.schedule(this, longParam);
        }
    }
}
