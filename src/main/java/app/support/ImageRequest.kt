package app.support

/** The player's preload request, as the media helpers name it. */
typealias ImageRequest = PreloadRequest
