/*
 * Exercises the toast module's promise-based calls, which take a numeric id and a JS map built
 * from JSON, and reads the posted notifications back through ShadowNotificationManager.
 * Robolectric gives each test a fresh application, so notification counts start at zero.
 */
package com.facebook.react.panelapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import app.support.ReactRuntimeHolder;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.lorletix.horizonmediaplayer.R;
import com.lorletix.react.Settled;
import com.lorletix.react.Runtimes;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class ToasterModuleTest {
    /**
     * Some tests call this once per toast, so it starts the runtime each time before looking up
     * the module by its registered name.
     */
    private static ToasterModule module() {
        Runtimes.ofCurrentApplication();
        return (ToasterModule) ReactRuntimeHolder.instance.getHost().getNativeModule("ToasterModule");
    }

    /**
     * Converts JSON into bridge values; the cast assumes a JSON object.
     */
    private static ReadableMap js(String json) throws Exception {
        return (ReadableMap) Arguments.fromJson(json);
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void createToastPostsANotificationThatRoutesThroughTheShell() throws Exception {
        Settled settled = new Settled();
        // Each field maps to a part of the notification. Icon "download" picks the download
        // drawable, and duration "LONG" becomes "10000" in aui_notif_duration. The id becomes the
        // notification type, suppressSound sets prevent_sound, and routeParams is the "uri" of the
        // content intent.
        module().createToast(0, js("{\"id\":\"dl\",\"title\":\"Saved\",\"message\":\"Done\",\"icon\":\"download\","
                + "\"duration\":\"LONG\",\"routeParams\":\"/library\",\"suppressSound\":true}"), settled.promise);

        // The promise is checked straight away with no polling, so createToast must resolve before
        // returning.
        assertEquals(1, settled.resolved.size());
        assertNotNull(((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("vr_notifications_default"));
        List<Notification> posted = notifications().getAllNotifications();
        assertEquals(1, posted.size());
        Notification toast = posted.get(0);
        assertEquals(R.drawable.ic_notif_download, toast.getSmallIcon().getResId());
        assertEquals("Saved", toast.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Done", toast.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("dl", toast.extras.getString("oculus_notification_type"));
        assertEquals("10000", toast.extras.getString("aui_notif_duration"));
        assertTrue(toast.extras.getBoolean("prevent_sound"));
        // The content intent is a broadcast PendingIntent. getSavedIntent exposes the launch
        // intent inside it, whose intent_data is the app's package name parsed as a Uri.
        Intent route = shadowOf(toast.contentIntent).getSavedIntent();
        assertTrue(shadowOf(toast.contentIntent).isBroadcast());
        assertEquals("com.lorletix.vrshell.intent.action.LAUNCH", route.getAction());
        assertEquals("com.lorletix.vrshell", route.getPackage());
        assertEquals("/library", route.getStringExtra("uri"));
        assertEquals(Uri.parse(RuntimeEnvironment.getApplication().getPackageName()),
                route.getParcelableExtra("intent_data"));
    }

    @Test
    public void unknownIconOrDurationRejectsAndPostsNothing() throws Exception {
        Settled icon = new Settled();
        // "rocket" and "forever" are not accepted values. Both calls reject synchronously, and
        // nothing is posted, so validation happens before posting.
        module().createToast(0, js("{\"title\":\"t\",\"icon\":\"rocket\"}"), icon.promise);
        Settled duration = new Settled();
        module().createToast(0, js("{\"title\":\"t\",\"duration\":\"forever\"}"), duration.promise);

        assertEquals(1, icon.rejected.size());
        assertEquals(1, duration.rejected.size());
        assertEquals(0, notifications().size());
    }

    @Test
    public void guidingToastKeepsItsIdAndTagAndIdZeroTakesAFreshOne() throws Exception {
        ToasterModule toaster = module();
        // The first two calls share id 7 and tag "g", so the second replaces the first in the
        // notification manager. Id 0 gets a fresh id, which leaves two notifications. The later
        // lookup by "g" and 7 finds the replacement, with the close icon on its first action.
        toaster.createDismissibleGuidingToast(7, js("{\"tag\":\"g\",\"title\":\"Look\"}"), new Settled().promise);
        toaster.createDismissibleGuidingToast(7, js("{\"tag\":\"g\",\"title\":\"Look again\"}"), new Settled().promise);
        toaster.createDismissibleGuidingToast(0, js("{\"tag\":\"g\",\"title\":\"Other\"}"), new Settled().promise);

        assertEquals(2, notifications().size());
        Notification replaced = notifications().getNotification("g", 7);
        assertEquals("Look again", replaced.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.oc_icon_close_filled_24, replaced.actions[0].getIcon().getResId());
        assertEquals("guiding_toast_notification", replaced.extras.getString("oculus_notification_type"));
    }
}
