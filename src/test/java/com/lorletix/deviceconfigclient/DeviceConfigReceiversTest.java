/*
 * Checks how the device config client's receivers handle pushes and debug actions. Broadcasts are
 * sent to this package and the main looper is drained, so each receiver runs before the asserts.
 * Pushes carry a StorageInternalRepresentation under the "ir" extra. Their effect is read back
 * from DeviceConfigStorage, from the telemetry and debug helper log tags, from a live
 * DeviceConfigClient and from files under the debug folder. Whether a client instance exists yet
 * changes how a push is handled, so every test starts from reset static state, and the order of
 * sends within a test matters.
 */
package com.lorletix.deviceconfigclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import app.support.DeviceConfigClient;
import app.support.DeviceConfigProvider;
import app.support.DeviceConfigStorage;
import com.facebook.mobileconfig.factory.MobileConfigValueSource;
import com.facebook.mobileconfigservice.service.MobileConfigService;
import com.lorletix.deviceconfigclient.shared.StorageInternalRepresentation;
import com.lorletix.deviceconfigclient.shared.StorageParam;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

/** The device config service's broadcasts, delivered to the receivers the manifest declares. */
@RunWith(RobolectricTestRunner.class)
public class DeviceConfigReceiversTest {
    private static final String SET = "oculus.intent.action.DC_SET_CLIENT_VALUES";
    /**
     * Prefix put on every pushed param name; stored() strips it again so assertions can use the
     * short names.
     */
    private static final String P = "mdcc_needle_check:";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Clears the static state an earlier test leaves behind: the mocked config service, the
     * provider's cached client, its in-use count and the captured logs. After this, a push sees no
     * running client until client() is called.
     */
    @Before
    public void noClientYet() {
        MobileConfigService.reset();
        DeviceConfigProvider.instance = null;
        DeviceConfigClient.inUseCount.set(0);
        ShadowLog.clear();
    }

