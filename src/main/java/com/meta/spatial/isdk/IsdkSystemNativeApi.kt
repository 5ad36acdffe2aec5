/*
 * Wraps the native interaction library: each open method passes its arguments unchanged to a
 * matching private external function and returns that function's result. Because the wrappers are
 * open, a subclass can override them, for example to replace native calls. IsdkSystem calls init
 * once before any other wrapper, then tick every frame.
 */
package com.meta.spatial.isdk

import com.meta.spatial.runtime.PointerEvent

open class IsdkSystemNativeApi {
  private external fun nativeDestroy()

  private external fun nativeEnableDebugTools(enable: Boolean)

  private external fun nativeEnableTransformers(enable: Boolean)

  private external fun nativeGetEventDecoratorId(decoratorName: String): Long

  /**
   * A null result means this event carries no value for the decorator; IsdkSystem tests only
   * whether the result is null.
   */
  private external fun nativeGetEventDecoratorValueLong(
      pointerEventId: Int,
      decoratorId: Long,
  ): Long?

  private external fun nativeInit(h: Long)
  private external fun nativeSetPanelCollisionPriority(entityId: Long, priority: Float)

  private external fun nativeSetScenePointerDistance(distance: Float)

  /**
   * Both times are in seconds; IsdkSystem derives them from milliseconds times 0.001. A null
   * return means no events this tick.
   */
  private external fun nativeTick(
      dataModel: Long,
      deltaSeconds: Double,
      currentTimeSeconds: Double,
  ): Array<PointerEvent>?

  open fun destroy() {
    nativeDestroy()
  }

  open fun enableDebugTools(enable: Boolean) {
    nativeEnableDebugTools(enable)
  }

  open fun enableTransformers(enable: Boolean) {
    nativeEnableTransformers(enable)
  }

  open fun getEventDecoratorId(decoratorName: String): Long {
    return nativeGetEventDecoratorId(decoratorName)
  }

  open fun getEventDecoratorValueLong(pointerEventId: Int, decoratorId: Long): Long? {
    return nativeGetEventDecoratorValueLong(pointerEventId, decoratorId)
  }

  /**
   * IsdkSystem passes the app pointer here before enabling debug tools, transformers or setting
   * the pointer distance.
   */
  open fun init(sceneHandle: Long) {
    nativeInit(sceneHandle)
  }

  open fun setPanelCollisionPriority(entityId: Long, priority: Float) {
    nativeSetPanelCollisionPriority(entityId, priority)
  }

  open fun setScenePointerDistance(distance: Float) {
    nativeSetScenePointerDistance(distance)
  }

  open fun tick(
      dataModel: Long,
      deltaSeconds: Double,
      currentTimeSeconds: Double,
  ): Array<PointerEvent>? {
    return nativeTick(dataModel, deltaSeconds, currentTimeSeconds)
  }
}
