/*
 * Collects small standalone helpers: numeric and bit-level conversions, typed casts out of maps,
 * lists and iterators, Android view, bundle and preference shortcuts, and setters for
 * spatial-runtime attributes and poses. The object keeps no fields, so each call depends only on
 * its arguments and the objects they reference. Several helpers take an Int flag in place of a
 * Boolean and treat any non-zero value as true. Casting helpers throw ClassCastException on a
 * wrong type, while a null value passes through as null.
 */
package app.support

import android.content.ContentValues
import android.content.SharedPreferences
import android.graphics.RectF
import android.os.BaseBundle
import android.os.Bundle
import android.os.Message
import android.os.Parcel
import android.os.Parcelable
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import com.facebook.react.bridge.ReadableMap
import com.google.common.base.Preconditions
import com.google.common.collect.ImmutableSortedSet
import com.meta.spatial.core.AbstractAttribute
import com.meta.spatial.core.Entity
import com.meta.spatial.core.FloatAttribute
import com.meta.spatial.core.Pose
import com.meta.spatial.core.PoseAttribute
import com.meta.spatial.core.StringAttribute
import com.meta.spatial.core.SystemBase
import com.meta.spatial.core.SystemManager
import com.meta.spatial.core.Vector2Attribute
import com.meta.spatial.core.Vector3
import com.meta.spatial.core.WatchedPose
import com.meta.spatial.core.WatchedVector2
import com.meta.spatial.core.WatchedVector4
import com.meta.spatial.runtime.LayerConfig
import com.meta.spatial.runtime.PanelConfigOptions
import com.lorletix.horizonmediaplayer.R
import java.nio.ByteBuffer
import java.nio.LongBuffer
import java.security.GeneralSecurityException
import java.util.AbstractMap
import java.util.Collections
import java.util.Deque
import java.util.Locale
import java.util.regex.Pattern
import kotlin.jvm.internal.ReflectionFactory
import kotlin.math.abs
import kotlin.math.atan
import kotlin.math.max
import kotlin.math.min
import kotlin.reflect.KClass
import kotlin.reflect.KProperty
import org.json.JSONObject
import org.w3c.dom.Node

/**
 * Called as AsyncUtils.name(...); there is nothing to create or initialise first.
 */
object AsyncUtils {
    /**
     * Result is in radians; for example yfov 2 and aspectRatio 2 give atan(1) ≈ 0.785. An
     * aspectRatio of 0 makes the quotient infinite, or NaN when yfov is also 0.
     */
    fun arctanRatio(yfov: Float, aspectRatio: Float): Double = atan((yfov / aspectRatio).toDouble())

    /**
     * The map is read only when the flag is non-zero, so a missing key is never looked up when the
     * caller passes 0.
     */
    fun readDoubleOrZero(map: ReadableMap, key: String, hasKey: Int): Double {
        return if (hasKey != 0) map.getDouble(key) else 0.0
    }

    /**
     * Any Number subtype widens here; a non-Number argument throws ClassCastException.
     */
    fun toDouble(number: Any): Double = (number as Number).toDouble()

    fun boolToFloat(condition: Int): Float = if (condition != 0) 1F else 0F

    /**
     * Float division, so an unlaid-out view with width 0 yields Infinity or NaN instead of
     * throwing; xPos 50 on a width of 200 gives 0.25.
     */
    fun normalizeByWidth(view: View, xPos: Float): Float = xPos / view.width

    fun normalizeByHeight(view: View, yPos: Float): Float = yPos / view.height

    /**
     * Math.round rounds halves upward: 2.5 becomes 3 and -2.5 becomes -2. For example, elapsed 0.5
     * and divisor 60 give 30.
     */
    fun roundedProduct(elapsed: Float, divisor: Float): Int = Math.round(elapsed * divisor)

    /**
     * Infix operators apply left to right, so bits 20–27 are masked and then shifted down, giving
     * 0..255; 0x12345678 yields 0x23, which is 35.
     */
    fun extractField(word: Int): Int = word and 0x0FF00000 ushr 20

    fun clampToNonNegative(value: Int): Int = max(0, value)

