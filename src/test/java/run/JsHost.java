package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import app.support.EnvironmentIpcManager;
import app.support.ReactRuntimeHolder;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.DynamicFromObject;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.runtime.ReactHostImpl;
import com.facebook.react.uimanager.events.Event;
import com.lorletix.modules.HMPMediaSession.HMPMediaSessionModule;
import com.lorletix.os.AnalyticsEvent;
import com.lorletix.os.UnifiedTelemetryLogger;
import com.lorletix.react.ActivityAppModule;
import com.meta.spatial.core.ShadowSpatialInterface;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import vros.spatial.media.SpatialMediaManager;

/**
 * Plays the JavaScript side of the React panel app: with the app started as the launcher starts
 * it, calls a native module's method by the module's JS name, with arguments as a JSON array, and
 * prints what it returns, resolves or rejects and the calls it made to JavaScript modules (events).
 *   mvn -q test -Dtest=JsHost -Dmodule=NAME -Dmethod=METHOD [-Dargs='[json, ...]'] [-Dwait=ms] [-Dpause=ms]
 * (-Dmethod=M1,M2 calls several in turn, -Dargs then holding one array per method; services the
 * app starts are run, and -Dpause keeps them running that long after each call);
 *   mvn -q test -Dtest=JsHost -Dview=VIEW_MANAGER_NAME [-Dprops='{json}']
 * creates a view by its view manager's name with props, puts it on the launcher's React surface
 * and prints the screen and the events the view sent. Without -Dmodule or -Dview it lists the
 * modules and view managers the runtime's packages advertise. -Dview and -Dmodule together make
 * the view first, then call (-DcallsFirst=true: the calls, then the view, e.g. a prefetch before
 * a play); the launcher gets -Dextras; what the device holds (media, volumes,
 * accounts, apps, gates, the current activity, broadcasts) is given as DeviceInputs reads it.
 * The view gets tag -Dtag (101); -Dcommands='[["seek",50],["pause"]]' are view commands sent in
 * order once it is shown, each after -Dpause ms, and each followed by the view's state; then
 * -Dclick=NAME[,NAME...] clicks views as Start does, each followed by the view's state.
 */
