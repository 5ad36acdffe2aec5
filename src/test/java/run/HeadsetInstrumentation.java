/*
 * Application creation is intercepted so Headset.install always runs before the app's onCreate.
 * Every bind first asks Headset.resolve. Only a resolvable intent reaches Robolectric's bind, and
 * the entry that bind logged as a started service is then removed. Activity starts that name a
 * launch display other than the default are built on the main looper instead of being recorded.
 */
package run;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Display;
import java.util.List;
import java.util.concurrent.Executor;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's instrumentation, which sets up the headset (Headset) before each application is
 * created and hands a bind of one of the headset's services its binder; a bind starts no service,
 * and a bind of a service no package has gets no callback and returns false.
 * An activity started on another display than the default one (a task container's) is launched on
 * it, as the system does; the default display's starts stay recorded for the runs to print.
 */
@Implements(Instrumentation.class)
public class HeadsetInstrumentation extends ShadowInstrumentation {
    /**
     * The real Instrumentation, which the reflector needs to reach its own method.
     */
    @RealObject private Instrumentation instrumentation;

    @Implementation
    protected void callApplicationOnCreate(Application app) {
        // Runs before the real onCreate, so the services and features are in place when the
        // application starts.
        Headset.install(app);
        // @Direct calls Instrumentation's own method rather than this shadow, which would recurse.
        reflector(Original.class, instrumentation).callApplicationOnCreate(app);
    }

    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        // Short-circuits: an intent that no package resolves returns false without reaching
        // Robolectric.
        return Headset.resolve(intent) && notStarted(intent, super.bindService(intent, connection, flags));
    }

    @Override
    protected boolean bindService(Intent intent, int flags, Executor executor, ServiceConnection connection) {
        return Headset.resolve(intent) && notStarted(intent, super.bindService(intent, flags, executor, connection));
    }

    @Implementation
    @Override
    protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target,
            Intent intent, int requestCode, Bundle options) {
        // Without options the launch display counts as INVALID_DISPLAY, the same as options that
        // name no display.
        int display = options == null ? Display.INVALID_DISPLAY : ActivityOptions.fromBundle(options).getLaunchDisplayId();
        if (display == Display.INVALID_DISPLAY || display == Display.DEFAULT_DISPLAY) {
            return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
        }
        ActivityInfo info = intent.resolveActivityInfo(who.getPackageManager(), 0);
        if (info == null) throw new ActivityNotFoundException("No activity for " + intent);
        // Posted to the main looper so the activity is built after this call returns; setup()
        // takes it through create, start and resume.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent, options).setup();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        // These launches give no ActivityResult; on the default path the result comes from
        // Robolectric.
        return null;
    }

    /** Binding starts no service (Robolectric lists a bound intent as started). */
    private boolean notStarted(Intent intent, boolean bound) {
        // Removes only the last matching entry, which the bind just added; earlier equal entries
        // from real startService calls stay.
        List<Intent.FilterComparison> started = ReflectionHelpers.getField(this, "startedServices");
        int last = started.lastIndexOf(new Intent.FilterComparison(intent));
        if (last >= 0) started.remove(last);
        return bound;
    }

    /**
     * A reflector interface that gives a direct call to Instrumentation.callApplicationOnCreate.
     */
    @ForType(Instrumentation.class)
    interface Original {
        @Direct
        void callApplicationOnCreate(Application app);
    }
}
