package com.meta.spatial.runtime

import android.os.SystemClock
import android.view.InputDevice
import android.view.MotionEvent
import app.support.EntityMetadata
import com.meta.spatial.core.Entity
import com.meta.spatial.core.Hand
import com.meta.spatial.core.SpatialContext
import com.meta.spatial.core.SpatialInterface
import com.meta.spatial.core.SpatialLogger
import com.meta.spatial.core.Vector2
import com.meta.spatial.core.isSpatialSimPlatform
import kotlin.math.absoluteValue

/**
 * A private class used to help with passing through raw input to an underlying touchscreen.
 *
 * Hover tracking and input ownership are tracked independently. Hover moves to a controller when it
 * presses (or when no controller holds hover), but input is locked to the first pressed controller
 * until all buttons are released. This ensures that drags are continuously tracked even if the
 * user's pointer moves outside the panel bounds.
 */
internal class PanelInputListener(
    private val spatialContext: SpatialContext,
    private val clickButtons: Int,
    private val scene: Scene
) : InputListener {

  // Last motion sent per controller, used to send matching release and exit events.
  private val lastMotionByEntity: MutableMap<Entity, LastMotionInfo> = HashMap()

  // The controller currently showing hover (position tracking).
  private var hoverOwner: Entity? = null

  // The controller that has locked input ownership. Drags lock to this controller until all buttons
  // release, ensuring continuous tracking even if the pointer moves outside the panel.
  private var lockedController: Entity? = null

  companion object {
    private val logger: SpatialLogger.ScopedLogger =
        SpatialLogger.ScopedLogger(SpatialLogger.Category.INPUT, "PanelInputListener")
  }

  // Helper to create MotionEvents with device-appropriate source and flags.
  fun obtainMotionEvent(
      downTime: Long,
      eventTime: Long,
      action: Int,
      locX: Float,
      locY: Float,
      sourceOfInput: Int
  ): android.view.MotionEvent {
    // Spatial sim events carry an explicit pointer and flags so they can be kept from changing
    // focus; other platforms use the simple single-pointer form.
    return if (isSpatialSimPlatform()) {
      val pointerProperty = MotionEvent.PointerProperties().apply { this.id = 0 }
      val pointerCoords =
          MotionEvent.PointerCoords().apply {
            x = locX
            y = locY
            pressure = 1f
            size = 1f
          }
      // Check if focus key is pressed - if so, allow focus-changing touch events
      val focusKeyPressed =
          try {
            val systemPropertiesClass = Class.forName("android.os.SystemProperties")
            val getMethod =
                systemPropertiesClass.getMethod("get", String::class.java, String::class.java)
            val result = getMethod.invoke(null, "debug.meta.spatialsim.focus_key_pressed", "0")
            result == "1"
          } catch (e: Exception) {
            false
          }
      val spatialSimFlags =
          if (focusKeyPressed) {
            0 // Allow focus change when focus key is held
          } else {
            AMOTION_EVENT_FLAG_NO_FOCUS_CHANGE
          }
      android.view.MotionEvent.obtain(
          downTime,
          eventTime,
          action,
          1, // pointer count
          arrayOf(pointerProperty),
          arrayOf(pointerCoords),
          0, // metaState
          0, // buttonState
          1.0f, // xPrecision
          1.0f, // yPrecision
          sourceOfInput,
          0, // edgeFlags
          InputDevice.SOURCE_CLASS_POINTER, // source
          spatialSimFlags)
    } else {
      android.view.MotionEvent.obtain(
          downTime,
          eventTime,
          action,
          locX,
          locY,
          1.0f, // pressure
          1.0f, // size
          0, // metaState
          1.0f, // xPrecision
          1.0f, // yPrecision
          sourceOfInput,
          0 // edgeFlags
          )
    }
  }

  override fun onPointerEvent(
      sceneObject: SceneObject,
      hitInfo: HitInfo,
      eventType: Int,
      entity: Entity,
      vector: Vector2,
      eventFlags: Int
  ) = Unit

  override fun onClickDown(sceneObject: SceneObject, hitInfo: HitInfo, entity: Entity) = Unit

  override fun onClick(sceneObject: SceneObject, hitInfo: HitInfo, entity: Entity) = Unit

  override fun onInput(
      sceneObject: SceneObject,
      hitInfo: HitInfo,
      sourceOfInput: Entity,
      changed: Int,
      state: Int,
      downTime: Long
  ): Boolean {
    val stateChanged = (changed and clickButtons) != 0
    val clicked = (state and clickButtons) != 0
    val panelSceneObject = sceneObject as PanelSceneObject
    // A panel with no display yet reports the event as unhandled, and no hover, lock or
    // last-motion state is touched.
    val panelDisplay = panelSceneObject.panelDisplay ?: return false
    val uv = hitInfo.textureCoordinate
    // Texture coordinates scale to display pixels, e.g. uv (0.25, 0.5) on a 1000x800 panel gives
    // pixel (250, 400).
    val pixelX = uv.x * panelDisplay.widthInPx
    val pixelY = uv.y * panelDisplay.heightInPx
    val eventTimeMs: Long = SystemClock.uptimeMillis()

    // Scroll direction is read from fixed bit groups in state; a later check wins, so when both
    // groups of one axis are set, scrollY ends at -1 and scrollX at 1.
    var scrollY = if ((state and 0x5000) != 0) 1f else 0f
    var scrollX = 0f
    if ((state and 0xa000) != 0) {
      scrollY = -1f
    }
    if ((state and 0x500) != 0) {
      scrollX = -1f
    }
    if ((state and 0xa00) != 0) {
      scrollX = 1f
    }

    // Handle hover ownership (independent of input locking).
    if (clicked && (lockedController == null || lockedController == sourceOfInput)) {
      val previous = hoverOwner
      val changedHover = previous != sourceOfInput

      // If we're evicting a controller, move its hover off the panel and send HOVER_EXIT.
      if (previous != null && previous != sourceOfInput) {
        val lastInfo = lastMotionByEntity[previous]
        // Only send HOVER_EXIT if this controller isn't pressed (no drag in progress).
        if (lastInfo != null && !lastInfo.pressed) {
          val lastTime = SystemClock.uptimeMillis()
          val hoverExitTime = lastInfo.downTime
          val sourceIdPrev: Int = previous.id.toInt()

          // Move the hover off the panel first.
          val hoverMove =
              obtainMotionEvent(
                  hoverExitTime,
                  lastTime,
                  MotionEvent.ACTION_HOVER_MOVE,
                  -1f,
                  -1f,
                  sourceIdPrev)
          hoverMove.source = InputDevice.SOURCE_CLASS_POINTER
          panelDisplay.dispatchEvent(hoverMove, /* vibrateOnHaptic= */ true)
          hoverMove.recycle()

          // Send HOVER_EXIT - this clears hover state cleanly.
          val hoverExit =
              obtainMotionEvent(
                  hoverExitTime,
                  lastTime,
                  MotionEvent.ACTION_HOVER_EXIT,
                  -1f,
                  -1f,
                  sourceIdPrev)
          hoverExit.source = InputDevice.SOURCE_CLASS_POINTER
          panelDisplay.dispatchEvent(hoverExit, /* vibrateOnHaptic= */ true)
          hoverExit.recycle()

          if (SpatialLogger.isLoggable(SpatialLogger.Level.DEBUG, logger.category)) {
            SpatialLogger.log(
                SpatialLogger.Level.DEBUG,
                logger.category,
                "PanelInputListener",
                "Sent HOVER_EXIT for evicted controller",
                EntityMetadata.toMap(previous))
          }
        }
      }

      hoverOwner = sourceOfInput

      // Re-pressing by the current hover owner sends no second HOVER_ENTER.
      if (changedHover) {
        // Send HOVER_ENTER for the new controller (no movement event).
        val hoverEnter =
            obtainMotionEvent(
                downTime,
                eventTimeMs,
                MotionEvent.ACTION_HOVER_ENTER,
                pixelX,
                pixelY,
                sourceOfInput.id.toInt())
        hoverEnter.source = InputDevice.SOURCE_CLASS_POINTER
        panelDisplay.dispatchEvent(hoverEnter, /* vibrateOnHaptic= */ true)
        hoverEnter.recycle()

        if (SpatialLogger.isLoggable(SpatialLogger.Level.DEBUG, logger.category)) {
          SpatialLogger.log(
              SpatialLogger.Level.DEBUG,
              logger.category,
              "PanelInputListener",
              "Sent HOVER_ENTER for new hover owner",
              EntityMetadata.toMap(sourceOfInput))
        }
      }
    } else if (hoverOwner == null) {
      // Nobody holds hover yet, so this controller takes it.
      hoverOwner = sourceOfInput
      if (SpatialLogger.isLoggable(SpatialLogger.Level.DEBUG, logger.category)) {
        SpatialLogger.log(
            SpatialLogger.Level.DEBUG,
            logger.category,
            "PanelInputListener",
            "Claiming hover",
            EntityMetadata.toMap(sourceOfInput))
      }
    }

    val isOwner = hoverOwner == sourceOfInput

    // Skip if another controller owns input.
    if ((lockedController == null || lockedController == sourceOfInput) && isOwner) {
      // Scroll events stay mouse-like (AXIS_VSCROLL/AXIS_HSCROLL).
      if (scrollX.absoluteValue > 0f || scrollY.absoluteValue > 0f) {
        // Each scroll event moves one tenth of a step on each axis, e.g. scrollY = -1 gives
        // AXIS_VSCROLL = -0.1.
        val scrollSpeed = 0.1f
        val dX = scrollX * scrollSpeed
        val dY = scrollY * scrollSpeed
        val sourceId: Int = sourceOfInput.id.toInt()
        val coords = MotionEvent.PointerCoords()
        coords.x = pixelX
        coords.y = pixelY
        coords.setAxisValue(MotionEvent.AXIS_HSCROLL, dX)
        coords.setAxisValue(MotionEvent.AXIS_VSCROLL, dY)
        val props = MotionEvent.PointerProperties()
        props.id = 0
        // Built directly rather than through obtainMotionEvent, since the scroll axes must be set
        // on the pointer coords.
        val event =
            MotionEvent.obtain(
                eventTimeMs,
                eventTimeMs,
                MotionEvent.ACTION_SCROLL,
                1,
                arrayOf(props),
                arrayOf(coords),
                0,
                0,
                1.0f,
                1.0f,
                sourceId,
                0,
                InputDevice.SOURCE_CLASS_POINTER,
                0)

        panelDisplay.dispatchEvent(event, /* vibrateOnHaptic= */ true)
        event.recycle()
      }

      // Handle press/release state transitions.
      if (clicked) {
        // Activate the controller on first press - lock input until all buttons release.
        if (lockedController == null) {
          if (SpatialLogger.isLoggable(SpatialLogger.Level.DEBUG, logger.category)) {
            SpatialLogger.log(
                SpatialLogger.Level.DEBUG,
                logger.category,
                "PanelInputListener",
                "Locking controller",
                EntityMetadata.toMap(sourceOfInput))
          }
          lockedController = sourceOfInput
        }
      } else if (lockedController != null) {
        // All buttons released - give up the input lock.
        if (SpatialLogger.isLoggable(SpatialLogger.Level.DEBUG, logger.category)) {
          SpatialLogger.log(
              SpatialLogger.Level.DEBUG,
              logger.category,
              "PanelInputListener",
              "Unlocking controller",
              EntityMetadata.toMap(sourceOfInput))
        }
        lockedController = null
      }

      val action: Int
      if (stateChanged) {
        // Play a small sound only when the button is released.
        if (!clicked) {
          val sound = SceneAudioAsset.loadLocalFile("data/common/audio/ui_press_direct.ogg")
          scene.playSound(sound, hitInfo.point, 1f)
          // Apply small haptic feedback on the hand whose button changed
          val isLeft = (changed and clickButtons and 0x15c5335c) != 0
          (spatialContext.getSystemService(SpatialInterface::class.java) as SpatialInterface)
              .applyHapticFeedback(if (isLeft) Hand.LEFT else Hand.RIGHT, 0.3f, 30000000L, 128f)
        }
        // A changed press state maps to DOWN on press and UP on release, so every DOWN is followed
        // by an UP from here or from stopInput.
        action = if (clicked) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_UP
      } else {
        // No button change - MOVE while pressed, HOVER_MOVE otherwise.
        action =
            if (clicked) {
              MotionEvent.ACTION_MOVE
            } else {
              MotionEvent.ACTION_HOVER_MOVE
            }
      }

      // Dispatch the motion event directly - no HOVER_ENTER happens here.
      val event =
          obtainMotionEvent(downTime, eventTimeMs, action, pixelX, pixelY, sourceOfInput.id.toInt())
      event.source = InputDevice.SOURCE_CLASS_POINTER
      // Haptics on the panel are only allowed for plain hover moves; presses, drags and releases
      // get none here, the release haptic is applied above instead.
      panelDisplay.dispatchEvent(event, /* vibrateOnHaptic= */ !clicked && !stateChanged)
      event.recycle()
    }

    // Track the last motion for this entity.
    lastMotionByEntity[sourceOfInput] = LastMotionInfo(pixelX, pixelY, clicked, downTime)

    // Once a panel display exists the event is always reported as handled, even when another
    // controller owns input.
    return true
  }

  override fun stopInput(sceneObject: SceneObject, sourceOfInput: Entity, downTime: Long) {
    // A controller with no recorded motion has sent nothing to the panel, so there is nothing to
    // close out or clear.
    val lastInfo = lastMotionByEntity[sourceOfInput] ?: return
    val isOwner = hoverOwner == sourceOfInput
    val controllerIsLocked = lockedController == sourceOfInput

    // Only release input if we own it (or no one else has it locked).
    if ((lockedController == null || controllerIsLocked) && isOwner) {
      val eventTime = SystemClock.uptimeMillis()

      // If pressed, release the button first.
      if (lastInfo.pressed) {
        val upEvent =
            obtainMotionEvent(
                lastInfo.downTime,
                eventTime,
                MotionEvent.ACTION_UP,
                lastInfo.lastX,
                lastInfo.lastY,
                sourceOfInput.id.toInt())
        (sceneObject as PanelSceneObject)
            .panelDisplay
            ?.dispatchEvent(upEvent, /* vibrateOnHaptic= */ false)
        upEvent.recycle()
      }

      // Send HOVER_EXIT to clean up hover state.
      val exitEvent =
          obtainMotionEvent(
              lastInfo.downTime,
              eventTime,
              MotionEvent.ACTION_HOVER_EXIT,
              lastInfo.lastX,
              lastInfo.lastY,
              sourceOfInput.id.toInt())
      (sceneObject as PanelSceneObject)
          .panelDisplay
          ?.dispatchEvent(exitEvent, /* vibrateOnHaptic= */ true)
      exitEvent.recycle()
    }

    // Cleanup.
    lastMotionByEntity.remove(sourceOfInput)
    if (lockedController == sourceOfInput) {
      if (SpatialLogger.isLoggable(SpatialLogger.Level.DEBUG, logger.category)) {
        SpatialLogger.log(
            SpatialLogger.Level.DEBUG,
            logger.category,
            "PanelInputListener",
            "Releasing controller",
            EntityMetadata.toMap(sourceOfInput))
      }
      lockedController = null
    }
    if (hoverOwner == sourceOfInput) {
      if (SpatialLogger.isLoggable(SpatialLogger.Level.DEBUG, logger.category)) {
        SpatialLogger.log(
            SpatialLogger.Level.DEBUG,
            logger.category,
            "PanelInputListener",
            "Releasing hover",
            EntityMetadata.toMap(sourceOfInput))
      }
      hoverOwner = null
    }
  }

  override fun onHoverStart(sceneObject: SceneObject, entity: Entity) = Unit

  override fun onHoverStop(sceneObject: SceneObject, entity: Entity) = Unit
}

/**
 * Flag set on spatial sim motion events so they do not change focus, unless the focus key is held.
 */
internal const val AMOTION_EVENT_FLAG_NO_FOCUS_CHANGE = 0x40
