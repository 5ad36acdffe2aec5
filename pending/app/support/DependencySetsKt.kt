/*
 * Wraps one SystemDependencyConfig in a small insertion-ordered set, and freezes a
 * SetBuilder-backed set, returning the shared SetBuilder.EMPTY when it holds nothing.
 */
package app.support

import com.meta.spatial.core.SystemDependencyConfig

fun setOfDependency(entity: ClassNames, z: Boolean): Set<Any?> =
    LinkedHashSet<Any?>(
        2
    ).apply {
        add(SystemDependencyConfig(entity, z))
    }

fun buildSet(elements: Set<*>): SetBuilder {
    val setBuilder = elements as SetBuilder
    val backing = setBuilder.backing
    backing.checkIsMutable()
    backing.isReadOnly = true
    return if (setBuilder.size > 0) setBuilder else SetBuilder.EMPTY
}
