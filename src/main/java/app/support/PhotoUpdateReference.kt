/*
 * Function object for the data source's three-photo callback. The middle photo becomes the view
 * model's media, then all three replace photoState as one Triple.
 */
package app.support

import kotlinx.coroutines.flow.update

/** Applies photo updates from the data source to the view model. */
class PhotoUpdateReference(private val viewModel: PanoramaViewModel) :
  (PanoramaPhoto?, PanoramaPhoto, PanoramaPhoto?) -> Unit {
  override fun invoke(p1: PanoramaPhoto?, p2: PanoramaPhoto, p3: PanoramaPhoto?) {
    viewModel.mediaState.update { p2 }
    viewModel.photoState.update { Triple(p1, p2, p3) }
  }
}
