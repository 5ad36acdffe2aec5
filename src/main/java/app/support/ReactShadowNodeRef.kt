/*
 * Wraps a props ReadableMap, exposing it again as backingMap, and adds a string lookup plus a
 * toString of braces around the class name, a separator and the props.
 */
package app.support

import com.facebook.react.bridge.ReadableMap

class ReactShadowNodeRef(
    @JvmField val props: ReadableMap,
) {
    /** The props under the name view managers read them by. */
    val backingMap: ReadableMap
        get() = props

    /**
     * hasKey is checked first, so a missing prop yields null.
     */
    fun getString(name: String): String? = if (props.hasKey(name)) props.getString(name) else null

    override fun toString(): String {
        val builder = SharedHelpers.newStringBuilder()
        builder.append("{ ")
        Preconditions2.appendClassName(builder, this)
        CollectionUtils.appendSeparator(builder)
        return ContextUtils.finishWith(" }", builder.append(props))
    }
}
