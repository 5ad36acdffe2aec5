/*
 * Lookup from each NativeResult's errorCode to that entry; on duplicate codes the last entry wins.
 */
@file:JvmName("NativeResultExceptionKt")

package com.meta.spatial.runtime

val errorCodeMap: Map<Int, NativeResult> =
  NativeResult.values().associateBy { it.errorCode }
