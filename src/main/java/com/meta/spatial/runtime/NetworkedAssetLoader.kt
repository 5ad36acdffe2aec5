package com.meta.spatial.runtime

import android.net.Uri
import com.meta.spatial.core.SpatialLogger
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

/**
 * A NetworkedAssetLoader is a helper for downloading an asset from a remote URL.
 *
 * Requests for the same URL share a single pending future.
 */
public object NetworkedAssetLoader {

  /**
   * Initializes the network asset loader. This needs to be called before requesting to download any
   * assets.
   *
   * @property downloadDirectory The directory that will be used for any asset downloads.
   * @property assetFetcher The asset fetcher to use for downloading the assets
   */
  public fun init(downloadDirectory: File, assetFetcher: AssetFetcher) {
    this@NetworkedAssetLoader.downloadDirectory = downloadDirectory
    this@NetworkedAssetLoader.assetFetcher = assetFetcher
  }

  /** De-initialize the asset loader. This deletes any downloaded assets and clears all requests. */
  public fun destroy() {
    // Clearing the fetcher first makes later requestAsset calls throw until init runs again.
    downloadDirectory = null
    assetFetcher = null

    // Only completed downloads are deleted; getNow(null) yields null for pending or failed
    // futures, so their files stay.
    for (result in pendingRequests.values) {
      result.getNow(null)?.let { File(it).delete() }
    }
    pendingRequests.clear()
  }

  /**
   * Requests that an asset is downloaded from a remote location.
   *
   * @param url the URL to download the asset from
   * @param extension the extension to use for the downloaded asset
   *
   * @returns A future which resolves to the file path of the downloaded asset.
   */
  public fun requestAsset(url: Uri, extension: String): CompletableFuture<String> {
    val fetcher =
        assetFetcher ?: throw IllegalStateException("NetworkedAssetLoader not initialized, please call init()")
    logger.info("Loading networked asset", "url" to url)
    // computeIfAbsent makes concurrent requests for one URL share a single future and temp file; a
    // failed future stays cached, so that URL is not retried until destroy.
    return pendingRequests.computeIfAbsent(url) {
      // A null downloadDirectory makes createTempFile use the system temp directory; the extension
      // is used verbatim as the suffix, so it needs its own dot.
      val file = File.createTempFile("asset", extension, downloadDirectory)
      fetcher.fetch(url, file).thenApply { file.absolutePath }
    }
  }

  private val pendingRequests: ConcurrentMap<Uri, CompletableFuture<String>> =
      ConcurrentHashMap<Uri, CompletableFuture<String>>()

  private var downloadDirectory: File? = null
  private var assetFetcher: AssetFetcher? = null

  const val TAG = "NetworkedAssetLoader"
  private val logger = SpatialLogger.forTag<NetworkedAssetLoader>(SpatialLogger.Category.NETWORK)
}
