/*
 * Estimates the in-memory size of the config cache and reports it as a telemetry event. doWork
 * walks the store's four typed maps (boolean, double, long, string) one at a time, holding that
 * map's own lock, and records one size per entry. It adds up those sizes only after every lock is
 * released. Any exception is handled by AsyncWorker.run.
 */
package app.support;

import android.content.Context;

import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Estimates device-config cache size for telemetry. */
public final class CacheSizeLogger extends AsyncWorker {
  public static final String __redex_internal_original_name = "MemoryObserver";
  /**
   * Supplies the four maps and the lock objects that guard them.
   */
  public final FetchTargets store;

  public CacheSizeLogger(Context context, FetchTargets store) {
    super(context);
    this.store = store;
  }

  /**
   * Consumes exactly one entry, so the caller must check hasNext first. Size is key length plus
   * both value estimates plus 2; e.g. key "abc" with estimates 8 and 4 gives 3+8+4+1+1 = 17.
   */
  public static void addEntrySize(AbstractCollection<Integer> totals, Iterator<? extends Map.Entry<String, ? extends ConfigValue<?>>> it) {
    Map.Entry<String, ? extends ConfigValue<?>> keyValue = it.next();
    String key = keyValue.getKey();
    ConfigValue<?> value = keyValue.getValue();
    Integer totalSize = key.length() + value.secondary.estimatedSize() + value.primary.estimatedSize() + 1 + 1;
    if (totalSize != null) {
        totals.add(totalSize);
    }
  }

  @Override
  public final void doWork() {
    FetchTargets store = this.store;
    Map<String, ConfigValue<Boolean>> synchronizedBoolMap = store.boolParams;
    AbstractCollection<Integer> syncBooleanSizes = SharedHelpers.newArrayList();
    // Iterates only while holding boolLock, so code that changes this map under the same lock
    // cannot change it during the walk.
    synchronized (store.boolLock) {
        Iterator<Map.Entry<String, ConfigValue<Boolean>>> it = StringUtils.entryIterator(synchronizedBoolMap);
        while (it.hasNext()) {
            addEntrySize(syncBooleanSizes, it);
        }
    }
    Map<String, ConfigValue<Double>> synchronizedDoubleMap = store.doubleParams;
    AbstractCollection<Integer> syncDoubleSizes = SharedHelpers.newArrayList();
    synchronized (store.doubleLock) {
        Iterator<Map.Entry<String, ConfigValue<Double>>> it = StringUtils.entryIterator(synchronizedDoubleMap);
        while (it.hasNext()) {
            addEntrySize(syncDoubleSizes, it);
        }
    }
    Map<String, ConfigValue<Long>> synchronizedLongMap = store.longParams;
    AbstractCollection<Integer> syncLongSizes = SharedHelpers.newArrayList();
    synchronized (store.longLock) {
        Iterator<Map.Entry<String, ConfigValue<Long>>> it = StringUtils.entryIterator(synchronizedLongMap);
        while (it.hasNext()) {
            addEntrySize(syncLongSizes, it);
        }
    }
    Map<String, ConfigValue<String>> synchronizedStringMap = store.stringParams;
    AbstractCollection<Integer> syncStringSizes = SharedHelpers.newArrayList();
    synchronized (store.stringLock) {
        Iterator<Map.Entry<String, ConfigValue<String>>> it = StringUtils.entryIterator(synchronizedStringMap);
        while (it.hasNext()) {
            addEntrySize(syncStringSizes, it);
        }
    }
    // Summing happens outside the locks because it only reads the private size lists.
    int sum = 0;
    Iterator<Integer> it = syncBooleanSizes.iterator();
    while (it.hasNext()) {
        sum += StringUtils.nextInt(it);
    }
    it = syncDoubleSizes.iterator();
    while (it.hasNext()) {
        sum += StringUtils.nextInt(it);
    }
    it = syncLongSizes.iterator();
    while (it.hasNext()) {
        sum += StringUtils.nextInt(it);
    }
    it = syncStringSizes.iterator();
    while (it.hasNext()) {
        sum += StringUtils.nextInt(it);
    }
    // The sample rate decides whether the event is enabled. When it is disabled, the measured size
    // is discarded.
    DeviceConfigTelemetryEvent event = DeviceConfigTelemetryEvent.create(
        super.context, ConfigDefaults.CACHE_SIZE_EVENT, DeviceConfigLogs.sampleRate);
    if (!event.enabled) {
        return;
    }
    JSONObject json = CollectionUtils.newJsonObject();
    try {
        json.put("cacheSize", sum);
        // The delay is reported as the fixed value 30000, not a measured time.
        json.put("measurementDelayMs", 30000);
    } catch (JSONException e) {
        Logger2.logError("DeviceConfigTelemetryLogger", "logCacheSize hit JSONException", e);
    }
    event.setPayload(json);
    event.send();
  }
}
