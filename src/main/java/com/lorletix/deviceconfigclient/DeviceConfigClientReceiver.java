/*
 * Handles the DC_SET_CLIENT_VALUES broadcast: reads the push's flags and serialized parameter set
 * from the intent extras, filters each parameter by its value source, merges in locally known
 * parameters the push omitted, and writes the result to storage. Messages logged along the way
 * collect in a shared buffer that is sent, together with timing and outcome, in one telemetry
 * record from the finally block. While the client is in use, only automation or emergency pushes
 * are written. Automation runs can also leave a marker file named by the test execution id.
 */
package com.lorletix.deviceconfigclient;

import app.support.BaseDeviceConfigReceiver;
import app.support.CollectionUtils;
import app.support.ConfigDefaults;
import app.support.DeviceConfigClient;
import app.support.DeviceConfigDefaults;
import app.support.DeviceConfigLogs;
import app.support.DeviceConfigStorage;
import app.support.DeviceConfigTelemetryEvent;
import app.support.Logger2;
import app.support.ObjectUtils;
import app.support.Preconditions2;
import app.support.SharedHelpers;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Trace;

import com.facebook.mobileconfig.factory.MobileConfigValueSource;
import com.lorletix.deviceconfigclient.shared.StorageInternalRepresentation;
import com.lorletix.deviceconfigclient.shared.StorageParam;
import com.lorletix.deviceconfigclient.shared.ValuePropagationMechanism;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.AbstractCollection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives config values pushed by the Device Config service, writes them to this package's
 * storage and reports each push through telemetry.
 */
public class DeviceConfigClientReceiver extends BaseDeviceConfigReceiver {
  /**
   * Set to true by any automation push and never reset in this class, so later pushes handled by
   * the same instance also log in detail.
   */
  public boolean debugLogging = false;
  /**
   * Collects every message passed to logMessage, one per line, and is sent as text with each
   * telemetry record; nothing in this class clears it between pushes.
   */
  public final StringBuilder logBuffer = SharedHelpers.newStringBuilder();

