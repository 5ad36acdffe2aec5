/*
 * Holds the per-node state that the spatial view managers set: a handle, a 16-entry transform
 * copied into a fixed array, and a visibility flag mirrored onto Android visibility.
 */
package X;

import android.content.Context;
import android.widget.FrameLayout;
import com.facebook.react.bridge.ReadableArray;

/**
 * Base of the React views that stand for a node of the spatial scene: its handle, its 3D transform
 * (a 4x4 column-major matrix, as the JS side sends it) and whether it is shown.
 */
public abstract class AetherView extends FrameLayout {
    public final ViewHandle handle = new ViewHandle();
    /**
     * The array is final and the setters copy into it, so anything holding this reference sees
     * every update.
     */
    public final float[] transform3d = identity();
    public boolean visible = true;

    protected AetherView(Context context) {
        super(context);
    }

    private static float[] identity() {
        return new float[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    }

    /** A cleared (null) transform goes back to the identity; it needs 16 numbers otherwise. */
    public void setTransform3d(ReadableArray value) {
        float[] matrix = value == null ? identity() : new float[16];
        if (value != null) {
            // A wrong size throws before anything is copied, so the previous transform stays
            // intact.
            if (value.size() != 16) {
                throw new IllegalArgumentException("transform3d needs 16 values, got " + value.size());
            }
            for (int i = 0; i < 16; i++) {
                matrix[i] = (float) value.getDouble(i);
            }
        }
        // Copies in place instead of replacing the array, which keeps the shared transform3d
        // reference valid.
        System.arraycopy(matrix, 0, transform3d, 0, 16);
    }

    public void setVisible(boolean value) {
        visible = value;
        // INVISIBLE rather than GONE, so the hidden view keeps its layout space.
        setVisibility(value ? VISIBLE : INVISIBLE);
    }
}
