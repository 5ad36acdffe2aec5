/*
 * Exercises the media downloader end to end. Downloads are inserted and read through its content
 * provider, the provider starts OmdService, and the service's worker thread fetches media from a
 * local MockWebServer into the app's DownloadedFiles folder. Robolectric does not run started
 * services by itself, so runStartedServices pulls each start intent from the shadow application
 * and feeds it to one ServiceController. awaitWorker joins the worker and delivers what it started
 * when it ended. Downloads proceed only once is_active is true and the network is marked present,
 * by the is_network_active setting or by the sync job.
 */
package com.lorletix.mediadownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import app.support.NetworkThread;
import app.support.ReactRuntimeHolder;
import app.support.SyncJobService;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.lorletix.modules.LivingRoomMediaDownloader.LivingRoomMediaDownloaderModule;
import com.lorletix.react.Runtimes;
import com.lorletix.react.Settled;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;
import mockwebserver3.Dispatcher;
import mockwebserver3.MockResponse;
import mockwebserver3.MockWebServer;
import mockwebserver3.RecordedRequest;
import okio.Buffer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    /**
     * Root of the provider's authority; downloads/<id>, settings/<key> and the file paths under a
     * download are all built on it.
     */
    static final String BASE = "content://com.lorletix.mediadownloader.OmdProvider/";
    final Application app = RuntimeEnvironment.getApplication();
    final ContentResolver resolver = app.getContentResolver();
    final MockWebServer server = new MockWebServer();
    /**
     * Sizes match the manifest's bandwidths: 240,000 bit/s × 10 s / 8 = 300,000 video bytes, and
     * 56,000 × 10 / 8 = 70,000 audio bytes.
     */
    final byte[] video = bytes(300_000, 'v');
    final byte[] audio = bytes(70_000, 'a');
    /**
     * Created from the first started intent and reused afterwards, so the whole test talks to one
     * service instance; null until then.
     */
    ServiceController<OmdService> service;

    @Before
    public void startServer() throws Exception {
        // Serves every path from two arrays: paths starting with /audio get the audio bytes, /gone
        // answers 404, and any other path gets the video bytes.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getTarget().equals("/gone")) {
                    return new MockResponse.Builder().code(404).build();
                }
                byte[] body = request.getTarget().startsWith("/audio") ? audio : video;
                // the server of /whole ignores Range, as python3 -m http.server does
                String range = request.getTarget().equals("/whole") ? null : request.getHeaders().get("Range");
                // Takes the digits of the Range header as the start offset, so it expects the
                // open-ended "bytes=N-" form. For "bytes=120000-" it sends the last 180,000 video
                // bytes with code 206.
                int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
                MockResponse.Builder response = new MockResponse.Builder()
                        .code(range == null ? 200 : 206)
                        .body(new Buffer().write(body, from, body.length - from));
                // the media of the slow files arrives at 10 kB per 50 ms
                return request.getTarget().matches("/slow|/whole") ? response.throttleBody(10_000, 50, java.util.concurrent.TimeUnit.MILLISECONDS).build() : response.build();
            }
        });
        // Binds to loopback on a free port; server.url builds the URLs that the manifests point
        // at.
        server.start(java.net.InetAddress.getLoopbackAddress(), 0);
    }

    @After
    public void stopServer() {
        server.close();
    }

    @Test
    public void dashDownloadWaitsForTheNetworkJobCompletesAndOpensThroughTheProvider() throws Exception {
        // Only is_active is set, not is_network_active, so the service has no network yet and must
        // schedule the job.
        setting("is_active", "true");
        ContentValues values = new ContentValues();
        values.put("dash_manifest", dash());
        // A blob the device already holds (content:) is kept as it is; the poster is fetched.
        values.put("metadata_blobs", "[{\"uri\":\"content://media/external/images/media/5\",\"name\":\"thumb\"},"
                + "{\"uri\":\"" + server.url("/audio/poster") + "\",\"name\":\"poster\"}]");
        // Inserting parses the manifest at once, so the row already holds the chosen video track's
        // size before any byte is fetched.
        assertNotNull(resolver.insert(Uri.parse(BASE + "downloads/7"), values));
        assertEquals(300_000L, row("7").getLong(row("7").getColumnIndexOrThrow("media0_size_bytes")));
        runStartedServices();

        // no network yet: the sync waits for the job, which marks the network as there
        List<JobInfo> jobs = app.getSystemService(JobScheduler.class).getAllPendingJobs();
        // The job is scheduled under exactly this id, with SyncJobService as its handler.
        assertEquals(1209194914, jobs.get(0).getId());
        assertEquals(SyncJobService.class.getName(), jobs.get(0).getService().getClassName());
        assertEquals(0, server.getRequestCount());
        // Calls onStartJob directly, as the scheduler would, then hands the start intents this
        // produces to the service.
        Robolectric.buildService(SyncJobService.class).create().get().onStartJob(null);
        runStartedServices();
        awaitWorker();

        Cursor row = row("7");
        assertEquals("COMPLETE", row.getString(row.getColumnIndexOrThrow("status")));
        assertEquals(300_000L, row.getLong(row.getColumnIndexOrThrow("media0_downloaded_bytes")));
        assertEquals(70_000L, row.getLong(row.getColumnIndexOrThrow("media1_downloaded_bytes")));
        // Three requests: the high video, the audio and the poster. The low representation and the
        // content: blob are never fetched.
        assertEquals(3, server.getRequestCount());
        assertEquals(new String(audio), read("downloads/7/metadata_blobs/poster"));
        org.json.JSONArray blobs = new org.json.JSONArray(row.getString(row.getColumnIndexOrThrow("metadata_blobs")));
        assertEquals("content://media/external/images/media/5", blobs.getJSONObject(0).getString("uri"));
        // The fetched blob is rewritten to a provider URI under the download, while the device's
        // own URI keeps its place and value.
        assertEquals(BASE + "downloads/7/metadata_blobs/poster", blobs.getJSONObject(1).getString("uri"));
        assertEquals(new String(video), read("downloads/7/media0"));
        assertEquals(new String(audio), read("downloads/7/media1"));
        // The stored manifest is rewritten to point at the provider's media files and keeps only
        // the chosen video representation.
        String manifest = read("downloads/7/dash.mpd");
        assertTrue(manifest.contains(BASE + "downloads/7/media0"));
        assertFalse(manifest.contains("low"));

        // the size is that of the download folder and everything in it
        File downloads = new File(app.getFilesDir(), "DownloadedFiles");
        long size;
        // Sums every path the walk visits, directories included, to match what the provider
        // reports; the media alone are 370,000 bytes, so the total must exceed that.
        try (Stream<Path> files = Files.walk(downloads.toPath())) {
            size = files.mapToLong(path -> path.toFile().length()).sum();
        }
        assertEquals(size, resolver.call(Uri.parse(BASE), "GET_DOWNLOADS_SIZE", null, null).getLong("result"));
        assertTrue(size > 370_000L);
        // Clearing removes every row as well as the download's folder.
        Bundle cleared = resolver.call(Uri.parse(BASE), "CLEAR_ALL_DOWNLOADS", null, null);
        assertTrue(cleared.getBoolean("result"));
        assertEquals(0, resolver.query(Uri.parse(BASE + "downloads"), null, null, null, null).getCount());
        assertFalse(new File(downloads, "7").exists());
    }

    /** Video at 240 kbit/s and audio at 56 kbit/s for 10 s: 300,000 and 70,000 bytes. */
    String dash() {
        // The low representation at 1,000 bit/s must lose to high, and the audio set has only one
        // choice, so media0 is the video and media1 the audio.
        return "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" mediaPresentationDuration=\"PT10S\"><Period>"
                + "<AdaptationSet mimeType=\"video/mp4\">"
                + "<Representation id=\"low\" bandwidth=\"1000\"><BaseURL>" + server.url("/low") + "</BaseURL></Representation>"
                + "<Representation id=\"high\" bandwidth=\"240000\"><BaseURL>" + server.url("/video") + "</BaseURL></Representation>"
                + "</AdaptationSet><AdaptationSet mimeType=\"audio/mp4\">"
                + "<Representation id=\"aac\" bandwidth=\"56000\"><BaseURL>" + server.url("/audio") + "</BaseURL></Representation>"
                + "</AdaptationSet></Period></MPD>";
    }

    /** The JS side's download API, its module made by the runtime for its JS name. */
    @Test
    public void jsSideQueuesDashDownloadsReadsThemBackAndDeletesThem() throws Exception {
        // Builds the React runtime for the current application so the module can be looked up by
        // its JS name.
        Runtimes.ofCurrentApplication();
        LivingRoomMediaDownloaderModule downloads = (LivingRoomMediaDownloaderModule)
                ReactRuntimeHolder.instance.getHost().getNativeModule("LivingRoomMediaDownloaderModule");
        // The estimate is (240,000 + 56,000) bit/s × 10 s / 8 = 370,000 bytes; a truncated
        // manifest resolves with 0 rather than rejecting.
        assertEquals(List.of(370_000.0), js(p -> downloads.estimateFileSizeFromDash(dash(), p)).resolved);
        assertEquals(List.of(0.0), js(p -> downloads.estimateFileSizeFromDash("<MPD", p)).resolved);
        assertEquals(List.of(true), js(p -> downloads.downloadDash("7", dash(), "{\"title\":\"Clip\"}", p)).resolved);
        // Download 8 has null metadata; both downloads are queued before the service runs.
        js(p -> downloads.downloadDash("8", dash(), null, p));
        runStartedServices();
        awaitWorker();

        // All entries come back as an array whose first map equals the single-entry read for 7.
        ReadableArray all = (ReadableArray) js(downloads::getAllDownloadEntries).resolved.get(0);
        assertEquals(2, all.size());
        ReadableMap entry = (ReadableMap) js(p -> downloads.getDownloadEntry("7", p)).resolved.get(0);
        assertEquals(all.getMap(0).toHashMap(), entry.toHashMap());
        assertEquals("7", entry.getString("download_id"));
        assertEquals("COMPLETE", entry.getString("status"));
        // Both downloaded_bytes and size_bytes sum the two tracks.
        assertEquals(370_000.0, entry.getDouble("downloaded_bytes"), 0);
        assertEquals(370_000.0, entry.getDouble("size_bytes"), 0);
        assertEquals(BASE + "downloads/7", entry.getString("content_uri"));
        assertTrue(entry.getString("dash_manifest").contains(BASE + "downloads/7/media0"));
        double size = (Double) js(downloads::getAllDownloadSize).resolved.get(0);
        // Two complete downloads of 370,000 media bytes each push the folder past 740,000.
        assertTrue(size > 740_000.0);

        assertEquals(List.of(true), js(p -> downloads.deleteDownload("7", p)).resolved);
        // Reading a deleted id resolves with null rather than rejecting.
        assertNull(js(p -> downloads.getDownloadEntry("7", p)).resolved.get(0));
        assertFalse(new File(app.getFilesDir(), "DownloadedFiles/7").exists());
        assertEquals(List.of(true), js(downloads::deleteAllDownloadEntries).resolved);
        assertEquals(0, ((ReadableArray) js(downloads::getAllDownloadEntries).resolved.get(0)).size());
    }

    /**
     * Runs one module call against a Settled promise and returns it. The tests read resolved right
     * after, so they rely on these calls settling before they return.
     */
    static Settled js(java.util.function.Consumer<Promise> call) {
        Settled settled = new Settled();
        call.accept(settled.promise);
        return settled;
    }

    @Test
    public void aFailedFirstTrackLeavesTheEntryInError() throws Exception {
        // Both settings are set first, so the service starts downloading at once without the job.
        setting("is_network_active", "true");
        setting("is_active", "true");
        ContentValues values = new ContentValues();
        // Only the video URL is broken. Because video is the first track, the download stops there
        // and the audio is never requested.
        values.put("dash_manifest", dash().replace("/video", "/gone"));
        assertNotNull(resolver.insert(Uri.parse(BASE + "downloads/6"), values));
        runStartedServices();
        awaitWorker();
        assertEquals("ERROR", row("6").getString(row("6").getColumnIndexOrThrow("status")));
        assertEquals("Unsupported response code: 404", row("6").getString(row("6").getColumnIndexOrThrow("error_msg")));
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void pausedDownloadResumesWithRange() throws Exception {
        // /slow is throttled to 10 kB per 50 ms, so the pause lands partway through the transfer.
        long saved = pauseAndResume("8", "/slow");
        // Discards the first request, the one that was paused; the next one is the resume.
        server.takeRequest();
        // The resume asks for everything after the bytes saved in the row, for example
        // bytes=120000- when 120,000 were saved.
        assertEquals("bytes=" + saved + "-", server.takeRequest().getHeaders().get("Range"));
        assertEquals(new String(video), read("downloads/8/media0"));
    }

    @Test
    public void resumeAnsweredWithTheWholeFileWritesItFromTheStart() throws Exception {
        // /whole ignores Range and answers the resume with a 200 and the full body. The file must
        // then be written again from offset 0, not appended, and the count must come to exactly
        // 300,000.
        pauseAndResume("8", "/whole");
        assertArrayEquals(video, read("downloads/8/media0").getBytes());
        assertEquals(video.length, row("8").getLong(row("8").getColumnIndexOrThrow("media0_downloaded_bytes")));
    }

    /** Pauses the download of the path once some of it is on disk, then lets it end. */
    long pauseAndResume(String id, String path) throws Exception {
        setting("is_network_active", "true");
        setting("is_active", "true");
        insertUrl(id, server.url(path).toString());
        runStartedServices();
        // Captured now so it can be joined after the pause, when the service's field may no longer
        // point at it.
        NetworkThread worker = service.get().downloadScheduler;
        File file = new File(app.getFilesDir(), "DownloadedFiles/" + id + "/media0");
        // Polls until some bytes are on disk, so the pause cannot come before the transfer starts.
        waitFor(() -> file.length() > 0);
        // Turning is_active off stops the worker; the row keeps DOWNLOADING and the partial byte
        // count.
        setting("is_active", "false");
        runStartedServices();
        worker.join(10_000);
        long saved = row(id).getLong(row(id).getColumnIndexOrThrow("media0_downloaded_bytes"));
        assertTrue(saved > 0 && saved < video.length);
        assertEquals("DOWNLOADING", row(id).getString(row(id).getColumnIndexOrThrow("status")));

        // Reactivating starts a new worker that resumes from the saved count.
        setting("is_active", "true");
        runStartedServices();
        awaitWorker();
        assertEquals("COMPLETE", row(id).getString(row(id).getColumnIndexOrThrow("status")));
        return saved;
    }

    @Test
    public void cancelStopsTheTransferAndRemovesTheRowAndItsFiles() throws Exception {
        setting("is_network_active", "true");
        setting("is_active", "true");
        insertUrl("9", server.url("/slow").toString());
        runStartedServices();
        NetworkThread worker = service.get().downloadScheduler;
        File folder = new File(app.getFilesDir(), "DownloadedFiles/9");
        waitFor(() -> new File(folder, "media0").exists());
        // The cancel intent names the download by its provider URI and goes straight to the
        // existing service.
        service.withIntent(new Intent("com.lorletix.mediadownloader.CANCEL_DOWNLOAD", Uri.parse(BASE + "downloads/9"))).startCommand(0, 1);
        runStartedServices();
        worker.join(10_000);
        // The worker has ended, and both the row and its folder are gone.
        assertFalse(worker.isAlive());
        assertEquals(0, resolver.query(Uri.parse(BASE + "downloads/9"), null, null, null, null).getCount());
        assertFalse(folder.exists());
    }

    @Test
    public void settingsRoundTripAndUnknownUrisAndRefusedCallersAreRefused() throws Exception {
        // A known setting that was never written still returns a row, with a null value in column
        // 1.
        Cursor unset = resolver.query(Uri.parse(BASE + "settings/is_active"), null, null, null, null);
        unset.moveToFirst();
        assertNull(unset.getString(1));
        setting("is_active", "true");
        Cursor set = resolver.query(Uri.parse(BASE + "settings/is_active"), null, null, null, null);
        set.moveToFirst();
        assertEquals("true", set.getString(set.getColumnIndexOrThrow("value")));
        // the write asks the service to sync
        assertEquals("com.lorletix.mediadownloader.SYNCHRONIZE_DOWNLOADS", shadowOf(app).getNextStartedService().getAction());

        // An unknown setting, an unknown path, an insert into settings and opening a file of a
        // missing download all return null instead of throwing.
        assertNull(resolver.query(Uri.parse(BASE + "settings/no_such_setting"), null, null, null, null));
        assertNull(resolver.query(Uri.parse(BASE + "other"), null, null, null, null));
        assertNull(resolver.insert(Uri.parse(BASE + "settings/is_active"), new ContentValues()));
        assertNull(resolver.openFileDescriptor(Uri.parse(BASE + "downloads/1/media0"), "r"));

        // A uid one past the app's own makes the provider see another app as the caller, which
        // must raise SecurityException.
        ShadowBinder.setCallingUid(app.getApplicationInfo().uid + 1);
        ShadowBinder.setCallingPid(4242);
        try {
            resolver.query(Uri.parse(BASE + "downloads"), null, null, null, null);
            fail("another app was let in");
        } catch (SecurityException expected) {
        } finally {
            // Restores the caller identity so later provider calls in the runner are not refused.
            ShadowBinder.reset();
        }
    }

    static byte[] bytes(int size, char fill) {
        byte[] bytes = new byte[size];
        // Fills every byte with the char's low byte, so a file read back as a String compares
        // equal to new String(video).
        java.util.Arrays.fill(bytes, (byte) fill);
        return bytes;
    }

    void setting(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("value", value);
        // Each setting write must update exactly one row.
        assertEquals(1, resolver.update(Uri.parse(BASE + "settings/" + key), values, null, null));
    }

    void insertUrl(String id, String url) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        assertNotNull(resolver.insert(Uri.parse(BASE + "downloads/" + id), values));
    }

    Cursor row(String id) {
        Cursor cursor = resolver.query(Uri.parse(BASE + "downloads/" + id), null, null, null, null);
        // Fails the test when no row exists, so callers can read columns directly.
        assertTrue(cursor.moveToFirst());
        return cursor;
    }

    String read(String path) throws Exception {
        ParcelFileDescriptor fd = resolver.openFileDescriptor(Uri.parse(BASE + path), "r");
        try (FileInputStream in = new FileInputStream(fd.getFileDescriptor())) {
            // Decodes the whole file with the default charset, which the single-character fills
            // above round-trip through.
            return new String(in.readAllBytes());
        }
    }

    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms and fails after 500 tries, about 10 s.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out", i < 500);
            Thread.sleep(20);
        }
    }

    /** What the system does with the services the app started: OmdService, one instance. */
    void runStartedServices() {
        // Idles first so work posted by earlier calls, such as a provider write, gets to start its
        // services.
        ShadowLooper.idleMainLooper();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            // Every started service must be OmdService.
            assertEquals(OmdService.class.getName(), intent.getComponent().getClassName());
            if (service == null) {
                service = Robolectric.buildService(OmdService.class, intent).create();
            }
            // Each intent goes to the same controller; idling after it lets the service's posted
            // work run before the next intent is taken.
            service.withIntent(intent).startCommand(0, 1);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Waits for the running download worker and what it posts when it ends. */
    void awaitWorker() throws InterruptedException {
        // Repeats while the service holds a worker: join it for up to 10 s, deliver what it
        // started, and fail if the same worker is still in place.
        for (NetworkThread worker; (worker = service.get().downloadScheduler) != null; ) {
            worker.join(10_000);
            runStartedServices();
            if (worker == service.get().downloadScheduler) {
                fail("worker did not end");
            }
        }
    }
}
