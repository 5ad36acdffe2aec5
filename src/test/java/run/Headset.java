package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import app.support.ServiceConnector;
import com.lorletix.appmanager.AppManagerService;
import com.lorletix.assistant.service.AssistantService;
import com.lorletix.vrshell.privateipc.EnvAudioIPCService;
import com.lorletix.vrshell.privateipc.IEnvAudioIPCService;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowPackageManager;
import vros.os.VrosBuild;

/**
 * What a headset gives the app, set up alike in every test and run before the application is
 * created (HeadsetInstrumentation calls it): the app's own services are bound by component or by
 * their intent filters' actions as the system binds them; the headset's own services answer (the
 * VR shell's environment audio service, the assistant service, the app manager, the OS's system
 * services); images decode only when they are images; media players and surfaces follow the
 * shadows listed beside this class in robolectric.properties (DevicePlayerShadow on the device's
 * decoders, WindowSurfaces).
 */
public final class Headset {
    public static final ComponentName ASSISTANT =
            new ComponentName("com.lorletix.assistant", "com.lorletix.assistant.service.AssistantService");
    public static final ComponentName ENVIRONMENT_AUDIO =
            new ComponentName("com.lorletix.vrshell", "com.lorletix.vrshell.EnvAudioService");

    /** The headset's services of the running test or run. */
    public static AssistantService assistant;
    public static EnvAudioIPCService environmentAudio;
    public static AppManagerService appManager;

    private Headset() {}

    private static final Map<ComponentName, IBinder> HOSTS = new HashMap<>();

    static void install(Application app) {
        HOSTS.clear();
        System.setProperty("robolectric.bindRealServices", "true");
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        VrosBuild.getSdkVersion(); // the OS registers its system services
        assistant = new AssistantService();
        host(app, ASSISTANT, "com.lorletix.assistant.ENTRY_SERVICE", assistant.onBind(null));
        environmentAudio = new EnvAudioIPCService();
        host(app, ENVIRONMENT_AUDIO, IEnvAudioIPCService.DESCRIPTOR, environmentAudio);
        appManager = new AppManagerService();
        host(app, ServiceConnector.SERVICE, null, appManager.onBind(null));
    }

    /** A service of another package on the device, found by its component or its action. */
    private static void host(Application app, ComponentName component, String action, IBinder binder) {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addServiceIfNotPresent(component);
        if (action != null) {
            packages.addIntentFilterForService(component, new IntentFilter(action));
        }
        HOSTS.put(component, binder);
    }

    /** Before a bind: an intent that resolves to one of the headset's services gets its binder. */
    static void resolve(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        if (info == null) return;
        ComponentName component = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        if (HOSTS.containsKey(component)) {
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, HOSTS.get(component));
        }
    }
}
