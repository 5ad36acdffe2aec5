package app.support

import android.net.Uri

/**
 * Copy of the values of a [DataSpec], together with the cache key it belongs to.
 */
class DataSpecSnapshot(spec: DataSpec, val cacheKey: String) {
    /**
     * The positions and length can be changed after the copy is made; the other fields are fixed
     * when it is built.
     */
    var absolutePosition: Long
    var position: Long
    var length: Long
    val flags: Int
    val postBody: ByteArray?
    val uri: Uri
    val responseInfo: ResponseInfo

    init {
        this.position = spec.position
        this.absolutePosition = spec.absolutePosition
        this.length = spec.length
        this.uri = spec.uri
        this.postBody = spec.postBody
        this.flags = spec.flags
        // Built from the same spec, so it describes the request at the moment the snapshot was
        // taken.
        this.responseInfo = ResponseInfo.create(spec)
    }
}
