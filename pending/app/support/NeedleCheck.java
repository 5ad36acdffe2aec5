/*
 * Spot-checks config reads in the background: each run picks one test at random from its phase's
 * suite, reads that key through the matching client call and compares the result with the test's
 * expected constant. A mismatch becomes a single report line. On a pass the worker leaves a marker
 * file in app storage, and on a failure it sends telemetry only if that marker already exists, so
 * a device that has not yet passed stays silent. The static block builds the shared server policy
 * before the fetch suite, which embeds it.
 */
package app.support;

import android.content.Context;
import android.os.StrictMode;

import com.lorletix.deviceconfigclient.MDCGetPolicy;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.json.JSONException;
import org.json.JSONObject;

public final class NeedleCheck extends AsyncWorker {

    /**
     * The same policy drives the server reads in doWork and is stored in the server tests, so the
     * policy fields in a report describe the read that was made.
     */
    public static final MDCGetPolicy serverPolicy;
    /**
     * Five local-read tests, with tags 0 to 3 and 17.
     */
    public static final List<NeedleTest<? extends Object>> initTestSuite;
    /**
     * Thirteen tests with tags 4 to 16, covering plain, device and server reads; only the four
     * server tests carry a policy.
     */
    public static final List<NeedleTest<? extends Object>> fetchTestSuite;

    public final DeviceConfigClient deviceConfig;
    public final NeedleCheckPhase phase;

    public NeedleCheck(Context context, DeviceConfigClient deviceConfig, NeedleCheckPhase phase) {
        super(context);
        this.deviceConfig = deviceConfig;
        this.phase = phase;
    }

