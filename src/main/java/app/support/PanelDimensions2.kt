package app.support

/**
 * Data class representing panel dimensions.
 *
 * @property physicalWidth The physical width of the panel
 * @property physicalHeight The physical height of the panel
 * @property pixelWidth The pixel width of the panel
 * @property pixelHeight The pixel height of the panel
 * @property isValid Whether these dimensions are valid and should be used
 */
data class PanelDimensions2(
    val physicalWidth: Float,
    val physicalHeight: Float,
    val pixelWidth: Int,
    val pixelHeight: Int,
    val isValid: Boolean
) {
    /**
     * Prints as PanelDimensions, not PanelDimensions2, to keep log output the same.
     */
    override fun toString(): String =
        "PanelDimensions(physicalWidth=$physicalWidth, physicalHeight=$physicalHeight, pixelWidth=$pixelWidth, " +
                "pixelHeight=$pixelHeight, isValid=$isValid)"
}
