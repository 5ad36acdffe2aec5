/*
 * Robolectric tests drive the sharing native module the way the JS side calls it, through its
 * promise methods. Each call gets a fresh Settled holder, and settled() polls that holder until
 * the promise resolves or rejects. The tests stage the shadow package manager with fake share
 * targets and write real files to shadow public storage. They then check the intents started on
 * the application or on the activity, the telemetry events and the cached or downloaded files.
 * Server config is changed by resetting MobileConfigService, clearing
 * DeviceConfigProvider.instance and waiting on the new provider's initFuture, and it is reset
 * again afterwards.
 */
package com.facebook.react.panelapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import app.support.DeviceConfigProvider;
import app.support.ReactRuntimeHolder;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.mobileconfigservice.service.MobileConfigService;
import com.lorletix.os.AnalyticsEvent;
import com.lorletix.os.UnifiedTelemetryLogger;
import com.lorletix.react.ReactActivity;
import com.lorletix.react.Runtimes;
import com.lorletix.react.Settled;
import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sharing links and media to other apps, as the JS side calls it. */
@RunWith(RobolectricTestRunner.class)
public class ShareToNativeAppsModuleTest {
    /**
     * The Robolectric application shared by every test here. Its shadow records activities started
     * outside an activity, and it owns the package manager and content resolver used below.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Looks the module up by its registered name on the host held by ReactRuntimeHolder, which
     * setUp prepares through Runtimes.ofCurrentApplication() before each test.
     */
    static ShareToNativeAppsModule module() {
        return (ShareToNativeAppsModule) ReactRuntimeHolder.instance.getHost().getNativeModule("ShareToNativeAppsModule");
    }

    @Before
    public void setUp() {
        Runtimes.ofCurrentApplication();
    }

    /**
     * Polls at most 250 times with a 20 ms sleep, about five seconds, stopping as soon as either
     * list has an entry. A rejection wins, and the result is its "code" string, so tests can
     * compare error codes and resolved values with the same assertEquals. If nothing settles in
     * time, resolved.get(0) throws and the test fails.
     */
    static Object settled(Settled settled) throws InterruptedException {
        for (int i = 0; i < 250 && settled.resolved.isEmpty() && settled.rejected.isEmpty(); i++) {
            Thread.sleep(20);
        }
        return settled.rejected.isEmpty() ? settled.resolved.get(0) : settled.rejected.get(0).getString("code");
    }

    /**
     * Builds a share target the way the package manager reports it: appLabel goes on the
     * application, label on the activity. Passing different values exercises the combined label,
     * for example "Files" and "Send".
     */
    ResolveInfo target(String packageName, String className, String appLabel, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = className;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        info.activityInfo.applicationInfo.nonLocalizedLabel = appLabel;
        info.nonLocalizedLabel = label;
        return info;
    }

