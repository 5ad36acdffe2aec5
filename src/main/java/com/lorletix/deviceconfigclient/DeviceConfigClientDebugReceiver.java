/*
 * Handles broadcast debug commands that inspect or export the in-memory device-config parameter
 * state of the receiving process. doReceive reads the intent action and uses it to pick one branch
 * of a single switch. Each branch reads the boolean, double, long and string parameter maps of the
 * exporter's ConfigMemoryState, and holds that type's own lock while it reads. The result is
 * written through ClientDebugExporter.writeExport or printed to the log. The DeviceConfig and its
 * exporter are fetched again on every broadcast and stored in the public fields, and logDebug
 * reads those fields.
 */
package com.lorletix.deviceconfigclient;

import support.BaseReceiver;
import support.BuilderHelpers;
import app.support.ClientDebugExporter;
import app.support.CommonHelpers;
import app.support.ComparatorFactory;
import support.ConfigMemoryState;
import support.ConfigParam;
import app.support.ConfigValue;
import app.support.DebugCommand;
import support.DebugToolSource;
import support.DeviceConfig;
import app.support.DeviceConfigProvider;
import app.support.DeviceConfigTelemetryEvent;
import support.EntryHelpers;
import support.EventType;
import support.IteratorHelpers;
import support.JsonHelpers;
import app.support.Logger2;
import app.support.SharedHelpers;
import app.support.StringHelpers;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Pair;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Receiver class for handling debug command to check DeviceConfigClient states.
public class DeviceConfigClientDebugReceiver extends BaseReceiver {
    /**
     * Each action string selects one case of the switch in doReceive; any other action reaches the
     * default case and is only logged.
     */
    private static final String INTENT_DC_EXPORT_CLIENT_CACHE =
            "oculus.intent.action.DC_EXPORT_CLIENT_CACHE";
    private static final String INTENT_DC_EXPORT_CLIENT_ACCESS_LOG =
            "oculus.intent.action.DC_EXPORT_CLIENT_ACCESS_LOG";
    private static final String INTENT_DC_CLIENT_HISTORY =
            "oculus.intent.action.DC_CLIENT_HISTORY";
    private static final String INTENT_DC_CLIENT_TROUBLESHOOT =
            "oculus.intent.action.DC_CLIENT_TROUBLESHOOT";
    private static final String INTENT_DC_CLIENT_PREDICT =
            "oculus.intent.action.DC_CLIENT_PREDICT";
    /**
     * LOG_TAG is used for messages about the receiver itself. HELPER_LOG_TAG is used for the
     * results that the history, troubleshoot and predict commands print.
     */
    private static final String LOG_TAG = "DeviceConfigClientDebugReceiver";
    private static final String HELPER_LOG_TAG = "DeviceConfigClientDebugHelper";
    /**
     * When this optional extra is present, it replaces the default output file name of the export
     * commands.
     */
    private static final String FILE_NAME = "file_name";
    /**
     * Names the single parameter that the troubleshoot and predict commands look up.
     */
    private static final String EXTRA_CONFIG_PARAM = "config_param";
    /**
     * Upper bound on the characters in one log call; the history command chunks and batches its
     * lines against it.
     */
    private static final int MAX_LOGCAT_LINE_CHARS = 3900;

    /**
     * Both fields are overwritten at the start of each doReceive call that has a non-null action,
     * so they always reflect the most recent broadcast.
     */
    public DeviceConfig mDeviceConfig = null;
    public ClientDebugExporter mExporter = null;

    /**
     * Logs only when mDeviceConfig has been set and reports debug as enabled, so it stays silent
     * before the first doReceive assigns the field.
     */
    private void logDebug(final String format, Object... args) {
        if (mDeviceConfig != null && mDeviceConfig.isDebugEnabled()) {
            Logger2.logFormatted(LOG_TAG, format, args);
        }
    }

