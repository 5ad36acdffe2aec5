/*
 * Checks the intent's target package against the optional allowlist, then starts the activity,
 * turning a missing activity or a SecurityException into false. The target is the explicit
 * component's package, otherwise the intent's package, otherwise the package the PackageManager
 * resolves. launchInNewTask and tryStart both go through launch.
 */
package app.support;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/** Starts activities; with a policy, only in the packages it allows. */
public final class Launcher {
    private static final String TAG = "Launcher";

    private final AllowlistPolicy policy;

    public Launcher(AllowlistPolicy policy) {
        this.policy = policy;
    }

    /** False when the policy refuses the target or nothing can be started. */
    public boolean launch(Context context, Intent intent) {
        // A null policy allows every target.
        if (policy != null && !policy.allows(PackageKey.ACTIVITY, targetPackage(context, intent))) {
            Log.w(TAG, "Refused to launch " + intent + ": target package is not allowed");
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.e(TAG, "Unable to launch " + intent, e);
            return false;
        }
    }

    public boolean launchInNewTask(Context context, Intent intent) {
        // Changes the caller's own intent; starting an activity from a context that is not an
        // activity needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return launch(context, intent);
    }

    private static String targetPackage(Context context, Intent intent) {
        ComponentName component = intent.getComponent();
        // An explicit package without a component is taken as it is, with no resolving.
        if (component == null && intent.getPackage() != null) {
            return intent.getPackage();
        }
        if (component == null && context.getPackageManager() != null) {
            component = intent.resolveActivity(context.getPackageManager());
        }
        // When nothing resolves this is null, and the policy is asked about null like any package.
        return component == null ? null : component.getPackageName();
    }

    /** Starts the activity; false when nothing can be started. */
    public boolean tryStart(Context context, Intent intent) {
        return launch(context, intent);
    }
}
