/*
 * Empty interface; FrameTimingListener casts instances of it to FrameTimingDrawable.
 */
package app.support

public interface InvalidatableTarget {
}
