/*
 * Builds Vector2 and Vector3 values from float components.
 */
package support;

import com.meta.spatial.core.Vector2;
import com.meta.spatial.core.Vector3;

/** Vector constructors. */
public final class VectorFactory {
    private VectorFactory() {}

    /**
     * The components are passed to the constructor unchanged.
     */
    public static Vector2 newVector2(float x, float y) {
        return new Vector2(x, y);
    }

    public static Vector3 newVector3(float x, float y, float z) {
        return new Vector3(x, y, z);
    }
}
