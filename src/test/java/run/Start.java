/*
 * Starts one component named in the manifest, chosen by class name, under Robolectric with an
 * intent built from system properties, and prints what it left behind. start() builds the intent,
 * with extras from putExtras and pushed config from push, sets up the device inputs, and then
 * branches on whether the class is an activity, a service or a receiver, each first checked
 * against the manifest through PackageManager. An activity runs the main looper for -Dwait, or
 * until -Duntil text appears in screen(), then gets -Dclick, -Dpress and -Djoystick before its
 * views, scene, started activities, media players and cores are printed. click walks the window
 * and the panel roots in SceneDump's printed order, using find or nth, and deliver either clicks a
 * view directly or aims a controller at it.
 */
package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import com.facebook.mobileconfig.factory.MobileConfigValueSource;
import com.lorletix.deviceconfigclient.shared.StorageInternalRepresentation;
import com.lorletix.deviceconfigclient.shared.StorageParam;
import com.lorletix.spatialify.ModelServer;
import com.lorletix.spatialify.core.ShadowSpatialifyCoreNativeUtils;
import com.meta.spatial.runtime.PanelSceneObject;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts one component of the manifest with an intent from the command line:
 *   mvn -q test -Dtest=Start -Dcomponent=CLASS [-Daction=A] [-Ddata=URI]
 *       [-Dextras='key=text,key:int=1,key:long=2,key:bool=true,key:float=1.5'] [-Dbind=true]
 *       [-Dpush=file.json] [-Dconfig='param=value;...'] [-Dwait=ms] [-Dclick=NAME] [-Dpress=trigger]
 *       [-Djoystick=left|right]
 * An activity is opened and its screen printed, with the VR scene of a spatial activity (entities,
 * panels, media player) and the state of each media player it made; a service is started (or
 * bound); a receiver gets the intent. The headset is set up as in every test (Headset), and the
 * graph server of the model fetch runs on loopback (tiny depth model). -Dwait=ms keeps the main
 * looper running that long before the screen is printed (loads, conversions); -Dclick clicks the
 * view of that id name or content description (in the window or a panel) first. -Dpush gives the
 * device config service's pushed values (extra "ir") from a JSON file (see push).
 * -Dconfig gives the device config server's values. A click on a view in a panel aims the right
 * controller at it and pulls the trigger (Controllers); -Dpress presses and releases the right
 * controller's trigger aimed at no panel, -Djoystick flicks its joystick.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        String name = System.getProperty("component");
        Intent intent = new Intent().setClassName(pkg, name);
        if (System.getProperty("action") != null) intent.setAction(System.getProperty("action"));
        if (System.getProperty("data") != null) intent.setData(Uri.parse(System.getProperty("data")));
        // An empty spec adds no extras.
        putExtras(intent, System.getProperty("extras", ""));
        if (System.getProperty("push") != null) intent.putExtra("ir", push(System.getProperty("push")));
        // Inputs are configured before any component is created, so the component sees them from
        // its first callback.
        DeviceInputs.config(RuntimeEnvironment.getApplication());
        System.out.println("intent = " + intent + " extras=" + intent.getExtras());
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName component = new ComponentName(pkg, name);
        Class<?> cls = Class.forName(name);
        if (Activity.class.isAssignableFrom(cls)) {
            // getActivityInfo throws NameNotFoundException when the manifest does not declare the
            // activity; likewise getServiceInfo and getReceiverInfo below.
            pm.getActivityInfo(component, 0);
            // The model server is opened before the activity is created and stays up through the
            // clicks and presses, until close() below.
            ModelServer models = new ModelServer();
            // A spatial activity draws every frame: its frames come every 12 ms of the looper's
            // clock, so it runs 100 ms of frames and stops. Other activities draw as in the tests.
            if (com.meta.spatial.runtime.VrActivity.class.isAssignableFrom(cls)) {
                ShadowChoreographer.setPaused(true);
                ShadowChoreographer.setFrameDelay(Duration.ofMillis(12));
            }
            List<MediaPlayer> players = new ArrayList<>();
            // Records every MediaPlayer the activity creates, so that each one's state is printed
            // at the end.
            ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
            // setup() takes the activity through create, start, resume and visible before it is
            // returned.
            Activity activity = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // -Duntil=TEXT: until the printed screen shows TEXT, -Dwait (default 30 s) at most.
            String until = System.getProperty("until");
            // Without -Dwait the limit is 0 ms, or 30 s when -Duntil is set, so with neither
            // property the loop below never runs.
            long start = System.currentTimeMillis(), end = start + Long.getLong("wait", until == null ? 0 : 30000);
            boolean shown = false;
            while (System.currentTimeMillis() < end && !shown) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
                // The assignment inside the condition ends the loop as soon as the captured screen
                // contains the text.
                if (until != null && (shown = screen(activity).contains(until))) {
                    System.out.println("\"" + until + "\" shown after " + (System.currentTimeMillis() - start) + " ms");
                }
            }
            if (until != null && !shown) {
                System.out.println("\"" + until + "\" not shown after " + (System.currentTimeMillis() - start) + " ms");
            }
            if (System.getProperty("click") != null) {
                click(activity, System.getProperty("click"));
                // Gives the click's effects 100 ms of looper time before the press, the flick and
                // the dumps.
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            if (System.getProperty("press") != null) Controllers.press(activity, System.getProperty("press"));
            if (System.getProperty("joystick") != null) Controllers.flick(activity, System.getProperty("joystick"));
            models.close();
            System.out.println("finishing = " + activity.isFinishing());
            ViewDump.print(activity.getWindow().getDecorView(), "");
            SceneDump.print(activity);
            // Drains the queue of activities started on the application and prints each one.
            for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                System.out.println("started activity: " + started);
            }
            for (MediaPlayer player : players) {
                // The cast assumes the shadow installed for MediaPlayer is DevicePlayerShadow; any
                // other shadow fails here.
                DevicePlayerShadow shadow = (DevicePlayerShadow) shadowOf(player);
                // Duration, size and position appear only for a prepared player, and volume only
                // when it is not 1.
                System.out.println("android media player " + shadow.source + ": " + shadow.getState()
                        + (shadow.isPrepared() ? " duration=" + player.getDuration() + " size=" + player.getVideoWidth()
                        + "x" + player.getVideoHeight() + " position=" + player.getCurrentPosition() : "")
                        + (shadow.getLeftVolume() != 1f ? " volume=" + shadow.getLeftVolume() : ""));
            }
            for (ShadowSpatialifyCoreNativeUtils.Core core : ShadowSpatialifyCoreNativeUtils.cores.values()) {
                System.out.println("spatialify core: " + core.headpose());
            }
        } else if (Service.class.isAssignableFrom(cls)) {
            pm.getServiceInfo(component, 0);
            // With -Dbind only onBind runs, never onStartCommand; otherwise the service is created
            // and started with flags 0 and start id 1.
            if (Boolean.getBoolean("bind")) {
                IBinder binder = Robolectric.buildService(cls.asSubclass(Service.class), intent).create().get().onBind(intent);
                System.out.println("bound: " + binder);
            } else {
                Robolectric.buildService(cls.asSubclass(Service.class), intent).create().startCommand(0, 1);
            }
            ShadowLooper.idleMainLooper();
            System.out.println("service " + name + " ran");
        } else if (BroadcastReceiver.class.isAssignableFrom(cls)) {
            pm.getReceiverInfo(component, 0);
            ((BroadcastReceiver) cls.getDeclaredConstructor().newInstance())
                    .onReceive(RuntimeEnvironment.getApplication(), intent);
            ShadowLooper.idleMainLooper();
            System.out.println("receiver " + name + " handled " + intent.getAction());
        } else {
            throw new IllegalArgumentException(name + " is no activity, service or receiver");
        }
    }

    /** The window and the VR scene, as they are printed. */
    private static String screen(Activity activity) {
        java.io.PrintStream out = System.out;
        java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
        // System.out is swapped to capture both dumps as text, and it is restored in finally even
        // if a dump throws.
        System.setOut(new java.io.PrintStream(printed));
        try {
            ViewDump.print(activity.getWindow().getDecorView(), "");
            SceneDump.print(activity);
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    /**
     * Clicks the view of this id name, content description or Class#N (counted on from the window
     * into the panels of the scene, in printed order), and prints whether the view took the click.
     */
    static void click(Activity activity, String name) {
        // For Class#N a one-element counter is shared across all roots, so the count runs on from
        // the window into the panels: "Button#3" is the third Button in printed order.
        int[] left = name.matches("\\w+#\\d+") ? new int[] {Integer.parseInt(name.substring(name.indexOf('#') + 1))} : null;
        for (View root : SceneDump.roots(activity)) {
            // Without the # form each root is searched by id name or content description, and the
            // first match wins.
            View view = left != null ? nth(root, name.substring(0, name.indexOf('#')), left) : find(root, name);
            if (view != null) {
                System.out.println("clicking " + name + ": " + deliver(activity, view));
                return;
            }
        }
        throw new IllegalArgumentException("no view with id, content description or Class#N " + name);
    }

    /**
     * A view of the activity's window is clicked; one in a panel of the VR scene gets the right
     * controller aimed at its centre and the trigger pressed and released. True when the view (or a
     * view inside it) took the click: its listener ran, or it took the press's touch (a clickable
     * view takes it). A panel's view with no width or height can't be aimed at: nothing is pressed.
     */
    private static String deliver(Activity activity, View view) {
        PanelSceneObject panel = Controllers.panelOf(activity, view);
        // A view outside every panel is clicked directly; it counts as taken when a listener ran
        // or the view is clickable.
        if (panel == null) return String.valueOf(view.performClick() || view.isClickable());
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return "false (" + view.getWidth() + "x" + view.getHeight() + ": no area to aim at, nothing pressed)";
        }
        // The controller's click result is checked with isWithin against the view's bounds, so a
        // press landing on another view reports false.
        return String.valueOf(Controllers.isWithin(Controllers.click(activity, panel, view), view));
    }

    /** By id name or content description. */
    private static View find(View view, String name) {
        // The content description is compared as a CharSequence; an id is looked up only when it
        // is set and its top byte is nonzero, as in resource ids, so generated ids never reach
        // getResourceEntryName.
        if (name.contentEquals(view.getContentDescription() == null ? "" : view.getContentDescription())
                || view.getId() != View.NO_ID && (view.getId() >>> 24) != 0 && name.equals(entryName(view))) {
            return view;
        }
        // The search is depth-first and returns the first match in child order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View nth(View view, String className, int[] left) {
        // Only exact simple-name matches decrement the counter, so subclasses do not count: with
        // {2}, the first match leaves 1 and the second returns.
        if (view.getClass().getSimpleName().equals(className) && --left[0] == 0) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = nth(((ViewGroup) view).getChildAt(i), className, left);
            if (found != null) return found;
        }
        return null;
    }

    private static String entryName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            // An id that is missing from the resources gives no name, so that view is matched by
            // content description alone.
            return null;
        }
    }

    /**
     * The config values the device config service pushes (extra "ir"), from a JSON file:
     * {"ParamsMapVersion": "v2", "Params": [{"name": "config:param", "value": "true",
     * "source": "SOURCE_3", "loggingId": "...", "serverEvalTimestamp": 0}]}.
     */
    static StorageInternalRepresentation push(String file) throws Exception {
        JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        StorageInternalRepresentation pushed = new StorageInternalRepresentation();
        // A missing ParamsMapVersion is stored as null.
        pushed.ParamsMapVersion = json.optString("ParamsMapVersion", null);
        JSONArray params = json.optJSONArray("Params");
        // A file without Params pushes no params.
        for (int i = 0; params != null && i < params.length(); i++) {
            JSONObject param = params.getJSONObject(i);
            // name and value are required and getString throws without them; valueOf throws for a
            // source that is not a constant of the enum, and the missing source defaults to
            // "UNKNOWN".
            pushed.Params.add(new StorageParam(param.getString("name"), param.getString("value"),
                    param.optString("loggingId", null), param.optLong("serverEvalTimestamp", 0),
                    MobileConfigValueSource.valueOf(param.optString("source", "UNKNOWN")), null));
        }
        System.out.println("pushed " + pushed.Params.size() + " params, map version " + pushed.ParamsMapVersion);
        return pushed;
    }

    static void putExtras(Intent intent, String spec) {
        // Items are split on commas, so a value cannot contain one.
        for (String item : spec.split(",")) {
            if (item.isEmpty()) continue;
            // Splitting at the first '=' keeps any later '=' in the value; an item with no '='
            // fails at keyValue[1].
            String[] keyValue = item.split("=", 2);
            // The type follows the first ':' of the key: "count:int=3" puts the int 3 under
            // "count"; an unknown type stores the value as a string.
            String[] keyType = keyValue[0].split(":", 2);
            String key = keyType[0];
            String value = keyValue[1];
            String type = keyType.length > 1 ? keyType[1] : "string";
            switch (type) {
                case "int": intent.putExtra(key, Integer.parseInt(value)); break;
                case "long": intent.putExtra(key, Long.parseLong(value)); break;
                case "bool": intent.putExtra(key, Boolean.parseBoolean(value)); break;
                case "float": intent.putExtra(key, Float.parseFloat(value)); break;
                default: intent.putExtra(key, value);
            }
        }
    }
}
