/*
 * Prepares the simulated device for a run from -D system properties. setUp fills in media,
 * volumes, users, accounts, installed packages, feature gates, permissions and device config
 * before the launcher starts. Once the launcher is up, openActivity can bring up one of the app's
 * activities as the current one, and addChildren can add React child views. afterCalls then sends
 * broadcasts and opens whatever app activities were started. runFor and drawFrame advance the main
 * looper's clock and draw each shown window, since nothing else draws, and every step prints what
 * it set up so the run's output records the device it ran on.
 */
package run;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Process;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.view.View;
import android.view.ViewGroup;
import android.view.inspector.WindowInspector;
import app.support.DeviceConfigProvider;
import app.support.FeatureFlags;
import app.support.ServiceConnector;
import com.facebook.mobileconfigservice.service.MobileConfigService;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.panelapp.FakeMediaStore;
import com.facebook.react.runtime.ReactHostImpl;
import com.facebook.react.uimanager.ViewGroupManager;
import com.lorletix.appmanager.AppManagerService;
import com.lorletix.os.VrFocusManager;
import com.lorletix.vrshell.privateipc.EmbeddedPlaybackIPCManager;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.StorageVolumeBuilder;
import shared.OculusUser;
import shared.OculusUserManager;

/**
 * What the user has on the headset, given to a run (JsHost) on the command line and set up through
 * the stand-ins and Android APIs that the app reads:
 *   -Dmedia=DIR     DIR's files copied into the device's shared storage (/tmp/sdcard) and added to
 *                   the media store as its scanner adds them (FakeMediaStore.scan)
 *   -Dvolume=DIR    DIR mounted as a removable volume, with the mount broadcast
 *   -Daccount=NAME  an account (type com.lorletix, or TYPE:NAME) signed in through AccountManager
 *   -Duser=NAME     the device's user in the user server
 *   -Dapps=P1,P2    packages with a launcher activity and a share target, installed (not owned)
 *   -Dgates=78,..   feature gates on; -Dconfig='param=value;...' the device config server's values
 *   -Dpermissions=P1,P2  permissions the app's manifest requests, granted
 *   -Dactivity=CLS  (with -Ddata, -Daction) an activity of the app opened and made current
 *   -Dchildren='[{"view":..,"props":{..}}]'  child views of -Dview, laid out at their width/height
 *   -Dbroadcast='ACTION[,extras][;ACTION...]'  sent after the calls
 *   -Daccess=allow|deny  the user's answer on the system's storage access screen
 */
public final class DeviceInputs {
    private DeviceInputs() {}

