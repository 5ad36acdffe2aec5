/*
 * Checks that the test application alone builds the React runtime, and that the app's single
 * launcher activity displays it. The application must be a ReactApplication and be stored in
 * AppContextHolder, and ReactRuntimeHolder.instance must already be set before any activity
 * exists. The test then resolves the launcher intent through the package manager and starts
 * whatever class the manifest names. Finally it checks that this activity's content holds a
 * ReactRootView and that the runtime's current context points at the same activity.
 */
package com.lorletix.react;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import app.support.AppContextHolder;
import app.support.ReactRuntimeHolder;
import com.facebook.react.ReactRootView;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void applicationBuildsTheRuntimeAndTheLauncherShowsIt() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ReactApplication);
        assertEquals(RuntimeEnvironment.getApplication(), AppContextHolder.appContext);
        // This is read before any activity is started, so only application startup can have set
        // it.
        ReactRuntimeHolder runtime = ReactRuntimeHolder.instance;
        assertNotNull(runtime);

        // setPackage limits the query to this app, so launcher activities of other installed
        // packages are not counted.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers =
                RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, launchers.size());
        assertEquals(ReactActivity.class.getName(), launchers.get(0).activityInfo.name);

        // The class resolved from the manifest is launched, not ReactActivity directly, so the
        // manifest entry is what gets tested; setup() drives the activity through create, start
        // and resume.
        Activity activity = Robolectric.buildActivity(
                        Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class),
                        main)
                .setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof ReactRootView);
        // The runtime's current activity must be the one just launched, which shows the runtime
        // was attached to it during setup.
        assertEquals(activity, runtime.getHost().getCurrentReactContext().getCurrentActivity());
    }
}
