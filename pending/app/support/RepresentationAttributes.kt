/*
 * Value object of nullable string attributes for a media representation plus a scheme-id URI map.
 * equals compares every field, hashCode is built from the same fields, and toString prints them
 * all. Equal objects therefore hash alike.
 */
package app.support

class RepresentationAttributes(
    val bitrate: String?,
    val encodingTag: String?,
    val isStereoscopic: String?,
    val qualityClass: String?,
    val qualityLabel: String?,
    val stereoMode: String?,
    val sar: String?,
    val schemeIdUriMap: Map<String, String>
) : AbstractConfig(0) {
    /**
     * Defaults every string to null and the map to an empty map.
     */
    constructor() : this(null, null, null, null, null, null, null, newEmptyMap())

    /**
     * Returns true at once for the same instance. Otherwise it compares all eight fields with ==,
     * which treats two nulls as equal and compares the maps by content.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other is RepresentationAttributes) {
            return this.bitrate == other.bitrate &&
                    this.encodingTag == other.encodingTag &&
                    this.isStereoscopic == other.isStereoscopic &&
                    this.qualityClass == other.qualityClass &&
                    this.qualityLabel == other.qualityLabel &&
                    this.stereoMode == other.stereoMode &&
                    this.sar == other.sar &&
                    this.schemeIdUriMap == other.schemeIdUriMap
        }
        return false
    }

    /**
     * Folds the seven strings with multiplier 31, with a null sar counting as 0, then multiplies
     * by 31 once more and combines the map's hash. For example, if only bitrate is set, with hash
     * h, the folded value before the map step is h × 31^7, with Int overflow wrapping.
     */
    override fun hashCode(): Int {
        return (((((((bitrate.nullSafeStringHash() * 31
                + encodingTag.nullSafeStringHash()) * 31
                + isStereoscopic.nullSafeStringHash()) * 31
                + qualityClass.nullSafeStringHash()) * 31
                + qualityLabel.nullSafeStringHash()) * 31
                + stereoMode.nullSafeStringHash()) * 31
                + (sar?.hashCode() ?: 0)) * 31).combineMapHash(schemeIdUriMap)
    }

    /**
     * The output starts with "RepFBAttrs(" and lists each field as name=value, in declaration
     * order.
     */
    override fun toString(): String {
        return newStringBuilder().append(
                "RepFBAttrs(bitrate=")
                .append(this.bitrate)
                .append(", encodingTag=")
                .append(this.encodingTag)
                .append(", isStereoscopic=")
                .append(this.isStereoscopic)
                .append(", qualityClass=")
                .append(this.qualityClass)
                .append(", qualityLabel=")
                .append(this.qualityLabel)
                .append(", stereoMode=")
                .append(this.stereoMode)
                .append(", sar=")
                .append(this.sar)
                .append(", schemeIdUriMap=")
                .append(this.schemeIdUriMap)
                .append(")")
                .toString()
    }
}
