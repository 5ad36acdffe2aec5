package com.meta.spatial.runtime

/** Marks a member the native runtime calls. */
@Retention(AnnotationRetention.BINARY) annotation class CalledByNative
