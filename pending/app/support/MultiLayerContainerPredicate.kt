package app.support

import com.lorletix.ocui.view.popup.OCMultiLayerContainer

/** Checks whether a value is an OCMultiLayerContainer. */
object MultiLayerContainerPredicate : Function1<Any?, Boolean> {
  /**
   * Null and any other type give false.
   */
  override fun invoke(o: Any?): Boolean {
    return o is OCMultiLayerContainer
  }
}
