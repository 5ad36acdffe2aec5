/*
 * Orders features at construction so each comes after the features it depends on, then drives
 * every step in that order. onCreate fully sets up one feature before the next: its components,
 * its early, normal and late systems, then its own onCreate. A dependency's onCreate has therefore
 * run before a dependent registers anything. Lookups by class search the same ordered list.
 */
package com.meta.spatial.core

import android.os.Bundle
import kotlin.reflect.KClass

/**
 * Runs the features of a spatial activity: registers their components and systems and hands on
 * each lifecycle step. A feature comes after the features it depends on.
 */
class FeatureManager(features: List<SpatialFeature>) {
  /**
   * Fixed once; features added later are not seen.
   */
  val features: List<SpatialFeature> = ordered(features)

  /**
   * Returns the first match in dependency order, so a subclass instance matches a search for its
   * parent class.
   */
  fun <T : SpatialFeature> tryFindFeature(featureClass: KClass<T>): T? =
      features.firstOrNull { featureClass.isInstance(it) }?.let { featureClass.java.cast(it) }

  /**
   * Throws IllegalStateException when no feature is an instance of the class.
   */
  fun <T : SpatialFeature> findFeature(featureClass: KClass<T>): T =
      tryFindFeature(featureClass) ?: throw IllegalStateException("Feature ${featureClass.simpleName} is not registered")

  fun preRuntimeOnCreate(bundle: Bundle?) = features.forEach { it.preRuntimeOnCreate(bundle) }

  /** Registers every feature's components, then its systems, then runs its onCreate. */
  fun onCreate(componentManager: ComponentManager, systemManager: SystemManager, bundle: Bundle?) {
    // Per-feature order keeps a feature's components registered before its systems, and both
    // before its onCreate.
    for (feature in features) {
      for (r in feature.componentsToRegister()) {
        componentManager.registerComponent(r.clazz, r.clazz.java.simpleName, r.sendRate, r.companionObjectInstance)
      }
      feature.earlySystemsToRegister().forEach { systemManager.registerEarlySystem(it) }
      feature.systemsToRegister().forEach { systemManager.registerSystem(it) }
      feature.lateSystemsToRegister().forEach { systemManager.registerLateSystem(it) }
      feature.onCreate(bundle)
    }
  }

  fun onStart() = features.forEach { it.onStart() }

  fun onResume() = features.forEach { it.onResume() }

  fun onSceneReady() = features.forEach { it.onSceneReady() }

  fun onVRReady() = features.forEach { it.onVRReady() }

  fun onVRPause() = features.forEach { it.onVRPause() }

  fun onPauseActivity() = features.forEach { it.onPauseActivity() }

  fun onStopActivity() = features.forEach { it.onStopActivity() }

  fun onDestroy() = features.forEach { it.onDestroy() }

  fun onSpatialShutdown() = features.forEach { it.onSpatialShutdown() }

  private companion object {
    /**
     * Depth-first post-order walk: a feature is added only after all features matching its
     * dependency classes. With [B, A] and B depending on A, the result is [A, B]. Features with no
     * dependencies keep their input order.
     */
    fun ordered(features: List<SpatialFeature>): List<SpatialFeature> {
      val result = LinkedHashSet<SpatialFeature>()
      fun visit(f: SpatialFeature, path: Set<SpatialFeature>) {
        // path holds the features on the current walk; meeting one again means a cycle, e.g. A→B→A
        // throws IllegalStateException.
        check(f !in path) { "Feature dependency cycle at ${f::class.simpleName}" }
        // A feature reached by several routes is added once.
        if (f in result) return
        for (dep in f.getDependencies()) {
          // A dependency class can match several features, and all are placed first; a class with
          // no matching feature is skipped.
          features.filter { dep.isInstance(it) }.forEach { visit(it, path + f) }
        }
        result.add(f)
      }
      features.forEach { visit(it, emptySet()) }
      return result.toList()
    }
  }
}
