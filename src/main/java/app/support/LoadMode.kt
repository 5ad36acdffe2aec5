/*
 * Maps each load mode to the uppercase type string a deep link carries.
 */
package app.support

/** What a deep link's "type" loads: a panel of spatial videos, or a photo with its neighbours. */
enum class LoadMode(val value: String) {
  MediaPanel("VIDEO"),
  CarouselNeighbors("IMAGE"),
}
