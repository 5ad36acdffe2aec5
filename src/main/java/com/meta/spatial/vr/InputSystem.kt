/*
 * Each frame, casts a ray from every local controller's pose into the scene, sends hits and button
 * states to the scene's input handlers, and draws a cursor quad at each pointer hit. When both the
 * controller and this system allow it, execute first tries a short direct-touch segment in front
 * of the pose, and a hit there ends that controller's work for the frame. Otherwise a segment
 * maxPointerDistance long is cast. A hit writes a quad into a shared 20-slot TriangleMesh and
 * reports to onInput and the locomotion system, while a miss goes to onNoIntersectionInput. After
 * the loop, the cursor object is created on first use and the mesh is either pushed and shown or
 * hidden.
 */
package com.meta.spatial.vr

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import com.meta.spatial.core.BuiltQuery
import com.meta.spatial.core.Quaternion
import com.meta.spatial.core.Query
import com.meta.spatial.core.SystemBase
import com.meta.spatial.core.Vector3
import com.meta.spatial.runtime.AlphaMode
import com.meta.spatial.runtime.HitInfo
import com.meta.spatial.runtime.SamplerConfig
import com.meta.spatial.runtime.SceneMaterial
import com.meta.spatial.runtime.SceneMesh
import com.meta.spatial.runtime.SceneObject
import com.meta.spatial.runtime.SceneTexture
import com.meta.spatial.runtime.TriangleMesh
import com.meta.spatial.toolkit.AvatarAttachment
import com.meta.spatial.toolkit.Controller
import com.meta.spatial.toolkit.Transform
import com.lorletix.horizonmediaplayer.R
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.sqrt