    @Override
    public final void doWork() {
        Object actual;
        StringBuilder sb = SharedHelpers.newStringBuilder();
        List<NeedleTest<? extends Object>> testSuite = this.phase.mTestSuite;
        // Check one randomly chosen config value of this phase.
        NeedleTest needleTest = (NeedleTest) testSuite.get(ThreadLocalRandom.current().nextInt(testSuite.size()));
        DeviceConfigClient deviceConfigClient = this.deviceConfig;
        // Each tag's key here must match the configKey given for that tag in the static suites,
        // because the report prints configKey rather than the key actually read.
        switch (((NeedleKindImpl) needleTest.kind).tag) {
            case 0:
                actual = deviceConfigClient.getBoolean("mdcc_needle_check:boolean_1");
                break;
            case 1:
                actual = deviceConfigClient.getLong("mdcc_needle_check:long_1");
                break;
            case 2:
                actual = deviceConfigClient.getDouble("mdcc_needle_check:double_1");
                break;
            case 3:
                actual = deviceConfigClient.getString("mdcc_needle_check:string_1");
                break;
            case 4:
                actual = deviceConfigClient.getBoolean("mdcc_needle_check:boolean_2");
                break;
            case 5:
                actual = deviceConfigClient.getBoolean("mdcc_needle_check:boolean_2_false");
                break;
            case 6:
                actual = deviceConfigClient.getLong("mdcc_needle_check:long_2");
                break;
            case 7:
                actual = deviceConfigClient.getDouble("mdcc_needle_check:double_2");
                break;
            case 8:
                actual = deviceConfigClient.getString("mdcc_needle_check:string_2");
                break;
            case 9:
                actual = deviceConfigClient.getDeviceBoolean("mdcc_needle_check:boolean_3");
                break;
            case 10: {
                // Device long and double reads call readDeviceValue directly with the general and
                // device stores, after flagging the call to StrictMode as possibly slow.
                StrictMode.noteSlowCall("getDeviceLong can require IO and take a long time to respond to API calls");
                ConfigValueType<Long> longType = deviceConfigClient.valueTypes.longType;
                ConfigValueStores stores = deviceConfigClient.stores;
                actual = DeviceConfigClient.readDeviceValue(deviceConfigClient, stores.longValues, stores.deviceLongValues, longType, "mdcc_needle_check:long_3");
                break;
            }
            case 11: {
                StrictMode.noteSlowCall("getDeviceDouble can require IO and take a long time to respond to API calls");
                ConfigValueType<Double> doubleType = deviceConfigClient.valueTypes.doubleType;
                ConfigValueStores stores = deviceConfigClient.stores;
                actual = DeviceConfigClient.readDeviceValue(deviceConfigClient, stores.doubleValues, stores.deviceDoubleValues, doubleType, "mdcc_needle_check:double_3");
                break;
            }
            case 12:
                actual = deviceConfigClient.getDeviceString("mdcc_needle_check:string_3");
                break;
            case 13: {
                // Server reads pass the shared policy and the matching server state, and get() on
                // the returned result yields the value that is compared.
                MDCGetPolicy policy = serverPolicy;
                ConfigValueType<Boolean> booleanType = deviceConfigClient.valueTypes.booleanType;
                actual = DeviceConfigClient.readServerValue(deviceConfigClient, policy, deviceConfigClient.stores.booleanValues, booleanType, "mdcc_needle_check:boolean_4", deviceConfigClient.serverBooleanState).get();
                break;
            }
            case 14: {
                MDCGetPolicy policy = serverPolicy;
                ConfigValueType<Long> longType = deviceConfigClient.valueTypes.longType;
                actual = DeviceConfigClient.readServerValue(deviceConfigClient, policy, deviceConfigClient.stores.longValues, longType, "mdcc_needle_check:long_4", deviceConfigClient.serverLongState).get();
                break;
            }
            case 15: {
                MDCGetPolicy policy = serverPolicy;
                ConfigValueType<Double> doubleType = deviceConfigClient.valueTypes.doubleType;
                actual = DeviceConfigClient.readServerValue(deviceConfigClient, policy, deviceConfigClient.stores.doubleValues, doubleType, "mdcc_needle_check:double_4", deviceConfigClient.serverDoubleState).get();
                break;
            }
            case 16: {
                MDCGetPolicy policy = serverPolicy;
                ConfigValueType<String> stringType = deviceConfigClient.valueTypes.stringType;
                actual = DeviceConfigClient.readServerValue(deviceConfigClient, policy, deviceConfigClient.stores.stringValues, stringType, "mdcc_needle_check:string_4", deviceConfigClient.serverStringState).get();
                break;
            }
            case 17:
                actual = deviceConfigClient.getBoolean("mdcc_needle_check:boolean_1_false");
                break;
            // An unknown tag yields null, which no expected constant equals, so it is reported as
            // a mismatch.
            default:
                actual = null;
                break;
        }
        Object expected = needleTest.expected;
        // equals respects the boxed type: an expected Long 1L does not equal an Integer 1, and a
        // Double must match exactly, so 0.1 differs from 0.1000001.
        if (!expected.equals(actual)) {
            // Only one test runs per call, so the report holds at most one line, e.g.
            // "api=getLong, param=mdcc_needle_check:long_1, expected=1, actual=2".
            sb.append("api=");
            sb.append(needleTest.apiName);
            sb.append(", param=");
            sb.append(needleTest.configKey);
            sb.append(", expected=");
            sb.append(String.valueOf(expected));
            sb.append(", actual=");
            sb.append(String.valueOf(actual));
            MDCGetPolicy policy = needleTest.policy;
            // Only server tests carry a policy, so only their lines add the mode and the timeout,
            // which prints as 1000.
            if (policy != null) {
                sb.append(", policyMode=");
                StringUtils.appendTo(sb, policy.mMode);
                sb.append(", policyTimeout=");
                sb.append(String.valueOf(policy.mTimeoutInMs));
            }
            sb.append("\n");
        }
        // isZero on the report length separates a run with no mismatch, where nothing was
        // appended, from a failing one.
        boolean isZero = StringUtils.isZero(sb.length());
        Context context = super.context;
        // The marker lives in the app's files directory, so it persists across runs until app data
        // is cleared.
        boolean exists = CollectionUtils.resolveFile(context.getFilesDir(), "passed_needle_check_before").exists();
        if (isZero) {
            if (!exists) {
                try {
                    CollectionUtils.resolveFile(context.getFilesDir(), "passed_needle_check_before").createNewFile();
                } catch (IOException e) {
                    // A failed create is only logged, and the next passing run tries again because
                    // the file still does not exist.
                    Logger2.warn("NeedleCheck", "Wasn't able to markAsPassedNeedleCheckBefore(), due to IOException.", e);
                }
            }
        } else if (exists) {
            // Only report failures once the check has passed on this device before.
            String phaseName = this.phase.toString();
            String failures = sb.toString();
            float sampleRate = DeviceConfigLogs.SAMPLE_RATE;
            // The event is built from a fixed telemetry key and sample rate, and when it comes
            // back disabled the failure is dropped without a log.
            DeviceConfigTelemetryEvent event = DeviceConfigTelemetryEvent.create(context, ConfigDefaults.TELEMETRY_KEY, sampleRate);
            if (!event.enabled) {
                return;
            }
            JSONObject json = CollectionUtils.newJsonObject();
            // A JSONException here is only logged, and the event still sends with whatever fields
            // were added.
            try {
                json.put("versionCode", "v1");
                json.put("needleCheckType", phaseName);
            } catch (JSONException e) {
                Logger2.warn("DeviceConfigTelemetryLogger", "logClientNeedleCheckError hit JSONException", e);
            }
            // The JSON carries the phase name, and the full report text becomes the event's
            // result.
            event.addJson(json);
            event.setResult(failures);
            event.send();
        }
    }

