/*
 * Global counters of component creates, cache reuses and failed reuses; ComponentPool.borrow
 * raises most of them.
 */
@file:JvmName("ComponentPoolKt")

package com.meta.spatial.core

var CP_Stats_ComponentCreates: ULong = 0u
var CP_Stats_ComponentBorrows: ULong = 0u
var CP_Stats_ComponentBorrowFailedRecycled: ULong = 0u
var CP_Stats_ComponentBorrowFailedDirty: ULong = 0u
var CP_Stats_ComponentBorrowFailedNotCachable: ULong = 0u
