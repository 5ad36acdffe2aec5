/*
 * Checks the ART surface and shape view managers through the Fabric UI manager, the way the JS
 * side reaches them, on the shared React host. create builds a themed context for surface 1 and
 * passes JSON props and an optional state. Each test therefore sees props and state arrive along
 * the same path as in the app.
 */
package com.facebook.catalyst.views.art;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.View;
import app.support.ArtSurfaceView;
import app.support.ArtSurfaceViewManagerFactory;
import app.support.ArtTextureView;
import app.support.ReactRuntimeHolder;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.fabric.FabricUIManager;
import com.facebook.react.fabric.StateWrapperImpl;
import com.facebook.react.runtime.ReactHostImpl;
import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The vector art views the JS side creates by name. */
@RunWith(RobolectricTestRunner.class)
public class ArtViewsTest {
    private final ReactHostImpl host = ReactRuntimeHolder.instance.getHost();
    private final FabricUIManager ui = host.getFabricUIManager();

    /**
     * State is wrapped only when one is given; otherwise createView gets null.
     */
    private View create(ViewManager<?, ?> manager, int tag, String props, ReadableNativeMap state) throws Exception {
        ThemedReactContext context = new ThemedReactContext(host.getCurrentReactContext(), host.getCurrentReactContext(), null, 1);
        return ui.createView(manager, context, tag, (ReadableMap) Arguments.fromJson(props),
                state == null ? null : new StateWrapperImpl(state, null, null));
    }

    @Test
    public void surfacesAreMadeByTagAndTakeTheirPropsAndState() throws Exception {
        ARTSurfaceViewManager manager = ArtSurfaceViewManagerFactory.INSTANCE.invoke(null);
        assertEquals("ARTSurfaceView", manager.getName());
        ReadableNativeMap state = (ReadableNativeMap) Arguments.fromJson("{\"elements\": [1, 2]}");

        // An even tag gives a surface that takes state and a background color and follows the host.
        ArtSurfaceView surface = (ArtSurfaceView) create(manager, 3404,
                "{\"backgroundColor\": 4278190335, \"opacity\": 0.5, \"testID\": \"art\", \"onPointerMove\": true}", state);
        // The tag given to createView becomes the view's id.
        assertEquals(3404, surface.getId());
        assertFalse(surface.isOpaque());
        // The JS number 4278190335 is 0xff0000ff read as an unsigned int, so the color bits reach
        // the view unchanged.
        assertEquals(0xff0000ff, surface.backgroundColor);
        assertEquals(0.5f, surface.getAlpha(), 0f);
        assertEquals("art", BaseViewManager.viewProps(surface).get("testID"));
        // onPointerMove set to true turns on the move pointer-event flag for the view.
        assertTrue(BaseViewManager.hasPointerEventFlag(surface, app.support.PointerEventFlags.MOVE));
        assertSame(state, surface.stateData);
        // Pausing the React context reaches the surface, which records that its host is paused.
        host.getCurrentReactContext().onHostPause();
        assertTrue(surface.hostPaused);

        ReadableNativeMap later = (ReadableNativeMap) Arguments.fromJson("{\"elements\": []}");
        // updateState returns null and replaces the surface's state map with the new one.
        assertNull(manager.updateState(surface, null, new StateWrapperImpl(later, null, null)));
        assertSame(later, surface.stateData);

        // An odd tag gives a plain texture view, which ignores background color and state.
        View texture = create(manager, 3405, "{\"backgroundColor\": 4278190335}", state);
        // The class is exactly ArtTextureView, not a subclass, and no background drawable is set
        // even though a color was passed.
        assertSame(ArtTextureView.class, texture.getClass());
        assertNull(texture.getBackground());
        // updateExtraData with null must not throw for a texture view.
        manager.updateExtraData(texture, null);
    }

    @Test
    public void shapesOnlyNameThemselves() throws Exception {
        ARTShapeViewManager shape = (ARTShapeViewManager) app.support.ARTShapeManagerFactoryKt.getARTShapeManagerFactory()
                .invoke((ReactApplicationContext) host.getCurrentReactContext());
        assertEquals("ARTShape", shape.getName());
        // createView must fail, because the shape manager has no createViewInstance of its own.
        // The message checked below is the renderable manager's.
        try {
            create(shape, 3406, "{}", null);
            fail("an ART shape has no view of its own");
        } catch (UnsupportedOperationException expected) {
            assertEquals("createViewInstance() method is not supported on ARTRenderableViewManager.", expected.getMessage());
        }
    }
}
