/*
 * Lets a SurfaceCallbackAdapter reach the renderer through any owning type.
 */
package app.support

/** Owner of a SurfaceRenderer whose output surface a SurfaceCallbackAdapter (mode 2) sets. */
interface RendererHolder {
    val renderer: SurfaceRenderer
}
