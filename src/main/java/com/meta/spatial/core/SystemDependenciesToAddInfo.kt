package com.meta.spatial.core

import kotlin.reflect.KClass

/** The required information to update the SystemGraph */
internal data class SystemDependenciesToAddInfo(
    val systemGraph: MutableMap<KClass<out SystemBase>, MutableSet<SystemDependencyConfig>>,
    val clazz: KClass<out SystemBase>,
    val dependencySet: Set<SystemDependencyConfig>
)
