package com.meta.spatial.runtime

import android.net.Uri
import java.io.File
import java.util.concurrent.CompletableFuture

/** Asset Fetcher interface to download assets. */
interface AssetFetcher {
  /** Downloads a remote asset and stores it locally. */
  fun fetchAsset(
      uri: Uri,
      file: File,
      successHandler: () -> Unit,
      errorHandler: (Exception) -> Unit,
  )

  /** [fetchAsset] as a future that completes when the file is written, or fails with its error. */
  fun fetch(uri: Uri, file: File): CompletableFuture<Unit> =
      CompletableFuture<Unit>().also { future ->
        fetchAsset(uri, file, { future.complete(Unit) }, { future.completeExceptionally(it) })
      }
}
