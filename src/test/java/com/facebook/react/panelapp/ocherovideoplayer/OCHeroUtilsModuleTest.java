package com.facebook.react.panelapp.ocherovideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.support.PlayerPool;
import app.support.PrefetchState;
import app.support.PreloadCache;
import app.support.ReactRuntimeHolder;
import com.lorletix.react.Runtimes;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class OCHeroUtilsModuleTest {
    private static OCHeroUtilsModule module() {
        Runtimes.ofCurrentApplication();
        return (OCHeroUtilsModule) ReactRuntimeHolder.instance.getHost().getNativeModule("OCHeroUtilsModule");
    }

    /** Lets the player's background threads run what was posted to them. */
    private static void settle() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
    }

    private static PrefetchState prefetched(String url) {
        return PreloadCache.SHARED.entries.get(PreloadCache.SHARED.keyPrefix + url.hashCode());
    }

    private static boolean warmedUp(String url) {
        return PlayerPool.SHARED.isInPool(String.valueOf(url.hashCode()), "RL_RN_HERO");
    }

    @Test
    public void prefetchAndWarmupFillTheCacheAndThePlayerPool() {
        String url = "https://cdn.example.invalid/intro.mp4";
        module().prefetchAndWarmup(url, null, 3.7);
        settle();

        assertEquals(3000, prefetched(url).priority);
        assertEquals(url, prefetched(url).request.uri.toString());
        assertTrue(warmedUp(url));
    }

    @Test
    public void aRepeatedPrefetchWithinHalfASecondIsFilteredOut() {
        String url = "https://cdn.example.invalid/repeat.mp4";
        OCHeroUtilsModule hero = module();
        hero.prefetch(url, null, null);
        settle();
        hero.prefetch(url, null, 5.0);
        settle();
        assertEquals(2000, prefetched(url).priority);

        ShadowSystemClock.advanceBy(Duration.ofMillis(501));
        hero.prefetch(url, null, 5.0);
        settle();
        assertEquals(5000, prefetched(url).priority);
        assertFalse(warmedUp(url));
    }

    @Test
    public void warmupOfASourceThePlayerCannotLoadIsSkipped() {
        String url = "ftp://cdn.example.invalid/movie.mp4";
        module().warmup(url, null);
        settle();

        assertFalse(warmedUp(url));
        assertNull(prefetched(url));
    }
}
