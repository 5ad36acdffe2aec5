/*
 * Declares a reified viewModels extension on SpatialViewModelOwner that returns a LazyValue; the
 * owner defaults to the receiver, and both the default factory and the body throw on any call.
 */
@file:JvmName("SpatialViewModelKt")

package com.meta.spatial.toolkit

import app.support.CommonUtils
import app.support.Errors
import support.LazyValue

// Stub: always throws.
public inline fun <reified VM : SpatialViewModel> SpatialViewModelOwner.viewModels(
    extras: Map<String, Any> = CommonUtils.defaultMap(),
    owner: SpatialViewModelOwner = this,
    noinline factories: (Map<String, Any>) -> VM = { throw Errors.createAndThrow() }
): LazyValue<VM> {
    throw Errors.createAndThrow()
}
