package support

import com.meta.spatial.core.AttributeInfo

/** Attribute infos collected by the component manager, and the number of component types. */
class AttributeInfoHolder(val infos: MutableMap<Int, AttributeInfo>, var count: Int = 0)