class InputSystem(val locomotionSystem: LocomotionSystem, val ctx: Context) :
    SystemBase() {
  /**
   * Length of the pointer segment in world units, and also the fallback laser length when nothing
   * is hit.
   */
  var maxPointerDistance = 5f
  /**
   * When false, execute returns at once, so no rays, input events or cursor updates happen.
   */
  var active = true
    private set

  /** Whether input goes to what the pointer hits; others read it under this name. */
  val A00: Boolean
    get() = active

  /**
   * Checked together with each controller's directTouchEnabled, and both must be true before the
   * short touch segment is tried.
   */
  var directInputEnabled = true
    private set

  /**
   * Bit masks: touchButtons is ANDed with the fixed per-hand mappings on a direct touch, and
   * selectButtons with the controller's buttonState to decide whether the cursor is actuated.
   */
  var touchButtons = 48
  var selectButtons = 53

  private val inputStateMachine = InputStateMachine()
  /**
   * Matches only entities that have a Controller and pass isLocal(); it is built once and
   * evaluated every frame.
   */
  val preBuiltQuery: BuiltQuery =
      Query.where { has(Controller.id) }.apply { filter { isLocal() } }.build()

  /**
   * Number of quads written last frame; slots from the current count up to this one are zeroed so
   * fewer hits leave no old quads drawn.
   */
  private var lastCursorCount = 0

  /**
   * When set, replaces the matching hand's pose rotation with a look rotation toward this
   * direction, using Up as the up vector, before the ray is built; null keeps the tracked
   * rotation.
   */
  private var leftHandDirectionOverride: Vector3? = null
  private var rightHandDirectionOverride: Vector3? = null

  /**
   * Room for 20 cursor quads: 80 vertices (4 per quad) and 240 indices (12 per quad), all in one
   * primitive group using the dot_cursor texture; a null decode fails immediately.
   */
  private val cursorMesh =
      TriangleMesh(
          80,
          240,
          intArrayOf(
              0,
              240,
          ),
          arrayOf(
              SceneMaterial(
                  SceneTexture(
                      checkNotNull(
                          BitmapFactory.decodeResource(ctx.resources, R.drawable.dot_cursor)
                      ) {
                        "BitmapFactory.decodeResource returned null for dot_cursor"
                      },
                      SamplerConfig()),
                  AlphaMode.TRANSLUCENT_POST,
                  "data/shaders/unlit/unlit",
              )))
  /**
   * Scene-side mesh built from cursorMesh in init and refreshed from it on frames that draw quads.
   */
  private var cursorSceneMesh: SceneMesh

  /**
   * Created on the first execute rather than in the constructor, so destroy and enableInput check
   * isInitialized first.
   */
  private lateinit var cursor: SceneObject

  /**
   * Inputs to the tacticalCursorScale formula in execute.
   */
  var cursorScale = DEFAULT_CURSOR_SCALE
  var cursorDepthScale = DEFAULT_CURSOR_DEPTH_SCALE
  var cursorActuatedRatio = DEFAULT_CURSOR_ACTUATED_RATIO
  var cursorScaleMultiplier = DEFAULT_CURSOR_SCALE_MULTIPLIER

  init {
    // Fills all 20 slots with zero positions and all-zero indices, so every triangle is degenerate
    // until execute writes a slot; vertex offset i*4 and index offset i*12 match the layout
    // execute uses.
    for (i in 0 until 20) {
      cursorMesh.updateGeometry(
          i * 4,
          floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f),
          floatArrayOf(0f, 0f, 1f, 0f, 0f, 1f, 0f, 0f, 1f, 0f, 0f, 1f),
          floatArrayOf(0f, 0f, 1f, 0f, 1f, 1f, 0f, 1f),
          intArrayOf(-1, -1, -1, -1))
      cursorMesh.updatePrimitives(
          i * 12, intArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0))
    }
    // Must follow the loop so the scene mesh starts from the cleared geometry.
    cursorSceneMesh = SceneMesh.fromTriangleMesh(cursorMesh, false)
  }

  override fun destroy() {
    cursorMesh.destroy()
    if (::cursor.isInitialized) {
      cursor.destroy()
    }
    cursorSceneMesh.destroy()
  }

  public fun enableDirectInput(enabled: Boolean) {
    directInputEnabled = enabled
  }

  /**
   * Disabling hides the cursor here because execute will return early and never reach its own
   * visibility update; re-enabling leaves showing it to the next execute.
   */
  public fun enableInput(enabled: Boolean) {
    active = enabled
    if (!enabled) {
      if (::cursor.isInitialized) {
        cursor.setIsVisible(false)
      }
    }
  }

  public fun setLeftHandDirectionOverride(lookDirection: Vector3?) {
    leftHandDirectionOverride = lookDirection
  }

  public fun setRightHandDirectionOverride(lookDirection: Vector3?) {
    rightHandDirectionOverride = lookDirection
  }

  override fun execute() {
    if (!active) {
      return
    }

    // Set only while null, so the first scene seen is kept.
    if (inputStateMachine.scene == null) {
      inputStateMachine.scene = getScene()
    }

    var cursorCount = 0
    for (entity in Query.eval(preBuiltQuery)) {
      val controller = entity.getComponent<Controller>()
      // While locomotion reports the controllers in use, every controller is skipped, so
      // cursorCount stays 0 and the cursor is hidden at the end.
      if (locomotionSystem.areControllersInUse()) {
        continue
      }
      val transform = entity.getComponent<Transform>()
      val pose = transform.transform
      // Only "right_hand" and "left_hand" attachments take an override; other attachments keep
      // their tracked rotation.
      entity.tryGetComponent<AvatarAttachment>()?.let {
        if (it.type == "right_hand") {
          rightHandDirectionOverride?.let { pose.q = Quaternion.lookRotation(it, Vector3.Up) }
        } else if (it.type == "left_hand") {
          leftHandDirectionOverride?.let { pose.q = Quaternion.lookRotation(it, Vector3.Up) }
        }
      }
      // The pose origin starts both the touch segment and the pointer segment.
      val startPos = pose.transformPoint(Vector3(0.0f))

      // our goal here is to:
      // calculate line based on direction of edgePose and the origin at t (at end below)
      // then raycast along that line to either deteremine hover state, or end
      // point of maxPointerDistance.

      if (controller.directTouchEnabled && directInputEnabled) {
        // the direct touch line ends DIRECT_TOUCH_OFFSET in front of the pose.
        val hardEndPoint = pose.transformPoint(Vector3(0f, 0f, DIRECT_TOUCH_OFFSET))

        // if we have a scene, we will first send a ray cast along the scene.
        val scene = getScene()
        // A null result, from no intersection or no scene, falls through to the pointer ray below.
        val hitInfo =
            scene?.lineSegmentIntersect(
                startPos,
                hardEndPoint,
            )

        if (hitInfo != null) {
          // we have an intersection somewhere along that line.
          // now we calculate the final line (startPos to hitInfo.point) so we can
          // do a drawDebugLine for the correct line (if the user is debugging)
          val updatedEndDirection = (hardEndPoint - startPos).normalize()
          // Example: with the pose at the origin facing world +Z and hitInfo.distance 0.08, this
          // gives (0, 0, 0.08).
          val directTouchHitLocationVector = startPos + (updatedEndDirection * hitInfo.distance)
          val hitStartAvatar = entity.tryGetComponent<AvatarAttachment>()?.type
          val isRightHandOrController =
              hitStartAvatar == "right_controller" || hitStartAvatar == "right_hand"
          // A right hand or right controller reads rhButtonMappings; any other attachment, or
          // none, reads lhButtonMappings.
          val buttonsToRead =
              if (isRightHandOrController) {
                rhButtonMappings
              } else {
                lhButtonMappings
              }
          var touchButtonState = buttonsToRead and touchButtons

          // ensure that the distance from the object which exists in the space is less than half
          // of the differential, otherwise, ignore it.
          if (!(hitInfo.distance < (DIRECT_TOUCH_OFFSET / 2f))) {
            // Example: with an offset of 0.2, a hit at 0.08 keeps the touch bits, while one at
            // 0.15 clears them, so the surface is reported without touch bits.
            touchButtonState = 0
          }
          // establish the difference, which is passed to onInput below
          val directTouchChangedState =
              controller.directTouchButtonState.xor(touchButtonState)
          // store the direct touch state on the controller
          controller.directTouchButtonState = touchButtonState
          // Writing the state back makes next frame's XOR compare against it: a state s after 0
          // reports s as changed, and s again reports 0.
          entity.setComponent(controller)
          if (controller.laserEnabled) {
            getScene()
                ?.drawDebugLine(
                    startPos,
                    directTouchHitLocationVector,
                    Color.valueOf(if (touchButtonState == 0) Color.RED else Color.GREEN),
                    0,
                )
          }
          val scene = getScene()
          scene?.onInput(hitInfo, entity, directTouchChangedState, touchButtonState)
          // Recycled here because the continue skips the recycle at the end of the loop.
          controller.recycle()
          transform.recycle()
          // A direct-touch hit skips the pointer ray, the cursor quad and the state machine for
          // this controller.
          continue
        }
      }

      val inputState = controller.buttonState
      val changedButtons = controller.changedButtons
      // Far end of the pointer segment, maxPointerDistance along the pose's local +Z.
      val endPointLine = pose.transformPoint(Vector3(0f, 0f, maxPointerDistance))
      val scene = getScene()
      val hitInfo1: HitInfo? =
          if (scene != null) {
            scene.lineSegmentIntersect(
                startPos,
                endPointLine,
            )
          } else {
            null
          }
      // Unit ray direction, used for the laser and to choose which side of the surface the cursor
      // sits on.
      val lookDirection = (endPointLine - startPos).normalize()
      // the drawn laser is never longer than 0.25
      val hitPoint2 =
          startPos + (lookDirection * min(hitInfo1?.distance ?: maxPointerDistance, 0.25f))

      // The laser fades from half-opaque white at the start to fully transparent at the end.
      if (controller.laserEnabled) {
        getScene()
            ?.drawDebugLine(
                startPos,
                hitPoint2,
                Color.valueOf(1f, 1f, 1f, 0.5f),
                Color.valueOf(1f, 1f, 1f, 0.0f),
                0)
      }
      if (hitInfo1 != null) {
        // draw cursor
        val normal = hitInfo1.normal
        // Positive when the ray travels along the normal, meaning it reached the surface from the
        // normal's back side.
        val dot = normal.x * lookDirection.x + normal.y * lookDirection.y + normal.z * lookDirection.z

        val epsNormal = Vector3(normal.x * 0.01f, normal.y * 0.01f, normal.z * 0.01f)
        // Moves the cursor 0.01 off the surface toward the ray's origin side: against the normal
        // when dot > 0, along it otherwise.
        val hitPoint =
            hitInfo1.point.let {
              if (dot > 0f) {
                Vector3(it.x - epsNormal.x, it.y - epsNormal.y, it.z - epsNormal.z)
              } else {
                Vector3(it.x + epsNormal.x, it.y + epsNormal.y, it.z + epsNormal.z)
              }
            }

        val actuated = (selectButtons and inputState) != 0
        // Grows with the viewer-to-hit distance and is the half-extent of the quad. Example with
        // defaults at 2 m, not actuated: (0.00032 + 0.0112*2)*0.75 ≈ 0.01704; actuated, that is
        // multiplied by 0.8333333 to give ≈ 0.0142.
        val tacticalCursorScale =
            (cursorScale +
                cursorDepthScale *
                    getScene().viewerPose.t.distanceTo(hitInfo1.point)) *
                (if (actuated) cursorActuatedRatio else 1.0f) *
                cursorScaleMultiplier

        val clr = 1.0f
        // Fully opaque when actuated, half transparent otherwise.
        val color = Color.valueOf(1.0f, 1.0f, 1.0f, if (actuated) clr else 0.5f)
        // Only 20 slots exist; hits beyond that still send input but draw no quad.
        if (cursorCount < 20) {

          // Compute a unit vector v that is perpendicular to n (worldspace)
          val arbitraryVector = if (abs(normal.y) < 0.9f) Vector3.Up else Vector3.Right
          val cross =
              Vector3(
                  (normal.y * arbitraryVector.z) - (normal.z * arbitraryVector.y),
                  (normal.z * arbitraryVector.x) - (normal.x * arbitraryVector.z),
                  (normal.x * arbitraryVector.y) - (normal.y * arbitraryVector.x))

          val magCross =
              sqrt(
                      (cross.x * cross.x).toDouble() +
                          (cross.y * cross.y) +
                          (cross.z * cross.z))
                  .toFloat()
          // The zero-length guard avoids dividing by zero; the quad then collapses toward the hit
          // point.
          val v: Vector3 =
              if (magCross == 0.0f) {
                Vector3(0.0f, 0.0f, 0.0f)
              } else {
                Vector3(cross.x / magCross, cross.y / magCross, cross.z / magCross)
              }

          // Compute a unit vector perpendicular to both n and v
          val cross2 =
              Vector3(
                  (normal.y * v.z) - (normal.z * v.y),
                  (normal.z * v.x) - (normal.x * v.z),
                  (normal.x * v.y) - (normal.y * v.x))
          val magCross2 =
              sqrt(
                      (cross2.x * cross2.x).toDouble() +
                          (cross2.y * cross2.y) +
                          (cross2.z * cross2.z))
                  .toFloat()
          // w = n × v, so the normal, v and w form an orthogonal frame, and v and w span the
          // surface.
          val w: Vector3 =
              if (magCross2 == 0.0f) {
                Vector3(0.0f, 0.0f, 0.0f)
              } else {
                Vector3(cross2.x / magCross2, cross2.y / magCross2, cross2.z / magCross2)
              }

          // Make two unit directions parallel to the surface of a quad by combining v and w
          // and specify the extent. Quad's local orientation will be determined by those
          // two directions (plus the normal).  The geometry creation then just needs to scale
          // those vetcors, add the quad center ("hitPoint"), and build the vertices.
          val vX = tacticalCursorScale * v.x
          val vY = tacticalCursorScale * v.y
          val vZ = tacticalCursorScale * v.z
          val wX = tacticalCursorScale * w.x
          val wY = tacticalCursorScale * w.y
          val wZ = tacticalCursorScale * w.z

          // Corners run bottomLeft, bottomRight, topRight, topLeft, matching vertices 0 to 3 of
          // the slot.
          val bottomLeft =
              Vector3(hitPoint.x - wX - vX, hitPoint.y - wY - vY, hitPoint.z - wZ - vZ)

          val bottomRight =
              Vector3(hitPoint.x - wX + vX, hitPoint.y - wY + vY, hitPoint.z - wZ + vZ)
          val topRight = Vector3(hitPoint.x + wX + vX, hitPoint.y + wY + vY, hitPoint.z + wZ + vZ)
          val topLeft = Vector3(hitPoint.x + wX - vX, hitPoint.y + wY - vY, hitPoint.z + wZ - vZ)

          // Slot cursorCount starts at vertex cursorCount*4, and all four vertices get the same
          // ARGB color.
          cursorMesh.updateGeometry(
              cursorCount * 4,
              floatArrayOf(
                  bottomLeft.x,
                  bottomLeft.y,
                  bottomLeft.z,
                  bottomRight.x,
                  bottomRight.y,
                  bottomRight.z,
                  topRight.x,
                  topRight.y,
                  topRight.z,
                  topLeft.x,
                  topLeft.y,
                  topLeft.z),
              null,
              null,
              IntArray(4) { color.toArgb() })
          // Triangles (0,1,2) and (0,2,3), then the same pair with reversed winding, so the quad
          // faces both ways; slot 1, for example, starts at index 12 and uses vertices 4 to 7.
          cursorMesh.updatePrimitives(
              cursorCount * 12,
              intArrayOf(
                  cursorCount * 4,
                  cursorCount * 4 + 1,
                  cursorCount * 4 + 2,
                  cursorCount * 4,
                  cursorCount * 4 + 2,
                  cursorCount * 4 + 3,
                  cursorCount * 4,
                  cursorCount * 4 + 2,
                  cursorCount * 4 + 1,
                  cursorCount * 4,
                  cursorCount * 4 + 3,
                  cursorCount * 4 + 2))
        }
        // Incremented for every hit, including those past the 20th.
        cursorCount++
        val inputResult =
            getScene()?.onInput(hitInfo1, entity, changedButtons, inputState) ?: false
        // The scene's onInput result, or false with no scene, tells the locomotion system whether
        // this controller's input was used.
        locomotionSystem.setControllerInputResult(entity, inputResult)
      } else {
        val scene = getScene()
        // Misses still report button changes so the scene can react to presses that hit nothing.
        scene?.onNoIntersectionInput(entity, changedButtons, inputState)
      }

      // Runs for both hits and misses; on a miss hitInfo1 is null.
      inputStateMachine.updateState(
          hitInfo1, entity, inputState, changedButtons, selectButtons)
      controller.recycle()
      transform.recycle()
    }

    if (!::cursor.isInitialized) {
      // Created after the first loop, which requires a scene; frustum culling is off for this
      // object.
      cursor =
          SceneObject(getScene()!!, cursorSceneMesh, "cursor", null).apply {
            shouldFrustumCull(false)
          }
    }

    // clear the cursor quads that were used last frame but not in this one
    if (cursorCount > 0) {
      // Example: 5 quads last frame and 2 now zeroes slots 2, 3 and 4.
      for (i in cursorCount until lastCursorCount) {
        cursorMesh.updatePrimitives(
            i * 12,
            intArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0))
      }

      // Pushes the edited triangle mesh once per frame rather than once per quad.
      cursorSceneMesh.updateWithTriangleMesh(cursorMesh, false)
      cursor.setIsVisible(true)
      // Updated only when quads were drawn; on a frame with no hits the object is hidden and the
      // count is kept.
      lastCursorCount = cursorCount
    } else {
      cursor.setIsVisible(false)
    }
  }

  companion object {
    /**
     * Starting values for the public cursor size fields above.
     */
    val DEFAULT_CURSOR_SCALE = 0.00032f
    val DEFAULT_CURSOR_DEPTH_SCALE = 0.0112f
    val DEFAULT_CURSOR_ACTUATED_RATIO = 0.8333333f
    val DEFAULT_CURSOR_SCALE_MULTIPLIER = 0.75f

    /**
     * Length of the direct-touch segment; a hit counts as touching only under half of it, that is
     * 0.1.
     */
    private const val DIRECT_TOUCH_OFFSET = 0.2f
    /**
     * Fixed per-hand masks that are ANDed with touchButtons to form the direct-touch state; they
     * do not come from the controller's buttons.
     */
    private const val rhButtonMappings = 708496547
    private const val lhButtonMappings = 365245276
  }
}
