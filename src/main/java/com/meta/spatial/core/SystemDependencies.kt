package com.meta.spatial.core

/**
 * SystemDependencies provide hooks for determining ordering between
 * systems within a PriorityGroup.
 *
 * This can be provided to [SystemBase.getDependencies] for custom Systems
 * within the [SystemManager].
 */
public data class SystemDependencies(
    // Systems that must run before this System
    val mustRunBefore: Set<SystemDependencyConfig>? = null,
    // Systems that must run after this System
    val mustRunAfter: Set<SystemDependencyConfig>? = null
)