    static {
        // 1000 becomes the policy's mTimeoutInMs, which appears as policyTimeout in reports.
        Integer num = 1000;
        serverPolicy = new MDCGetPolicy(PolicyMode.ANY_SERVER_VALUE_OK, num);
        // Each kind's tag must match its case in doWork; note that boolean_1_false uses tag 17,
        // not 5.
        initTestSuite = Arrays.asList(new NeedleTest(null, new NeedleKindImpl(0), true, "getBoolean", "mdcc_needle_check:boolean_1"), new NeedleTest(null, new NeedleKindImpl(17), false, "getBoolean", "mdcc_needle_check:boolean_1_false"), new NeedleTest(null, new NeedleKindImpl(1), 1L, "getLong", "mdcc_needle_check:long_1"), new NeedleTest(null, new NeedleKindImpl(2), Double.valueOf(0.1d), "getDouble", "mdcc_needle_check:double_1"), new NeedleTest(null, new NeedleKindImpl(3), "some string 1", "getString", "mdcc_needle_check:string_1"));
        // serverPolicy is assigned just above, so the server tests below hold this same non-null
        // instance.
        MDCGetPolicy policy = serverPolicy;
        fetchTestSuite = Arrays.asList(new NeedleTest(null, new NeedleKindImpl(4), true, "getBoolean", "mdcc_needle_check:boolean_2"), new NeedleTest(null, new NeedleKindImpl(5), false, "getBoolean", "mdcc_needle_check:boolean_2_false"), new NeedleTest(null, new NeedleKindImpl(6), 2L, "getLong", "mdcc_needle_check:long_2"), new NeedleTest(null, new NeedleKindImpl(7), Double.valueOf(0.2d), "getDouble", "mdcc_needle_check:double_2"), new NeedleTest(null, new NeedleKindImpl(8), "some string 2", "getString", "mdcc_needle_check:string_2"), new NeedleTest(null, new NeedleKindImpl(9), true, "getDeviceBoolean", "mdcc_needle_check:boolean_3"), new NeedleTest(null, new NeedleKindImpl(10), 3L, "getDeviceLong", "mdcc_needle_check:long_3"), new NeedleTest(null, new NeedleKindImpl(11), Double.valueOf(0.3d), "getDeviceDouble", "mdcc_needle_check:double_3"), new NeedleTest(null, new NeedleKindImpl(12), "some string 3", "getDeviceString", "mdcc_needle_check:string_3"), new NeedleTest(policy, new NeedleKindImpl(13), true, "getServerBoolean", "mdcc_needle_check:boolean_4"), new NeedleTest(policy, new NeedleKindImpl(14), 4L, "getServerLong", "mdcc_needle_check:long_4"), new NeedleTest(policy, new NeedleKindImpl(15), Double.valueOf(0.4d), "getServerDouble", "mdcc_needle_check:double_4"), new NeedleTest(policy, new NeedleKindImpl(16), "some string 4", "getServerString", "mdcc_needle_check:string_4"));
    }
}