    @Test
    public void sharesLinksAndMediaThroughTheShareSheetAndApps() throws Exception {
        ShareToNativeAppsModule module = module();
        // The share sheet is started from this resumed activity, so those intents are read from
        // its shadow, while direct app launches are read from the application's shadow.
        Activity activity = Robolectric.buildActivity(ReactActivity.class).setup().get();

        // The apps that take a link, without the hidden ones
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), List.of(
                target("com.example.notes", "com.example.notes.Share", "Notes", "Notes"),
                target("com.example.files", "com.example.files.Send", "Files", "Send"),
                target("com.lorletix.socialplatform", "com.lorletix.socialplatform.Chat", "Chats", "Chats")));
        Settled apps = new Settled();
        module.fetchNativeAppsInfoForLink(apps.promise);
        ReadableArray list = (ReadableArray) settled(apps);
        // Three targets are registered for ACTION_SEND with text/plain, and only two come back, in
        // registration order.
        assertEquals(2, list.size());
        assertEquals("Notes", list.getMap(0).getString("label"));
        // When the activity label differs from the app label, the entry reads "app - activity".
        // When they are equal, as with Notes, the label appears once.
        assertEquals("Files - Send", list.getMap(1).getString("label"));
        assertEquals("com.example.files.Send", list.getMap(1).getString("name"));

        // A link sent to one app
        Settled sent = new Settled();
        // The started intent must be explicit: ACTION_SEND aimed at the given component, with the
        // link as EXTRA_TEXT.
        module.launchNativeAppForLink("com.example.notes", "com.example.notes.Share", "https://example.invalid/a", sent.promise);
        assertEquals(true, settled(sent));
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.example.notes.Share", send.getComponent().getClassName());
        assertEquals("https://example.invalid/a", send.getStringExtra(Intent.EXTRA_TEXT));
        Settled empty = new Settled();
        module.launchNativeAppForLink("com.example.notes", "com.example.notes.Share", "", empty.promise);
        // An empty link resolves false rather than rejecting. A rejection would return a code
        // string and fail this comparison.
        assertEquals(false, settled(empty));

        // A link through the share sheet
        Settled sheet = new Settled();
        module.launchNativeShareSheetAsModal("/share?type=link&source=feed&payload="
                + URLEncoder.encode("{\"linkAttachment\":\"example.invalid/page\"}", "UTF-8"), "s1", sheet.promise);
        assertEquals(true, settled(sheet));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("https://example.invalid/page", shared.getStringExtra(Intent.EXTRA_TEXT));
        // The session id passed as the second argument travels as a JSON string in the chooser's
        // logging_data extra.
        assertEquals("{\"sessionId\":\"s1\"}", chooser.getStringExtra("logging_data"));

        // A photo through the share sheet, readable by the receiving app through the file provider
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "p.jpg");
        photo.getParentFile().mkdirs();
        // Three known bytes are written so the content read back through the file provider can be
        // compared with the original file.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        String payload = "{\"mediaAttachment\":{\"path\":\"" + photo.getPath() + "\",\"media_type\":\"IMAGE\","
                + "\"size\":3,\"height\":1,\"width\":3,\"date\":1700000000}}";
        Settled media = new Settled();
        module.launchNativeShareSheetAsModal("/share?type=media&source=gallery&payload=" + URLEncoder.encode(payload, "UTF-8"), "s2", media.promise);
        assertEquals(true, settled(media));
        Intent photoShare = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("image/jpeg", photoShare.getType());
        Uri stream = photoShare.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        assertEquals("com.lorletix.horizonmediaplayer.fileprovider", stream.getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(new byte[]{1, 2, 3}, in.readAllBytes());
        }
        // Only events tagged with session id s2 are kept, so events logged for the earlier s1
        // share cannot satisfy the check. The list text becomes the failure message.
        List<String> events = new ArrayList<>();
        for (AnalyticsEvent event : UnifiedTelemetryLogger.getInstance(app).getReportedEvents()) {
            if ("s2".equals(event.getExtras().getString("session_id"))) {
                events.add(event.getName());
            }
        }
        assertTrue(events.toString(), events.contains("uss_migrate_to_anss_success"));

        // A share string that does not parse is refused.
        Settled broken = new Settled();
        // "%7Bnot-json" decodes to "{not-json", which is not valid JSON, and the promise resolves
        // false instead of rejecting.
        module.launchNativeShareSheetAsModal("/share?payload=%7Bnot-json", "s3", broken.promise);
        assertEquals(false, settled(broken));

        // The photo copied into the cache, once
        Settled cached = new Settled();
        module.cacheContentUriToFile(stream.toString(), "copy.jpg", cached.promise);
        File copy = new File((String) settled(cached));
        // The copy must land directly in the cache dir under the given name. Both sides are
        // canonical, so symlinked or relative cache paths still compare equal.
        assertEquals(new File(app.getCacheDir(), "copy.jpg").getCanonicalFile(), copy);
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(copy.toPath()));
        Settled outside = new Settled();
        module.cacheContentUriToFile(stream.toString(), "../copy.jpg", outside.promise);
        // A name with ".." would climb out of the cache dir, and it is rejected with the
        // INVALID_FILE_NAME code.
        assertEquals("INVALID_FILE_NAME", settled(outside));
    }

    @Test
    public void overridesWithoutALinkKeepAMediaShareAndBlockedTypesAreNotShared() throws Exception {
        ShareToNativeAppsModule module = module();
        Activity activity = Robolectric.buildActivity(ReactActivity.class).setup().get();
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "q.jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[]{4});
        // A media share with an overrides parameter that carries a title but no link. The test
        // expects it to stay a media share of type image/jpeg.
        String share = "/share?type=media&payload=" + URLEncoder.encode("{\"mediaAttachment\":{\"path\":\"" + photo.getPath()
                + "\",\"media_type\":\"IMAGE\",\"size\":1,\"height\":1,\"width\":1,\"date\":1}}", "UTF-8")
                + "&overrides=" + URLEncoder.encode("{\"attachmentTitle\":\"Sunset\"}", "UTF-8");
        Settled titled = new Settled();
        module.launchNativeShareSheetAsModal(share, "s4", titled.promise);
        assertEquals(true, settled(titled));
        Intent sent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("image/jpeg", sent.getType());

        MobileConfigService.reset();
        // The cleared instance forces getInstance to build a new provider that reads the blocklist
        // set next. The blocklist is comma-separated with spaces and includes image/jpeg.
        DeviceConfigProvider.instance = null;
        MobileConfigService.setServerValue("vr_async_media_sharing_2024:uss_migrate_to_anss_mime_blocklist", "video/mp4, image/jpeg");
        DeviceConfigProvider.getInstance(app).initFuture.get(5, TimeUnit.SECONDS);
        try {
            Settled blocked = new Settled();
            module.launchNativeShareSheetAsModal(share, "s5", blocked.promise);
            assertEquals(false, settled(blocked));
            // Besides resolving false, a blocked type must start no chooser at all.
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            MobileConfigService.reset();
            DeviceConfigProvider.instance = null;
        }
    }

    @Test
    public void worldMediaIsDownloadedOnceIntoTheDownloadsFolder() throws Exception {
        ShareToNativeAppsModule module = module();
        Settled invalid = new Settled();
        // A media id containing path segments is rejected before any download is queued.
        module.getPhMediaFilePath("https://example.invalid/m", "/../../x", false, invalid.promise);
        assertEquals("INVALID_MEDIA_ID", settled(invalid));

        Settled download = new Settled();
        module.getPhMediaFilePath("https://example.invalid/m", "42", true, download.promise);
        File target = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "HorizonWorld/PhMedia/HorizonPhMedia_42.mp4");
        // The test writes the file at the expected download path itself, so the path the promise
        // resolves with points at real content.
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), new byte[]{7});
        DownloadManager downloads = app.getSystemService(DownloadManager.class);
        // Another download of the device ends first: the promise waits for its own.
        long other = downloads.enqueue(new DownloadManager.Request(android.net.Uri.parse("https://example.invalid/other")));
        // Completing an unrelated download id must leave the promise pending. idleMainLooper
        // delivers the broadcast to the module's receiver.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, other));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(download.resolved.isEmpty() && download.rejected.isEmpty());
        // module.downloadId is the id of the request the module enqueued. Marking that request
        // successful and broadcasting its id is what settles the promise with the target path.
        shadowOf(shadowOf(downloads).getRequest(module.downloadId)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, module.downloadId));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(target.getPath(), settled(download));

        // Downloaded already: the file is given at once.
        Settled again = new Settled();
        // The file now exists, so this call settles without any broadcast or looper run.
        module.getPhMediaFilePath("https://example.invalid/m", "42", true, again.promise);
        assertEquals(target.getPath(), settled(again));
    }
}