    /**
     * The product is computed in Double, narrowed to Float, and only its raw IEEE bit pattern is
     * returned, not a numeric value.
     */
    fun intToFloatBits(value: Int): Int = (value * 4.656612875245797e-10).toFloat().toBits()

    fun shiftPackInts(a: Int, b: Int): Int = ((a shl 28) + (b + 112)) shr 30

    /**
     * Caps a count at what is left up to the end index: endInclusive 10, index 7 and remaining 5
     * give 3. It turns negative once index passes the end.
     */
    fun minRemaining(endInclusive: Int, index: Int, remaining: Int): Int = min(remaining, endInclusive - index)

    /**
     * Throws NumberFormatException for non-numeric text and an index exception when index is
     * outside the array.
     */
    fun parseIntAt(index: Int, parts: Array<String>): Int = parts[index].toInt()

    /**
     * elements must already be sorted by the set's comparator. The result is the match index or
     * -(insertion point) - 1, and a null element throws NullPointerException.
     */
    fun binarySearchWithComparator(treeSet: ImmutableSortedSet<Any?>, element: Any?, elements: List<Any?>): Int {
        Preconditions.checkNotNull(element)
        return Collections.binarySearch(elements, element, treeSet.comparator())
    }

    /**
     * The end is exclusive, so "v12.3" with 1 and 3 parses "12".
     */
    fun parseSubstringInt(extractedVersion: String, start: Int, end: Int): Int =
        extractedVersion.substring(start, end).toInt()

    /**
     * An empty list gives -1.
     */
    fun lastIndex(list: List<*>): Int = list.size - 1

    /**
     * Writes x and y side by side and returns the next free slot, so calls chain: idx 0 fills
     * slots 0 and 1 and returns 2.
     */
    fun putFloatPair(arr: FloatArray, x: Float, y: Float, idx: Int): Int {
        val nextIdx = idx + 1
        arr[idx] = x
        arr[nextIdx] = y
        return nextIdx + 1
    }

    /**
     * Reads the Int as unsigned: -1 becomes 4294967295.
     */
    fun toUnsignedLong(switchIndex: Int): Long = switchIndex.toLong() and 4294967295L

    // Merges the four low bytes at 7-bit strides.
    fun repackBits(value: Long) = value and 0b11111111L or 
            (value shr 8 and 0b11111111L shl 7) or 
            (value shr 16 and 0b11111111L shl 14) or 
            (value shr 24 and 0b11111111L shl 21)

    /**
     * Only the low 8 bits of b land in bits 32–39, OR-ed with what is already there: value 0 and b
     * 0x1FF give 0xFF00000000.
     */
    fun withHighByte(value: Long, b: Int): Long = value or (b.toLong() and 255L shl 32)

    /**
     * The subtraction wraps on overflow, and abs of Long.MIN_VALUE stays Long.MIN_VALUE.
     */
    fun absoluteDifference(start: Long, end: Long): Long = abs(start - end)

    // High 64 bits of the unsigned 128-bit product of (a shl shift) and b.
    fun unsignedMultiplyHigh(a: Long, b: Long, shift: Int): Long {
        // Bits of a shifted past bit 63 are lost before the multiply.
        val shifted = a shl shift
        // Splitting each operand into 32-bit halves keeps every partial product within 64 unsigned
        // bits.
        val al = shifted and 4294967295L
        val ah = shifted ushr 32

        val bl = b and 4294967295L
        val bh = b ushr 32

        // This cross term is split below: its low half joins the middle column and its high half
        // goes straight into the result.
        val albh = bh * al

        // Sums the middle column of the schoolbook product; whatever lies above bit 32 carries
        // into the high word.
        val carry = (ah * bl + (al * bl ushr 32) + (albh and 4294967295L)) ushr 32
        // The high word is the product of the two upper halves plus the middle-column carry and
        // the upper half of the al*bh cross term.
        return ah * bh + carry + (albh ushr 32)
    }

    /**
     * Null gives 0, and fractional values truncate toward zero, so 3.9 gives 3.
     */
    fun longOrZero(sizeLong: Number?): Long = sizeLong?.toLong() ?: 0L

