/*
 * Base for systems run by a SystemManager, which is attached once and then supplies the scene.
 * Internal code bumps a lifetime execute counter and reads the cached class-name label.
 */
package com.meta.spatial.core

import com.meta.spatial.runtime.Scene

/** Base class for all Systems. */
abstract class SystemBase {
  public lateinit var systemManager: SystemManager

  /** Total number of times this system has been executed. Does not reset. */
  public var executeCount: Long = 0
    private set

  public val systemName: String by lazy { javaClass.simpleName }

  public fun associateSystemManager(systemManager: SystemManager) {
    // A second attach throws. Reading scene before any attach fails because the lateinit field is
    // still unset.
    if (this::systemManager.isInitialized) {
      error("${javaClass.kotlin} is already part of a system manager.")
    } else {
      this.systemManager = systemManager
    }
  }

  public open fun delete(entity: Entity) {
    // no-op
  }

  public open fun destroy() {
    // no-op
  }

  public abstract fun execute()

  public open fun getDependencies(): SystemDependencies? = null

  public val scene: Scene
    @JvmName("scene") get() = systemManager.scene

  public fun getScene(): Scene = systemManager.scene

  /**
   * Only the runtime class is compared, so two instances of one system class are equal and hash
   * alike.
   */
  override fun equals(other: Any?): Boolean {
    return if (this === other) {
      true
    } else {
      this::class == other?.let { it::class }
    }
  }

  override fun hashCode(): Int {
    return this::class.hashCode()
  }

  internal fun getSystemName(): String = systemName

  internal fun incrementExecuteCount() {
    this.executeCount++
  }
}
