/*
 * Width and height pair carried in headpose data as floats.
 */
package app.support

data class ViewportSize(
    val width: Float,
    val height: Float
)