    /**
     * Keeps the low 20 bits, so the result is never negative.
     */
    fun maskedIntAt(values: IntArray, idx: Int): Long {
        return (values[idx] and 0xFFFFF).toLong()
    }

    /**
     * The bundle is changed in place and attached, so the caller's bundle also gains the key. The
     * message is taken from the pool with no target handler.
     */
    fun buildMessageWithInt(bundle: Bundle, key: String, value: Int, what: Int): Message {
        bundle.putInt(key, value)
        return Message.obtain(null, what).also { it.data = bundle }
    }

    /**
     * Uses the given class's loader so the parcel can create types visible to that loader.
     */
    fun readParcelableOf(parcel: Parcel, clazz: Class<*>): Parcelable? {
        return parcel.readParcelable(clazz.getClassLoader())
    }

    fun displayMetricsOf(moduleRef: View): DisplayMetrics {
        return moduleRef.resources.getDisplayMetrics()
    }

    /**
     * The non-null return type makes Kotlin throw NullPointerException when no view has this id.
     */
    fun findViewByIdOrThrow(anchor: View, id: Int): View {
        return anchor.findViewById(id)
    }

    /**
     * Returns null when the group has no children.
     */
    fun firstChildOf(parent: ViewGroup): View? {
        return parent.getChildAt(0)
    }

    /**
     * Layout params of a non-margin type throw ClassCastException; absent params give null.
     */
    fun marginParamsOf(view: View): ViewGroup.MarginLayoutParams? {
        return view.getLayoutParams() as ViewGroup.MarginLayoutParams?
    }

    fun newByteSlice(bytes: ByteArray, offset: Int): BufferCursor {
        val buffer = BufferCursor()
        buffer.bytes = bytes
        buffer.offset = offset
        return buffer
    }

    /**
     * The HashMap copy keeps later changes to source out of the wrapper, and the copy is assigned
     * before seal() is called.
     */
    fun wrapMapCopy(source: Map<*, *>): MapWrapper {
        val wrapper = MapWrapper()
        wrapper.data = HashMap(source)
        wrapper.seal()
        return wrapper
    }

    fun nextCast(iter: Iterator<*>): IteratedElement? {
        return iter.next() as IteratedElement?
    }

    fun getCast(list: List<*>, index: Int): Period? {
        return list[index] as Period?
    }

    fun numberToValue(num: Number): EnumValue {
        return EnumLookup.lookup(num.toInt())
    }

    fun nextEntity(iter: Iterator<*>): Entity? {
        return iter.next() as Entity?
    }

    fun findSystemOf(manager: SystemManager, clazz: Class<*>, reflectFactory: ReflectionFactory): SystemBase? {
        return manager.tryFindSystem(reflectFactory.getOrCreateKotlinClass(clazz))
    }

    /**
     * The parameter order differs from the result: components are (x, w, y + z), so y 1, z 2, x 3,
     * w 4 give (3, 4, 3).
     */
    fun makeVector3(y: Float, z: Float, x: Float, w: Float): Vector3 {
        return Vector3(x, w, y + z)
    }

    /**
     * Both component checks run before the stored value is read.
     */
    fun unwrapVector2(component: Vector2Attribute): WatchedVector2 {
        component.checkIfComponentIsRecycled()
        component.checkIfComponentIsOld()
        return component.A00
    }

    /**
     * Accepts forms such as "1e3" and throws NumberFormatException on other malformed text.
     */
    fun parseDoubleValue(s: String): Double {
        return s.toDouble()
    }

    fun checkFailedException(): IllegalStateException {
        return IllegalStateException("Check failed.")
    }

    fun zeroInteger(): Int {
        return 0
    }

    fun identityHash(ref: Any): Int {
        return System.identityHashCode(ref)
    }

    /**
     * A missing key gives null; a value that is not an Int throws ClassCastException.
     */
    fun getIntegerValue(key: Any, source: AbstractMap<*, *>): Int? {
        return source.get(key) as Int?
    }

    fun getIntegerFromMap(key: Any, source: Map<*, *>): Int? {
        return source[key] as Int?
    }

    fun boxedIntAt(values: IntArray, idx: Int): Int {
        return values[idx]
    }

    fun getNumberFromMap(key: Any, source: Map<*, *>): Number? {
        return source[key] as Number?
    }

