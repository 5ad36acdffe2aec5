/*
 * Bundles a component class, its companion and a send rate; createConfig takes the class from a
 * reified type parameter.
 */
package com.meta.spatial.core

import kotlin.reflect.KClass

class ComponentRegistration(
    val clazz: KClass<out ComponentBase>,
    val companionObjectInstance: ComponentCompanion,
    val sendRate: SendRate = SendRate.DEFAULT
) {
  companion object {
    inline fun <reified T : ComponentBase> createConfig(
        companionObjectInstance: ComponentCompanion,
        sendRate: SendRate = SendRate.DEFAULT
    ) = ComponentRegistration(T::class, companionObjectInstance, sendRate)
  }
}
