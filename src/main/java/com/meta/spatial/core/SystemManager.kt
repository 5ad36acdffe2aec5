package com.meta.spatial.core

import kotlin.reflect.KClass
import com.meta.spatial.runtime.Scene

/**
 * Manages and coordinates the execution of all systems within a scene.
 *
 * The [SystemManager] is responsible for registering systems to a scene,
 * and also hosts the frame loop.
 * Every [Scene] has its own corresponding [SystemManager].
 */
class SystemManager {

  /**
   * Holds every registered system with its priority group, and is the source each re-sort reads
   * from.
   */
  private val systemDAG = SystemDAG()
  private lateinit var spatialEarlySystems: List<SystemBase>
  private lateinit var spatialLateSystems: List<SystemBase>
  /**
   * Starts true so the first execute or destroy builds the sorted lists; every register, set or
   * successful unregister raises it again.
   */
  private var needsSorting = true
  private var sortedSystems: List<SystemBase> = listOf()
  private var sortedLateExecuteSystems: List<SystemBaseWithLateExecute> = listOf()
  lateinit var scene: Scene
    private set

  /**
   * Associates a scene with the system manager. You should never
   * have to manually call this function.
   */
  fun associateScene(scene: Scene) {
    // A manager belongs to one scene for its whole life; a second association throws instead of
    // silently moving it.
    if (::scene.isInitialized) {
      throw Exception("${this::class} is already part of a scene.")
    } else {
      this.scene = scene
    }
  }

  fun delete(ent: Entity) {
    // Uses the last sorted list, so a system registered since the last sort does not see this
    // delete.
    sortedSystems.forEach { it.delete(ent) }
  }

  fun destroy() {
    // Sorting first makes destroy reach systems registered after the last frame, in dependency
    // order.
    sortSystems()
    sortedSystems.forEach {
      SpatialLogger.info(
          category = SpatialLogger.Category.SYSTEM,
          message = "Destroying system",
          metaData =
              mapOf(
                  "systemClass" to it::class,
                  "systemName" to it.systemName,
              ),
      )
      it.destroy()
    }
  }

  /**
   * Registers an "early" system to be executed before all others in the main game loop. These are functions
   * that Spatial SDK depends on to function properly.
   * This is different from [SystemBase.initializeSystem], which is called once at startup.
   * 
   * For specialized use cases only - prefer using [registerSystem] in almost all cases
   * in order to ensure proper entity/component lifecycle.
   * 
   */
  fun registerEarlySystem(system: SystemBase) {
    system.associateSystemManager(this)
    systemDAG.addSystem(system, PriorityGroup.EARLY)
    needsSorting = true
  }

  /**
   * Replaces the early list outright; it must be set before execute, which reads the lateinit
   * field and throws if it was never assigned.
   */
  fun setEarlySystems(earlySystems: List<SystemBase>) {
    systemDAG.earlySystems = earlySystems
    earlySystems.forEach { it.associateSystemManager(this) }
    this.spatialEarlySystems = earlySystems
    needsSorting = true
  }

  /** Registers a "late" system to be executed after/inside the main game loop */
  fun registerLateSystem(system: SystemBase) {
    system.associateSystemManager(this)
    systemDAG.addSystem(system, PriorityGroup.LATE)
    needsSorting = true
  }

  /**
   * Like the early list, this must be set before execute runs or the lateinit read throws.
   */
  fun setLateSystems(lateSystems: List<SystemBase>) {
    systemDAG.lateSystems = lateSystems
    lateSystems.forEach { it.associateSystemManager(this) }
    this.spatialLateSystems = lateSystems
    needsSorting = true
  }

  /** Registers a normal system to be executed in the main game loop */
  fun registerSystem(system: SystemBase) {
    system.associateSystemManager(this)
    systemDAG.addSystem(system, PriorityGroup.NORMAL)
    needsSorting = true
  }

  fun <T : SystemBase> findSystem(clazz: KClass<T>): T {
    return systemDAG.findSystem(clazz)
  }

  fun <T : SystemBase> findSystem(clazz: Class<T>): T = findSystem(clazz.kotlin)

  fun <T : SystemBase> getSystem(clazz: Class<T>): T = findSystem(clazz)

  inline fun <reified T : SystemBase> findSystem(): T {
    return findSystem(T::class)
  }

  fun <T : SystemBase> tryFindSystem(clazz: KClass<T>): T? {
    return systemDAG.tryFindSystem(clazz)
  }

  inline fun <reified T : SystemBase> tryFindSystem(): T? {
    return tryFindSystem(T::class)
  }

  fun <T : SystemBase> unregisterSystem(clazz: KClass<T>) {
    // Only a removal that actually happened forces a re-sort; unregistering an absent class leaves
    // the order as is.
    if (systemDAG.removeSystem(clazz)) {
      needsSorting = true
    }
  }

  inline fun <reified T : SystemBase> unregisterSystem() {
    unregisterSystem(T::class)
  }

  /**
   * Triggers system execution as part of the main game loop. If the systems have not been already
   * sorted according to their dependencies, they will be anytime before executing.
   *
   * This should only be called by the Scene, internally!
   */
  fun execute() {
    TraceUtils.trace("SystemManager execute") {
      // Sorting happens inside the frame, so registrations made during the previous frame take
      // effect at the start of this one.
      sortSystems()

      TraceUtils.trace("Early Systems (Spatial SDK specific)") {
        // Runs in the order of the list given to setEarlySystems, not the dependency sort.
        spatialEarlySystems.forEach { system ->
          TraceUtils.trace(system.systemName) {
            system.incrementExecuteCount()
            system.execute()
          }
        }
      }
      TraceUtils.trace("Systems execute") {
        sortedSystems.forEach { system ->
          TraceUtils.trace(system.systemName) {
            system.incrementExecuteCount()
            system.execute()
          }
        }
      }
      // lateExecute runs in no dependency order and, unlike the other phases, does not bump the
      // execute count.
      TraceUtils.trace("Systems lateExecute") {
        sortedLateExecuteSystems.forEach { system ->
          TraceUtils.trace(system.systemName.toString()) { system.lateExecute() }
        }
      }
      TraceUtils.trace("Late Systems (Spatial SDK specific)") {
        spatialLateSystems.forEach { system ->
          TraceUtils.trace(system.systemName) {
            system.incrementExecuteCount()
            system.execute()
          }
        }
      }
    }
  }

  fun sortSystems() {
    if (needsSorting) {
      TraceUtils.trace("sortSystems") {
        // Cycle detection happens here, so a dependency cycle surfaces on the first frame or
        // destroy after registration.
        sortedSystems = systemDAG.topologicalSortWithCycleDetection()
        sortedLateExecuteSystems = systemDAG.getUnorderedLateExecuteSystems()
      }
      // Cleared only after both lists are rebuilt; if sorting throws, the flag stays set and the
      // next call tries again.
      needsSorting = false
    }
  }
}
