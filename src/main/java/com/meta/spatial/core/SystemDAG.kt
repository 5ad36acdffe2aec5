package com.meta.spatial.core

import kotlin.reflect.KClass

internal class SystemDAG {

  public var earlySystems: List<SystemBase> = emptyList()
    set(value) {
      // Once a non-empty list is set, any later assignment throws IllegalStateException.
      check(field.isEmpty()) { "Cannot change spatialEarlySystems after initialization" }
      field = value
    }

  public var lateSystems: List<SystemBase> = emptyList()
    set(value) {
      check(field.isEmpty()) { "Cannot change spatialLateSystems after initialization" }
      field = value
    }

  // A map of PriorityGroup to System graph. A system graph is a map of from system
  // to all the systems this system depends on (by definition, these must execute
  // before this system in this priority group)
  private val systemsByGroup: Array<MutableMap<KClass<out SystemBase>, MutableSet<SystemDependencyConfig>>> =
      Array(PriorityGroup.values().size) { mutableMapOf() }

  // Map to store all systems in this DAG, at most one per system class.
  private val systemInstances: MutableMap<KClass<out SystemBase>, SystemBase> = mutableMapOf()

  // Map of system to their priority group
  private val priorityGroups: MutableMap<KClass<out SystemBase>, PriorityGroup> = mutableMapOf()

  // A map from a dependency to all the missing edges we need to add once it's registered
  private val missingSystems: MutableMap<KClass<out SystemBase>, MissingSystemInfo> = mutableMapOf()

  public fun <T : SystemBase> findSystem(clazz: KClass<T>): T =
      tryFindSystem(clazz)
          ?: throw Exception(
              "${clazz.simpleName} is not registered with the System. Please make sure you have added it to the SystemManager")

  // Will return null if the system isn't found
  @Suppress("UNCHECKED_CAST")
  public fun <T : SystemBase> tryFindSystem(clazz: KClass<T>): T? {
    systemInstances[clazz]?.let {
      return it as T
    }
    // Early and late systems are matched by exact runtime class, so a subclass does not match.
    earlySystems.firstOrNull { it::class == clazz }?.let {
      return it as T
    }
    lateSystems.firstOrNull { it::class == clazz }?.let {
      return it as T
    }
    return null
  }

  /**
   * Adds a new system with the associated PriorityGroup to the DAG.
   *
   * @param system The system instance to add
   * @param priorityGroup The [PriorityGroup] to assign the system to a priority.
   */
  public fun addSystem(system: SystemBase, priorityGroup: PriorityGroup = PriorityGroup.NORMAL) {
    val systemClass = system::class
    TraceUtils.beginSection("addSystem ${systemClass.simpleName}")
    try {
      // contains() uses SystemBase.equals, so any instance of the same class in the early or late
      // lists counts as a duplicate.
      if (systemClass in systemInstances || earlySystems.contains(system) ||
          lateSystems.contains(system)) {
        val oldPriorityGroup = priorityGroups[systemClass]
        val simpleName = systemClass.simpleName
        // A null old group means the duplicate came from earlySystems or lateSystems, which have
        // no priority group entry.
        throw when (oldPriorityGroup) {
          null ->
              IllegalArgumentException(
                  "$simpleName is already registered as an spatial necessary system, you do not need to register it since duplicate systems are not allowed")
          else ->
              IllegalArgumentException(
                  "$simpleName already registered as a(n) ${oldPriorityGroup.name} system. Duplicate Systems are not allowed")
        }
      }

      // 1. Add the declared dependencies to the graph
      val systemGraph = systemsByGroup[priorityGroup.ordinal]
      system.getDependencies()?.let { dependencies ->
        val mustRunBefore = dependencies.mustRunBefore
        val mustRunAfter = dependencies.mustRunAfter
        // Edges from this system to the systems that must run before it
        if (!mustRunBefore.isNullOrEmpty()) {
          // Each node maps to the set of systems that must run before it, so mustRunBefore entries
          // go straight onto this system's node.
          SystemDependenciesToAddInfo(systemGraph, systemClass, mustRunBefore).let { info ->
            info.systemGraph.getOrPut(info.clazz) { mutableSetOf() }.addAll(info.dependencySet)
          }
        }
        // Edges from the systems that must run after this one back to this system
        if (!mustRunAfter.isNullOrEmpty()) {
          SystemDependenciesToAddInfo(systemGraph, systemClass, mustRunAfter).let { info ->
            for (dependency in info.dependencySet) {
              // The edge is stored on the dependent's node and points back at this system, keeping
              // the declaration's required flag.
              val edge = SystemDependencyConfig(info.clazz, dependency.required)
              val dependentEdges =
                  if (info.systemGraph.containsKey(dependency.clazz)) {
                    info.systemGraph[dependency.clazz]
                  } else {
                    val dependencyGroup = priorityGroups[dependency.clazz]
                    if (dependencyGroup == null) {
                      // Not registered yet: keep the edge until the dependency is added
                      val missingSystemInfo =
                          missingSystems.getOrPut(dependency.clazz) {
                            MissingSystemInfo(mutableSetOf(), false)
                          }
                      missingSystemInfo.missingEdges.add(edge)
                      // required is sticky: once any pending edge is required, sorting fails until
                      // that class is added.
                      missingSystemInfo.required = missingSystemInfo.required or dependency.required
                      // The edge is held in missingSystems and attached when the dependent class
                      // is registered.
                      continue
                    }
                    systemsByGroup[dependencyGroup.ordinal][dependency.clazz]
                  }
              dependentEdges?.add(edge)
            }
          }
        }
      }

      // 2. If this system doesn't have any dependencies declared, register it with an empty set
      if (!systemGraph.containsKey(systemClass)) {
        // Every registered system needs a key so the sort visits it even when it has no edges.
        systemGraph[systemClass] = mutableSetOf()
      }

      // 3. Add edge back to incomplete dependencies
      missingSystems.remove(systemClass)?.let { missingDeps ->
        systemsByGroup[priorityGroup.ordinal][systemClass]?.addAll(missingDeps.missingEdges)
      }

      // Add mapping of System to a SystemInstance
      systemInstances[systemClass] = system
      priorityGroups[systemClass] = priorityGroup
    } finally {
      // Closing the trace in finally keeps sections balanced when the duplicate check throws.
      TraceUtils.endSection()
    }
  }

