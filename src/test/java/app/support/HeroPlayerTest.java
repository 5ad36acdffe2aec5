/*
 * Runs the video player end to end under Robolectric. Each test builds a PlayerPeriod and lets
 * ExoPlayerCreator wire its player. It then drives playback by idling the player's looper and the
 * main looper, and reads the outcome from the period's state holder and the states the listener
 * recorded. The before-step writes 300,000 seeded random bytes as the media file and registers a
 * 2000 ms duration with the metadata shadow, so any loaded bytes pass as a valid container. Tests
 * that need a real container or a decode failure reset that shadow first. The shared states list
 * only grows, so a test clears it before a second player reports.
 */
package app.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import X.CacheType;
import X.EventListener;
import android.app.Application;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import com.facebook.video.heroplayer.setting.HeroPlayerSetting;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** A player built by ExoPlayerCreator plays a local file or a DASH item through its source factory, data sources and cache. */
@RunWith(RobolectricTestRunner.class)
public class HeroPlayerTest {
    /**
     * Every state the player reports, in order. The other callbacks are ignored, so only state
     * transitions are asserted.
     */
    private final List<Integer> states = new ArrayList<>();
    private final PlayerListener listener = new PlayerListener() {
        @Override public void onStateChanged(PlayerStateHolder state) { states.add(state.state); }
        @Override public void onErrorEvent(String domain, String code, String details) {}
        @Override public void onAnnotatedEvent(String domain, Map<String, String> annotations) {}
        @Override public void onFirstSegmentCached(CacheType cacheType) {}
    };
    private Application app;
    private File media;
    private byte[] bytes;

