/*
 * Drives the microphone permission activity under Robolectric and replays the system's answers to
 * it. Each test resolves the activity from the merged manifest, builds it through its full
 * lifecycle, then calls onRequestPermissionsResult by hand. The rationale flag and the shadow
 * application's granted permissions decide which branch runs, so each case sets them before the
 * callback. The effect is read from whether the activity finishes and which broadcasts the
 * application sent.
 */
package com.lorletix.assistant.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The microphone permission screen as the manifest declares it, answered as the system answers. */
@RunWith(RobolectricTestRunner.class)
public class PermissionRequestActivityTest {
    private static final String MIC = Manifest.permission.RECORD_AUDIO;

    /**
     * Looks the activity up by component name through the package manager, so the test fails if
     * the manifest stops declaring or exporting it. It then builds the class the manifest names
     * with an explicit intent and runs create, start and resume, during which the activity either
     * asks for the permission or finishes at once.
     */
    private static Activity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityInfo info = app.getPackageManager().getActivityInfo(
                new ComponentName(app, "com.lorletix.assistant.api.PermissionRequestActivity"), 0);
        assertTrue(info.exported);
        Intent intent = new Intent().setClassName(app, info.name);
        return Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /**
     * Every broadcast the application has sent so far, in send order; the shadow keeps them for
     * the whole test, so the empty check below covers every activity started before it.
     */
    private static List<Intent> broadcasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    }

    @Test
    public void aPermanentDenialAsksTheShellToShowItsMicrophoneNotice() throws Exception {
        Activity activity = start();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // 1001 is the code the result call below echoes back.
        assertEquals(1001, request.requestCode);
        assertEquals(List.of(MIC), List.of(request.requestedPermissions));

        // A denial with no rationale flag set is how the system reports a permanent denial, and
        // that is the case that leads to the notice.
        activity.onRequestPermissionsResult(1001, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
        // The notice is the first broadcast, addressed explicitly to the shell's receiver and
        // carrying this app's package name.
        Intent notice = broadcasts().get(0);
        assertEquals("com.lorletix.vrshell.intent.action.SHOW_MICROPHONE_PERMISSION_NOTIFICATION", notice.getAction());
        assertEquals(new ComponentName("com.lorletix.vrshell", "com.lorletix.vrshell.ShellControlBroadcastReceiver"),
                notice.getComponent());
        assertEquals(activity.getPackageName(), notice.getStringExtra("package_name"));
    }

    @Test
    public void heldGrantedOrStillAskableEndsWithoutTheNotice() throws Exception {
        // Denied while the user may still be asked again: no notice.
        Activity askable = start();
        // Setting the rationale flag makes the denial look like one the user can still reverse,
        // which keeps the notice from being sent.
        shadowOf(askable.getPackageManager()).setShouldShowRequestPermissionRationale(MIC, true);
        askable.onRequestPermissionsResult(1001, new String[] {MIC}, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(askable.isFinishing());

        // Granted in the dialog.
        Activity asked = start();
        // The grant is recorded in the shadow application before the callback, so a permission
        // check the activity makes agrees with the dialog's answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MIC);
        asked.onRequestPermissionsResult(1001, new String[] {MIC}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(asked.isFinishing());
        assertTrue(broadcasts().isEmpty());

        // Already held: it closes without asking.
        Activity held = start();
        // The grant from the previous case is still in place, so start() already finishes the
        // activity and no request is recorded.
        assertTrue(held.isFinishing());
        assertNull(shadowOf(held).getLastRequestedPermission());
    }
}
