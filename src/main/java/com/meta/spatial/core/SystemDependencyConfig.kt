package com.meta.spatial.core

import kotlin.reflect.KClass

/**
 * Configuration for system dependencies.
 *
 * This data class is used to specify dependencies for systems in the system manager.
 *
 * @property clazz The class of the dependency system, this must be a class extending from [SystemBase]
 * @property isRequired Flag indicating if the dependency is required
 */
data class SystemDependencyConfig(val clazz: KClass<out SystemBase>, val isRequired: Boolean = true) {
  val required: Boolean
    get() = isRequired
}