  @Override
  public final void doReceive(Context context, Intent intent) {
    // Intents with any other action are ignored entirely: no trace section is opened and no
    // telemetry is sent.
    if (ObjectUtils.equal(intent.getAction(), "oculus.intent.action.DC_SET_CLIENT_VALUES")) {
      final long timeReceived = System.currentTimeMillis();
      Trace.beginSection("DeviceConfigClient.serviceSidePush.receive");

      boolean pushReceived = false;
      boolean isInAutomation = false;
      String testExecutionUuid = null;
      boolean isEmergencyPush = false;
      long id = -1;

      // The finally block sends telemetry on every path past this point, including the early
      // returns, which end the trace section themselves because the endSection after the finally
      // is skipped on return.
      try {
        final Bundle bundle = intent.getExtras();
        if (bundle == null) {
          logMessage("Could not get the bundle extras from intent");
          Trace.endSection();
          return;
        }

        // Each extra is read in its own try so that one unreadable value only leaves its default
        // in place and does not stop the other reads.
        try {
          isInAutomation = bundle.getBoolean("atm");
        } catch (Exception e) {
          DeviceConfigLogs.logError(context, e);
          logMessage("Could not parse bundle while getting isInAutomation value");
        }

        if (isInAutomation) {
          debugLogging = true;
          try {
            testExecutionUuid = bundle.getString("te", null);
          } catch (Exception e) {
            DeviceConfigLogs.logError(context, e);
            logMessage("Could not parse bundle while getting testExecutionUUID value");
          }
        }

        try {
          // -1 stands for an unknown push id and is passed unchanged to telemetry and to each
          // missing-parameter event.
          id = bundle.getLong("id", -1);
        } catch (Exception e) {
          DeviceConfigLogs.logError(context, e);
          logMessage("Could not get service push id, default is -1");
        }

        try {
          // An emergency push bypasses the in-use check below and tags every stored parameter as
          // EMERGENCY_PUSH rather than SERVICE_PUSH.
          isEmergencyPush = bundle.getBoolean("ep", false);
          if (isEmergencyPush) {
            String packageName = context.getPackageName();
          }
        } catch (Exception e) {
          DeviceConfigLogs.logError(context, e);
          logMessage("Could not parse bundle while getting isEmergencyPush value");
        }

        boolean shouldWriteToStorageImmediately = false;
        // A nonzero in-use count drops ordinary pushes. For example, with the count at 1,
        // automation set and a test id present, the push continues and the immediate flag becomes
        // true; with the count at 0 the flag stays false whatever the other extras hold.
        if (DeviceConfigClient.inUseCount.get() != 0) {
          if (!isInAutomation && !isEmergencyPush) {
            logMessage("Client is in use and not in automation or emergency push mode, will"
                + " not write to storage.");
            Trace.endSection();
            return;
          }

          final Object[] what = {
              (isInAutomation ? "in_automation" : ""),
              (isEmergencyPush ? "in_emergency_push" : ""),
          };
          if (debugLogging) {
            Logger2.debugFormat("DeviceConfigClientReceiver",
                "Client is in use and will write to storage. Reason: %s %s", what);
          }
          shouldWriteToStorageImmediately = (isInAutomation && testExecutionUuid != null);
        }

        boolean wroteToStorage = false;
        StorageInternalRepresentation pb = null;
        try {
          // A payload of the wrong type throws ClassCastException here, which the outer catch logs
          // as a failed write.
          pb = (StorageInternalRepresentation)bundle.getSerializable("ir");
          if (pb == null) {
            logMessage("Could not deserialize the InternalRepresentation");
          } else {
            final Object[] what = {
                context.getPackageName(),
                pb.Params.size(),
            };
            pushReceived = true;
            if (debugLogging) {
              Logger2.debugFormat("DeviceConfigClientReceiver",
                  "%s received config push from service with %d params", what);
            }
            // Each pushed parameter, depending on its value source, either keeps its pushed
            // value, is replaced by the schema default, or is dropped.
            StorageInternalRepresentation preprocessed = new StorageInternalRepresentation();
            // The push's map version is carried over, so the stored copy has a non-null version
            // and a later push can merge against it rather than falling back to local defaults.
            preprocessed.ParamsMapVersion = pb.ParamsMapVersion;
            final ValuePropagationMechanism valuePropagationMechanism =
                isEmergencyPush
                    ? ValuePropagationMechanism.EMERGENCY_PUSH
                    : ValuePropagationMechanism.SERVICE_PUSH;
            for (StorageParam p : pb.Params) {
              MobileConfigValueSource mobileConfigSource = p.mMobileConfigValueSource;
              if (null == mobileConfigSource) {
                // A parameter with no source is grouped as UNKNOWN instead of failing on the
                // ordinal call below.
                mobileConfigSource = MobileConfigValueSource.UNKNOWN;
              }
              // Value sources are grouped by their ordinal.
              Integer valueBehavior;
              // The group is chosen by position in the enum, so reordering MobileConfigValueSource
              // would move sources between groups.
              switch (mobileConfigSource.ordinal()) {
                case 3:
                case 13:
                  valueBehavior = ConfigDefaults.SOURCE_BEHAVIOR_FIRST_GROUP;
                  break;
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
                  valueBehavior = ConfigDefaults.SOURCE_BEHAVIOR_SECOND_GROUP;
                  break;
                default:
                  valueBehavior = ConfigDefaults.SOURCE_BEHAVIOR_OTHER;
                  break;
              }
              // 0 keeps the pushed value, 2 uses the schema default, anything else is skipped.
              switch (valueBehavior.intValue()) {
                case 0:
                  preprocessed.Params.add(new StorageParam(p.mName, p.mValue, p.mLoggingId,
                      p.mServerEvalTimestamp, mobileConfigSource,
                      valuePropagationMechanism));
                  break;

                case 2:
                  preprocessed.Params.add(new StorageParam(p.mName, "__USE__SCHEMA__DEFAULT__",
                      p.mLoggingId, p.mServerEvalTimestamp, mobileConfigSource,
                      valuePropagationMechanism));
                  break;

                default:
                  break;
              }
            }

            {
              final Object[] whatPreprocessed = {
                  context.getPackageName(),
                  preprocessed.Params.size(),
              };
              if (debugLogging) {
                Logger2.debugFormat("DeviceConfigClientReceiver",
                    "%s preprocessed config push from service and now has %d params", whatPreprocessed);
              }
            }

            boolean isEmployee = false;
            // Automation pushes are written exactly as filtered, with no merge of locally known
            // parameters, and may ask for an immediate write.
            if (isInAutomation) {
              DeviceConfigStorage.writeToStorage(context, preprocessed, 0,
                  shouldWriteToStorageImmediately);
            } else {
              // Keep locally known parameters that are missing from the push, and log each of
              // them for telemetry.
              final AbstractCollection<String> preprocessedStrings = CollectionUtils.newCollection();
              // Names are collected before any merge, so parameters appended below are not matched
              // against each other; a name listed twice in the stored set is appended twice.
              for (StorageParam p : preprocessed.Params) {
                preprocessedStrings.add(p.mName);
              }
              // Read back from storage to get the existing values prior to this running.
              final StorageInternalRepresentation existing = DeviceConfigStorage.readFromStorage(context);
              // Fall back to the client's local defaults if nothing usable is stored.
              final StorageInternalRepresentation defaults =
                  (existing == null || existing.ParamsMapVersion == null
                      ? DeviceConfigDefaults.get(context)
                      : existing);

              // For example, if the push keeps a and b and storage holds a and c, the write
              // contains the pushed a and b plus the stored c, and one missing-parameter event is
              // raised for c.
              for (StorageParam p : defaults.Params) {
                if (!preprocessedStrings.contains(p.mName)) {
                  preprocessed.Params.add(p);
                  final DeviceConfigTelemetryEvent event = new DeviceConfigTelemetryEvent(context,
                      ConfigDefaults.PARAM_MISSING_EVENT_TYPE, DeviceConfigLogs.telemetrySampleRate);
                  event.forced = true;
                  if (event.shouldLog) {
                    // If the JSON cannot be built, the error is logged and the event is still
                    // sent, only without the emergency extras.
                    if (isEmergencyPush) {
                      final JSONObject extras = CollectionUtils.newJsonObject();
                      try {
                        extras.put("isEmergencyPush", true);
                        event.setExtras(extras);
                      } catch (JSONException e) {
                        Logger2.error("DeviceConfigTelemetryLogger",
                            "logParamMissingFromServiceSidePush: exception while constructing json with emergency push",
                            e);
                      }
                    }
                    event.setParamName(p.mName);
                    event.setParamValue(p.mValue);
                    event.setLoggingId(p.mLoggingId);
                    event.setIsSessionless(p.mIsSessionless);
                    event.setServerEvalTimestamp(p.mServerEvalTimestamp);
                    event.setPushId(id);
                    event.log();
                  }
                }
                // The employee flag is read from the stored or default set, not from the push;
                // Boolean.valueOf gives false for null or any text other than a case-insensitive
                // "true".
                if (p.mName.equals("deviceconfig_main_shared:is_employee")) {
                  isEmployee = Boolean.valueOf(p.mValue);
                }
              }
              // Merged writes always pass false for the immediate flag, unlike the automation
              // path.
              DeviceConfigStorage.writeToStorage(context, preprocessed, 0, false);
            }
            {
              final Object[] whatWritten = {
                  context.getPackageName(),
                  preprocessed.Params.size(),
              };
              if (debugLogging) {
                Logger2.debugFormat("DeviceConfigClientReceiver",
                    "%s wrote config push to storage with %d params", whatWritten);
              }
            }
            // The call must have succeeded. If it failed, an exception will have been thrown.
            wroteToStorage = true;
            // The success line is logged only for ordinary service pushes, and only on non-user
            // builds or when the stored set marks an employee; on the automation path isEmployee
            // stays false.
            if (!isInAutomation && !isEmergencyPush && (isEmployee ||
                  !"user".equals(Build.TYPE))) {
              Logger2.info("DeviceConfigClientReceiver",
                  Preconditions2.concat("##Maui##: ", context.getPackageName(),
                      ": Successfully processed service push.").toString());
            }
            if (testExecutionUuid != null && !testExecutionUuid.isEmpty()) {
              try {
                final File dir =
                    CollectionUtils.resolveFile(context.getFilesDir(),
                        Paths.get("device_config_debug", "e2e_test_executions").toString());
                dir.mkdirs();

                // Delete old files in the directory.
                final File[] files = dir.listFiles();
                if (files != null) {
                  // Only plain files are deleted, so after this step the marker created below is
                  // the only file left directly in the directory; subdirectories are left alone.
                  for (final File file : files) {
                    if (!file.isDirectory()) {
                      file.delete();
                    }
                  }
                }

                final File onDiskTestFile = CollectionUtils.resolveFile(dir, testExecutionUuid);
                final String dirPath = dir.getCanonicalPath() + File.separator;
                // The marker is created only when the id's canonical path lies inside the
                // directory; an id that resolves elsewhere, for example one containing "..", is
                // logged and no file is created.
                if (onDiskTestFile.getCanonicalPath().startsWith(dirPath)) {
                  onDiskTestFile.createNewFile();
                } else {
                  logMessage("Test execution id does not name a file in the test executions"
                      + " directory");
                }
              } catch (IOException e) {
                DeviceConfigLogs.logError(context, e);
              }
            }
          }
        } catch (Exception e) {
          DeviceConfigLogs.logError(context, e);
          logMessage("Could not write the InternalRepresentation to storage");
          // Telemetry reports the push as received only if the storage write finished before the
          // failure; an exception from writeToStorage leaves wroteToStorage false.
          pushReceived = wroteToStorage;
        }
      } finally {
        try {
          final long timeFinished = System.currentTimeMillis();
          // Elapsed handling time in milliseconds, for example received at 1000 and finished at
          // 1250 gives 250.
          final long internalTiming = timeFinished - timeReceived;
          DeviceConfigLogs.logTelemetry(
              context,
              testExecutionUuid,
              logBuffer.toString(),
              id,
              timeReceived,
              internalTiming,
              pushReceived,
              isEmergencyPush,
              isInAutomation);
        } catch (Exception e) {
          // Telemetry failures are only logged and never propagate out of the receiver.
          logException(e);
        }
      }

      Trace.endSection();
    }
  }

  private void logException(Exception e) {
    // Full exception details appear only on non-user builds or when debug logging is on; user
    // builds get a generic warning.
    if (debugLogging || !"user".equals(Build.TYPE)) {
      Logger2.error("DeviceConfigClientReceiver", "Exception when sending telemetry logs.", e);
    } else {
      Logger2.warn("DeviceConfigClientReceiver", "Some error occurred.");
    }
  }

  private void logMessage(String message) {
    if (debugLogging || !"user".equals(Build.TYPE)) {
      Logger2.warn("DeviceConfigClientReceiver", message);
    } else {
      Logger2.warn("DeviceConfigClientReceiver", "Some error occurred.");
    }

    // The buffer always receives the full message, even when the log line was replaced by the
    // generic warning, so telemetry carries the detail.
    logBuffer.append(message).append("\n");
  }
}
