package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import org.robolectric.Robolectric;

/**
 * Makes the app's exported services bindable as the system binds them: each is created from the
 * manifest and its binder is handed to whoever binds its component.
 */
public final class BoundServices {
    private BoundServices() {}

    public static void register(Application app) throws Exception {
        ServiceInfo[] services = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        for (ServiceInfo info : services) {
            if (!info.exported) continue;
            ComponentName component = new ComponentName(info.packageName, info.name);
            Intent intent = new Intent().setComponent(component);
            IBinder binder = Robolectric.buildService(
                    Class.forName(info.name).asSubclass(Service.class), intent).create().get().onBind(intent);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, binder);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent(intent).setPackage(info.packageName), component, binder);
        }
    }
}