@RunWith(RobolectricTestRunner.class)
public class JsHost {
    @Test
    public void call() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        // The first activity matching MAIN/LAUNCHER in this package is used, so the manifest must
        // declare at least one.
        String launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0).activityInfo.name;
        // Extras go onto the intent before the activity is built, so they are there for its first
        // onCreate.
        Start.putExtras(main, System.getProperty("extras", ""));
        DeviceInputs.setUp(RuntimeEnvironment.getApplication());
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views exist before anything below touches them.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), main)
                .setup().get();
        ReactHostImpl host = ReactRuntimeHolder.instance.getHost();
        // This context is read once. Its JS calls accumulate across everything below and are
        // printed together at the end.
        ReactApplicationContext context = host.getCurrentReactContext();
        // printAsked checks this activity's window flags and finishing state.
        Activity current = DeviceInputs.openActivity(RuntimeEnvironment.getApplication(), host, activity);
        String viewName = System.getProperty("view");
        boolean callsFirst = Boolean.getBoolean("callsFirst");
        // By default the view is shown before the calls; -DcallsFirst moves it after them.
        if (viewName != null && !callsFirst) {
            showView(host, activity, viewName);
        }
        String methodName = System.getProperty("method");
        String moduleName = System.getProperty("module");
        // With neither a module nor a view given, the test only lists the names and stops.
        if (moduleName == null && viewName == null) {
            System.out.println("modules: " + host.getNativeModuleNames());
            System.out.println("view managers: " + host.getViewManagerNames());
            return;
        }
        NativeModule module = moduleName == null ? null : host.getNativeModule(moduleName);
        if (moduleName != null && module == null) {
            System.out.println("no module named " + moduleName);
            return;
        }
        // An unset -Dmethod gives no calls, so only the view parts run.
        String[] methods = methodName == null ? new String[0] : methodName.split(",");
        ReadableArray args = (ReadableArray) Arguments.fromJson(System.getProperty("args", "[]"));
        for (int m = 0; m < methods.length; m++) {
            // With one method, the whole -Dargs array is its argument list. With several, entry m
            // is method m's list, and a missing entry gives an empty list. For example,
            // -Dmethod=a,b -Dargs='[[1],[2,3]]' passes [1] to a and [2,3] to b, while -Dmethod=a
            // -Dargs='[1,2]' passes [1,2] to a.
            call(module, moduleName, methods[m], methods.length == 1 ? args
                    : m < args.size() ? args.getArray(m) : Arguments.createArray());
        }
        if (viewName != null && callsFirst) {
            showView(host, activity, viewName);
        }
        // The last argument is true only when at least one method was called and callsFirst is
        // off.
        DeviceInputs.afterCalls(RuntimeEnvironment.getApplication(), activity, current, methods.length > 0 && !callsFirst);
        if (viewName != null) {
            ViewDump.print(activity.getWindow().getDecorView(), "");
            // These are every event sent through the Fabric event dispatcher since startup, in
            // dispatch order.
            for (Event<?> event : host.getFabricUIManager().mEventDispatcher.getDispatchedEvents()) {
                System.out.println("event: " + event.getEventName() + " " + event.getEventData());
            }
        }
        for (ReactContext.JSCall call : context.getJSCalls()) {
            System.out.println("to JS: " + call.module + "." + call.method + " " + json(call.args.toArray()));
        }
        printAsked(module, current);
    }

    /** What the calls asked of the headset, from its stand-ins' own state. */
    private static void printAsked(NativeModule module, Activity current) {
        Application app = RuntimeEnvironment.getApplication();
        for (String change : Headset.environmentAudio.changes) {
            System.out.println("VR shell environment audio: " + change);
        }
        for (android.os.Bundle request : Headset.assistant.requests) {
            System.out.println("assistant request: " + request);
        }
        for (AnalyticsEvent event : UnifiedTelemetryLogger.getInstance(app).getReportedEvents()) {
            System.out.println("telemetry event: " + event.getName() + " " + event.getExtras());
        }
        SpatialMediaManager sounds = app.getSystemService(SpatialMediaManager.class);
        // Without a spatial media manager service, nothing is printed here.
        for (String request : sounds == null ? List.<String>of() : sounds.getRequests()) {
            System.out.println("spatial sound " + request);
        }
        // The title is always printed in quotes; the text is added only when the notification has
        // one.
        for (Notification posted : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            CharSequence text = posted.extras.getCharSequence(Notification.EXTRA_TEXT);
            System.out.println("notification: \"" + posted.extras.getCharSequence(Notification.EXTRA_TITLE) + "\""
                    + (text == null ? "" : " \"" + text + "\""));
        }
        for (String pulse : ShadowSpatialInterface.haptics) {
            System.out.println("haptic feedback: " + pulse);
        }
        for (String request : EnvironmentIpcManager.SHELL.requests) {
            System.out.println("VR shell environment: " + request);
        }
        // This is only for the panel module: its control bar, capture and background state,
        // together with the FLAG_SECURE bit and finishing state of the activity that DeviceInputs
        // reported as open.
        if (module instanceof ActivityAppModule) {
            ActivityAppModule panel = (ActivityAppModule) module;
            System.out.println("VR shell panel: control bar " + panel.controlBarIpcManager.get().getControlBar()
                    + ", screen capture " + (panel.secureScreenIpcManager.get().isScreenCaptureInhibited() ? "inhibited" : "allowed")
                    + (panel.lifecycleActionIpcManager.get().isInBackground() ? ", moved to background" : "")
                    + "; window " + ((current.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0
                    ? "secure" : "not secure") + (current.isFinishing() ? ", finishing" : ""));
        }
        // The session exists only once the module has created one; before that, nothing is
        // printed.
        if (module instanceof HMPMediaSessionModule && ((HMPMediaSessionModule) module).mMediaSession != null) {
            MediaSession session = ((HMPMediaSessionModule) module).mMediaSession;
            // The state and metadata are the last ones the app set, as recorded by
            // MediaSessionShadow.
            PlaybackState state = ((MediaSessionShadow) Shadow.extract(session)).playbackState;
            MediaMetadata metadata = ((MediaSessionShadow) Shadow.extract(session)).metadata;
            // The list index is the PlaybackState code, so STATE_PLAYING, which is 3, prints
            // "playing".
            System.out.println("media session: " + (session.isActive() ? "active" : "inactive")
                    + (state == null ? "" : ", " + List.of("none", "stopped", "paused", "playing", "fast forwarding", "rewinding",
                            "buffering", "error").get(state.getState()) + " at " + state.getPosition() + " ms x" + state.getPlaybackSpeed())
                    + (metadata == null ? "" : ", title \"" + metadata.getString(MediaMetadata.METADATA_KEY_TITLE)
                            + "\" subtitle \"" + metadata.getString(MediaMetadata.METADATA_KEY_DISPLAY_SUBTITLE)
                            + "\" description \"" + metadata.getString(MediaMetadata.METADATA_KEY_DISPLAY_DESCRIPTION)
                            + "\" duration " + metadata.getLong(MediaMetadata.METADATA_KEY_DURATION) + " ms"));
        }
    }

    /**
     * The view is created with the given tag and added under the content frame's first view. It
     * gets its children and a layout pass, then the commands and clicks are replayed, and the view
     * tree is printed after each one.
     */
    private static void showView(ReactHostImpl host, Activity activity, String viewName) throws Exception {
        ReadableMap props = (ReadableMap) Arguments.fromJson(System.getProperty("props", "{}"));
        int tag = Integer.getInteger("tag", 101);
        View view = host.createView(viewName, 1, tag, props);
        ViewGroup content = activity.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).addView(view);
        List<View> children = DeviceInputs.addChildren(host, viewName, view, tag);
        // Work posted while the view was attached runs now, before layOut measures it.
        ShadowLooper.idleMainLooper();
        layOut(view, props, children);
        // View commands, as the JS side's dispatchViewManagerCommand sends them through the UI manager.
        ReadableArray commands = (ReadableArray) Arguments.fromJson(System.getProperty("commands", "[]"));
        for (int i = 0; i < commands.size(); i++) {
            ReadableArray command = commands.getArray(i);
            // The first element of a command is its name and the rest are its arguments. So
            // ["seek",50] sends "seek" with [50], and ["pause"] sends "pause" with an empty list.
            ReadableArray args = Arguments.fromList(command.toArrayList().subList(1, command.size()));
            // Each command first waits -Dpause ms, giving the previous command that long to take
            // effect.
            DeviceInputs.runFor(Long.getLong("pause", 0));
            System.out.println("command " + command.getString(0) + " " + Arguments.toJson(args));
            // Commands are addressed by tag, so this must be the same tag the view was created
            // with.
            host.getFabricUIManager().dispatchCommand(tag, command.getString(0), args);
            ShadowLooper.idleMainLooper();
            ViewDump.print(view, "  ");
        }
        // A user's clicks (-Dclick=NAME[,NAME...], named as Start names them), each after -Dpause ms.
        for (String name : System.getProperty("click", "").split(",")) {
            // An unset -Dclick splits to a single empty name, which is skipped here.
            if (name.isEmpty()) continue;
            DeviceInputs.runFor(Long.getLong("pause", 0));
            Start.click(activity, name);
            ShadowLooper.idleMainLooper();
            ViewDump.print(view, "  ");
        }
    }

    /**
     * The host's layout pass: the view at the size its props name (width, height in dp), then its
     * children one below the other, each at its props' size (else the view's width and the height
     * it measures), wherever the manager put it. A child that the manager made no native child
     * (the drag wrapper's overlay, which has no parent) is left as the manager keeps it.
     */
    private static void layOut(View view, ReadableMap props, List<View> children) throws Exception {
        float density = view.getResources().getDisplayMetrics().density;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Sizes are converted from dp to pixels. For example, width 200 at density 2.0 gives 400
        // px. A size that is not given keeps the manager's value.
        if (props.hasKey("width")) params.width = Math.round((float) props.getDouble("width") * density);
        if (props.hasKey("height")) params.height = Math.round((float) props.getDouble("height") * density);
        view.setLayoutParams(params);
        // This idle lays the view out at its new size, so view.getWidth() below reads that size.
        ShadowLooper.idleMainLooper();
        // Entry i of -Dchildren gives the props for children[i]. There must be an entry at every
        // index of a child that has a parent.
        ReadableArray given = (ReadableArray) Arguments.fromJson(System.getProperty("children", "[]"));
        int top = 0;
        for (int i = 0; i < children.size(); i++) {
            View child = children.get(i);
            // Children without a parent are skipped, but they still use up their index, so
            // -Dchildren numbering follows the list and not only the attached children.
            if (child.getParent() == null) continue;
            ReadableMap childProps = given.getMap(i).hasKey("props") ? given.getMap(i).getMap("props") : Arguments.createMap();
            int width = childProps.hasKey("width") ? Math.round((float) childProps.getDouble("width") * density) : view.getWidth();
            // The height is unspecified, so a child with no height prop takes the height it asks
            // for.
            child.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            int height = childProps.hasKey("height") ? Math.round((float) childProps.getDouble("height") * density) : child.getMeasuredHeight();
            // Kept in the child's layout params too, so that the parent's own layout passes agree.
            ViewGroup.LayoutParams childParams = child.getLayoutParams();
            childParams.width = width;
            childParams.height = height;
            // Children are stacked through topMargin when the params carry margins. For example,
            // heights 100 and 50 give tops 0 and 100, and top ends at 150.
            if (childParams instanceof ViewGroup.MarginLayoutParams) ((ViewGroup.MarginLayoutParams) childParams).topMargin = top;
            child.setLayoutParams(childParams);
            top += height;
        }
        // The parent runs its own layout with the new params before the frames are forced below.
        ShadowLooper.idleMainLooper();
        // As the host sets each child's frame, whatever the parent's own layout would make of it.
        top = 0;
        for (View child : children) {
            if (child.getParent() == null) continue;
            ViewGroup.LayoutParams childParams = child.getLayoutParams();
            // This second pass measures each attached child exactly at its params and places it at
            // the same running top as the first pass, whatever the parent computed.
            child.measure(View.MeasureSpec.makeMeasureSpec(childParams.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(childParams.height, View.MeasureSpec.EXACTLY));
            child.layout(0, top, childParams.width, top + childParams.height);
            top += childParams.height;
        }
    }

    private void call(NativeModule module, String moduleName, String methodName, ReadableArray args) throws Exception {
        // A missing method throws from find and ends the test before anything is printed for it.
        Method method = find(module, methodName);
        AtomicBoolean settled = new AtomicBoolean();
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        int next = 0;
        for (int i = 0; i < types.length; i++) {
            // Promise and Callback parameters are supplied here and do not consume JSON arguments;
            // next counts only the JSON ones. For a method (String, Promise) with args ["x"], the
            // values are "x" and the promise.
            if (types[i] == Promise.class) {
                // Both resolving and rejecting print the result and set settled, which ends the
                // wait below.
                values[i] = new PromiseImpl(
                        out -> { System.out.println("resolved: " + json(out)); settled.set(true); },
                        out -> { System.out.println("rejected: " + json(out)); settled.set(true); });
            } else if (types[i] == Callback.class) {
                int index = i;
                // index is the parameter's position, so the output shows which callback fired.
                values[i] = (Callback) out -> System.out.println("callback " + index + ": " + json(out));
            } else {
                // Past the end of the JSON arguments, the parameter gets null.
                values[i] = convert(types[i], next < args.size() ? ((ReadableNativeArray) args).toArrayList().get(next) : null,
                        next < args.size() ? args : null, next);
                next++;
            }
        }
        System.out.println("calling " + moduleName + "." + methodName + " " + Arguments.toJson(args));
        Object result = method.invoke(module, values);
        if (method.getReturnType() != void.class) {
            System.out.println("returned: " + json(new Object[] {result}));
        }
        // Until the promise settles (at most -Dwait ms) and at least -Dpause ms, the main thread and
        // the services the app started run, as the system runs them.
        boolean waitsForPromise = java.util.Arrays.asList(types).contains(Promise.class);
        long now = System.currentTimeMillis();
        long deadline = now + Long.getLong("wait", 5000);
        long pause = now + Long.getLong("pause", 0);
        // The loop always runs at least once, so work the call posted gets a turn even with
        // -Dpause=0. It goes on while pause time remains, or while a promise is pending and the
        // deadline has not passed. With the default wait of 5000 ms, a promise that never settles
        // gives about five seconds of rounds and then the "promise not settled" line.
        do {
            runStartedServices();
            // The real sleep lets work on other threads move forward before the looper catches up.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // the looper's clock goes on with the time
            DeviceInputs.drawFrame();
        } while (System.currentTimeMillis() < pause
                || waitsForPromise && !settled.get() && System.currentTimeMillis() < deadline);
        // One more pass picks up services started during the last round.
        runStartedServices();
        if (waitsForPromise && !settled.get()) {
            System.out.println("promise not settled");
        }
    }

    /** Services by class, created when the app first starts them. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    /**
     * Drains the queue of services that the app started. Each intent that resolves to one of this
     * app's services is delivered with startCommand. A controller is created once per class and
     * reused, so later starts reach the same service instance.
     */
    private void runStartedServices() throws ClassNotFoundException {
        ShadowLooper.idleMainLooper();
        // Each intent is removed as it is read, so none is delivered twice. Services started
        // during a startCommand are picked up by this same loop.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
            if (info == null || !info.serviceInfo.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
                continue; // not one of this app's services
            }
            String name = info.serviceInfo.name;
            if (!services.containsKey(name)) {
                services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
            }
            // Every delivery uses flags 0 and start id 1.
            services.get(name).withIntent(intent).startCommand(0, 1);
            // Work the service posted runs before the next intent is delivered.
            ShadowLooper.idleMainLooper();
        }
    }

    private static Method find(NativeModule module, String name) {
        // getMethods includes inherited public methods. A method counts when it is a React method,
        // and getConstants counts without the annotation.
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(name)
                    && (isReactMethod(method) || name.equals("getConstants"))) {
                return method;
            }
        }
        throw new IllegalArgumentException(module.getName() + " has no method " + name);
    }

    /** Marked itself, or declared so by the module's spec (a superclass) that it implements. */
    private static boolean isReactMethod(Method method) {
        // The search walks from the declaring class up through its superclasses, checking the
        // declaration with the same signature at each level. getDeclaredMethod throws rather than
        // returning null, hence the catch.
        for (Class<?> type = method.getDeclaringClass(); type != null; type = type.getSuperclass()) {
            try {
                if (type.getDeclaredMethod(method.getName(), method.getParameterTypes())
                        .isAnnotationPresent(ReactMethod.class)) {
                    return true;
                }
            } catch (NoSuchMethodException e) {
                // not declared at this level
            }
        }
        return false;
    }

    private static Object convert(Class<?> type, Object value, ReadableArray args, int index) {
        // A missing argument or a JSON null gives null for every type.
        if (value == null) return null;
        if (type == String.class) return value;
        if (type == boolean.class || type == Boolean.class) return value;
        // Numbers are read through the array's typed getters, so the parsed number becomes the
        // primitive the parameter needs. For example, 50 for an int parameter arrives as 50
        // through getInt.
        if (type == double.class || type == Double.class) return args.getDouble(index);
        if (type == float.class || type == Float.class) return (float) args.getDouble(index);
        if (type == int.class || type == Integer.class) return args.getInt(index);
        if (type == long.class || type == Long.class) return args.getLong(index);
        if (type == com.facebook.react.bridge.Dynamic.class) return new DynamicFromObject(value);
        // isAssignableFrom lets parameters typed as the ReadableMap or ReadableArray interfaces
        // match the native classes too.
        if (type.isAssignableFrom(com.facebook.react.bridge.ReadableNativeMap.class)) return args.getMap(index);
        if (type.isAssignableFrom(ReadableNativeArray.class)) return args.getArray(index);
        // Any other type gets the parsed object unchanged.
        return value;
    }

    private static String json(Object[] values) {
        // The values are wrapped in a React array, so the output is always a JSON array; resolving
        // "ok" prints ["ok"].
        return Arguments.toJson(Arguments.fromArray(values));
    }
}
