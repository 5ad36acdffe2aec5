/*
 * Opens the launcher activity the way a device's launcher does and prints the lookup along the
 * way: the application class, how many activities match MAIN/LAUNCHER, and which one is used.
 */
package run;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a device's launcher does: resolves MAIN/LAUNCHER from the manifest, opens that
 * activity and prints its screen. Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        // setPackage limits the query to this app's activities.
        List<ResolveInfo> hits = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        System.out.println("application = " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("MAIN/LAUNCHER resolves to " + hits.size() + " activity(ies)");
        // Only the first match is opened; with no match, get(0) throws.
        String name = hits.get(0).activityInfo.name;
        System.out.println("launcher activity = " + pkg + "/" + name);
        // The explicit component and FLAG_ACTIVITY_NEW_TASK match what a launcher sends.
        main.setClassName(pkg, name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setup() runs create, start and resume and makes the window visible, so the printed tree
        // has been laid out.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main)
                .setup().get();
        ViewDump.print(activity.getWindow().getDecorView(), "");
    }
}
