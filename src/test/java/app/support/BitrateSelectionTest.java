/*
 * Checks with Robolectric's controlled clock that a VideoBandwidthEstimator learns from transfers
 * reported to its transfer listener, and that SystemicRiskBitrateSelector picks formats from that
 * learned estimate and the buffered time. Each transfer advances the clock by exact amounts, so
 * rates are known in advance. Every test starts from a fresh meter and config built in newMeter.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import com.facebook.exoplayer.formatevaluator.configuration.AbrContextAwareConfiguration;
import java.time.Duration;
import java.util.Collections;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** The bandwidth meter learns from data source transfers; the bitrate selector decides from it. */
@RunWith(RobolectricTestRunner.class)
public class BitrateSelectionTest {
    /**
     * Listed from highest to lowest bitrate, so v05 is the lowest pick the tests expect.
     */
    private static final Format2[] FORMATS = {
        new Format2("v4", 4_000_000, -1, 1920, 1080, "avc1.640028", "video/avc", false),
        new Format2("v2", 2_000_000, -1, 1280, 720, "avc1.64001f", "video/avc", false),
        new Format2("v1", 1_000_000, -1, 854, 480, "avc1.64001e", "video/avc", false),
        new Format2("v05", 500_000, -1, 640, 360, "avc1.64001e", "video/avc", false),
    };

    private AbrContextAwareConfiguration config;
    private VideoBandwidthEstimator meter;

    @Before
    public void newMeter() {
        // Cleared so that a new meter does not start from a shared estimator left by an earlier
        // test.
        SharedBandwidthEstimator.sharedInstance = null;
        AbrConfig abr = new AbrConfig(0f, 2f, 3f, 0.5f, 1f, 0, 1_000_000, 1920, 3840, 0, 0, 0, 0, false, false, false, false);
        // The same config backs the meter and every selector the tests build.
        config = new AbrContextAwareConfiguration(abr, false);
        meter = new VideoBandwidthEstimator(config, null);
    }

    /** One transfer of bytes as a data source reports it: first byte after 50 ms, then rateBps. */
    private void transfer(long bytes, long rateBps) {
        // A fresh anonymous source for each transfer.
        TransferSource source = new TransferSource() {};
        DataSpec spec = new DataSpec(Uri.parse("https://cdn.example.invalid/seg"), null, null,
                Collections.emptyMap(), null, 1, 0, 0, 0, bytes);
        DataSourceListener listener = meter.getTransferListener();
        listener.onTransferInitializing(source, spec, false);
        // The 50 ms passes between initializing and start, so the wait for the first byte is not
        // part of the transfer itself.
        ShadowSystemClock.advanceBy(Duration.ofMillis(50));
        listener.onTransferStart(source, spec, 0, false);
        // Example: 250_000 bytes at 2_000_000 bps give 250_000 * 8000 / 2_000_000 = 1000 ms. Every
        // transfer in these tests takes 1000 ms.
        ShadowSystemClock.advanceBy(Duration.ofMillis(bytes * 8000 / rateBps));
        listener.onTransferEnd(source, spec, false);
    }

    private String select(long bufferMs) {
        // A new selector with no current format each call, so the pick depends only on the meter
        // and the buffer.
        SystemicRiskBitrateSelector selector = new SystemicRiskBitrateSelector(meter, config, new NoOpAbrDecisionListener(), "p1");
        // The buffer is passed as bufferMs times 1000: 30_000 becomes 30_000_000.
        SelectionContext context = new SelectionContext(bufferMs * 1000, 0, 60_000, -1, SelectionContext.CONNECTION_VOD);
        return selector.selectBitrate(null, context, null, Collections.emptyMap(), FORMATS, 0, 0).getFormat().id;
    }

    @Test
    public void theEstimateConvergesOnTheTransferRate() {
        for (int i = 0; i < 12; i++) {
            transfer(250_000, 2_000_000);
        }
        // The tolerance of 20_000 is 1% of the rate, after twelve one-second transfers.
        assertEquals(2_000_000, meter.getBandwidthEstimate().A00, 20_000);
        assertEquals(2_000_000, meter.getCurrentBandwidth(), 20_000);

        for (int i = 0; i < 30; i++) {
            transfer(500_000, 4_000_000);
        }
        long estimate = meter.getBandwidthEstimate().A00;
        // After thirty transfers at 4 Mbps, the estimate must be above 90% of the new rate and
        // never exceed it.
        assertTrue("estimate " + estimate, estimate > 3_600_000 && estimate <= 4_000_000);
    }

    @Test
    public void theSelectorPicksLowerUnderLowBandwidthAndStallRisk() {
        // With no transfer yet, the selector falls back to the last format in the list.
        assertEquals("no estimate: the lowest", "v05", select(0));

        for (int i = 0; i < 12; i++) {
            transfer(250_000, 2_000_000);
        }
        assertEquals("2 Mbps, empty buffer", "v05", select(0));
        // The same bandwidth with 30 s buffered moves the pick up one step, from v05 to v1.
        assertEquals("2 Mbps, 30 s buffered: less risk", "v1", select(30_000));

        for (int i = 0; i < 30; i++) {
            transfer(2_500_000, 20_000_000);
        }
        // At 20 Mbps, five times the top bitrate, even an empty buffer allows v4.
        assertEquals("20 Mbps", "v4", select(0));
    }

    @Test
    public void liveWithoutLiveSystemicRiskKeepsTheCurrentFormat() {
        Format2[] live = {
            new Format2("l2", 2_000_000, -1, 1280, 720, null, "video/avc", true),
            new Format2("l1", 1_000_000, -1, 854, 480, null, "video/avc", true),
        };
        SystemicRiskBitrateSelector selector = new SystemicRiskBitrateSelector(meter, config, new NoOpAbrDecisionListener(), "p1");
        SelectionContext context = new SelectionContext(0, 0, 60_000, -1, SelectionContext.CONNECTION_LIVE);
        // Passes l2 as the current format, with no buffer, on a live connection; the result must
        // stay l2.
        assertEquals("l2", selector.selectBitrate(live[0], context, null, Collections.emptyMap(), live, 0, 0).getFormat().id);
        // The test also requires that the selector report isSystemicRiskIbr as true after this
        // selection.
        assertTrue(selector.isSystemicRiskIbr());
    }
}