    @Before
    public void writeMedia() throws IOException {
        // No bandwidth measured yet (the process-wide estimate decides whether the cache is used).
        SharedBandwidthEstimator.sharedInstance = null;
        app = RuntimeEnvironment.getApplication();
        bytes = new byte[300_000];
        // Seed 7 gives the same content on every run, so byte-for-byte comparisons of what the
        // player and the cache read are repeatable.
        new Random(7).nextBytes(bytes);
        media = new File(app.getFilesDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(media)) {
            out.write(bytes);
        }
        // The device's decoder reads a 2 s container from what the player loaded.
        ShadowMediaMetadataRetriever.addMetadata(org.robolectric.shadows.util.DataSource.toDataSource("MediaDataSource"),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
    }

    /**
     * Builds a period with all three config flags false and runs the creator on this thread. The
     * player, its source factory and its context therefore exist when this returns, but nothing
     * loads until playbackController.play().
     */
    private PlayerPeriod newPlayer(long id, Uri uri) {
        PlayerPeriod period = new PlayerPeriod(id, app, new HeroPlayerSetting(new VideoPlaybackConfig(false, false, false)), listener);
        new ExoPlayerCreator(new MediaItem3(new MediaItem3.VideoSource(uri, null), "session"), period).run();
        return period;
    }

    /**
     * Drains the player's looper first and the main looper second, so work the player thread posts
     * to the main thread, such as state callbacks, is delivered before the test asserts.
     */
    private static void settle(PlayerPeriod period) {
        shadowOf(period.playerHandler.getLooper()).idle();
        ShadowLooper.idleMainLooper();
    }

    private byte[] readThrough(DataSource source) throws IOException {
        DataSpec spec = new DataSpec(Uri.fromFile(media), null, null, Collections.emptyMap(), null, 1, 0, 0, 0, -1);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        source.open(spec);
        byte[] buffer = new byte[8192];
        int read;
        // read returns -1 at end of input. Shorter counts are copied as they come, so the result
        // holds every byte the source produced, in order.
        while ((read = source.read(buffer, 0, buffer.length)) != -1) {
            out.write(buffer, 0, read);
        }
        source.close();
        return out.toByteArray();
    }

    @Test
    public void theCreatorBuildsAPlayerThatPlaysALocalFileUntilItsEnd() throws Exception {
        // The device's decoder reads the container: 2 s of 160x90 video, its index after the media.
        ShadowMediaMetadataRetriever.reset();
        // A real container from the test resources replaces the random bytes. From here on,
        // bytes.length is that file's size for the load checks below.
        bytes = Files.readAllBytes(Paths.get(getClass().getResource("/media/late-index.mp4").toURI()));
        Files.write(media.toPath(), bytes);
        PlayerPeriod period = newPlayer(1, Uri.fromFile(media));
        assertTrue(period.playerWrapper.sourceFactory instanceof HeroSourceFactory);
        // With no bandwidth measured yet (cleared in the before-step), the player gets no
        // bandwidth meter. The live latency manager is still created.
        assertNull(period.eventRelay.bandwidthMeter);
        assertNotNull(period.liveLatencyManager);

        period.playbackController.play();
        settle(period);
        // One buffering then one ready transition: playback reached ready without stalling or
        // failing.
        assertEquals(List.of(TrackGroups.STATE_BUFFERING, TrackGroups.STATE_READY), states);
        assertEquals(2000, period.stateHolder.durationMs);
        assertEquals(160, period.stateHolder.videoWidth);
        assertEquals(bytes.length, period.stateHolder.bytesLoaded);
        assertEquals(bytes.length, period.rendererSink.bytesRendered.get());
        // Every loaded byte reached the renderer sink, and the allocator's tracker is back at
        // zero, so no buffer stayed allocated after loading.
        assertEquals(0, period.playerWrapper.allocator.tracker.allocatedBytes.get());

        // Played at twice the speed, paused for a while, it ends after 1000 ms of playing.
        TrackGroups player = period.playerWrapper;
        player.setPlaybackSpeed(2f);
        // At speed 2, 500 ms of clock time plays 1000 ms of media.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        player.setPlayWhenReady(false);
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        settle(period);
        // The 2000 ms spent paused must not move the position, so it is still 1000.
        assertEquals(1000, player.getCurrentPosition());
        player.setPlayWhenReady(true);
        // Another 500 ms at speed 2 covers the remaining 1000 ms of the 2000 ms clip. The last
        // state is therefore ended, and the position stops at the duration rather than past it.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        settle(period);
        assertEquals(TrackGroups.STATE_ENDED, (int) states.get(states.size() - 1));
        assertEquals(2000, player.getCurrentPosition());
    }

    @Test
    public void aDashItemPlaysTheRepresentationTheBitrateSelectorPicks() throws IOException {
        // The low representation is the first 1000 bytes of the media, so its load count tells it
        // apart from the 300,000-byte high one.
        File low = new File(app.getFilesDir(), "low.mp4");
        try (FileOutputStream out = new FileOutputStream(low)) {
            out.write(bytes, 0, 1000);
        }
        // Two representations whose BaseURLs are bare file names resolved beside the item's file
        // URI. The hd bandwidth is eight times the sd one.
        String manifest = "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" mediaPresentationDuration=\"PT2S\"><Period>"
                + "<AdaptationSet mimeType=\"video/mp4\">"
                + "<Representation id=\"hd\" bandwidth=\"4000000\" width=\"1920\" height=\"1080\"><BaseURL>clip.mp4</BaseURL></Representation>"
                + "<Representation id=\"sd\" bandwidth=\"500000\" width=\"640\" height=\"360\"><BaseURL>low.mp4</BaseURL></Representation>"
                + "</AdaptationSet></Period></MPD>";
        PlayerPeriod period = new PlayerPeriod(6, app, new HeroPlayerSetting(new VideoPlaybackConfig(false, false, false)), listener);
        // The manifest is the third VideoSource argument, and the session is null here, unlike in
        // newPlayer.
        new ExoPlayerCreator(new MediaItem3(new MediaItem3.VideoSource(Uri.fromFile(media), null, manifest), null), period).run();
        period.playbackController.play();
        settle(period);

        // No bandwidth measured yet: the lowest representation.
        assertEquals("sd", period.playerWrapper.selectedFormat.id);
        assertEquals(1000, period.stateHolder.bytesLoaded);
        assertEquals(2000, period.stateHolder.durationMs);
        // 360 is the sd representation's height, so the selection reached the reported video size
        // as well as the loader.
        assertEquals(360, period.stateHolder.videoHeight);
    }

    @Test
    public void aMissingOrUnreadableFileEndsInAnError() {
        // gone.mp4 is never written, so opening it fails inside the data source.
        PlayerPeriod period = newPlayer(2, Uri.fromFile(new File(app.getFilesDir(), "gone.mp4")));
        period.playbackController.play();
        settle(period);

        // Buffering then idle: a load failure returns the player to idle and keeps the error on
        // the state holder, with the data source's exception as its cause.
        assertEquals(List.of(TrackGroups.STATE_BUFFERING, TrackGroups.STATE_IDLE), states);
        assertTrue(period.stateHolder.error.getCause() instanceof DataSourceException);

        // A file that is read but that the device's decoder can't read is an error too.
        ShadowMediaMetadataRetriever.reset();
        states.clear();
        // This file exists and is read, but after the shadow reset nothing describes it, so the
        // failure arises when the metadata is read.
        period = newPlayer(7, Uri.fromFile(media));
        period.playbackController.play();
        settle(period);
        assertEquals(List.of(TrackGroups.STATE_BUFFERING, TrackGroups.STATE_IDLE), states);
        assertTrue(period.stateHolder.error.getCause() instanceof IOException);
    }

    @Test
    public void theCacheServesASecondReadAndFallsBackUpstreamWhenItsFileFails() throws IOException {
        PlayerPeriod period = newPlayer(3, Uri.fromFile(media));
        // The loader and context are taken out so the test can create data sources directly,
        // without playback. Each source made this way reads through the session cache.
        LoaderFactory loader = ((HeroSourceFactory) period.playerWrapper.sourceFactory).loader;
        PlayerContext context = period.playerWrapper.playerContext;

        assertArrayEquals(bytes, readThrough(loader.createDataSource(context)));
        // transfers counts upstream reads. It is 1 after the first full read, and the cache now
        // records the whole length under the file URI string.
        assertEquals(1, loader.loaderListener.transfers.get());
        assertEquals(Long.valueOf(bytes.length), context.sessionState.cache.getContentLength(Uri.fromFile(media).toString()));

        // Served from the cache: the upstream file is not read again.
        assertArrayEquals(bytes, readThrough(loader.createDataSource(context)));
        assertEquals(1, loader.loaderListener.transfers.get());

        // A cache file that cannot be read: the cache is given up and upstream serves the bytes.
        for (File span : context.sessionState.cache.directory.listFiles()) {
            // Every file in the cache directory is removed while the cache object itself stays in
            // place.
            span.delete();
        }
        assertArrayEquals(bytes, readThrough(loader.createDataSource(context)));
        // The count rising to 2 shows the bytes came from upstream once the cache read failed, and
        // the content is still identical.
        assertEquals(2, loader.loaderListener.transfers.get());
    }

    @Test
    public void aSecondPlayerPlaysTheCachedMediaWithoutItsFile() {
        PlayerPeriod first = newPlayer(4, Uri.fromFile(media));
        first.playbackController.play();
        settle(first);
        // The first player has loaded the whole file. Deleting the file now means the second
        // player can only read it from the cache.
        assertTrue(media.delete());

        states.clear();
        PlayerPeriod second = newPlayer(5, Uri.fromFile(media));
        second.playbackController.play();
        settle(second);
        // Ready with the full byte count and no file on disk: the cache is shared across periods,
        // not held per player.
        assertEquals(TrackGroups.STATE_READY, (int) states.get(states.size() - 1));
        assertEquals(bytes.length, second.stateHolder.bytesLoaded);
    }

    @Test
    public void theTeeCopiesEveryByteReadIntoItsSink() throws IOException {
        java.io.ByteArrayOutputStream copy = new java.io.ByteArrayOutputStream();
        List<DataSpec> opened = new ArrayList<>();
        DataSink sink = new DataSink() {
            @Override public void open(DataSpec spec) { opened.add(spec); }
            @Override public void write(byte[] buffer, int offset, int length) { copy.write(buffer, offset, length); }
            @Override public void close() {}
        };
        // EmptyDataSource(false) is the upstream. As the assertion shows, it yields the media
        // file's bytes when opened with that file's URI.
        assertArrayEquals(bytes, readThrough(new TeeDataSource(sink, new EmptyDataSource(false))));
        assertArrayEquals(bytes, copy.toByteArray());
        // The first spec the sink receives carries the full 300,000-byte length.
        assertEquals(bytes.length, opened.get(0).length);
    }

    @Test
    public void drmManagersAreCachedByLicenseConfig() {
        DrmSessionProvider provider = new DrmSessionProvider();
        // An entry with no DRM config gets the shared NONE manager, not a new one.
        assertSame(DrmSessionManager.NONE, provider.getDrmSessionManager(MediaEntry.EMPTY));

        DrmSessionManager first = provider.getDrmSessionManager(drmEntry("https://license.example.invalid/a"));
        // drmEntry builds a fresh config on every call, so returning the same instance means the
        // provider matches configs by their contents, not by identity.
        assertSame(first, provider.getDrmSessionManager(drmEntry("https://license.example.invalid/a")));
        DrmSessionManager other = provider.getDrmSessionManager(drmEntry("https://license.example.invalid/b"));
        assertNotSame(first, other);
        // The manager made for URL b carries that URL, the request headers and the offline key set
        // id from its config.
        LicenseCallback callback = ((androidx.media3.exoplayer.drm.DefaultDrmSessionManager) other).callback;
        assertEquals("https://license.example.invalid/b", callback.defaultLicenseUrl);
        assertEquals("token", callback.requestProperties.get("X-Auth"));
        assertArrayEquals(new byte[] {1, 2}, ((androidx.media3.exoplayer.drm.DefaultDrmSessionManager) other).offlineLicenseKeySetId);
    }

    /**
     * Builds entries that differ only in the license URL. The headers and key set id are fixed, so
     * cache hits and misses depend on the URL alone.
     */
    private static MediaEntry drmEntry(String licenseUrl) {
        DrmLicenseConfig license = new DrmLicenseConfig(Uri.parse(licenseUrl), false, Map.of("X-Auth", "token"), new byte[] {1, 2});
        return new MediaEntry(Uri.EMPTY, null, new DrmConfig(license, Collections.emptyList()));
    }
}
