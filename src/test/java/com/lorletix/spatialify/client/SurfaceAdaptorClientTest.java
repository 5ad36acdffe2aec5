/*
 * Checks the lifetime of a SurfaceAdaptorClient: it binds the service, passes the adaptor surface
 * it gets back to its callback, and on disconnect calls the callback again with null and unbinds.
 * Every surface the callback receives is kept in order in surfaces.
 */
package com.lorletix.spatialify.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;
import app.support.SurfaceAdaptorClient;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SurfaceAdaptorClientTest {
    @Test
    public void clientBindsTheServiceGetsTheAdaptorSurfaceAndReleasesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Surface> surfaces = new ArrayList<>();
        Surface output = new Surface(new SurfaceTexture(1));

        // The callback records every surface it is given, including null, so the list shows both
        // the first delivery and the release.
        SurfaceAdaptorClient client = new SurfaceAdaptorClient(app, Looper.getMainLooper(), output, null, null, 0,
                surface -> { surfaces.add(surface); return Unit.INSTANCE; }, true);
        // The wait ends after 10 s without throwing; a timeout shows up as the size assertion
        // below failing.
        for (long end = System.currentTimeMillis() + 10000; surfaces.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(1, surfaces.size());
        assertNotNull(surfaces.get(0));
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());

        client.disconnect();
        // The main looper must run after disconnect() before the null callback appears in the
        // list.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, surfaces.size());
        assertNull(surfaces.get(1));
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }
}