  /** Removes the provided System from the DAG. */
  public fun <Clazz : SystemBase> removeSystem(clazz: KClass<Clazz>): Boolean {
    TraceUtils.beginSection("removeSystem ${clazz.simpleName}")
    try {
      // Remove the system instance
      val system = systemInstances.remove(clazz) ?: return false
      val deletedSystemClass = system::class

      // Only mustRunAfter edges live on other systems' nodes. This system's own node, with its
      // mustRunBefore edges, is dropped below.
      system.getDependencies()?.mustRunAfter?.forEach { dependencyDeclaration ->
        val missingSystemInfo = missingSystems[dependencyDeclaration.clazz]
        missingSystemInfo?.missingEdges?.removeIf { it.clazz == deletedSystemClass }
        if (missingSystemInfo?.missingEdges?.isEmpty() == true) {
          missingSystems.remove(dependencyDeclaration.clazz)
        }

        var hasDependencyDeclaration = false
        // If the dependent also lists this system in its own mustRunBefore, the edge is the
        // dependent's own declaration and stays.
        systemInstances[dependencyDeclaration.clazz]?.getDependencies()?.mustRunBefore?.forEach {
          if (it.clazz == deletedSystemClass) {
            hasDependencyDeclaration = true
            return@forEach
          }
        }

        // Don't need to remove if this system is in here
        if (hasDependencyDeclaration) {
          return@forEach
        }

        // A class with no priority group was never added through addSystem, so there is no graph
        // edge to remove.
        val systemInGroup = priorityGroups[dependencyDeclaration.clazz]?.ordinal ?: return@forEach
        systemsByGroup[systemInGroup][dependencyDeclaration.clazz]?.removeIf {
          it.clazz == deletedSystemClass
        }
      }

      // Pending edges in missingSystems are left in place
      priorityGroups[deletedSystemClass]?.let { priorityGroup ->
        systemsByGroup[priorityGroup.ordinal].remove(deletedSystemClass)?.forEach { edge ->
          // Edges declared by other registered systems are kept pending until this class returns.
          val declaration =
              systemInstances[edge.clazz]?.getDependencies()?.mustRunAfter?.firstOrNull {
                it.clazz == deletedSystemClass
              } ?: return@forEach
          val missingSystemInfo =
              missingSystems.getOrPut(deletedSystemClass) { MissingSystemInfo(mutableSetOf(), false) }
          missingSystemInfo.missingEdges.add(edge)
          missingSystemInfo.required = missingSystemInfo.required or declaration.required
        }
      }
      priorityGroups.remove(deletedSystemClass)
    } finally {
      TraceUtils.endSection()
    }
    // False only when the class was not in systemInstances. Early and late systems are never
    // removed here.
    return true
  }