    private void send(Intent intent) {
        // Restricting the intent to this package delivers the broadcast only to the app's own
        // receivers; idling the main looper then runs their onReceive before send returns.
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes triples of name, value and source enum name. For example, push("long_3", "7",
     * "SOURCE_13") gives one prefixed param with value 7 and source SOURCE_13. The logging id uses
     * the triple's start index, so the second triple gets "log-3". The argument count must be a
     * multiple of three, or the loop reads past the end of the array.
     */
    private static Intent push(String... nameValueSource) {
        StorageInternalRepresentation values = new StorageInternalRepresentation();
        values.ParamsMapVersion = "v1";
        for (int i = 0; i < nameValueSource.length; i += 3) {
            values.Params.add(new StorageParam(P + nameValueSource[i], nameValueSource[i + 1], "log-" + i, 100,
                    MobileConfigValueSource.valueOf(nameValueSource[i + 2]), null));
        }
        // Every push carries id 42, which the telemetry asserts look for as push_id.
        return new Intent(SET).putExtra("id", 42L).putExtra("ir", values);
    }

    private List<String> stored() {
        StorageInternalRepresentation values = DeviceConfigStorage.readFromStorage(app);
        // An empty list when nothing was ever stored, so an ignored push can be asserted on;
        // otherwise each entry is the short name, an equals sign and the value.
        return values == null ? List.of()
                : values.Params.stream().map(p -> p.mName.substring(P.length()) + "=" + p.mValue).collect(Collectors.toList());
    }

    private static String log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    private DeviceConfigClient client() throws Exception {
        // Creates or returns the provider's client, then blocks for up to five seconds on its
        // initialisation so values can be read right after.
        DeviceConfigClient client = DeviceConfigProvider.getInstance(app);
        client.initFuture.get(5, TimeUnit.SECONDS);
        return client;
    }

    private String export(String name) throws Exception {
        File file = new File(app.getFilesDir(), "device_config_debug/" + name);
        // Null when no export happened, which the user-build asserts rely on.
        return file.exists() ? new String(Files.readAllBytes(file.toPath())) : null;
    }

    @Test
    public void aPushBeforeTheClientStartsIsStoredAndTheClientStartsFromIt() throws Exception {
        // Sent before client() is ever called, so the receiver handles it with no client running
        // and writes the push to storage.
        send(push("boolean_2", "true", "SOURCE_3", "long_3", "7", "SOURCE_13",
                "long_1", "5", "SOURCE_4", "string_3", "dropped", "UNKNOWN"));

        // Kept, reset to the schema default, dropped; the local defaults the push lacks are added.
        List<String> stored = stored();
        // Shows how each source is treated here: the SOURCE_3 and SOURCE_13 values are kept,
        // SOURCE_4 becomes the schema-default marker, the UNKNOWN one is dropped, and boolean_1
        // and string_1, absent from the push, come from local defaults.
        assertTrue(stored.toString(), stored.containsAll(List.of("boolean_2=true", "long_3=7",
                "long_1=__USE__SCHEMA__DEFAULT__", "boolean_1=true", "string_1=some string 1")));
        assertFalse(stored.toString(), stored.stream().anyMatch(p -> p.startsWith("string_3")));
        String telemetry = log("DeviceConfigTelemetryLogger");
        // Telemetry is logged per param, including a default that was added rather than pushed.
        assertTrue(telemetry, telemetry.contains("\"param_name\":\"mdcc_needle_check:boolean_1\""));
        assertTrue(telemetry, telemetry.contains("\"push_id\":42") && telemetry.contains("\"push_received\":true"));

        DeviceConfigClient client = client();
        assertTrue(client.getBoolean(P + "boolean_2"));
        assertEquals(7, client.getLong(P + "long_3"));
        // long_1 holds the schema-default marker in storage and the client resolves it to 1; the
        // dropped string_3 reads as an empty string.
        assertEquals(1, client.getLong(P + "long_1"));
        assertEquals("", client.getString(P + "string_3"));
    }

    @Test
    public void whileTheClientRunsOnlyAutomationAndEmergencyPushesAreStored() throws Exception {
        // Starting the client first puts the receiver into the mode where an ordinary push is
        // refused.
        DeviceConfigClient client = client();
        send(push("boolean_2", "true", "SOURCE_3"));
        // A refused push stores nothing and is logged with push_received false.
        assertEquals(List.of(), stored());
        assertTrue(log("DeviceConfigTelemetryLogger").contains("\"push_received\":false"));

        // An automation run with a test execution id: the running client takes the values now.
        send(push("boolean_2", "true", "SOURCE_3").putExtra("atm", true).putExtra("te", "run-1"));
        // Only the automation push's params are stored, and its test execution id becomes a marker
        // file with that name under the debug folder.
        assertEquals(List.of("boolean_2=true"), stored());
        assertTrue(client.getBoolean(P + "boolean_2"));
        assertTrue(new File(app.getFilesDir(), "device_config_debug/e2e_test_executions/run-1").exists());

        // An emergency push: stored with what was stored, and the client's values after a restart.
        send(push("long_2", "9", "SOURCE_5").putExtra("ep", true));
        // The emergency push is merged into what was already stored rather than replacing it, and
        // its SOURCE_5 value is stored as the schema-default marker.
        assertTrue(stored().containsAll(List.of("long_2=__USE__SCHEMA__DEFAULT__", "boolean_2=true")));
        // A second emergency push with SOURCE_13 stores the literal 9. The running client keeps
        // its current value, and the predict action's log reports 0 now and 9 after a restart.
        send(push("long_2", "9", "SOURCE_13").putExtra("ep", true));
        send(new Intent("oculus.intent.action.DC_CLIENT_PREDICT").putExtra("config_param", P + "long_2"));
        assertTrue(log("DeviceConfigClientDebugHelper"),
                log("DeviceConfigClientDebugHelper").contains("The next GET API will return 0, if app is restarted, the value will be 9"));
        assertEquals(0, client.getLong(P + "long_2"));
    }

    @Test
    public void debugToolsExportWhatTheClientHoldsAndReadOnNonUserBuilds() throws Exception {
        DeviceConfigClient client = client();
        // Two reads of boolean_1 and one of string_1 feed the access log. double_2 is fetched from
        // the mocked service and handed to the client, so it reaches the client's cache but never
        // storage.
        client.getBoolean(P + "boolean_1");
        client.getBoolean(P + "boolean_1");
        client.getString(P + "string_1");
        MobileConfigService.setServerValue(P + "double_2", "2.5");
        client.receive(MobileConfigService.fetch(List.of(P + "double_2")));

        // On a user build both export actions are ignored and no file is written.
        ShadowBuild.setType("user");
        send(new Intent("oculus.intent.action.DC_EXPORT_CLIENT_CACHE").putExtra("file_name", "cache.json"));
        send(new Intent("oculus.intent.action.DC_EXPORT_CLIENT_ACCESS_LOG"));
        assertNull(export("cache.json"));
        assertNull(export("device_config_client_access_log.json"));

        ShadowBuild.setType("userdebug");
        send(new Intent("oculus.intent.action.DC_EXPORT_CLIENT_CACHE").putExtra("file_name", "cache.json"));
        // The cache export is a JSON object keyed by full param name, holding both the values read
        // and the fetched double.
        JSONObject cache = new JSONObject(export("cache.json"));
        assertEquals(true, cache.get(P + "boolean_1"));
        assertEquals(2.5, cache.getDouble(P + "double_2"), 0);

        send(new Intent("oculus.intent.action.DC_EXPORT_CLIENT_ACCESS_LOG"));
        // The asserts expect boolean_1, with its two reads counted, on the third line and string_1
        // on the fourth.
        String[] accessLog = export("device_config_client_access_log.json").split("\n");
        assertTrue(accessLog[2], accessLog[2].contains("\"name\": \"mdcc_needle_check:boolean_1\"")
                && accessLog[2].contains("\"access_count\": 2"));
        assertTrue(accessLog[3], accessLog[3].contains("\"name\": \"mdcc_needle_check:string_1\""));

        // The history dump starts with a version header, lists stored values as name=value lines,
        // and leaves out double_2, which only the fetch supplied.
        send(new Intent("oculus.intent.action.DC_CLIENT_HISTORY").putExtra("export", true));
        String history = export("device_config_debug_values.txt");
        assertTrue(history, history.startsWith("dc_dump:v1\n") && history.contains(P + "boolean_1=true\n")
                && !history.contains("double_2"));

        // Troubleshooting writes to the debug helper's log tag rather than to a file, both for a
        // known param and for one that does not exist.
        send(new Intent("oculus.intent.action.DC_CLIENT_TROUBLESHOOT").putExtra("config_param", P + "string_1"));
        send(new Intent("oculus.intent.action.DC_CLIENT_TROUBLESHOOT").putExtra("config_param", P + "nothing"));
        String helper = log("DeviceConfigClientDebugHelper");
        assertTrue(helper, helper.contains("troubleshooting info: \nname: mdcc_needle_check:string_1"));
        assertTrue(helper, helper.contains("Param mdcc_needle_check:nothing is not found."));
    }
}
