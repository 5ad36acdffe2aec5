/*
 * Holds cache size and age limits with an on/off flag. The no-argument constructor gives fixed
 * defaults with caching off.
 */
package app.support

class CacheConfig : AbstractConfig {
    val maxSizeBytes: Long
    val maxAgeMillis: Long
    val enabled: Boolean

    constructor() : super(0) {
        // 102400 × 1024 = 104,857,600 bytes, which is 100 MiB.
        this.maxSizeBytes = 102400L * 1024
        // 30 × 24 × 3,600,000 = 2,592,000,000 ms, which is 30 days.
        this.maxAgeMillis = 30L * 24 * 3600000
        this.enabled = false
    }

    constructor(maxSizeBytes: Long, maxAgeMillis: Long, enabled: Boolean) : super(0) {
        this.maxSizeBytes = maxSizeBytes
        this.maxAgeMillis = maxAgeMillis
        this.enabled = enabled
    }
}
