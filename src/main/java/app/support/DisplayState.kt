/*
 * Holds mutable display values as public JVM fields; scale starts at 1, offsets and radius at 0,
 * and every flag false.
 */
package app.support

internal class DisplayState {
    @JvmField
    var scale = 1.0f
    @JvmField
    var offsetX = 0.0f
    @JvmField
    var offsetY = 0.0f
    @JvmField
    var radius = 0.0f
    @JvmField
    var label = ""
    @JvmField
    var pressed = false
    @JvmField
    var enabled = false
    @JvmField
    var focused = false
    @JvmField
    var visible = false
}