    /**
     * Dispatches on the intent action, which must be non-null. Each case ends with break, so
     * exactly one command runs per broadcast.
     */
    @Override
    public final void doReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        // This check runs before mDeviceConfig is assigned, which is why it calls Logger2 directly
        // and not logDebug.
        if (action == null) {
          Logger2.warn(LOG_TAG, "Received null action");
          return;
        }

        // The exporter comes from the config, so a null exporter makes the access-log, history,
        // troubleshoot and predict cases do nothing past their early logging.
        mDeviceConfig = DeviceConfigProvider.get(context);
        mExporter = mDeviceConfig.mExporter;

        switch (action) {
            // Writes all current parameter values as one JSON object, but only while debug is
            // enabled on the fetched config; otherwise it writes nothing.
            case INTENT_DC_EXPORT_CLIENT_CACHE:
                logDebug("##Maui##: %s: Received DC_EXPORT_CLIENT intent broadcast.",
                        Application.getProcessName());

                final String fileName = intent.getStringExtra(FILE_NAME);
                final DeviceConfig deviceConfig =
                        DeviceConfigProvider.get(context);
                if (deviceConfig.isDebugEnabled()) {
                    final ClientDebugExporter cacheExporter = deviceConfig.mExporter;
                    final ConfigMemoryState cacheState = cacheExporter.memoryState;
                    // The four collectValues calls fill one shared map, each one given its type's
                    // lock and map. If a name appears under two types, the later call's entry
                    // replaces the earlier one in a plain map.
                    final HashMap cacheValues = SharedHelpers.newHashMap();
                    ConfigMemoryState.collectValues(
                            cacheState.booleanLock, cacheState.booleanParams, cacheValues);
                    ConfigMemoryState.collectValues(
                            cacheState.doubleLock, cacheState.doubleParams, cacheValues);
                    ConfigMemoryState.collectValues(
                            cacheState.longLock, cacheState.longParams, cacheValues);
                    ConfigMemoryState.collectValues(
                            cacheState.stringLock, cacheState.stringParams, cacheValues);
                    // With no file_name extra the output goes to device_config_debug_values.txt,
                    // which is the same default the history export uses.
                    cacheExporter.writeExport(
                            new JSONObject(cacheValues).toString(),
                            fileName == null ? "device_config_debug_values.txt"
                                    : fileName,
                            /* debugTag= */ null);
                }
                break;
            case INTENT_DC_EXPORT_CLIENT_ACCESS_LOG:
                // On builds whose Build.TYPE is "user" the command returns without logging
                // telemetry or writing a file.
                if ("user".equals(Build.TYPE)) {
                    break;
                }

                // forceLog is set before shouldLog is read, and the event is logged only when
                // shouldLog is true.
                final DeviceConfigTelemetryEvent telemetryEvent =
                        new DeviceConfigTelemetryEvent(
                                context, EventType.DEBUG_TOOLING_USAGE, 1.0F);
                telemetryEvent.forceLog = true;
                if (telemetryEvent.shouldLog) {
                    final JSONObject extras = JsonHelpers.newJSONObject();
                    // If a put fails, the exception is logged and the event is still sent with
                    // whatever extras were added before the failure.
                    try {
                        extras.put("debug_command", DebugCommand.CLIENT_ACCESS_LOG);
                        extras.put("debug_tool_source", DebugToolSource.COMMAND_LINE);
                    } catch (JSONException e) {
                        Logger2.logException(
                                "DeviceConfigTelemetryLogger",
                                "logDebugToolingUsage: Exception while constructing json.",
                                e);
                    }
                    telemetryEvent.setExtras(extras);
                    telemetryEvent.log();
                }

                String accessLogFileName = intent.getStringExtra(FILE_NAME);
                accessLogFileName =
                        accessLogFileName == null
                                ? "device_config_client_access_log.json"
                                : accessLogFileName;
                // Builds {"parameters": [...]} from the access-log entries of all four types,
                // sorts them, formats one parameter per line and writes the result.
                if (mExporter != null) {
                    final ConfigMemoryState accessLogState = mExporter.memoryState;
                    final JSONObject accessLogJson = JsonHelpers.newJSONObject();
                    try {
                        // Each type's entries are appended while only that type's lock is held.
                        // The locks are taken one after another, so the array is not a single
                        // snapshot across all four types.
                        final JSONArray params = new JSONArray();
                        synchronized (accessLogState.booleanLock) {
                            ConfigMemoryState.appendAccessLog(accessLogState.booleanParams, params);
                        }
                        synchronized (accessLogState.doubleLock) {
                            ConfigMemoryState.appendAccessLog(accessLogState.doubleParams, params);
                        }
                        synchronized (accessLogState.longLock) {
                            ConfigMemoryState.appendAccessLog(accessLogState.longParams, params);
                        }
                        synchronized (accessLogState.stringLock) {
                            ConfigMemoryState.appendAccessLog(accessLogState.stringParams, params);
                        }
                        // The entries are copied into a list, sorted with the comparator from
                        // ComparatorFactory, and then copied into a new array. If getJSONObject
                        // throws, nothing has been put yet, so "parameters" ends up as an empty
                        // array.
                        final JSONArray sortedParams = new JSONArray();
                        try {
                            final ArrayList list = SharedHelpers.newArrayList();
                            for (int i = 0; i < params.length(); i++) {
                                list.add(params.getJSONObject(i));
                            }
                            Collections.sort(list, ComparatorFactory.create(31));
                            final Iterator iterator = list.iterator();
                            while (iterator.hasNext()) {
                                sortedParams.put(iterator.next());
                            }
                        } catch (JSONException e) {
                            Logger2.error(
                                    "DebugOutputUtil",
                                    "sortJsonArray: exception while formatting json",
                                    e);
                        }
                        accessLogJson.put("parameters", sortedParams);
                    } catch (JSONException e) {
                        Logger2.error(
                                "ConfigMemoryState",
                                "debugOnlyGetAllQueriedParamsJsonStringV2: exception while constructing json",
                                e);
                    }
                    // If toString(4) throws, "{}" is what gets written.
                    String accessLog = "{}";
                    try {
                        accessLog = accessLogJson.toString(4);
                        // For an empty array the output contains "[]", and start would land past
                        // end, so the reformatting is skipped.
                        if (accessLogJson.getJSONArray("parameters").length() != 0) {
                            // Collapse the line breaks inside each parameter object so
                            // that every parameter ends up on a single line.
                            final int start = accessLog.indexOf('[') + 2;
                            final int end = accessLog.lastIndexOf(']');
                            // A newline and the indentation after it become one space, unless the
                            // newline follows "}" or "},". For example, "{\n            \"a\": 1\n
                            // },\n" turns into "{ \"a\": 1 },\n". Any closing brace also keeps its
                            // newline, including that of a nested object.
                            final String body =
                                    accessLog.substring(start, end)
                                            .replaceAll("(?<!\\}|\\},)\\n\\s*", " ");
                            accessLog =
                                    StringHelpers.concat(
                                                    accessLog.substring(0, start),
                                                    body,
                                                    accessLog.substring(end))
                                            .toString();
                        }
                    } catch (JSONException e) {
                        Logger2.error(
                                "DebugOutputUtil",
                                "formatHistoryJsonAsOneParamPerLine: exception while formatting json",
                                e);
                    }
                    // The text is written with a null debugTag, and with the default file name
                    // unless the file_name extra was given.
                    mExporter.writeExport(
                            accessLog, accessLogFileName, /* debugTag= */ null);
                }
                break;
            case INTENT_DC_CLIENT_HISTORY:
                logDebug("##Maui##: %s: Received DC_CLIENT_HISTORY intent broadcast.",
                        Application.getProcessName());
                // The "export" extra chooses between writing a file (true) and printing to the log
                // (false, which is the default).
                final boolean save = intent.getBooleanExtra("export", false);
                final String historyFileName = intent.getStringExtra(FILE_NAME);
                if (mExporter != null) {
                    final ConfigMemoryState historyState = mExporter.memoryState;
                    // Gathers name to active value for every parameter whose active value is
                    // marked inHistory. Types are read in the order boolean, double, long, string,
                    // so a name found under more than one type keeps the last value put.
                    final AbstractMap history = SharedHelpers.newHashMap();
                    synchronized (historyState.booleanLock) {
                        Iterator iterator = CommonHelpers.entriesIterator(historyState.booleanParams);
                        while (iterator.hasNext()) {
                            Map.Entry entry = IteratorHelpers.nextEntry(iterator);
                            ConfigValue value = ((ConfigParam) entry.getValue()).activeValue;
                            if (value.inHistory) {
                                history.put(EntryHelpers.keyAsString(entry), value.value);
                            }
                        }
                    }
                    synchronized (historyState.doubleLock) {
                        Iterator iterator = CommonHelpers.entriesIterator(historyState.doubleParams);
                        while (iterator.hasNext()) {
                            Map.Entry entry = IteratorHelpers.nextEntry(iterator);
                            ConfigValue value = ((ConfigParam) entry.getValue()).activeValue;
                            if (value.inHistory) {
                                history.put(EntryHelpers.keyAsString(entry), value.value);
                            }
                        }
                    }
                    synchronized (historyState.longLock) {
                        Iterator iterator = CommonHelpers.entriesIterator(historyState.longParams);
                        while (iterator.hasNext()) {
                            Map.Entry entry = IteratorHelpers.nextEntry(iterator);
                            ConfigValue value = ((ConfigParam) entry.getValue()).activeValue;
                            if (value.inHistory) {
                                history.put(EntryHelpers.keyAsString(entry), value.value);
                            }
                        }
                    }
                    synchronized (historyState.stringLock) {
                        Iterator iterator = CommonHelpers.entriesIterator(historyState.stringParams);
                        while (iterator.hasNext()) {
                            Map.Entry entry = IteratorHelpers.nextEntry(iterator);
                            ConfigValue value = ((ConfigParam) entry.getValue()).activeValue;
                            if (value.inHistory) {
                                history.put(EntryHelpers.keyAsString(entry), value.value);
                            }
                        }
                    }
                    // Builds one line per history entry. Each line is the key passed through
                    // SharedHelpers.appendTo, followed by the value and a newline.
                    final StringBuilder historyBuilder = SharedHelpers.newStringBuilder();
                    final Iterator historyIterator = CommonHelpers.entrySetIterator(history);
                    while (historyIterator.hasNext()) {
                        Map.Entry entry = IteratorHelpers.nextEntry(historyIterator);
                        SharedHelpers.appendTo(EntryHelpers.keyAsString(entry), historyBuilder);
                        historyBuilder.append(entry.getValue());
                        historyBuilder.append("\n");
                    }
                    final String result = historyBuilder.toString();
                    // Unlike the other exports, this write passes the debugTag "dc_dump:v1".
                    if (save) {
                        mExporter.writeExport(
                                result,
                                historyFileName == null
                                        ? "device_config_debug_values.txt"
                                        : historyFileName,
                                "dc_dump:v1");
                    } else {
                        // Split overlong lines into chunks and batch short lines,
                        // keeping every log entry below the size limit.
                        final String tokens[] = result.split("\n");
                        // index moves forward both when a line is taken and when the batching loop
                        // absorbs later lines, so each line is logged exactly once.
                        int index = 0;
                        while (index < tokens.length) {
                            String line = tokens[index];
                            index++;
                            // A line longer than the limit is logged in full-size slices and then
                            // its remainder. For example, 8000 characters are logged as 3900, 3900
                            // and then 200; such a line is never batched with others.
                            if (line.length() > MAX_LOGCAT_LINE_CHARS) {
                                while (line.length() > MAX_LOGCAT_LINE_CHARS) {
                                    final String subString =
                                            line.substring(0, MAX_LOGCAT_LINE_CHARS);
                                    Logger2.logFormatted(
                                            HELPER_LOG_TAG,
                                            "##Maui##: %s",
                                            subString);
                                    line = line.substring(MAX_LOGCAT_LINE_CHARS);
                                }
                                Logger2.logFormatted(
                                        HELPER_LOG_TAG,
                                        "##Maui##: %s",
                                        line);
                            } else {
                                // A short line starts a batch with its newline. Following lines
                                // are added while the total plus the next line and its newline
                                // stays strictly below the limit. For example, a 3001-character
                                // batch does not take an 898-character line, because 3001 + 898 +
                                // 1 = 3900 is not below 3900.
                                StringBuilder builder =
                                        BuilderHelpers.newStringBuilder(line);
                                builder.append("\n");
                                while (index < tokens.length
                                        && builder.length()
                                                        + tokens[index].length()
                                                        + 1
                                                < MAX_LOGCAT_LINE_CHARS) {
                                    builder.append(tokens[index] + "\n");
                                    index++;
                                }
                                // When there is no history, "".split("\n") yields one empty token,
                                // so a single entry holding just a newline is logged.
                                Logger2.logFormatted(
                                        HELPER_LOG_TAG,
                                        "##Maui##: %s",
                                        builder.toString());
                            }
                        }
                    }
                }
                break;
            case INTENT_DC_CLIENT_TROUBLESHOOT:
                logDebug("##Maui##: %s: Received DC_CLIENT_TROUBLESHOOT intent broadcast.",
                        Application.getProcessName());
                String troubleshootingParamName =
                        intent.getStringExtra(EXTRA_CONFIG_PARAM);
                // A missing config_param extra ends the command after a debug-only message.
                if (troubleshootingParamName == null) {
                    logDebug(
                            "##Maui##: %s: Param name is null. Exit.",
                            Application.getProcessName());
                    break;
                }

                if (mExporter != null) {
                    final ConfigMemoryState troubleshootState = mExporter.memoryState;
                    // debugInfo stays null both when no type holds the name and when the matching
                    // param's debugInfo() returns null, and either case prints the not-found
                    // message.
                    String debugInfo = null;
                    // Only the first type whose map holds the param is consulted.
                    boolean found;
                    // The lookup goes boolean, double, long, then string, and each lock is
                    // released before the next is taken. The string step doesn't set found because
                    // nothing checks it afterwards.
                    synchronized (troubleshootState.booleanLock) {
                        final ConfigParam<Boolean> param =
                                troubleshootState.booleanParams.get(troubleshootingParamName);
                        found = param != null;
                        if (found) {
                            debugInfo = param.debugInfo();
                        }
                    }
                    if (!found) {
                        synchronized (troubleshootState.doubleLock) {
                            final ConfigParam<Double> param =
                                    troubleshootState.doubleParams.get(troubleshootingParamName);
                            found = param != null;
                            if (found) {
                                debugInfo = param.debugInfo();
                            }
                        }
                    }
                    if (!found) {
                        synchronized (troubleshootState.longLock) {
                            final ConfigParam<Long> param =
                                    troubleshootState.longParams.get(troubleshootingParamName);
                            found = param != null;
                            if (found) {
                                debugInfo = param.debugInfo();
                            }
                        }
                    }
                    if (!found) {
                        synchronized (troubleshootState.stringLock) {
                            final ConfigParam<String> param =
                                    troubleshootState.stringParams.get(troubleshootingParamName);
                            if (param != null) {
                                debugInfo = param.debugInfo();
                            }
                        }
                    }
                    if (debugInfo == null) {
                        Logger2.logFormatted(
                                HELPER_LOG_TAG,
                                "##Maui##: Param %s is not found. ",
                                troubleshootingParamName);
                    } else {
                        // The header and the param's debugInfo text are joined and logged as one
                        // entry under HELPER_LOG_TAG.
                        Logger2.logFormatted(
                                HELPER_LOG_TAG,
                                CommonHelpers.appendAndBuild(
                                        "##Maui##: MDC client troubleshooting info: \n",
                                        debugInfo,
                                        SharedHelpers.newStringBuilder()));
                    }
                    break;
                }
                break;
            case INTENT_DC_CLIENT_PREDICT:
                logDebug("##Maui##: %s: Received DC_CLIENT_PREDICT intent broadcast.",
                        Application.getProcessName());
                // Reports the value a read returns now (the active value) and the value it would
                // return after a restart (the pending value).
                String predictedParamName =
                        intent.getStringExtra(EXTRA_CONFIG_PARAM);
                if (predictedParamName == null) {
                    logDebug(
                            "##Maui##: %s: Param name is null. Exit.",
                            Application.getProcessName());
                    break;
                }

                if (mExporter != null) {
                    final ConfigMemoryState predictState = mExporter.memoryState;
                    // typeValue.first holds the active value and typeValue.second holds the
                    // pending value, both as strings. It stays null when no type holds the name.
                    Pair<String, String> typeValue = null;
                    // Only the first type whose map holds the param is consulted.
                    boolean found;
                    synchronized (predictState.booleanLock) {
                        final ConfigParam param = predictState.booleanParams.get(predictedParamName);
                        found = param != null;
                        if (found) {
                            // Each value is cast to the type that matches the map it came from.
                            // The string branch uses the stored strings directly instead of
                            // calling toString.
                            typeValue = Pair.create(
                                    ((Boolean) param.activeValue.value).toString(),
                                    ((Boolean) param.pendingValue.value).toString());
                        }
                    }
                    if (!found) {
                        synchronized (predictState.doubleLock) {
                            final ConfigParam param = predictState.doubleParams.get(predictedParamName);
                            found = param != null;
                            if (found) {
                                typeValue = Pair.create(
                                        ((Double) param.activeValue.value).toString(),
                                        ((Double) param.pendingValue.value).toString());
                            }
                        }
                    }
                    if (!found) {
                        synchronized (predictState.longLock) {
                            final ConfigParam param = predictState.longParams.get(predictedParamName);
                            found = param != null;
                            if (found) {
                                typeValue = Pair.create(
                                        ((Long) param.activeValue.value).toString(),
                                        ((Long) param.pendingValue.value).toString());
                            }
                        }
                    }
                    if (!found) {
                        synchronized (predictState.stringLock) {
                            final ConfigParam param = predictState.stringParams.get(predictedParamName);
                            if (param != null) {
                                typeValue = Pair.create(
                                        (String) param.activeValue.value,
                                        (String) param.pendingValue.value);
                            }
                        }
                    }
                    // The not-found message says the next read will return the type default.
                    if (typeValue == null) {
                        Logger2.logFormatted(
                                HELPER_LOG_TAG,
                                "##Maui##: Param %s is not found. The next API call will return type default. ",
                                predictedParamName);
                    } else {
                        // The first placeholder gets the active value and the second gets the
                        // pending value.
                        Logger2.logFormatted(
                                HELPER_LOG_TAG,
                                "##Maui##: The next GET API will return %s, "
                                        + "if app is restarted, the value will be %s",
                                typeValue.first,
                                typeValue.second);
                    }
                    break;
                }
                break;
            // An unrecognized action is always logged under LOG_TAG, whether or not debug is
            // enabled.
            default:
                Logger2.logFormatted(
                        LOG_TAG, "Unknown action: %s", action);
        }
    }
}
