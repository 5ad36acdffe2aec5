/*
 * Holds one view's stereo settings and pushes them to its StereoLayerParams: each setter stores a
 * changed value and calls commit, which presents the whole layer and redraws the view. applyLayer
 * records the view's drawStereo output into a RenderNode, and parent and child links tie nested
 * layers together.
 */
package app.support;

import android.graphics.Canvas;
import android.view.View;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import support.StereoConstants;

/**
 * The stereo settings of one view (pop-out, disparity, layout, origin, ...) and the compositor
 * layer they go to. Each change is committed: the layer's params get the current settings and the
 * view is redrawn. On a flat screen the view draws its own content (mono).
 */
public class StereoLayer<V extends View> {
    public final V view;
    public final StereoLayerParams params;

    /**
     * These fields are public, so assigning one directly skips commit; only the setters present
     * the change.
     */
    public int popOut;
    public boolean popOutParallax = true;
    public float disparity;
    public boolean forceMono;
    public float popOutBlur = 1.0f;
    public boolean crossEyed;
    public boolean disableCutout;
    public int origin = StereoConstants.BACKGROUND;
    public int layout = StereoConstants.BACKGROUND;
    public float opacity = 1.0f;
    public List<String> blurContextLabels;
    public String boundSurfaceName;
    /** Load state of the content (ConfigDefaults.MODE_*). */
    public int mode = ConfigDefaults.MODE_DEFAULT;
    /** How much of the content's width one eye shows (ConfigDefaults.SCALE_*). */
    public int scaleMode = ConfigDefaults.SCALE_FULL;
    public int fitMode;
    public float borderRadius;
    /** Content is on its way: the view shows it once it arrives. */
    public boolean pending;

    /** The layer of the nearest enclosing stereo view, and the layers drawn inside this one. */
    public StereoLayer<?> parentLayer;
    public final List<StereoLayer<?>> childLayers = new ArrayList<>();
    /** The renderer of the layer's name once attached (CallbackDispatcher cases 28, 29). */
    public StereoRendererHolder rendererHolder;
    public boolean detached = true;
    public boolean released;

    public StereoLayer(V view, StereoLayerParams params) {
        this.view = view;
        this.params = params;
    }

    /** Hands the current settings to the layer and redraws the view. */
    public static void commit(StereoLayer<?> layer) {
        // Without params the change is only stored, and the view still redraws.
        if (layer.params != null) {
            layer.params.present(layer);
        }
        layer.view.invalidate();
    }

    /** Redraws the view. */
    public void invalidate() {
        view.invalidate();
    }

    /** Records the layer's drawing for one eye into that eye's render node. */
    public static void applyLayer(android.graphics.RenderNode node, StereoLayer<?> layer, ProviderMethod eye) {
        // Sized to the view's current width and height, which are 0 before layout.
        node.setPosition(0, 0, layer.view.getWidth(), layer.view.getHeight());
        android.graphics.RecordingCanvas canvas = node.beginRecording();
        try {
            layer.draw(canvas);
        } finally {
            // In finally because a second beginRecording on a node still recording throws; a
            // throwing draw still closes the recording.
            node.endRecording();
        }
    }

    /**
     * The view must implement StereoDrawable; any other view makes the cast throw
     * ClassCastException.
     */
    public void draw(Canvas canvas) {
        ((StereoDrawable) view).drawStereo(canvas);
    }

    public void setPopOut(int value) {
        // Each setter commits only on a real change, so repeating a value costs no present or
        // redraw.
        if (popOut != value) {
            popOut = value;
            commit(this);
        }
    }

    public void setPopOutParallax(boolean value) {
        if (popOutParallax != value) {
            popOutParallax = value;
            commit(this);
        }
    }

    public void setDisparity(float value) {
        // Floats compare with !=, so NaN never equals itself and setting NaN commits on every
        // call.
        if (disparity != value) {
            disparity = value;
            commit(this);
        }
    }

    public void setForceMono(boolean value) {
        if (forceMono != value) {
            forceMono = value;
            commit(this);
        }
    }

    public void setPopOutBlur(float value) {
        if (popOutBlur != value) {
            popOutBlur = value;
            commit(this);
        }
    }

    public void setCrossEyed(boolean value) {
        if (crossEyed != value) {
            crossEyed = value;
            commit(this);
        }
    }

    public void setDisableCutout(boolean value) {
        if (disableCutout != value) {
            disableCutout = value;
            commit(this);
        }
    }

    public void setOrigin(int value) {
        if (origin != value) {
            origin = value;
            commit(this);
        }
    }

    public void setLayout(int value) {
        if (layout != value) {
            layout = value;
            commit(this);
        }
    }

    public void setOpacity(float value) {
        if (opacity != value) {
            opacity = value;
            commit(this);
        }
    }

    public void setBlurContextLabels(List<String> labels) {
        // Objects.equals compares the lists by content, and the list is kept by reference;
        // changing it in place and passing it again compares equal, so nothing commits.
        if (!Objects.equals(blurContextLabels, labels)) {
            blurContextLabels = labels;
            commit(this);
        }
    }

    /** Binds the layer to a shared surface by name; null unbinds it. */
    public void setBoundSurfaceName(String name) {
        // null is a valid value and compares through Objects.equals, so unbinding twice commits
        // once.
        if (!Objects.equals(boundSurfaceName, name)) {
            boundSurfaceName = name;
            commit(this);
        }
    }

    public void bindSurface(String name) {
        setBoundSurfaceName(name);
    }

    public StereoLayerParams getConfig() {
        return params;
    }

    public V getHostView() {
        return view;
    }

    /** Once a renderer holds the layer, its current settings are presented. */
    public static void onRendererAttached(StereoLayer<?> layer) {
        // Commits unconditionally, like refresh and unlike the setters.
        commit(layer);
    }

    /** The corner radius, under the name TextureViewAdaptor uses. */
    public float getRadius() {
        return borderRadius;
    }

    /**
     * Unlike the other setters, this neither commits nor redraws; the new radius shows on the next
     * commit or draw.
     */
    public void setRadius(float radius) {
        borderRadius = radius;
    }

    /** Presents the current settings again. */
    public void refresh() {
        commit(this);
    }

    /** Starts from a preset layout (ConfigDefaults.STANDARD: left-right). */
    public void setDefaults(int layout) {
        // Goes through setLayout, so a layout equal to the current one commits nothing.
        setLayout(layout);
    }
}
