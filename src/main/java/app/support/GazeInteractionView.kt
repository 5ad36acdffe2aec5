/*
 * Wraps exactly one child view and turns React Native prop maps into hover, tooltip and
 * interaction settings on that child. Hover shape and hover effect settings share one Bundle kept
 * in the child's R.id.hzos_ui_metadata tag. Each setter copies that bundle, removes only its own
 * keys and writes the copy back, so shape and effect updates never erase each other. Interaction
 * flags and tooltip visibility go through ViewExt calls. Every setter first stores its input in a
 * field, so values set before a child exists are replayed by addView once one is attached. Generic
 * shapes are SVG-style path strings: they are split into command segments, parsed into numbers,
 * replayed onto an android.graphics.Path and turned into a Region clipped to the child's measured
 * size.
 */
package app.support

import android.content.Context
import android.graphics.Path
import android.graphics.Region
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.facebook.react.bridge.ReadableMap
import com.lorletix.horizonmediaplayer.R
import horizonos.view.ViewExt

class GazeInteractionView(context: Context) : ViewGroup(context, null, 0) {

    /**
     * Computed once at construction from the package manager, and true when either of the two
     * system features is present. When false, setChildTooltip records the map but applies nothing
     * to the child.
     */
    val tooltipSupported: Boolean = run {
        val pm = context.packageManager
        pm.hasSystemFeature("horizonos.software.horizon_os") ||
            pm.hasSystemFeature("oculus.hardware.standalone_vr")
    }

    /**
     * The low two bits hold the importantForInteraction mode (0 auto, 1 yes, 2 no), and the bit of
     * value 4 excludes descendants; for example "yes" with exclusion gives 5. The whole value is
     * pushed to the child whenever it changes.
     */
    var interactionFlags: Int = 0

    var hoverShape: ReadableMap? = null
    var tooltip: ReadableMap? = null
    /**
     * True only while this view has put non-empty tooltip text on the child, so clearing calls
     * setTooltipText(null) only for text this view wrote itself.
     */
    var tooltipShown: Boolean = false
    var hoverEffect: ReadableMap? = null

    /**
     * Only index 0 is read, since the addView override rejects a second child.
     */
    private val child: View?
        get() = if (childCount == 0) null else getChildAt(0)