    /** Before the launcher starts: the device's media, volumes, accounts, users, apps and settings. */
    public static void setUp(Application app) throws Exception {
        // Registers the media store provider under the "media" authority first, so that media()
        // below can add files to it.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        for (String gate : list("gates", ",")) {
            // Gates are parsed as ints, so a non-numeric entry throws NumberFormatException and
            // stops setup.
            FeatureFlags.enabled.add(Integer.parseInt(gate));
            System.out.println("gate on: " + gate);
        }
        // The app's requested permissions are read once and used to filter -Dpermissions.
        List<String> requested = Arrays.asList(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        for (String permission : list("permissions", ",")) {
            // The device grants only what the app's manifest requests.
            if (requested.contains(permission)) shadowOf(app).grantPermissions(permission);
            System.out.println("permission " + permission + (requested.contains(permission) ? " granted" : " not requested by the app"));
        }
        config(app);
        if (System.getProperty("media") != null) {
            media(app, new File(System.getProperty("media")));
        }
        if (System.getProperty("volume") != null) {
            // Canonicalising the directory first means different spellings of the same path yield
            // the same uuid, which volume() derives from the path's hash.
            volume(app, new File(System.getProperty("volume")).getCanonicalFile());
        }
        OculusUser self = null;
        for (String name : list("user", ",")) {
            OculusUserManager users = OculusUserManager.instance;
            // Ids count up from 1 in listing order. Only the first user, added while the list is
            // still empty, gets true as the third argument.
            OculusUser user = new OculusUser(users.getUsers().size() + 1, name, users.getUsers().isEmpty(),
                    null, null, System.currentTimeMillis(), String.valueOf(users.getUsers().size() + 1), null);
            users.getUsers().add(user);
            // The first listed user is the one whose ids go into every account's data.
            self = self == null ? user : self;
            System.out.println("user: " + name + " (id " + user.getUserid() + ")");
        }
        for (String spec : list("account", ",")) {
            int colon = spec.indexOf(':');
            // With TYPE:NAME, the part before the first colon is the type, so "com.example:ann"
            // gives type com.example and name ann. Without a colon, indexOf returns -1, so
            // substring(0) keeps the whole spec as the name.
            Account account = new Account(spec.substring(colon + 1), colon < 0 ? "com.lorletix" : spec.substring(0, colon));
            Bundle data = new Bundle();
            data.putString("user_name", account.name);
            if (self != null) {
                data.putString("user_id", String.valueOf(self.getUserid()));
                data.putString("account_id", self.getAccountId());
            }
            // The password is a fresh random UUID on each run.
            AccountManager.get(app).addAccountExplicitly(account, UUID.randomUUID().toString(), data);
            System.out.println("account signed in: " + account.name + " (" + account.type + ")");
        }
        List<String> apps = list("apps", ",");
        if (!apps.isEmpty()) {
            apps(app, apps);
        }
    }

    /** -Dconfig='param=value;...': the device config server's values. */
    static void config(Application app) throws Exception {
        for (String setting : list("config", ";")) {
            // Each setting splits at its first '=' only, so values may contain '='. Both sides are
            // trimmed.
            String[] pair = setting.split("=", 2);
            MobileConfigService.setServerValue(pair[0].trim(), pair[1].trim());
            System.out.println("device config: " + pair[0].trim() + " = " + pair[1].trim());
        }
        // Waits at most 5 seconds for the client's initial load. A timeout throws TimeoutException
        // out of setUp.
        if (!list("config", ";").isEmpty()) {
            // The app's device config client starts from the server's values.
            DeviceConfigProvider.getInstance(app).initFuture.get(5, TimeUnit.SECONDS);
        }
    }

    /**
     * The main looper runs ms of time, its clock going on with the time (as Start's -Dwait runs it),
     * in steps of 10 ms, each a frame: the shown tree is drawn.
     */
    static void runFor(long ms) throws InterruptedException {
        // Records the wall-clock start so that each step can sleep until its point in real time.
        long start = System.currentTimeMillis();
        // Only whole 10 ms steps run: ms=25 runs two steps (20 ms), and any ms under 10 runs none.
        for (long step = 10; step <= ms; step += 10) {
            // Sleeps until start plus step, less whatever the earlier steps took, so the looper's
            // clock and wall time stay roughly level. A late step sleeps zero.
            Thread.sleep(Math.max(0, start + step - System.currentTimeMillis())); // drawing takes time too
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            drawFrame();
        }
    }

    /**
     * A frame: each shown window's tree drawn, as the headset's compositor draws it, its tree
     * observer's draw listeners called first as the window's frame calls them. Nothing else draws
     * in a run, so without it a smooth scroll does not move on and onDraw does not run.
     */
    static void drawFrame() {
        for (View root : WindowInspector.getGlobalWindowViews()) {
            // Hidden windows are skipped, so they neither dispatch their draw listeners nor draw.
            if (!root.isShown()) continue;
            root.getViewTreeObserver().dispatchOnDraw();
            // Uses a new Canvas with no bitmap each time, because only the drawing calls matter,
            // not the pixels.
            root.draw(new Canvas());
        }
    }

    /**
     * Splits a system property with String.split, so the separator is a regex, then trims each
     * item and drops blank ones. An absent property gives an empty list. For example, "a, ,b"
     * split on "," gives [a, b].
     */
    private static List<String> list(String property, String separator) {
        List<String> items = new ArrayList<>();
        for (String item : System.getProperty(property, "").split(separator)) {
            if (!item.trim().isEmpty()) items.add(item.trim());
        }
        return items;
    }

