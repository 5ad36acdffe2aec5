/*
 * Records a param exposure and hands it to ExposureLogger for delivery to the config service.
 * logExposure skips empty ids and ids already in loggedExposures, looks the param up in the
 * in-memory ParamsStore, and queues the id as a layer or plain exposure under the logger's lock.
 * When the queue was empty before this add it schedules a flush, and only a newly queued id is
 * remembered and reported as a telemetry event.
 */
package app.support;

import android.content.Context;
import android.text.TextUtils;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ExposureHandler {
    public final Context context;
    public final ExposureLogger exposureLogger;
    public final ParamsStore paramsHolder;
    /**
     * Ids already queued by this handler; a concurrent set, so lookups and adds need no outer
     * lock.
     */
    public final Set<String> loggedExposures;

    public ExposureHandler(Context context, ExposureScheduler configuration, ConfigStore2 configStore, ParamsStore paramsStore, boolean batched) {
        this.loggedExposures = ConcurrentHashMap.newKeySet();
        this.context = context;
        this.paramsHolder = paramsStore;
        this.exposureLogger = new ExposureLogger(context, configuration, configStore, batched);
    }

    public final void logExposure(ExposureType type, Object value, String paramName, String exposureId) {
        if (exposureId == null || TextUtils.isEmpty(exposureId) || this.loggedExposures.contains(exposureId)) {
            return;
        }
        // An unknown param name is logged to DeviceConfigLogs and the exposure is dropped.
        ConfigParam param = this.paramsHolder.params.get(paramName);
        if (param == null) {
            Context context = this.context;
            StringBuilder sb = SharedHelpers.newStringBuilder();
            sb.append("[ExposureHandler::sendExposureToService] ");
            sb.append(paramName);
            sb.append(" does not exist in our in-memory params map");
            DeviceConfigLogs.log(context, sb.toString());
            return;
        }
        // The param's length field decides the target set: when isDevice is true the id is queued
        // as a layer.
        boolean isLayer = EntityMetadata.isDevice(param.length);
        ExposureLogger exposureLogger = this.exposureLogger;
        boolean wasEmpty;
        boolean added;
        synchronized (exposureLogger.lock) {
            // wasEmpty is true only if both sets were empty before this add, so only the first add
            // after a flush schedules the next one, and that flush covers everything queued before
            // it runs.
            if (exposureLogger.pendingExposures.isEmpty()) {
                wasEmpty = exposureLogger.pendingLayers.isEmpty();

                added = isLayer ? exposureLogger.pendingLayers.add(exposureId) : exposureLogger.pendingExposures.add(exposureId);
            } else {
                wasEmpty = false;
                added = isLayer ? exposureLogger.pendingLayers.add(exposureId) : exposureLogger.pendingExposures.add(exposureId);
            }
        }
        if (wasEmpty) {
            exposureLogger.config.schedule(exposureLogger, exposureLogger.flushIntervalMs);
        }
        // A false add means the id is already pending, so it is neither remembered nor reported
        // again.
        if (!added) {
            return;
        }
        this.loggedExposures.add(exposureId);
        Context context2 = this.context;
        String valueStr = String.valueOf(value);
        Boolean valueOf = Boolean.valueOf(isLayer);
        float lgsLoggingSampleRate = DeviceConfigLogs.sampleRate;
        DeviceConfigTelemetryEvent logEvent = DeviceConfigTelemetryEvent.create(context2, ConfigDefaults.EXPOSURE_EVENT, lgsLoggingSampleRate);

        if (logEvent.enabled) {
            logEvent.setParamName(paramName);
            logEvent.setValue(valueStr);
            logEvent.setKey(exposureId);
            logEvent.setFlag(valueOf);
            logEvent.commit();
            logEvent.close();
        }

        // Device-typed exposures are still queued and reported above; this only writes an extra
        // diagnostic line.
        if (type == ExposureType.DEVICE_BOOLEAN || type == ExposureType.DEVICE_DOUBLE || type == ExposureType.DEVICE_LONG || type == ExposureType.DEVICE_STRING) {
            Context context3 = this.context;
            StringBuilder sb2 = SharedHelpers.newStringBuilder();
            sb2.append("[ExposureHandler::sendExposureToService] unexpected exposure logged from getDeviceValue flow for param '");
            sb2.append(paramName);
            sb2.append("' of value type '");
            sb2.append(type.name());
            sb2.append("'");
            DeviceConfigLogs.log(context3, sb2.toString());
        }
    }
}