    /**
     * An empty list throws IndexOutOfBoundsException.
     */
    fun lastElementOf(coll: List<*>): Any? {
        return coll[coll.size - 1]
    }

    /**
     * The pair's second value must be an AbstractAttribute, or the cast throws.
     */
    fun pairAttributeValue(entry: Pair<*, *>): Any? {
        return (entry.second as AbstractAttribute<*>).get()
    }

    fun unwrapStringValue(component: StringAttribute): String {
        component.checkIfComponentIsRecycled()
        component.checkIfComponentIsOld()
        return component.A00
    }

    /**
     * Identity hashes can repeat across objects, so this string is not a unique id.
     */
    fun identityHexString(ref: Any): String {
        return Integer.toHexString(System.identityHashCode(ref))
    }

    fun getStringFromMap(key: Any, source: Map<*, *>): String? {
        return source[key] as String?
    }

    /**
     * For example "com.a.B" becomes "com/a/B"; slashesToDots below reverses it.
     */
    fun dotsToSlashes(v: String): String {
        return v.replace('.', '/')
    }

    fun slashesToDots(v: String): String {
        return v.replace('/', '.')
    }

    /**
     * Locale.US keeps results free of locale-specific case rules such as the Turkish dotless i.
     */
    fun toLowerCaseUs(string: String?): String? {
        return string?.lowercase(Locale.US)
    }

    /**
     * org.json throws JSONException when the key is absent and returns non-string values as their
     * string form.
     */
    fun getJsonString(key: String?, json: JSONObject): String {
        return json.getString(key)
    }

    fun getStringAt(list: List<*>, index: Int): String? {
        return list[index] as String?
    }

    fun formatWithLocale(locale: Locale, format: String, args: Array<Any?>): String {
        return String.format(locale, format, *args)
    }

    /**
     * With flag 0, the JSON is never read. Otherwise the key must exist, and the match ignores
     * case: "v1" returns "V1", while any other value returns "API".
     */
    fun projectionSourceOf(metadata: JSONObject, hasMetadata: Int): String {
        if (hasMetadata == 0) {
            return "API"
        }
        val meta = metadata.getString("ProjectionMetadataSource")
        when (meta.uppercase()) {
            "FB", "V1", "V2" -> return meta.uppercase()
            else -> return "API"
        }
    }

    fun intToStringBuilder(value: Int): StringBuilder {
        return StringBuilder().append(value)
    }

    /**
     * values[index] of 3 yields "Source subfield 3".
     */
    fun sourceSubfieldMessage(values: IntArray, index: Int): java.lang.StringBuilder {
        val sb: StringBuilder = StringBuilder().append("Source subfield ")
        return sb.append(values[index])
    }

    /**
     * The view starts at the buffer's position and uses its byte order, holding remaining()/8
     * longs. After put, the copy's position is at its end, so callers must flip or rewind before
     * reading.
     */
    fun copyAsLongBuffer(buffer: ByteBuffer): LongBuffer {
        val srcBuffer = buffer.asLongBuffer()
        val destBuffer = LongBuffer.allocate(srcBuffer.capacity())
        destBuffer.put(srcBuffer)
        return destBuffer
    }

    fun keySizeMismatchException(): GeneralSecurityException {
        return GeneralSecurityException("Key size mismatch")
    }

    /**
     * 2 is only the initial capacity; the list starts empty.
     */
    fun newSmallList(): java.util.ArrayList<Any?> {
        return ArrayList<Any?>(2)
    }

    /**
     * size sets only the initial capacity; the list always holds exactly two elements.
     */
    fun listOfTwo(first: Any?, second: Any?, size: Int): ArrayList<Any?> {
        val list = ArrayList<Any?>(size)
        list.add(first)
        list.add(second)
        return list
    }

    fun bundleKeyIterator(bundle: BaseBundle): Iterator<String?> {
        return bundle.keySet().iterator()
    }

    fun mapKeyIterator(map: AbstractMap<*, *>): Iterator<*> {
        return map.keys.iterator()
    }

    fun dequeIterator(peek: Deque<*>): Iterator<*> {
        return peek.iterator()
    }