    /** DIR's tree copied into the shared storage, each file added to the media store by the scanner. */
    private static void media(Application app, File dir) throws Exception {
        Path from = dir.toPath();
        // A fixed place, as a headset's /sdcard is, made afresh for each run.
        Path storage = Path.of(System.getProperty("java.io.tmpdir"), "sdcard");
        // Deletes the old tree in reverse path order, which puts a child such as sdcard/x/y before
        // sdcard/x, so each directory is already empty when it is deleted.
        if (Files.exists(storage)) {
            try (Stream<Path> old = Files.walk(storage)) {
                old.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
        // createDirectories returns the path, created if missing, and that path becomes the
        // external storage directory.
        ShadowEnvironment.setExternalStorageDirectory(Files.createDirectories(storage));
        ShadowEnvironment.setExternalStoragePublicDirectory(storage); // Pictures, DCIM, ... under it
        List<Path> files;
        try (Stream<Path> walk = Files.walk(from)) {
            // Files are sorted so they are copied and scanned in the same order on every run.
            files = walk.filter(Files::isRegularFile).sorted().toList();
        }
        for (Path file : files) {
            // Each file keeps its path relative to DIR, so DIR/trip/a.jpg becomes
            // sdcard/trip/a.jpg.
            Path copy = storage.resolve(from.relativize(file).toString());
            Files.createDirectories(copy.getParent());
            Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
            // scan returns null for a file the media store does not take, and that file is printed
            // as not media.
            Uri item = FakeMediaStore.scan(app, copy.toFile());
            System.out.println("media store: " + (item == null ? "not media " : item + " ") + copy);
        }
    }

    /** DIR as a mounted removable volume: its uuid from its path, its label DIR's name. */
    private static void volume(Application app, File dir) {
        int hash = dir.getPath().hashCode();
        // The uuid is the path's String hash written as two 4-digit hex groups, high half first. A
        // hash of 0x12345678 gives 1234-5678, and a negative hash such as -1 gives FFFF-FFFF.
        String uuid = String.format(Locale.ROOT, "%04X-%04X", (hash >>> 16) & 0xFFFF, hash & 0xFFFF);
        // The volume is mounted, removable and not primary, and is labelled with the directory's
        // name.
        StorageVolume volume = new StorageVolumeBuilder("public:8,1", dir, dir.getName(), Process.myUserHandle(),
                Environment.MEDIA_MOUNTED).setIsPrimary(false).setIsRemovable(true).setFsUuid(uuid).build();
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(volume);
        // The mount broadcast carries the directory as a file URI, as the system's broadcast does
        // for a new volume.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(dir)));
        System.out.println("volume mounted: " + dir.getName() + " uuid " + uuid + " (device id "
                + Math.abs(("storage_" + uuid).hashCode()) + ") at " + dir);
    }

    /**
     * Each package installed with a launcher activity and a share target, and known to the app
     * manager as installed; ownership is the store's, which only a test grants.
     */
    private static void apps(Application app, List<String> packages) {
        // A one-element array lets the anonymous connection store the service it receives.
        AppManagerService[] appManager = new AppManagerService[1];
        app.bindService(new Intent().setComponent(ServiceConnector.SERVICE), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                appManager[0] = AppManagerService.of(binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {}
        }, Context.BIND_AUTO_CREATE);
        // Idling delivers onServiceConnected. If the service does not bind, appManager[0] stays
        // null and packages are installed without being added to the app manager.
        ShadowLooper.idleMainLooper();
        for (String pkg : packages) {
            // The label is the text after the last dot, so com.example.player gives player. With
            // no dot, lastIndexOf returns -1 and the whole name is used.
            String label = pkg.substring(pkg.lastIndexOf('.') + 1);
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.versionCode = 1;
            info.versionName = "1";
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.nonLocalizedLabel = label;
            shadowOf(app.getPackageManager()).installPackage(info);
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            activity(app, info, ".MainActivity", label, launcher);
            IntentFilter share = new IntentFilter(Intent.ACTION_SEND);
            share.addCategory(Intent.CATEGORY_DEFAULT);
            try {
                // addDataType throws the checked MalformedMimeTypeException, which is rethrown
                // unchecked here.
                share.addDataType("text/plain");
                share.addDataType("image/*");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new IllegalStateException(e);
            }
            activity(app, info, ".ShareActivity", "Share", share);
            if (appManager[0] != null) {
                appManager[0].addPackage(pkg, label, 1, true);
            }
            System.out.println("app installed: " + pkg + (appManager[0] != null ? ", known to the app manager" : " (no app manager on the device)"));
        }
    }

    private static void activity(Application app, PackageInfo info, String name, String label, IntentFilter filter) {
        // The class name is the package plus the suffix, for example
        // com.example.player.MainActivity.
        ComponentName component = new ComponentName(info.packageName, info.packageName + name);
        // Adds the activity to the shadow package manager unless it is already present, then sets
        // the label, export flag and owning app on the returned info.
        ActivityInfo activity = shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        activity.nonLocalizedLabel = label;
        activity.exported = true;
        activity.applicationInfo = info.applicationInfo;
        // The filter is what lets intent resolution find the activity for launcher and share
        // intents.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /**
     * -Dactivity: opens the app's activity (with -Daction, -Ddata, -Dextras) over the launcher and
     * makes it the React host's current activity; the OS's focus manager tells it is on top.
     */
    public static Activity openActivity(Application app, ReactHostImpl host, Activity launcher) throws Exception {
        String name = System.getProperty("activity");
        // Without -Dactivity, the launcher stays the current activity.
        if (name == null) {
            return launcher;
        }
        Intent intent = new Intent().setClassName(app.getPackageName(), name);
        if (System.getProperty("action") != null) intent.setAction(System.getProperty("action"));
        if (System.getProperty("data") != null) intent.setData(Uri.parse(System.getProperty("data")));
        // Called only for its check: getActivityInfo throws NameNotFoundException when the class
        // is not an activity in the app's manifest, before anything has been paused.
        app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        // Frames come every 12 ms of the looper's clock, as Start runs the spatial activities.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(12));
        // The React host is paused on the launcher before the new activity is built and is resumed
        // with that activity afterwards, as when one activity covers another.
        host.onHostPause(launcher);
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        // 100 ms of looper time lets the new activity's first frames and posted work run before
        // the host is told about it.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        host.onHostResume(activity);
        // Tells the focus manager that the activity's short component name is on top, within the
        // app's package.
        VrFocusManager.setTopActivity(intent.getComponent().flattenToShortString(),
                new VrFocusManager.ImmersiveApp(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        System.out.println("current activity: " + activity.getClass().getName() + " finishing=" + activity.isFinishing());
        return activity;
    }

    /** -Dchildren: child views (tags after the parent's) made by their managers and added through the parent's manager. */
    public static List<View> addChildren(ReactHostImpl host, String parentName, View parent, int tag) throws Exception {
        // The property defaults to an empty array, so without -Dchildren no views are made.
        ReadableArray children = (ReadableArray) Arguments.fromJson(System.getProperty("children", "[]"));
        List<View> views = new ArrayList<>();
        for (int i = 0; i < children.size(); i++) {
            ReadableMap child = children.getMap(i);
            ReadableMap props = child.hasKey("props") ? child.getMap("props") : Arguments.createMap();
            // Child i gets tag+1+i, so a parent tag of 10 gives 11, 12 and so on. Props default to
            // an empty map.
            View view = host.createView(child.getString("view"), 1, tag + 1 + i, props);
            @SuppressWarnings("unchecked")
            ViewGroupManager<ViewGroup> manager = (ViewGroupManager<ViewGroup>) host.getViewManager(parentName);
            // Child i is added at index i through the parent's manager, cast as a ViewGroup
            // manager.
            manager.addView((ViewGroup) parent, view, i);
            views.add(view);
        }
        return views;
    }

    /**
     * After the calls (or the view, without calls, for -Dpause ms): the broadcasts, then the
     * activities the app started (its own are opened).
     */
    public static void afterCalls(Application app, Activity launcher, Activity current, boolean called) throws Exception {
        // With no calls, the view runs for -Dpause ms, 0 by default, before the broadcasts are
        // sent.
        if (!called) runFor(Long.getLong("pause", 0));
        for (String spec : list("broadcast", ";")) {
            // Each spec splits at its first comma into the action and its extras string, which
            // Start.putExtras parses. A spec with no comma has no extras.
            String[] parts = spec.split(",", 2);
            Intent intent = new Intent(parts[0].trim());
            Start.putExtras(intent, parts.length > 1 ? parts[1] : "");
            System.out.println("broadcast: " + intent + " extras=" + intent.getExtras());
            app.sendBroadcast(intent);
            // Each broadcast is delivered before the next one is sent.
            ShadowLooper.idleMainLooper();
        }
        List<Intent> started = new ArrayList<>();
        for (Activity activity : new Activity[] {launcher, current}) {
            // Drains each activity's started intents in order. When current is the launcher, the
            // second pass finds none left.
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) started.add(next);
        }
        // Starts made through the application context are recorded on the application, so they are
        // drained as well.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) started.add(next);
        for (Intent intent : started) {
            System.out.println("started activity: " + intent + " extras=" + intent.getExtras());
            // An intent that wraps another in EXTRA_INTENT has the wrapped one printed beneath it.
            Intent chosen = intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
            if (chosen != null) {
                System.out.println("  of: " + chosen + " extras=" + chosen.getExtras());
            }
            ComponentName component = intent.getComponent();
            // Only components of the app's own package are opened. Other components and implicit
            // intents are only printed.
            if (component != null && component.getPackageName().equals(app.getPackageName())) {
                open(app, intent);
            }
        }
        // When the launcher intent carries a sessionId, the shell's state for that session is
        // printed.
        String session = launcher.getIntent().getStringExtra("sessionId");
        if (session != null) {
            System.out.println("shell: embedded playback session " + session + " "
                    + EmbeddedPlaybackIPCManager.getSessionState(session));
        }
    }

    /** An activity of the app the app started: opened; what it asks of the system is printed. */
    private static void open(Application app, Intent intent) throws Exception {
        // The activity is built and set up with the started intent, so it sees the same action,
        // data and extras.
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult request;
        // Walks every start-for-result the opened activity made, in order.
        while ((request = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            // filterEquals ignores extras, so a request matching the activity's own start on
            // action, data, type, class and categories is skipped.
            if (request.intent.filterEquals(intent)) continue; // its own start
            System.out.println("  asks the system: " + request.intent + " extras=" + request.intent.getExtras());
            // Only requests that carry a storage volume get an answer, and only when -Daccess is
            // set. Other requests stay unanswered.
            StorageVolume volume = request.intent.getParcelableExtra(StorageVolume.EXTRA_STORAGE_VOLUME, StorageVolume.class);
            String access = System.getProperty("access");
            if (volume != null && access != null) {
                // The user's answer on the system's access screen: the volume's tree, or nothing.
                Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/" + Uri.encode(volume.getUuid() + ":"));
                // Any value other than "allow" denies access.
                boolean allow = access.equals("allow");
                System.out.println("  the user " + (allow ? "allows " + tree : "denies access"));
                // The result goes back to the activity as the system's screen would send it:
                // RESULT_OK with the tree URI as data, or RESULT_CANCELED with no data.
                shadowOf(activity).receiveResult(request.intent, allow ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                        allow ? new Intent().setData(tree) : null);
                // Idling lets the activity handle the result before the next request is read.
                ShadowLooper.idleMainLooper();
            }
        }
        System.out.println("  " + activity.getClass().getSimpleName() + " finishing=" + activity.isFinishing());
    }
}
