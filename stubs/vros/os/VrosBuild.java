// Stand-in for the headset OS's build information (vros.os): the OS SDK version the device reports.
// The OS's system services (spatial media, task containers, volumetric windows) are registered with the framework when it is first read.
package vros.os;

import android.app.SystemServiceRegistry;
import horizonos.app.container.TaskContainerManager;
import horizonos.app.volumetricwindow.VolumetricWindowManager;
import java.lang.reflect.Field;
import vros.spatial.media.SpatialMediaManager;

public final class VrosBuild {
    /** The device is not part of the build: its SDK version is this value. */
    public static volatile int sdkVersion = 81;

    private VrosBuild() {}

    public static int getSdkVersion() {
        return sdkVersion;
    }

    static {
        try {
            Field initializing = SystemServiceRegistry.class.getDeclaredField("sInitializing");
            initializing.setAccessible(true);
            initializing.setBoolean(null, true);
            SystemServiceRegistry.registerStaticService(SpatialMediaManager.SERVICE_NAME,
                    SpatialMediaManager.class, SpatialMediaManager::new);
            SystemServiceRegistry.registerStaticService("task_container", TaskContainerManager.class, TaskContainerManager::new);
            SystemServiceRegistry.registerStaticService("volumetric_window", VolumetricWindowManager.class,
                    VolumetricWindowManager::new);
            initializing.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