    fun getListFromMap(key: Any, lookup: Map<*, *>): List<*>? {
        return lookup[key] as List<*>?
    }

    fun floatPair(x: Float, y: Float): Pair<Float, Float> {
        return Pair<Float, Float>(x, y)
    }

    /**
     * Parameter order is reversed: the Int argument becomes the pair's first value.
     */
    fun intObjectPair(second: Any?, first: Int): Pair<Int, Any?> {
        return Pair<Int, Any?>(first, second)
    }

    fun getKotlinClass(clazz: Class<*>): KClass<*> {
        return clazz.kotlin
    }

    /**
     * Only the low 8 bits of mask or bits survive the byte conversion.
     */
    fun putOrByte(mask: Int, data: ByteArray, bits: Int, idx: Int) {
        data[idx] = (mask or bits).toByte()
    }

    /**
     * Stores one byte taken at the given bit offset: value 0x1234 with shift 8 stores 0x12.
     */
    fun putLongByte(value: Long, dst: ByteArray, shift: Int, idx: Int) {
        dst[idx] = (value shr shift).toByte()
    }

    fun putStringValue(args: ContentValues, key: Any, value: String) {
        args.put(key.toString(), value)
    }

    /**
     * apply() returns before the disk write, although later reads in this process see the new
     * value.
     */
    fun setFlagTrue(prefs: SharedPreferences, key: String) {
        prefs.edit().putBoolean(key, true).apply()
    }

    /**
     * The rectangle is in the view's own coordinates starting at 0,0, and is empty before layout.
     */
    fun setRectToViewSize(outRect: RectF, layoutSantaBar: View) {
        outRect.set(0f, 0f, layoutSantaBar.width.toFloat(), layoutSantaBar.height.toFloat())
    }

    /**
     * When no tracker is found, nothing happens; otherwise it is unregistered before its listener
     * is cleared.
     */
    fun unregisterViewTracker(view: View) {
        val tracker = ViewCallbackLookup.lookup(view)
        if (tracker != null) {
            ViewTrackerRegistry.getInstance().unregister(tracker)
            tracker.setListener(null)
        }
    }

    /**
     * The tag must be a String or the cast throws; without a tag, the node's id is left unchanged.
     */
    fun setTestIdResourceName(context: View, result: AccessibilityNodeInfo) {
        val nativeId = context.getTag(R.id.react_test_id) as String?
        if (nativeId != null) {
            result.setViewIdResourceName(nativeId)
        }
    }

    /**
     * Linear interpolation: start 0, end 100 and time 0.25 give targetTop 25. The offset is a
     * delta from the current top, so a top of 10 moves by 15. toInt truncates toward zero.
     */
    fun setTargetOffset(layout: RefreshLayout, interpolatedTime: Float, endOffset: Int, startOffset: Int) {
        val targetTop = startOffset + ((endOffset - startOffset) * interpolatedTime).toInt()
        val offset = targetTop - layout.target.top
        layout.setTargetOffsetTopAndBottom(offset)
    }

    /**
     * A non-zero flag writes text such as "<T3>" for index 3; a zero flag writes nothing.
     */
    fun writeTypeArgument(writer: TypeSignatureWriter, needsBox: Int, typeIndex: Long) {
        if (needsBox != 0) {
            writer.write("<T")
            writer.write(typeIndex.toString())
            writer.write(">")
        }
    }

    /**
     * properties[index] is passed as the property metadata to the attribute's setValue, following
     * the delegate convention.
     */
    fun setFloatProperty(copy: FloatAttribute, entity: Any, properties: Array<KProperty<*>>, value: Float, index: Int) {
        copy.setValue(entity, properties[index], value)
    }

    /**
     * Each pose takes 7 floats: position x, y, z, then orientation w, x, y, z. Index 2 starts at
     * slot 14, so arr needs at least index*7 + 7 slots.
     */
    fun writePoseToArray(source: Pose, arr: FloatArray, index: Int) {
        val idx = index * 7
        val position = source.t
        arr[idx] = position.x
        arr[idx + 1] = position.y
        arr[idx + 2] = position.z
        val orientation = source.q
        arr[idx + 3] = orientation.w
        arr[idx + 4] = orientation.x
        arr[idx + 5] = orientation.y
        arr[idx + 6] = orientation.z
    }