  public inline fun <reified T : SystemBase> removeSystem(): Boolean = removeSystem(T::class)

  public fun getUnorderedLateExecuteSystems(): List<SystemBaseWithLateExecute> {
    // The order follows map iteration, not the graph, and the early and late lists are not
    // included.
    return systemInstances.values.toList().filterIsInstance<SystemBaseWithLateExecute>()
  }

  /**
   * Attempts to produce a topological sort of the Systems in this DAG.
   * Will throw an exception upon cycle detection with the cycle path in the
   * thrown error. Also throws an exception on missing system dependencies.
   */
  public fun topologicalSortWithCycleDetection(): List<SystemBase> {

    // Only required pending edges block sorting. The message still lists every pending class,
    // optional ones included.
    val incompleteSystems = missingSystems.filterValues { it.required }
    if (incompleteSystems.isNotEmpty()) {
      error(
          "Unable to sort systems because these dependenc(ies) were not added to the DAG: " +
              missingSystems.keys.joinToString(", "))
    }

    val priorityGroupsInPriorityOrder = PriorityGroup.values()

    val visitedNodes = mutableSetOf<KClass<out SystemBase>>()
    // visitedNodes persists across all groups. nodePathStack holds only the current DFS path and
    // keeps insertion order for error messages.
    val nodePathStack = mutableSetOf<KClass<out SystemBase>>()

    val results = mutableListOf<SystemBase>()

    // Groups are walked by ordinal and recursion stays inside one group, so all systems of a lower
    // group come first in the result.
    systemsByGroup.forEachIndexed { priorityGroupIndex, priorityGroup ->
      priorityGroup.keys.forEach { system ->
        priorityGroupsInPriorityOrder[priorityGroupIndex].topologicalVisit(
            systemInstances,
            results,
            nodePathStack,
            visitedNodes,
            system)
      }
    }
    return results
  }

  /** Depth-first-search used for topological sort with cycle detection. */
  private fun PriorityGroup.topologicalVisit(
      systemInstances: Map<KClass<out SystemBase>, SystemBase>,
      result: MutableList<SystemBase>,
      nodePathSet: MutableSet<KClass<out SystemBase>>,
      visited: MutableSet<KClass<out SystemBase>>,
      node: KClass<out SystemBase>
  ) {
    // A node already on the current path means a back edge, that is, a cycle.
    if (node in nodePathSet) {
      error(
          "Cycle detected in Systems dependencies graph: " +
              nodePathSet.toList().joinToString(" -> ") { pathClass -> pathClass.simpleName.orEmpty() })
    }
    if (node !in visited) {
      nodePathSet.add(node)
      visited.add(node)
      val systemGraph = systemsByGroup[ordinal]
      systemGraph[node]?.forEach {
        // Unregistered optional dependencies are skipped, while unregistered required ones abort
        // the sort.
        if (!systemInstances.containsKey(it.clazz)) {
          if (it.required) {
            error(
                "Missing dependency ${it.clazz} See Stack: " +
                    nodePathSet.toList().reversed().joinToString("\n") { pathClass ->
                      pathClass.simpleName.orEmpty()
                    })
          }
          return@forEach
        }
        // addSystem sets systemInstances and priorityGroups together, so a registered class always
        // has a group here.
        val depPriorityGroup = priorityGroups[it.clazz]!!
        // A dependency in an earlier group already runs first, so no edge is followed. One in a
        // later group contradicts the order and throws.
        if (this >= depPriorityGroup) {
          if (this == depPriorityGroup) {
            topologicalVisit(systemInstances, result, nodePathSet, visited, it.clazz)
          }
        } else {
          error(
              "Dependency ${it.clazz} is in $depPriorityGroup and $node is in $this, even though ${it.clazz} should run before $node.")
        }
      }
      nodePathSet.remove(node)
      // Post-order: a system is appended only after everything it depends on in its group.
      systemInstances[node]?.let { system -> result.add(system) }
    }
  }
}
