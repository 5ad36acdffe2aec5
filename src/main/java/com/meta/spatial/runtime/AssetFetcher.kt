package com.meta.spatial.runtime

import android.net.Uri
import java.io.File

/** Asset Fetcher interface to download assets. */
interface AssetFetcher {
  /** Downloads a remote asset and stores it locally. */
  fun fetchAsset(
      uri: Uri,
      file: File,
      successHandler: () -> Unit,
      errorHandler: (Exception) -> Unit,
  )
}
