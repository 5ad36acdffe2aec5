/*
 * Declares a type that exposes the set of SpatialViewModel instances it holds.
 */
package com.meta.spatial.toolkit

public interface SpatialViewModelOwner {
    val viewModels: Set<@kotlin.jvm.JvmSuppressWildcards SpatialViewModel>
}