    // A generic hover shape is clipped to the child's size, so it is rebuilt when that size
    // changes.
    private val childLayoutListener = View.OnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
        if (v === child && hoverShape?.getString("type") == "generic" &&
            (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop)
        ) {
            // Re-runs with the stored map, which rebuilds the region against the child's new
            // measured size.
            setChildHoverShape(hoverShape)
        }
    }

    init {
        // This view draws nothing of its own, so its onDraw is skipped and all visible output
        // comes from the child.
        setWillNotDraw(true)
    }

    override fun addView(child: View, index: Int, params: LayoutParams) {
        // The count is checked before super.addView, so a rejected view is never attached and the
        // first child stays the only one.
        if (childCount != 0) {
            throw SharedHelpers.illegalState(
                "GazeInteractionView can host only one child"
            )
        }
        // Must run before the replay below, because the child property resolves through
        // getChildAt(0).
        super.addView(child, index, params)
        child.addOnLayoutChangeListener(childLayoutListener)
        // Replays every stored setting onto the new child, so props that arrived while the view
        // was empty take effect now.
        val flags = interactionFlags
        this.child?.let { ViewExt.setImportantForInteraction(it, flags) }
        setChildTooltip(tooltip)
        setChildHoverShape(hoverShape)
        setChildHoverEffect(hoverEffect)
    }

    /**
     * False, so the child shows its pressed state at once instead of after the delay used by
     * scrolling containers.
     */
    override fun shouldDelayChildPressedState(): Boolean = false

    /**
     * Left empty: this view does not position its child itself.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {}

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Takes the size from both specs whatever their mode, so an UNSPECIFIED spec reports
        // whatever size it carries; the child is not measured here.
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        setMeasuredDimension(widthSize, heightSize)
    }

    fun setChildExcludeDescendants(excludeDescendants: Boolean) {
        val oldFlags = interactionFlags
        // bit 2 marks the child's descendants as excluded
        val newFlags = (
            if (excludeDescendants) {
                oldFlags or 4
            } else {
                oldFlags and 4.inv()
            }
            )
        // Pushes to the child only when the bit actually changes.
        if (newFlags != oldFlags) {
            interactionFlags = newFlags
            child?.let { ViewExt.setImportantForInteraction(it, newFlags) }
        }
    }

    /**
     * Stores the map, then rewrites only the effect keys of the child's metadata and leaves the
     * shape keys in place.
     */
    fun setChildHoverEffect(hoverEffectMap: ReadableMap?) {
        hoverEffect = hoverEffectMap
        // A null map clears all effect keys. With no child attached, only the stored field
        // changes.
        if (hoverEffectMap == null) {
            val child = (this.child) ?: return
            val metadata = Bundle(getHoverMetadata(child))
            removeHoverEffectKeys(metadata)
            child.setTag(R.id.hzos_ui_metadata, metadata)
        } else {
            val disabled = hoverEffectMap.getBoolean("disabled")
            val tintEnabled = hoverEffectMap.getBoolean("tintEnabled")
            val highlightEnabled = hoverEffectMap.getBoolean("highlightEnabled")
            val contrastEnabled = hoverEffectMap.getBoolean("contrastEnabled")
            val zoomEnabled = hoverEffectMap.getBoolean("zoomEnabled")

            val child = (this.child) ?: return
            // A group that is switched off is never read, so its keys stay absent instead of being
            // written as defaults.
            val tintColor = if (tintEnabled) CommonUtils.getIntProp(hoverEffectMap, "tintColor") else null
            val tintIntensity = if (tintEnabled) AndroidCompatUtil.getFloatProp(hoverEffectMap, "tintIntensity") else null
            val highlightColor = if (highlightEnabled) CommonUtils.getIntProp(hoverEffectMap, "highlightColor") else null
            val highlightIntensity = if (highlightEnabled) AndroidCompatUtil.getFloatProp(hoverEffectMap, "highlightIntensity") else null
            val contrastColor = if (contrastEnabled) CommonUtils.getIntProp(hoverEffectMap, "contrastColor") else null
            val contrastIntensity = if (contrastEnabled) AndroidCompatUtil.getFloatProp(hoverEffectMap, "contrastIntensity") else null
            val zoomScale = if (zoomEnabled) AndroidCompatUtil.getFloatProp(hoverEffectMap, "zoomScale") else null
            val zoomContentOnly = if (zoomEnabled) CommonUtils.getBooleanProp(hoverEffectMap, "zoomContentOnly") else null

            // Works on a copy and then replaces the tag, so the bundle previously in the tag is
            // not edited in place.
            val metadata = Bundle(getHoverMetadata(child))
            removeHoverEffectKeys(metadata)
            // Disabled overrides every other setting: only render=false is written, and any
            // colors, intensities or zoom are dropped even when their switches are on.
            if (disabled) {
                metadata.putBoolean("hzos.ui.hover.render", false)
            } else {
                // Null values, which come from groups that are switched off, are skipped.
                tintColor?.let { metadata.putInt("hzos.ui.hover.tint.color", it) }
                tintIntensity?.let { metadata.putFloat("hzos.ui.hover.tint.intensity", it) }
                highlightColor?.let { metadata.putInt("hzos.ui.hover.highlight.color", it) }
                highlightIntensity?.let { metadata.putFloat("hzos.ui.hover.highlight.intensity", it) }
                contrastColor?.let { metadata.putInt("hzos.ui.hover.contrast.color", it) }
                contrastIntensity?.let { metadata.putFloat("hzos.ui.hover.contrast.intensity", it) }
                zoomScale?.let { metadata.putFloat("hzos.ui.hover.zoom.scale", it) }
                zoomContentOnly?.let { metadata.putBoolean("hzos.ui.hover.zoom.contentOnly", it) }
            }
            child.setTag(R.id.hzos_ui_metadata, metadata)
        }
    }

    /**
     * Stores the map, strips any earlier shape keys from the child's metadata and writes the keys
     * for the new type: 0 for rectangle, 1 for rounded with corner radii, 2 for generic with a
     * Region. Null and "none" leave no shape keys.
     */
    fun setChildHoverShape(hoverShapeMap: ReadableMap?) {
        hoverShape = hoverShapeMap
        val type = hoverShapeMap?.getString("type")
        val child = (this.child)
        when (type) {
            "generic" -> {
                // A missing "d" or a missing child writes nothing to the metadata. The stored map
                // is applied later by addView or by the layout listener.
                val path = hoverShapeMap!!.getString("d")
                if (path != null && child != null) {
                    applyGenericShape(child, path)
                }
            }
            "rounded" -> {
                // Eight radii, two per corner, in the order top-left, top-right, bottom-right,
                // bottom-left, with x before y.
                val cornerRadii = floatArrayOf(
                    AndroidCompatUtil.getFloatProp(hoverShapeMap!!, "topLeftRx"),
                    AndroidCompatUtil.getFloatProp(hoverShapeMap, "topLeftRy"),
                    AndroidCompatUtil.getFloatProp(hoverShapeMap, "topRightRx"),
                    AndroidCompatUtil.getFloatProp(hoverShapeMap, "topRightRy"),
                    AndroidCompatUtil.getFloatProp(hoverShapeMap, "bottomRightRx"),
                    AndroidCompatUtil.getFloatProp(hoverShapeMap, "bottomRightRy"),
                    AndroidCompatUtil.getFloatProp(hoverShapeMap, "bottomLeftRx"),
                    AndroidCompatUtil.getFloatProp(hoverShapeMap, "bottomLeftRy"),
                )
                child?.let { view ->
                    val newMetadata = copyMetadataWithoutShape(view)
                    newMetadata.putInt("hzos.ui.hover.shape.type", 1)
                    newMetadata.putFloatArray("hzos.ui.hover.shape.rectCorners", cornerRadii)
                    view.setTag(R.id.hzos_ui_metadata, newMetadata)
                }
            }
            "rectangle" -> {
                child?.let { view ->
                    val newMetadata = copyMetadataWithoutShape(view)
                    newMetadata.putInt("hzos.ui.hover.shape.type", 0)
                    view.setTag(R.id.hzos_ui_metadata, newMetadata)
                }
            }
            // No shape keys remain after this.
            null, "none" -> {
                child?.let { view ->
                    val newMetadata = copyMetadataWithoutShape(view)
                    view.setTag(R.id.hzos_ui_metadata, newMetadata)
                }
            }
            else -> {
                child?.let { view ->
                    val newMetadata = copyMetadataWithoutShape(view)
                    view.setTag(R.id.hzos_ui_metadata, newMetadata)
                }
                // The type string is the dedup key, so each distinct unknown type is logged once
                // per process.
                warnOnce(type, "hoverShapeType", "Unknown hover shape type: $type")
            }
        }
    }

    /**
     * Splits the path into one segment per command letter, parses each segment's numbers, replays
     * them onto a Path, and stores the Region that path covers within the child's measured bounds.
     */
    private fun applyGenericShape(child: View, path: String) {
        val androidPath = AndroidCompatUtil.newPath()
        val segments = ArrayList<PathSegment>()
        // Scanning starts at 1 because the character at index 0 is taken as the first command
        // letter.
        var i = 1
        var start = 0
        // Split the path data at each command letter ('e'/'E' belong to exponents)
        while (i < path.length) {
            while (i < path.length) {
                val currentChar = path[i]
                val isAlpha = currentChar.code in 65..90 || currentChar.code in 97..122
                // Stops at the next letter other than e or E. Excluding those keeps exponents such
                // as 1e-3 inside their number.
                if (isAlpha && currentChar != 'e' && currentChar != 'E') break
                i++
            }
            // Whitespace and control characters are trimmed, and segments that are empty after
            // trimming are dropped.
            val segment = path.substring(start, i).trim { it <= ' ' }
            if (segment.isNotEmpty()) {
                // Close commands take no numbers, so parsing is skipped for them.
                val params = if (segment[0] == 'z' || segment[0] == 'Z') {
                    floatArrayOf()
                } else {
                    parseNumbers(segment)
                }
                segments.add(PathSegment(params, segment[0]))
            }
            // The next segment begins at the letter just found, and i moves past it so the inner
            // scan looks for the following letter.
            start = i
            i++
        }
        // Catches a single-letter command at the very end, which the loop exits before emitting.
        // Trace "M0 0L1 1Z" (length 9): the loop emits "M0 0" and "L1 1", then leaves with start=8
        // and i=9, so 'Z' is added here. For "M0 0L1 1" it leaves with start=8 and length 8, so
        // nothing is added.
        if (i - start == 1 && start < path.length) {
            segments.add(PathSegment(floatArrayOf(), path[start]))
        }
        buildGenericPath(androidPath, path, segments.toTypedArray())

        // This uses the measured size, not the laid-out size. A child that has not been measured
        // yet gives 0×0 bounds and therefore an empty region.
        val width = child.measuredWidth
        val height = child.measuredHeight
        val clipBounds = Region(0, 0, width, height)
        // setPath keeps only the part of the path inside clipBounds, so anything outside the child
        // is cut off.
        val region = Region().apply { setPath(androidPath, clipBounds) }
        val newMetadata = copyMetadataWithoutShape(child)
        newMetadata.putInt("hzos.ui.hover.shape.type", 2)
        newMetadata.putParcelable("hzos.ui.hover.shape.genericRelative", region)
        child.setTag(R.id.hzos_ui_metadata, newMetadata)
    }

    // Replays the parsed SVG path commands onto the given path.
    private fun buildGenericPath(
        path: Path,
        pathString: String,
        segments: Array<PathSegment>
    ) {
        // The move start is where z returns to. The last control point feeds the reflection in s,
        // S, t and T, and lastCommand decides whether that reflection applies.
        var lastMoveX = 0f
        var lastMoveY = 0f
        var lastControlX = 0f
        var lastControlY = 0f
        var currentX = 0f
        var currentY = 0f
        var lastCommand = 'm'
        try {
            for (segment in segments) {
                val cmd = segment.command
                val params = segment.params
                // Each command consumes this many numbers per repetition. The default of 2 covers
                // m, M, l, L, t and T.
                var numberOfParams = 2
                when (cmd) {
                    'h', 'H' -> numberOfParams = 1
                    'v', 'V' -> numberOfParams = 1
                    'a', 'A' -> numberOfParams = 7
                    'z', 'Z' -> {
                        // Close ends the subpath, moves back to the subpath start and resets the
                        // control point there, so the next command continues from that point. No
                        // numbers follow, so the inner loop does not run.
                        path.close()
                        currentX = lastMoveX
                        path.moveTo(currentX, lastMoveY)
                        lastControlX = currentX
                        currentY = lastMoveY
                        lastControlY = lastMoveY
                    }
                    'c', 'C' -> numberOfParams = 6
                    's', 'S' -> numberOfParams = 4
                    'q', 'Q' -> numberOfParams = 4
                    't', 'T' -> numberOfParams = 2
                }
                var i = 0
                // A segment can carry several parameter groups, and each group repeats the
                // command; for example "l1 1 2 2" gives two line segments.
                while (i < params.size) {
                    when (cmd) {
                        'm' -> {
                            currentX += params[i + 0]
                            currentY += params[i + 1]
                            // Only the first pair of a move starts a new subpath and sets the
                            // close target; later pairs are drawn as lines.
                            if (i > 0) {
                                path.rLineTo(params[i + 0], params[i + 1])
                            } else {
                                path.rMoveTo(params[i + 0], params[i + 1])
                                lastMoveX = currentX
                                lastMoveY = currentY
                            }
                        }
                        'M' -> {
                            currentX = params[i + 0]
                            currentY = params[i + 1]
                            if (i > 0) {
                                path.lineTo(currentX, currentY)
                            } else {
                                path.moveTo(currentX, currentY)
                                lastMoveX = currentX
                                lastMoveY = currentY
                            }
                        }
                        'l' -> {
                            path.rLineTo(params[i + 0], params[i + 1])
                            currentX += params[i + 0]
                            currentY += params[i + 1]
                        }
                        'L' -> {
                            path.lineTo(params[i + 0], params[i + 1])
                            currentX = params[i + 0]
                            currentY = params[i + 1]
                        }
                        'h' -> {
                            path.rLineTo(params[i + 0], 0f)
                            currentX += params[i + 0]
                        }
                        'H' -> {
                            path.lineTo(params[i + 0], currentY)
                            currentX = params[i + 0]
                        }
                        'v' -> {
                            path.rLineTo(0f, params[i + 0])
                            currentY += params[i + 0]
                        }
                        'V' -> {
                            path.lineTo(currentX, params[i + 0])
                            currentY = params[i + 0]
                        }
                        'c' -> {
                            path.rCubicTo(params[i + 0], params[i + 1], params[i + 2], params[i + 3], params[i + 4], params[i + 5])
                            // Relative control and end points are measured from the curve's start,
                            // so the absolute values add currentX and currentY before those
                            // advance.
                            lastControlX = currentX + params[i + 2]
                            lastControlY = currentY + params[i + 3]
                            currentX += params[i + 4]
                            currentY += params[i + 5]
                        }
                        'C' -> {
                            path.cubicTo(params[i + 0], params[i + 1], params[i + 2], params[i + 3], params[i + 4], params[i + 5])
                            lastControlX = params[i + 2]
                            lastControlY = params[i + 3]
                            currentX = params[i + 4]
                            currentY = params[i + 5]
                        }
                        's' -> {
                            // The reflected first control point, relative to the current point, is
                            // currentX - lastControlX. Example: after a curve ending at (10,0)
                            // with second control point (8,2), the offset is (2,-2). That is the
                            // absolute point (12,-2), which S computes as 2*current - lastControl.
                            val appliedReflection = (lastCommand == 'c' || lastCommand == 's' || lastCommand == 'C' || lastCommand == 'S')
                            val offsetX = if (appliedReflection) currentX - lastControlX else 0f
                            val offsetY = if (appliedReflection) currentY - lastControlY else 0f
                            path.rCubicTo(offsetX, offsetY, params[i + 0], params[i + 1], params[i + 2], params[i + 3])
                            lastControlX = currentX + params[i + 0]
                            lastControlY = currentY + params[i + 1]
                            currentX += params[i + 2]
                            currentY += params[i + 3]
                        }
                        'S' -> {
                            run {
                                var newControlX = currentX
                                var newControlY = currentY
                                // Without a preceding cubic command, the first control point
                                // equals the current point.
                                if (lastCommand == 'c' || lastCommand == 's' || lastCommand == 'C' || lastCommand == 'S') {
                                    newControlX = 2f * currentX - lastControlX
                                    newControlY = 2f * currentY - lastControlY
                                }
                                path.cubicTo(newControlX, newControlY, params[i + 0], params[i + 1], params[i + 2], params[i + 3])
                                lastControlX = params[i + 0]
                                lastControlY = params[i + 1]
                                currentX = params[i + 2]
                                currentY = params[i + 3]
                            }
                        }
                        'q' -> {
                            path.rQuadTo(params[i + 0], params[i + 1], params[i + 2], params[i + 3])
                            lastControlX = currentX + params[i + 0]
                            lastControlY = currentY + params[i + 1]
                            currentX += params[i + 2]
                            currentY += params[i + 3]
                        }
                        'Q' -> {
                            path.quadTo(params[i + 0], params[i + 1], params[i + 2], params[i + 3])
                            lastControlX = params[i + 0]
                            lastControlY = params[i + 1]
                            currentX = params[i + 2]
                            currentY = params[i + 3]
                        }
                        't' -> {
                            // Reflection applies only after a quadratic command; otherwise the
                            // offset is zero and the control point collapses to the current point.
                            val reflectedSlopeX = if (lastCommand == 'q' || lastCommand == 't' || lastCommand == 'Q' || lastCommand == 'T') currentX - lastControlX else 0f
                            val reflectedSlopeY = if (lastCommand == 'q' || lastCommand == 't' || lastCommand == 'Q' || lastCommand == 'T') currentY - lastControlY else 0f
                            path.rQuadTo(reflectedSlopeX, reflectedSlopeY, params[i + 0], params[i + 1])

                            // Stored as an absolute point so that a following t or T can reflect
                            // it again.
                            lastControlX = currentX + reflectedSlopeX
                            lastControlY = currentY + reflectedSlopeY
                            currentX += params[i + 0]
                            currentY += params[i + 1]
                        }
                        'T' -> {
                            run {
                                var reflectedSlopeX = currentX
                                var reflectedSlopeY = currentY
                                if (lastCommand == 'q' || lastCommand == 't' || lastCommand == 'Q' || lastCommand == 'T') {
                                    reflectedSlopeX = 2f * currentX - lastControlX
                                    reflectedSlopeY = 2f * currentY - lastControlY
                                }
                                path.quadTo(reflectedSlopeX, reflectedSlopeY, params[i + 0], params[i + 1])
                                lastControlX = reflectedSlopeX
                                lastControlY = reflectedSlopeY
                                currentX = params[i + 0]
                                currentY = params[i + 1]
                            }
                        }
                        'A' -> {
                            // Parameters follow the SVG arc order: rx, ry, x-axis rotation, then
                            // the large-arc and sweep flags (nonzero means true), then the end
                            // point. Arcs leave nothing to reflect, so the control point is reset
                            // to the end point.
                            PathSegment.addArc(path, currentX, currentY, params[i + 5], params[i + 6], params[i + 0], params[i + 1], params[i + 2], params[i + 3] != 0f, params[i + 4] != 0f)
                            currentX = params[i + 5]
                            currentY = params[i + 6]
                            lastControlX = currentX
                            lastControlY = currentY
                        }
                        'a' -> {
                            // Same as A, except that the end point is taken relative to the
                            // current point.
                            PathSegment.addArc(path, currentX, currentY, params[i + 5] + currentX, params[i + 6] + currentY, params[i + 0], params[i + 1], params[i + 2], params[i + 3] != 0f, params[i + 4] != 0f)
                            currentX += params[i + 5]
                            currentY += params[i + 6]
                            lastControlX = currentX
                            lastControlY = currentY
                        }
                    }
                    // Set after every group, so a repeated s or t reflects the curve from the
                    // previous group of the same segment.
                    lastCommand = cmd
                    // If the number count is not a multiple of numberOfParams, the last group
                    // reads past the array. The resulting index exception reaches the catch below.
                    i += numberOfParams
                }
                // Also covers segments without numbers, such as z, whose inner loop never runs.
                lastCommand = cmd
            }
        } catch (ex: RuntimeException) {
            // Any runtime error while replaying is rethrown through ExceptionFactory.parseError
            // with the full path string. Number-parsing errors are raised earlier, in
            // applyGenericShape, outside this try.
            throw ExceptionFactory.parseError(
                "Error in parsing ",
                pathString,
                ex
            )
        }
    }

    // Reads the numeric arguments that follow the command letter of a segment.
    private fun parseNumbers(s: String): FloatArray {
        // Splits numbers at spaces, at commas, at a minus that is neither at the token start nor
        // right after e or E, and at a second decimal point. Example: "l-1.5.5e-2,3" yields -1.5,
        // then .5e-2 (0.005), then 3.
        return try {
            val n = s.length
            // Index 0 is the command letter and is skipped.
            var start = 1
            var startPosition = 0
            // Sized to the string length as an upper bound, since each number uses at least one
            // character; copyOf trims it to the count found.
            val results = FloatArray(n)
            while (start < n) {
                var endWithNegOrDot = false
                var dotFound = false
                var isExponential = false
                var end = start
                while (end < n) {
                    val currentChar = s[end]
                    if (currentChar == ' ') {
                        break
                    } else if (currentChar == 'E' || currentChar == 'e') {
                        isExponential = true
                    } else if (currentChar == ',') {
                        break
                    } else if (currentChar == '-' && end != start && !isExponential) {
                        endWithNegOrDot = true
                        break
                    } else if (currentChar == '.') {
                        if (dotFound) {
                            endWithNegOrDot = true
                            break
                        }
                        // isExponential lasts for only one character. Any character after e or E
                        // clears it, so only a minus directly after the exponent letter stays in
                        // the number.
                        isExponential = false
                        dotFound = true
                    } else {
                        isExponential = false
                    }
                    end++
                }
                // Consecutive separators produce empty tokens, which are skipped here.
                if (start < end) {
                    results[startPosition++] = s.substring(start, end).toFloat()
                }
                // A minus or dot that ended a token becomes the first character of the next token,
                // while a space or comma is skipped.
                if (endWithNegOrDot) {
                    start = end
                } else {
                    start = end + 1
                }
            }
            results.copyOf(startPosition)
        } catch (ex: NumberFormatException) {
            // A NumberFormatException from a malformed token is wrapped together with the segment
            // text.
            throw RuntimeException("error in parsing \"$s\"", ex)
        }
    }

    /**
     * Maps the string to a mode in the low two bits and keeps the other bits. Example: flags 5
     * (yes, descendants excluded) with "no" give (5 and ~3) or 2 = 6. Unknown values are logged
     * once and fall back to auto.
     */
    fun setChildImportantForInteraction(importantForInteraction: String?) {
        val oldFlags = interactionFlags
        // the two low bits hold the importantForInteraction mode
        val newAppFlags = when (importantForInteraction) {
            "yes" -> 1
            "no" -> 2
            null, "auto" -> 0
            else -> {
                warnOnce(importantForInteraction, "importantForInteraction", "Unknown important for interaction value: $importantForInteraction")
                0
            }
        }
        val newFlags = (oldFlags and 3.inv()) or newAppFlags
        if (newFlags != oldFlags) {
            interactionFlags = newFlags
            child?.let { ViewExt.setImportantForInteraction(it, newFlags) }
        }
    }

    /**
     * Stores the map first. When tooltips are unsupported, or no child is attached, nothing else
     * happens until addView replays it.
     */
    fun setChildTooltip(tooltipMap: ReadableMap?) {
        tooltip = tooltipMap
        if (!this.tooltipSupported) return

        val child = (this.child)
        if (child != null) {
            if (tooltipMap != null) {
                val str = tooltipMap.getString("text")
                // Missing or empty text clears only text that this view set earlier.
                if (str == null || str.isEmpty()) {
                    if (tooltipShown) {
                        child.setTooltipText(null)
                    }
                    tooltipShown = false
                } else {
                    child.setTooltipText(str)
                    tooltipShown = true
                }

                val positionValue = tooltipMap.getString("position")
                // Unknown positions are logged once and treated like auto, which adds no position
                // bits.
                val position = when (positionValue) {
                    "top" -> 4
                    "bottom" -> 8
                    "start" -> 12
                    "end" -> 16
                    "auto" -> 0
                    null -> 0
                    else -> {
                        warnOnce(
                            positionValue,
                            "tooltipPosition",
                            "Unknown tooltip position value: $positionValue"
                        )
                        0
                    }
                }
                val suppressDefaultTooltip = tooltipMap.getBoolean("suppressDefaultTooltip")
                // bit 0 is always set here, bit 1 suppresses the default tooltip
                val visibilityFlags = position or (
                    if (suppressDefaultTooltip) {
                        2
                    } else {
                        0
                    }
                    ) or 1
                ViewExt.setTooltipVisibility(child, visibilityFlags)
            } else {
                if (tooltipShown) {
                    child.setTooltipText(null)
                    tooltipShown = false
                }
                // A null map sets the visibility flags to 0, whereas any non-null map always sets
                // bit 0.
                ViewExt.setTooltipVisibility(child, 0)
            }
        }
    }

    companion object {
        /**
         * Holds, per category, the keys already logged. It is shared by all instances for the life
         * of the process, and null keys are allowed because HashSet accepts null.
         */
        val warnedOnce = HashMap<String, MutableSet<Any?>>()

        fun warnOnce(
            key: Any?,
            warnCategory: String,
            message: String
        ) {
            val warnKeys = warnedOnce.getOrPut(warnCategory) { HashSet() }
            // add returns false for a key that is already present, so only the first occurrence is
            // logged.
            if (warnKeys.add(key)) {
                Log.w("GazeInteractionView", message)
            }
        }

        /**
         * Returns a copy of the view's metadata with the three shape keys removed, leaving effect
         * keys in place.
         */
        fun copyMetadataWithoutShape(view: View): Bundle {
            val metadata = getHoverMetadata(view)
            val newMetadata = Bundle(metadata)
            newMetadata.remove("hzos.ui.hover.shape.type")
            newMetadata.remove("hzos.ui.hover.shape.rectCorners")
            newMetadata.remove("hzos.ui.hover.shape.genericRelative")

            return newMetadata
        }

        fun getHoverMetadata(view: View): Bundle {
            val hoverMetadata = view.getTag(R.id.hzos_ui_metadata)
            // A missing tag, or a tag of another type, is treated as empty metadata.
            return if (hoverMetadata is Bundle) hoverMetadata else Bundle()
        }

        /**
         * Removes every key that setChildHoverEffect can write, so values from an earlier effect
         * setting cannot remain after a new one is applied.
         */
        fun removeHoverEffectKeys(metadata: Bundle) {
            metadata.remove("hzos.ui.hover.render")
            metadata.remove("hzos.ui.hover.tint.color")
            metadata.remove("hzos.ui.hover.tint.intensity")
            metadata.remove("hzos.ui.hover.highlight.color")
            metadata.remove("hzos.ui.hover.highlight.intensity")
            metadata.remove("hzos.ui.hover.contrast.color")
            metadata.remove("hzos.ui.hover.contrast.intensity")
            metadata.remove("hzos.ui.hover.zoom.scale")
            metadata.remove("hzos.ui.hover.zoom.contentOnly")
        }
    }
}
