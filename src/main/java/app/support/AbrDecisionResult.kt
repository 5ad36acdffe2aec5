package app.support

/** What a closed ABR decision leaves for the next one: its stats, names, estimate headers and indexes. */
class AbrDecisionResult(
    val trackStatsDetails: String,
    val candidateNames: String,
    val trackNames: String,
    val abrSessionId: String,
    val algorithmName: String?,
    val headers: Map<String, List<String>>,
    val fallbackTrackIndex: Int,
    val previousTrackIndex: Int,
    val previousBandwidth: Long,
)
