/*
 * Keeps a single SpatialMediaSupport, created once with argument 0, as a static JVM field.
 */
package app.support

/** Holds the default [SpatialMediaSupport] instance. */
public abstract class DefaultHolder2 {
  companion object {
    /** Default support object instance. */
    @JvmField
    val DefaultInstance: SpatialMediaSupport = SpatialMediaSupport(0)
  }
}
