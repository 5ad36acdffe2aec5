/*
 * Runnable that formats one frame's timing figures into the playground's metrics overlay text, or
 * shows a not-available line when no metrics were given.
 */
package app.support

import com.lorletix.spatialify.models.ProcessFrameMetrics
import com.lorletix.spatialify.panel.SpatialifyPlayground

/**
 * Writes the given frame metrics into the playground's `metricsOverlay` text.
 */
final class MetricsOverlayUpdater(
    private val metrics: ProcessFrameMetrics?,
    private val playground: SpatialifyPlayground,
) : Runnable {
    override fun run() {
        // A null metrics object yields the single line "Frame Metrics: N/A" instead of the table.
        playground.metricsOverlay.text = if (metrics != null) {
            buildString {
                val separator = "\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500"
                append("Frame Metrics")
                append('\n')
                append(separator)
                append('\n')
                // Each figure arrives in microseconds and is divided by 1000 for milliseconds with
                // two decimals, so 16667 prints as "Total: 16.67 ms"; String.format uses the
                // default locale, so the decimal separator follows it.
                append(String.format("Total: %.2f ms", metrics.totalProcessFrameUs / 1000f))
                append('\n')
                append(String.format("Texture Read: %.2f ms", metrics.textureReadUs / 1000f))
                append('\n')
                append(String.format("HTP Depth Gen: %.2f ms", metrics.htpGenerateDepthMapUs / 1000f))
                append('\n')
                append(String.format("Read + Depth: %.2f ms", metrics.textureReadAndDepthGenUs / 1000f))
                append('\n')
            }
        } else {
            "Frame Metrics: N/A"
        }
    }

    companion object {
        const val __redex_internal_original_name: String = "SpatialifyPlayground\$updateMetricsOverlay\$1\$1"
    }
}
