package com.meta.spatial.core

/** Keeps a class and its members from being removed or renamed by a shrinker. */
@Retention(AnnotationRetention.BINARY) annotation class DoNotStrip
