package app.support

/**
 * Data class representing the 3D pose of a panel.
 * 
 * Combines position and rotation for complete 3D panel placement.
 *
 * @property positionX X coordinate
 * @property positionY Y coordinate
 * @property positionZ Z coordinate
 * @property quaternionW W component of rotation quaternion
 * @property quaternionX X component of rotation quaternion
 * @property quaternionY Y component of rotation quaternion
 * @property quaternionZ Z component of rotation quaternion
 * @property isValid Whether this pose data is valid and should be used
 */
data class PanelPose(
    val positionX: Float,
    val positionY: Float,
    val positionZ: Float,
    val quaternionW: Float,
    val quaternionX: Float,
    val quaternionY: Float,
    val quaternionZ: Float,
    val isValid: Boolean
)
