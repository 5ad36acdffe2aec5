/*
 * Holds a native handle created from two DataModels' native pointers. tick passes one DataModel's
 * pointer to the native side with that handle, and close frees the handle.
 */
package com.meta.spatial.core

import java.io.Closeable

@NonSdkApi
class DataModelTestSync(dm1: DataModel, dm2: DataModel) : Closeable {

  @NonSdkApi private var nativePtr: Long = nativeCreate(dm1.dataModel_, dm2.dataModel_)

  companion object {
    @NonSdkApi @JvmStatic private external fun nativeCreate(dm1Ptr: Long, dm2Ptr: Long): Long

    @NonSdkApi @JvmStatic private external fun nativeTick(syncPtr: Long, dmPtr: Long)

    @NonSdkApi @JvmStatic private external fun nativeDestroy(syncPtr: Long)
  }

  @NonSdkApi
  override fun close() {
    val ptr = nativePtr
    // Zeroing the pointer after destroying it makes later close calls do nothing and makes tick
    // throw.
    if (ptr != 0L) {
      nativeDestroy(ptr)
      nativePtr = 0
    }
  }

  @NonSdkApi
  fun tick(dataModel: DataModel) {
    val ptr = nativePtr
    if (ptr == 0L) {
      throw IllegalStateException("DataModelTestSync already closed")
    }
    nativeTick(ptr, dataModel.dataModel_)
  }
}
