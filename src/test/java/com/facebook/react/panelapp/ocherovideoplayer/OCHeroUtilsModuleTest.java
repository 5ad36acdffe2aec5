/*
 * Checks the OCHeroUtilsModule native module's prefetch, warmup and prefetchAndWarmup against a
 * loopback HTTP server that counts its requests, so a test can tell how often the media crossed
 * the network. Prefetch results are looked up in the shared preload cache by its key prefix plus
 * the url's hash, and warmed players in the shared player pool by that hash under "RL_RN_HERO". A
 * play goes through a newly created hero video view, and the test compares the player it ends with
 * and the request count against what the module left behind. The server is started before and
 * stopped after every test, and the bandwidth estimate is cleared first.
 */
package com.facebook.react.panelapp.ocherovideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.support.HeroVideoContainerView;
import app.support.PlayerPeriod;
import app.support.PlayerPool;
import app.support.PrefetchState;
import app.support.PreloadCache;
import app.support.ReactRuntimeHolder;
import app.support.SharedBandwidthEstimator;
import app.support.TrackGroups;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.runtime.ReactHostImpl;
import com.facebook.react.uimanager.ThemedReactContext;
import com.lorletix.react.Loopers;
import com.lorletix.react.Runtimes;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/** Prefetch and warm-up read the media through the player stack, so a later play needs no more of the network. */
@RunWith(RobolectricTestRunner.class)
public class OCHeroUtilsModuleTest {
    private HttpServer server;
    /**
     * Number of GETs served so far; comparing it before and after a play shows whether the play
     * read the network again.
     */
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * Byte length of clip.mp4, the amount a fully loaded player should report.
     */
    private int length;

    /** A media server on loopback that, like a plain file server, answers every GET with the whole file. */
    @Before
    public void startServer() throws Exception {
        // No bandwidth measured yet (the process-wide estimate decides whether the cache is used).
        SharedBandwidthEstimator.sharedInstance = null;
        byte[] media = Files.readAllBytes(Paths.get(getClass().getResource("/media/clip.mp4").toURI()));
        length = media.length;
        // Port 0 lets the system pick a free port, which url() reads back from the bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            // Every path gets a 200 with the whole clip and its exact length, never a partial
            // range.
            exchange.sendResponseHeaders(200, media.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(media);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    private static OCHeroUtilsModule module() {
        Runtimes.ofCurrentApplication();
        // The module is looked up by name from the host only after the runtime is built.
        return (OCHeroUtilsModule) ReactRuntimeHolder.instance.getHost().getNativeModule("OCHeroUtilsModule");
    }

    private static PrefetchState prefetched(String url) {
        return PreloadCache.SHARED.entries.get(PreloadCache.SHARED.keyPrefix + url.hashCode());
    }

    private static boolean warmedUp(String url) {
        return PlayerPool.SHARED.isInPool(String.valueOf(url.hashCode()), "RL_RN_HERO");
    }

    /** An OCHeroVideoPlayer view playing url, as the JS side makes it. */
    private static PlayerPeriod play(String url) throws Exception {
        ReactHostImpl host = ReactRuntimeHolder.instance.getHost();
        ThemedReactContext context = new ThemedReactContext(host.getCurrentReactContext(),
                host.getCurrentReactContext(), null, 1);
        // Tag 41 on surface 1 without shared players; the view is never attached, and settling
        // both loopers is what lets its player reach a final state.
        HeroVideoContainerView view = (HeroVideoContainerView) host.getFabricUIManager().createView(
                new OCHeroVideoPlayerViewManager(host.getCurrentReactContext(), false), context, 41,
                (ReadableMap) Arguments.fromJson("{\"source\": {\"uri\": \"" + url + "\"}}"), null);
        Loopers.settle();
        ShadowLooper.idleMainLooper();
        return view.getVideoPlayer().getPlayer();
    }

    @Test
    public void aPrefetchThenAPlayOfTheUrlReadTheNetworkOnce() throws Exception {
        String url = url("clip.mp4");
        module().prefetch(url, null, null);
        Loopers.settle();
        // A prefetch with no priority argument gets 2000 and costs one request.
        assertEquals(2000, prefetched(url).priority);
        assertEquals(1, requests.get());

        PlayerPeriod player = play(url);
        assertEquals(TrackGroups.STATE_READY, player.stateHolder.state);
        // The player is Ready with every byte of the file loaded while the count stays 1, so its
        // data came from what prefetch stored.
        assertEquals(length, player.stateHolder.bytesLoaded);
        assertEquals(1, requests.get());
    }

    @Test
    public void aPlayThatSkipsTheCacheReadsItsSourceInOneRequest() throws Exception {
        // Earlier transfers measured 4 Mbit/s: above 2,500 kbit/s the player's data sources skip the cache.
        SharedBandwidthEstimator.getInstance().setSmoothedEstimate(4_000_000L);
        PlayerPeriod player = play(url("fast.mp4"));
        assertEquals(TrackGroups.STATE_READY, player.stateHolder.state);
        // Every path serves clip.mp4, which is 2000 ms long; skipping the cache, one request
        // covers the whole read.
        assertEquals(2000, player.stateHolder.durationMs);
        assertEquals(1, requests.get());
    }

    @Test
    public void prefetchAndWarmupLeaveAPreparedPlayerThatTheNextPlayTakes() throws Exception {
        String url = url("intro.mp4");
        // The priority 3.7 becomes 3000, so the value is cut to whole units of 1000.
        module().prefetchAndWarmup(url, null, 3.7);
        Loopers.settle();
        assertEquals(3000, prefetched(url).priority);
        assertEquals(url, prefetched(url).request.uri.toString());
        assertTrue(warmedUp(url));
        // Requests made by prefetch and warmup together; the play below must add none.
        int read = requests.get();

        PlayerPeriod warmed = PlayerPool.SHARED.players.get("RL_RN_HERO/" + url.hashCode());
        // play hands back the pooled player itself, which then leaves the pool and plays.
        assertSame(warmed, play(url));
        assertFalse(warmedUp(url));
        assertTrue(warmed.playerWrapper.isPlaying());
        assertEquals(read, requests.get());
    }

    @Test
    public void aRepeatedPrefetchWithinHalfASecondIsFilteredOut() {
        String url = url("repeat.mp4");
        OCHeroUtilsModule hero = module();
        hero.prefetch(url, null, null);
        Loopers.settle();
        // Within half a second this call with priority 5.0 is dropped, so the entry keeps 2000.
        hero.prefetch(url, null, 5.0);
        Loopers.settle();
        assertEquals(2000, prefetched(url).priority);

        // After 501 ms of clock time the same call goes through and lifts the priority to 5000.
        ShadowSystemClock.advanceBy(Duration.ofMillis(501));
        hero.prefetch(url, null, 5.0);
        Loopers.settle();
        assertEquals(5000, prefetched(url).priority);
        // Prefetch alone never puts a warmed player in the pool.
        assertFalse(warmedUp(url));
    }

    @Test
    public void warmupOfASourceThePlayerCannotLoadIsSkipped() {
        // An ftp source, which warmup does not load.
        String url = "ftp://cdn.example.invalid/movie.mp4";
        module().warmup(url, null);
        Loopers.settle();

        assertFalse(warmedUp(url));
        // Neither a warmed player nor a prefetch entry is left for it.
        assertNull(prefetched(url));
    }
}
