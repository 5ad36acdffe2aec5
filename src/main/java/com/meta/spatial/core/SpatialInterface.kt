package com.meta.spatial.core

import android.content.Context
import java.util.UUID

class SpatialInterface {
  companion object {}

  private external fun nativeInit(
      context: Context,
      dmPtr: Long,
      apertures: Boolean,
      factorOfSuggestedRenderSize: Float,
      requiredOpenXRExtensions: Array<String>
  ): Long

  private external fun nativeDestroy(appPtr: Long)

  private external fun nativeGetVolumeBoundsDimensions(appPtr: Long): Vector3

  private external fun nativeInitVolume(
      appPtr: Long,
      hasGUID: Boolean,
      vmLeast: Long,
      vmMost: Long,
  )

  private external fun nativeRunMainThreadWorkItems(appPtr: Long, dmPtr: Long)

  private external fun nativeEnableInput(appPtr: Long, enabled: Boolean)

  private external fun nativeTick(appPtr: Long, resumed: Boolean)

  private external fun nativeTickPointers(appPtr: Long, dmPtr: Long)

  private external fun nativeTickControllers(appPtr: Long, dmPtr: Long)

  private external fun nativeTickAnimation(appPtr: Long, dmPtr: Long)

  private external fun nativeTickTransformSystem(appPtr: Long, dmPtr: Long, applyScale: Boolean)

  private external fun nativeTickDataModel(appPtr: Long, dmPtr: Long)

  private external fun nativeSceneUpdateTickTime(appPtr: Long, dmPtr: Long)

  private external fun nativeSetPerformanceLevel(appPtr: Long, domain: Int, level: Int): Boolean

  private external fun nativeApplyHapticFeedback(
      appInst: Long,
      hand: Int,
      amplitude: Float,
      duration: Long,
      frequency: Float
  )

  private external fun nativeEnableAABBDebugLines(appPtr: Long, enabled: Boolean)

  /**
   * Optional; when null, networkingTick and destroy skip networking work.
   */
  var networking: NetworkingBase? = null

  /**
   * Native application handle returned by nativeInit; it stays 0 until init runs and again after
   * destroy.
   */
  var appPtr_: Long = 0
  lateinit var dataModel: DataModel

  /** Initializes an instance of [DataModel]. */
  fun create() {
    dataModel = DataModel.create()
  }

  fun dataModelReset() {
    dataModel.reset()
  }

  /**
   * Cleans up its internal representation by first destroying the network and then the native pointer
   * to the application.
   */
  fun destroy() {
    // Networking is torn down before the native app pointer so it cannot reach a destroyed native
    // instance.
    networking?.destroy()
    nativeDestroy(appPtr_)
    // Resetting to 0 marks the handle as released; later calls pass 0 to native code rather than a
    // freed pointer.
    appPtr_ = 0
  }

  fun init(
          ctx: Context,
          apertures: Boolean,
          factorOfSuggestedRenderSize: Float,
          requiredOpenXRExtensions: List<String>
  ) {
    // The data model handle is handed to native code here, so create must run before init or the
    // lateinit dataModel access throws.
    appPtr_ = nativeInit(
        ctx,
        dataModel.dataModel_,
        apertures,
        factorOfSuggestedRenderSize,
        requiredOpenXRExtensions.toTypedArray()
    )
  }

  /** Calls [NetworkingBase.tick]. It is a no-op if there's no networking source available. */
  fun networkingTick() {
    networking?.tick()
  }

  /** Calls a native function to run work items on the main thread. */
  fun runMainThreadWorkItems() {
    // Both the app handle and the data model handle are required, so this depends on create and
    // init having run.
    nativeRunMainThreadWorkItems(appPtr_, dataModel.dataModel_)
  }

  /**
   * Calls the native function [nativeEnableInput] with the provided Enabled Boolean value.
   *
   * @param enabled The Boolean enabled value.
   */
  fun enableInput(enabled: Boolean) {
    nativeEnableInput(appPtr_, enabled)
  }

  /**
   * Calls the native tick functions.
   *
   * @param resumed Whether the app is resumed.
   */
  fun tick(resumed: Boolean) {
    nativeTick(appPtr_, resumed)
  }

  /** Calls the native function that tick pointers. */
  fun tickPointers() {
    nativeTickPointers(appPtr_, dataModel.dataModel_)
  }

  /** Calls the native function that tick controllers. */
  fun tickControllers() {
    nativeTickControllers(appPtr_, dataModel.dataModel_)
  }

  /** Calls the native function that tick animation. */
  fun tickAnimation() {
    nativeTickAnimation(appPtr_, dataModel.dataModel_)
  }

  /**
   * Calls the native function that tick the transform system.
   *
   * @param applyScale Apply the scale if true.
   */
  fun tickTransformSystem(applyScale: Boolean) {
    nativeTickTransformSystem(appPtr_, dataModel.dataModel_, applyScale)
  }

  /** Calls the native function that tick the data model. */
  fun tickDataModel() {
    nativeTickDataModel(appPtr_, dataModel.dataModel_)
  }

  /** Calls the native function that update the system time tick. */
  fun sceneUpdateTickTime() {
    nativeSceneUpdateTickTime(appPtr_, dataModel.dataModel_)
  }

  /**
   * Sets the performance level for both performance domains.
   *
   * @param level The performance level.
   */
  fun setPerformanceLevel(level: PerformanceLevel): Boolean {
    // Domain 0 is passed for the first call and 1 for the second; both calls always run, so a
    // failure in the first does not skip the second, and true is returned only if both succeed.
    val cpu = nativeSetPerformanceLevel(appPtr_, 0, level.value)
    val gpu = nativeSetPerformanceLevel(appPtr_, 1, level.value)
    return cpu && gpu
  }

  /**
   * Applies haptic feedback to the given hand.
   */
  fun applyHapticFeedback(hand: Hand, amplitude: Float, duration: Long, frequency: Float) {
    // The hand is sent as its side value, the integer form the native call takes.
    nativeApplyHapticFeedback(appPtr_, hand.side, amplitude, duration, frequency)
  }

  /**
   * Enables or disables the AABB debug lines.
   */
  fun enableAABBDebugLines(enabled: Boolean) {
    nativeEnableAABBDebugLines(appPtr_, enabled)
  }


  fun getVolumeBoundsDimensions(): Vector3 {
    return nativeGetVolumeBoundsDimensions(appPtr_)
  }

  fun initVolume(uuid: UUID?) {
    // The flag lets native code tell a missing UUID apart from one whose bits happen to be all
    // zero.
    val hasGUID = uuid != null
    // all bits will be 0 if uuid has no value
    val least = uuid?.leastSignificantBits ?: 0L
    val most = uuid?.mostSignificantBits ?: 0L

    // The UUID crosses to native code as two 64-bit halves, least significant first, since a
    // Kotlin UUID object is not passed directly.
    nativeInitVolume(
            appPtr_,
            hasGUID,
            least,
            most
    )
  }
}
