/*
 * Holds screen state for panoramas and spatial videos as paired flows: code writes to each mutable
 * field, and observers collect its read-only StateFlow twin. The data source reports loaded lists
 * and status text through callbacks that write into listState and statusState.
 */
package app.support

import android.content.Context
import com.meta.media.data.network.AetherMediaDataSource
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class PanoramaViewModel(context: Context): ViewModelBase()  {
  /**
   * This is declared before the flows its callbacks write to, because the lambdas read listState
   * and statusState only when they are called.
   */
  val dataSource: AetherMediaDataSource =
      AetherMediaDataSource(
          context, { listState.value = it }, { statusState.value = it }, PhotoUpdateReference(this))

  val statusState: MutableStateFlow<String?> = MutableStateFlow(null)
  val status: StateFlow<String?> = statusState.asStateFlow()
  val typeState: MutableStateFlow<LoadMode?> = MutableStateFlow(null)
  val type: StateFlow<LoadMode?> = typeState.asStateFlow()
  val uriState: MutableStateFlow<String> = MutableStateFlow("")
  val uri: StateFlow<String> = uriState.asStateFlow()
  val mediaState: MutableStateFlow<PanoramaPhoto> =
      MutableStateFlow(
          PanoramaPhoto("", "", "", 0.0, 0, 0),
      )
  val media: StateFlow<PanoramaPhoto> = mediaState.asStateFlow()

  /**
   * The type requires the middle photo, while the outer two are optional and start as null.
   */
  val photoState: MutableStateFlow<Triple<PanoramaPhoto?, PanoramaPhoto, PanoramaPhoto?>> =
      MutableStateFlow(Triple(null, PanoramaPhoto("", "", "", 0.0, 0, 0), null))

  val photo: StateFlow<Triple<PanoramaPhoto?, PanoramaPhoto, PanoramaPhoto?>> = photoState.asStateFlow()

  val detailsState: MutableStateFlow<SpatialVideoData> = MutableStateFlow(SpatialVideoData("", "", "", -1))
  val details: StateFlow<SpatialVideoData> = detailsState.asStateFlow()

  /**
   * Within this class, only the data source's list callback sets this, replacing the whole list
   * each time.
   */
  val listState: MutableStateFlow<List<SpatialVideoData>> = MutableStateFlow(
      emptyList())

  val list: StateFlow<List<SpatialVideoData>> = listState.asStateFlow()
}
