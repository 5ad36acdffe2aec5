package app.support

import com.facebook.react.bridge.ReadableMap

class ReactShadowNodeRef(
    val props: ReadableMap,
) {
    /**
     * Renders as "{ " + class name + separator + props + " }".
     */
    override fun toString(): String {
        val builder = SharedHelpers.newStringBuilder()
        builder.append("{ ")
        Preconditions2.appendClassName(builder, this)
        CollectionUtils.appendSeparator(builder)
        return ContextUtils.finishWith(" }", builder.append(props))
    }
}
