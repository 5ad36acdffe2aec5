package app.support

/** A panorama photo of the deep-link flow: the data that makes its [com.meta.spatial.media.Image]. */
typealias PanoramaPhoto = MediaSourceFactory
