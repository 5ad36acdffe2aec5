/*
 * Builds a Shader for a given float width and height; the result may be null.
 */
package app.support

import android.graphics.Shader

public interface ShaderFactory {
    public fun createShader(width: Float, height: Float): Shader?
}
