package app.support

// Media helpers: id parsing, the default flag supplier and hero request building
object MediaUtils {

  // Parses a string to a Long, using the first component if it splits into two on '_', defaulting to 0L
  fun parseTimestamp(timestamp: String?): Long {
    if (timestamp.isNullOrEmpty()) {
      return 0L
    }
    // Use the first part of a two-part value; otherwise try the whole string
    val parts = timestamp.split("_")
    // "123_4" becomes 123; "1_2_3" is parsed as a whole and so gives 0.
    val timestampValue = if (parts.size == 2) parts[0] else timestamp
    // Parse value as Long, defaulting to 0 if invalid
    return timestampValue.toLongOrNull() ?: 0L
  }

  // Supplier of the default flag
  var defaultFlagSupplier: () -> Boolean = DefaultFlagSupplier
    get() = field

    set(value) {
      field = value
    }

  // Builds a request from a hero-player request, constructing a Uri from the request URL, with cache key, tag and cacheable flag fallbacks
  fun buildImageRequest(request: HeroPlayerRequest): ImageRequest {
    val uri = UriParser.parse(request.url)
    return ImageRequest.create(
      uri,
      request.callerContext,
      request.cacheKey ?: request.url.hashCode().toString(),
      request.tag ?: "RL_RN_HERO",
      request.priority,
      EntityMetadata.timestamp(),
      -1,
      -1L,
      -1L,
      request.cacheable ?: false
    )
  }

}