    /**
     * A null attribute skips the call, and a non-PoseAttribute throws ClassCastException.
     */
    fun markPoseDirty(pose: WatchedPose) {
        (pose.A00.get() as PoseAttribute?)?.markDirty(pose)
    }

    fun markVector4Dirty(vector: WatchedVector4) {
        vector.A00.get()?.markDirty(vector)
    }

    /**
     * configOptions.A0C is read for three fields before it is replaced by configAndroidSurface, so
     * this order matters. A null A0C throws NullPointerException.
     */
    fun copyLayerConfig(layerConfig: LayerConfig, configAndroidSurface: LayerConfig, configOptions: PanelConfigOptions) {
        configAndroidSurface.A02 = layerConfig.A02
        configAndroidSurface.A03 = layerConfig.A03
        configAndroidSurface.A01 = configOptions.A0C!!.A01
        configAndroidSurface.A04 = configOptions.A0C!!.A04
        configAndroidSurface.A00 = configOptions.A0C!!.A00
        configOptions.A0C = configAndroidSurface
    }

    /**
     * Only the argument's toString is logged, with no stack trace.
     */
    fun logWarning(e: Any, tag: String) {
        Log.w(tag, e.toString())
    }

    /**
     * Each call starts a new unpooled thread; its exceptions go to that thread's
     * uncaught-exception handler.
     */
    fun runInBackground(runnable: Runnable) {
        Thread(runnable).start()
    }

    fun appendSeparator(isArray: java.lang.StringBuilder) {
        isArray.append(", ")
    }

    /**
     * Values are type names; keys already present are overwritten.
     */
    fun putTextPropTypes(map: MutableMap<String, String>) {
        map.put("maxFontSizeMultiplier", "number")
        map.put("maxLength", "number")
        map.put("mixBlendMode", "String")
        map.put("multiline", "boolean")
        map.put("nativeID", "String")
        map.put("numberOfLines", "number")
        map.put("onClick", "boolean")
        map["onClickCapture"] = "boolean"
        map["onContentSizeChange"] = "boolean"
    }

    fun putViewPropTypes(map: MutableMap<String, String>) {
        map.put("collapsable", "boolean")
        map.put("collapsableChildren", "boolean")
        map.put("elevation", "number")
        map.put("experimental_accessibilityOrder", "Array")
        map["experimental_backgroundImage"] = "BackgroundImage"
        map["experimental_backgroundPosition"] = "BackgroundPosition"
        map["experimental_backgroundRepeat"] = "BackgroundRepeat"
    }

    /**
     * Values above 127 are stored as negative bytes: 200 becomes -56.
     */
    fun putUnsignedByte(dst: ByteArray, value: Int, i: Int) {
        dst[i] = (value and 255).toByte()
    }

    fun intToBoolean(value: Int): Boolean {
        return value != 0
    }

    /**
     * Always returns false; the argument is ignored.
     */
    fun checkAndReturnFalse(e: Any): Boolean {
        return false
    }

    /**
     * The comparison is case-sensitive; for elements, nodeName is the tag name.
     */
    fun nodeNameEquals(name: String, e: Node): Boolean {
        return name == e.nodeName
    }

    fun getByteArrayAt(list: List<*>, index: Int): ByteArray? {
        return list[index] as ByteArray?
    }

    /**
     * A larger newSize pads with zeros, and a smaller one truncates.
     */
    fun copyIntArrayOf(values: IntArray, newSize: Int): IntArray {
        return values.copyOf(newSize)
    }

    fun pairAsArray(first: Any?, second: Long): Array<Any?> {
        return arrayOf(first, second)
    }

    fun tripleAsArray(first: Any?, second: Any?, third: Int): Array<Any?> {
        return arrayOf(first, second, third)
    }

    /**
     * delimiters is a regex, so "." splits at every character. A limit of -1 keeps trailing
     * empties: "a,,b," split on "," gives a, "", b, "".
     */
    fun splitKeepEmpty(input: String, delimiters: String): Array<String> {
        return Pattern.compile(delimiters).split(input, -1)
    }
}
