package run;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.ServiceConnection;
import java.util.concurrent.Executor;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's instrumentation, which sets up the headset (Headset) before each application is
 * created and hands a bind of one of the headset's services its binder.
 */
@Implements(Instrumentation.class)
public class HeadsetInstrumentation extends ShadowInstrumentation {
    @RealObject private Instrumentation instrumentation;

    @Implementation
    protected void callApplicationOnCreate(Application app) {
        Headset.install(app);
        reflector(Original.class, instrumentation).callApplicationOnCreate(app);
    }

    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        Headset.resolve(intent);
        return super.bindService(intent, connection, flags);
    }

    @Override
    protected boolean bindService(Intent intent, int flags, Executor executor, ServiceConnection connection) {
        Headset.resolve(intent);
        return super.bindService(intent, flags, executor, connection);
    }

    @ForType(Instrumentation.class)
    interface Original {
        @Direct
        void callApplicationOnCreate(Application app);
    }
}
