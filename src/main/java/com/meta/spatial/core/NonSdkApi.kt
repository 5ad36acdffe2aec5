package com.meta.spatial.core

/** Marks an API that is not part of the public SDK surface. */
@Retention(AnnotationRetention.BINARY) annotation class NonSdkApi
