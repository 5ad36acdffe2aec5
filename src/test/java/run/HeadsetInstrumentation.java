package run;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.ServiceConnection;
import java.util.List;
import java.util.concurrent.Executor;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's instrumentation, which sets up the headset (Headset) before each application is
 * created and hands a bind of one of the headset's services its binder; a bind starts no service.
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
        return notStarted(intent, super.bindService(intent, connection, flags));
    }

    @Override
    protected boolean bindService(Intent intent, int flags, Executor executor, ServiceConnection connection) {
        Headset.resolve(intent);
        return notStarted(intent, super.bindService(intent, flags, executor, connection));
    }

    /** Binding starts no service (Robolectric lists a bound intent as started). */
    private boolean notStarted(Intent intent, boolean bound) {
        List<Intent.FilterComparison> started = ReflectionHelpers.getField(this, "startedServices");
        int last = started.lastIndexOf(new Intent.FilterComparison(intent));
        if (last >= 0) started.remove(last);
        return bound;
    }

    @ForType(Instrumentation.class)
    interface Original {
        @Direct
        void callApplicationOnCreate(Application app);
    }
}
