package app.support

import android.media.MediaFormat
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.util.Log
import android.view.View
import androidx.media3.common.Timeline
import com.facebook.quicklog.reliability.UserFlowLoggerImpl
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableNativeMap
import com.meta.spatial.core.ComponentBase
import com.meta.spatial.core.ComponentCompanion
import com.meta.spatial.core.ComponentRegistration
import com.meta.spatial.core.FilterFunctionInfo
import com.meta.spatial.core.FilterNode
import com.meta.spatial.core.QueryBuilder
import com.meta.spatial.core.SendRate
import com.meta.spatial.core.Vector3
import com.meta.spatial.runtime.BlendMode
import com.meta.spatial.runtime.DepthWrite
import com.meta.spatial.runtime.SceneMaterial
import com.meta.spatial.runtime.SceneMaterialAttribute
import com.meta.spatial.runtime.SortOrder
import com.meta.spatial.runtime.VertexLayout
import com.meta.spatial.toolkit.Controller
import java.io.InputStream
import java.io.StringReader
import java.net.URLConnection
import java.nio.ByteBuffer
import java.security.Key
import java.security.spec.AlgorithmParameterSpec
import javax.crypto.Cipher
import javax.xml.parsers.DocumentBuilderFactory
import kotlin.jvm.internal.MutablePropertyReference1Impl
import kotlin.jvm.internal.ReflectionFactory
import kotlin.jvm.internal.SpreadBuilder
import kotlin.reflect.KMutableProperty1
import org.w3c.dom.Document
import org.xml.sax.InputSource

/**
 * Compute c + a·b − d·e.
 */
fun computeAffine5(a: Float, b: Float, c: Float, d: Float, e: Float): Float {
    return c + a * b - d * e
}

/**
 * Dot product of two Vector3 objects.
 */
fun dot(a: Vector3, b: Vector3): Float {
    return a.x * b.x + a.y * b.y + a.z * b.z
}

/**
 * Cast a value to Float, returning 0f if it isn't a Double.
 */
fun asFloat(value: Any?): Float {
    // Only Double is converted; Float, Integer and other numbers give 0f.
    return if (value is Double) {
        value.toFloat()
    } else {
        0.0f
    }
}

/**
 * Number of bytes needed to write an int as a base-128 varint.
 */
fun sizeBucket(size: Int): Int {
    val bitLength = 32 - Integer.numberOfLeadingZeros(size)
    // Equals ceil(bitLength / 7) with a minimum of 1. So 0 gives 1, and 127 (7 bits) gives 1. 128
    // (8 bits) gives (72 + 64) >> 6 = 2, and any negative int has 32 bits and gives 5.
    return (bitLength * 9 + 64) ushr 6
}

/**
 * Hash combiner for Long: 31 * (seed + the folded 64-bit hash of value).
 */
fun hashLong(seed: Int, value: Long): Int {
    // Folds the high 32 bits into the low ones, matching Long.hashCode(), before truncating to
    // Int.
    val hashed = value xor (value ushr 32)
    return 31 * (hashed.toInt() + seed)
}

/**
 * Add the base-128 varint byte length of a long to an accumulator.
 */
fun addLongSizeBucket(seed: Int, value: Long): Int {
    val bitLength = 64 - java.lang.Long.numberOfLeadingZeros(value)
    // Same rounding for 64 bits: 0 gives 1, a 14-bit value gives 2, and a negative long always
    // gives 10.
    val term = (bitLength * 9 + 64) ushr 6
    return term + seed
}

/**
 * Safely read an integer from a MediaFormat, returning -1 if absent.
 */
fun getFormatInt(format: MediaFormat, key: String): Int {
    // The check keeps getInteger from throwing for a missing key, and -1 stands for absent.
    return if (format.containsKey(key)) {
        format.getInteger(key)
    } else {
        -1
    }
}

/**
 * Subtract a view's top and bottom padding from the given dimension value.
 */
fun subtractVerticalPadding(view: View, height: Int): Int {
    // Negative when the padding exceeds the height.
    return height - view.paddingTop - view.paddingBottom
}

/**
 * Resolve a color value for a View, falling back to ARGB(0xFF,0,0,0) when null.
 */
fun resolveColor(view: View, rawValue: Any?): Int {
    if (rawValue == null) {
        return 0xFF000000.toInt()
    }
    // The same opaque black is also passed as the resolver's default.
    return ColorResolver.resolve(view.context, rawValue, 0xFF000000.toInt())
}

/**
 * Advance the cursor by 8, then return the high byte of the next word.
 */
fun readUnsignedByte(cursor: BufferCursor): Int {
    cursor.skipBits(8)
    val word = cursor.currentWord()
    // shr is arithmetic, so the mask is what keeps the result in 0..255.
    return (word shr 24) and 0xFF
}

/**
 * Read a single byte from the stream, returning the unsigned value, or -1 at EOF.
 */
fun readByteOrMinusOne(stream: InputStream): Int {
    val buffer = ByteArray(1)
    val bytesRead = stream.read(buffer, 0, 1)
    if (bytesRead == -1) {
        return -1
    }
    // Masking maps byte 0xFF to 255, so -1 stays reserved for end of stream.
    return buffer[0].toInt() and 0xFF
}

/**
 * Multiply a seed by 31 and add the sum of a Number's Int value and a String's hash.
 */
fun hashNumberString(number: Number, text: String, seed: Int): Int {
    // number.toInt() drops any fraction, and seed is added before the multiply by 31.
    val sum = text.hashCode() + number.toInt()
    return 31 * (sum + seed)
}

/**
 * Hash of a nullable, treating null as 0.
 */
fun nullSafeHash(value: Any?): Int {
    if (value == null) {
        return 0
    }
    return value.hashCode()
}

/**
 * Return the hash code if non-null, otherwise 0.
 */
fun hashOrZero(value: Any?): Int {
    if (value == null) {
        return 0
    }
    return value.hashCode()
}

/**
 * Cast a value to Int, returning -1 if it isn't a Double.
 */
fun asIntOrNegOne(value: Any?): Int {
    if (value !is Double) {
        return -1
    }
    // Truncates toward zero, and NaN gives 0.
    return value.toInt()
}

/**
 * Combine a value's hashCode with seed: seed = 31 * (seed + value.hashCode()).
 */
fun combineHash(value: Any, seed: Int): Int {
    return 31 * (seed + value.hashCode())
}

/**
 * Parse an int from a map that stores String values keyed by arbitrary objects.
 */
fun parseMappedInt(value: Any, map: Map<Any, Any?>): Int {
    // A missing key, a non-String value or non-numeric text each throws.
    val str = map[value] as String
    return Integer.parseInt(str)
}

/**
 * Hash of a String?, treating null as 0.
 */
fun nullSafeStringHash(str: String?): Int {
    if (str == null) {
        return 0
    }
    return str.hashCode()
}

/**
 * Hash code of a String, or 0 if null.
 */
fun stringHashOrZero(value: String?): Int {
    if (value == null) {
        return 0
    }
    return value.hashCode()
}

/**
 * Read the next element as an Int from an iterator.
 */
fun nextInt(iterator: Iterator<*>): Int {
    val next = iterator.next() as Number
    return next.toInt()
}

/**
 * Read the key of a Map.Entry as an Int.
 */
fun entryKeyAsInt(entry: Map.Entry<*, *>): Int {
    val key = entry.key as Number
    return key.toInt()
}

/**
 * Assemble a 32-bit little-endian int from 4 unsigned bytes.
 */
fun readLittleEndianInt(bytes: ByteArray, offset: Int): Int {
    // Masking with 0xFF stops sign extension of negative bytes. Bytes 01 02 03 04 give 0x04030201,
    // and offset + 3 must lie inside the array.
    val b0 = bytes[offset].toInt() and 0xFF
    val b1 = (bytes[offset + 1].toInt() and 0xFF) shl 8
    val b2 = (bytes[offset + 2].toInt() and 0xFF) shl 16
    val b3 = (bytes[offset + 3].toInt() and 0xFF) shl 24
    return b0 or b1 or b2 or b3
}

/**
 * Linear backoff retry delay: base 500 plus 1000 per further attempt, capped at 5000.
 */
fun retryBackoffMillis(attempt: Int): Long {
    // Attempt 1 gives 500, 2 gives 1500 and 5 gives 4500. From attempt 6 on, the 5000 cap applies.
    val delay = (attempt - 1) * 1000L + 500L
    return minOf(delay, 5000L).toInt().toLong()
}

/**
 * ZigZag-encode a signed Long to unsigned.
 */
fun zigZagEncode(value: Long): Long {
    // Maps small magnitudes to small values: 0 to 0, -1 to 1, 1 to 2, -2 to 3. The arithmetic
    // shift gives all ones for negatives and zero otherwise.
    return (value shr 63) xor (value shl 1)
}

/**
 * Create a Handler bound to the main Looper.
 */
fun createMainHandler(): Handler {
    val mainLooper = Looper.getMainLooper()
    return Handler(mainLooper)
}

/**
 * Query the timeline for the window at [index] using [window].
 */
fun getNextWindow(window: Timeline.Window, timeline: Timeline, index: Int): Timeline.Window {
    return timeline.getWindowAt(window, index, 0L)
}

/**
 * Get the ReactContext from a View's context.
 */
fun getReactContext(view: View): ReactContext {
    val context = view.context
    return context as ReactContext
}

/**
 * Wrap a Float as a BorderRadiusValue with the default unit, or null when it is NaN.
 */
fun createOptionalFloatValue(value: Float): BorderRadiusValue? {
    // NaN marks an absent value. It cannot be caught with ==, since NaN never equals itself.
    if (value.isNaN()) {
        return null
    }
    val unit = ConfigDefaults.defaultUnit
    return BorderRadiusValue(unit, value)
}

/**
 * Create a ComponentRegistration for a given class.
 */
fun createComponentRegistration(
    companion: ComponentCompanion,
    sendRate: SendRate,
    clazz: Class<*>,
    reflectionFactory: ReflectionFactory,
): ComponentRegistration {
    val kClass = reflectionFactory.getOrCreateKotlinClass(clazz)
    return ComponentRegistration(kClass, companion, sendRate)
}

/**
 * Create a FilterFunctionInfo from an enum ordinal and value.
 */
fun createOrdinalFilter(enum: Enum<*>, value: Int): FilterFunctionInfo {
    // The ordinal follows declaration order, so reordering the enum constants changes the stored
    // value.
    return FilterFunctionInfo(enum.ordinal, value, 0, -1, -1)
}

/**
 * Scale a Vector3 by [scale], taking the x component from [x] instead of the vector.
 */
fun scaleVector(vector: Vector3, x: Float, scale: Float): Vector3 {
    val scaledY = vector.y * scale
    val scaledZ = vector.z * scale
    return Vector3(x * scale, scaledY, scaledZ)
}

/**
 * Create a SceneMaterial configured for translucent rendering.
 */
fun createTranslucentMaterial(
    companion: SceneMaterial.Companion,
    vertexShaderId: String,
    attributes: Array<out SceneMaterialAttribute>,
): SceneMaterial {
    val material = companion.custom(
        vertexShaderId,
        attributes,
        VertexLayout.COMPACT,
    )
    // Translucent sorting and blending go with disabled depth writes, so this surface does not
    // hide others drawn after it.
    material.sortOrder = SortOrder.TRANSLUCENT
    material.blendMode = BlendMode.TRANSLUCENT
    material.depthWrite = DepthWrite.DISABLE
    return material
}

/**
 * Look up a CachedValue by a Long key.
 */
fun getByLongKey(map: Map<Long, Any?>, key: Long): CachedValue? {
    return map[key] as CachedValue?
}

/**
 * Create an IllegalArgumentException with the toString of [obj].
 */
fun illegalArgument(obj: Any): IllegalArgumentException {
    val message = obj.toString()
    return IllegalArgumentException(message)
}

/**
 * Append [obj] to [sb] and create an IllegalStateException with the result.
 */
fun illegalStateWithAppend(obj: Any?, sb: StringBuilder): IllegalStateException {
    sb.append(obj)
    val message = sb.toString()
    return IllegalStateException(message)
}

/**
 * Pick a ConfigDefaults value from flag bits 1 and 4.
 */
fun selectFlagValue(flags: Int): Int? {
    if (flags and 1 != 0) {
        return ConfigDefaults.defaultUnit
    }
    // Bit 1 is tested first, so flags 5 yields defaultUnit.
    if (flags and 4 == 4) {
        return ConfigDefaults.bit4Value
    }
    return ConfigDefaults.defaultValue
}

/**
 * Read the Companion object instance from a Java class via the "Companion" field.
 */
fun getCompanionInstance(javaClass: Class<*>): Any? {
    // The field is static, hence get(null). A class without a Companion field throws
    // NoSuchFieldException.
    return javaClass.getDeclaredField("Companion").get(null)
}

/**
 * Instantiate a Java class by its fully-qualified name using its no-arg constructor.
 */
fun newInstanceByName(className: String): Any? {
    // Needs an accessible no-argument constructor, or reflection throws.
    return Class.forName(className).getDeclaredConstructor().newInstance()
}

/**
 * Return the last element of a List.
 */
fun getLast(list: List<*>): Any? {
    val size = list.size
    // Throws for an empty list.
    return list[size - 1]
}

/**
 * Return the value of the next Map.Entry.
 */
fun nextEntryValue(iterator: Iterator<*>): Any? {
    val entry = iterator.next() as Map.Entry<*, *>
    return entry.value
}

/**
 * Return the value of the next Map.Entry, whose key must be a Number.
 */
fun nextEntryValueLong(iterator: Iterator<*>): Any? {
    val entry = iterator.next() as Map.Entry<*, *>
    // A null or non-Number key throws before the value is returned.
    val key = entry.key as Number
    val keyLong = key.toLong()
    return entry.value
}

fun appendValueAndBrace(value: Any?, sb: StringBuilder): String {
    sb.append(value).append('}')
    return sb.toString()
}

fun appendTwo(first: String, second: String, sb: StringBuilder): String {
    sb.append(first).append(second)
    return sb.toString()
}

fun appendWithInt(prefix: String, sb: StringBuilder, value: Int): String {
    sb.append(prefix).append(value)
    return sb.toString()
}

fun trimTrailingSeparator(sb: StringBuilder): String {
    // Drops the last three characters and throws when the builder holds fewer than three.
    sb.setLength(sb.length - 3)
    return sb.toString()
}

fun appendClosingBracket(sb: StringBuilder): String {
    sb.append(']')
    return sb.toString()
}

fun appendClosingBrace(sb: StringBuilder): String {
    sb.append('}')
    return sb.toString()
}

fun appendLongAndParen(sb: StringBuilder, value: Long): String {
    sb.append(value).append(')')
    return sb.toString()
}

fun appendErrorMessage(sb: StringBuilder, throwable: Throwable): String {
    // The builder only receives the separator. The returned string is the message alone, or
    // "Unknown error" when it is null.
    sb.append(": ")
    val msg = throwable.message
    if (msg == null) {
        return "Unknown error"
    }
    return msg
}

fun newStringBuilder(obj: Any): StringBuilder {
    return StringBuilder()
}

fun newStringBuilderWith(value: String): StringBuilder {
    return StringBuilder().append(value)
}

fun concatToNewBuilder(first: String, second: String): StringBuilder {
    return StringBuilder().append(first).append(second)
}

fun entryIterator(map: MutableMap<*, *>): Iterator<*> {
    return map.entries.iterator()
}

fun entryIteratorOf(map: Map<*, *>): Iterator<*> {
    return map.entries.iterator()
}

fun getPairByInt(map: Map<Int, Any?>, key: Int): Pair<*, *>? {
    return map[key] as Pair<*, *>?
}

fun createMutableProperty(
    javaClass: Class<*>,
    name: String,
    signature: String,
    factory: ReflectionFactory,
): KMutableProperty1<*, *> {
    return factory.mutableProperty1(
        MutablePropertyReference1Impl(javaClass, name, signature, 0)
    )
}

fun parseXmlString(xml: String, factory: DocumentBuilderFactory): Document {
    val builder = factory.newDocumentBuilder()
    // External entities referenced by the document resolve to empty content.
    builder.setEntityResolver { _, _ -> InputSource(StringReader("")) }
    val inputSource = InputSource(StringReader(xml))
    return builder.parse(inputSource)
}

fun interruptCurrentThread() {
    java.lang.Thread.currentThread().interrupt()
}

fun sendMessageWhat(handler: Handler, obj: Any?, what: Int) {
    val msg = handler.obtainMessage(what, obj)
    msg.sendToTarget()
}

/**
 * All three maps are keyed by flowId and are cleared together here. isFlowOngoing reads only
 * mOngoingFlows.
 */
fun removeFlowState(logger: UserFlowLoggerImpl, flowId: Long) {
    logger.mOngoingFlows.remove(flowId)
    logger.mOngoingBgCancellableFlows.remove(flowId)
    logger.mFlowMetadata.remove(flowId)
}

fun putDoubleValue(map: WritableNativeMap, value: Number, key: String) {
    // Long values beyond 2^53 lose precision as Double.
    val double = value.toDouble()
    map.putDouble(key, double)
}

fun addLongFilterArg(info: FilterFunctionInfo, node: FilterNode, value: Long) {
    val longArgs = node.argBundle.argLists.longArgs
    // argStart is taken before the add, so it is the index of the value added next.
    info.argStart = longArgs.size
    longArgs.add(value)
}

fun addFloatFilterArg(node: FilterNode, value: Float, argType: Int) {
    // Throws when the node has no function info.
    val info = node.functionInfo!!
    info.argType = argType
    val floatArgs = node.argBundle.argLists.floatArgs
    info.argStart = floatArgs.size
    floatArgs.add(value)
}

fun setOrdinalSlot(enum: Enum<*>, slots: IntArray) {
    // slots must be longer than the ordinal.
    slots[enum.ordinal] = 4
}

fun requireControllerId(builder: Any) {
    val queryBuilder = builder as QueryBuilder
    queryBuilder.has(Controller.id)
}

fun ensureConfigLoaded(config: Any) {
    // The value is read and discarded.
    MainHandlerHolder.bundleVersions
}

fun sendEmptyMessageWhat(queue: Any, what: Int) {
    val messageQueue = queue as HandlerHolder
    messageQueue.handler.sendEmptyMessage(what)
}

fun logWarningIfNonZero(value: Any, code: Int) {
    if (code != 0) {
        Log.w("OCHeroVideoPlayerViewManager", value.toString())
    }
}

// Only the non-null parameter checks run.
fun checkNotNullAt3(value: Any, index: Int, message: Any) {
}

// Only the non-null parameter checks run.
fun checkNotNullAt4(value: Any, index: Int, message: Any) {
}

// Only the non-null parameter checks run.
fun checkNotNullAt9(value: Any, index: Int, message: Any) {
}

// Only the non-null parameter checks run.
fun checkNotNullAt6And7(value1: Any, value2: Any) {
}

fun putPair(second: Any, first: Any, key: Any, map: MutableMap<in Any, in Any>) {
    map.put(key, Pair(second, first))
}

fun putWithFilterType(key: Any, value: Any, map: MutableMap<in Any, in Any>) {
    map.put(key, value)
    map.put("filter", "Filter")
}

fun putFloat(key: Any, map: MutableMap<in Any, in Any>, value: Float) {
    map.put(key, value)
}

fun putInt(key: Any, map: MutableMap<in Any, in Any>, value: Int) {
    map.put(key, value)
}

fun putBoxShadowTypes(key: Any, map: MutableMap<in Any, in Any>) {
    map.put(key, "number")
    map.put("borderWidth", "number")
    map.put("boxShadow", "BoxShadow")
}

fun appendAndLogWarning(text: String, tag: String, sb: StringBuilder) {
    sb.append(text)
    Log.w(tag, sb.toString())
}

fun appendSandwich(text: String, sb: StringBuilder, value: Long) {
    sb.append(text).append(value).append(text)
}

fun appendObject(sb: StringBuilder, obj: Any) {
    sb.append(obj.toString())
}

fun copyRequestHeader(connection: URLConnection, iterator: Iterator<*>) {
    val entry = iterator.next() as Map.Entry<*, *>
    // A null key throws, and the header must be set before the connection is made.
    connection.setRequestProperty(entry.key as String?, entry.value as String?)
}

fun putFloatAsShort(buffer: ByteBuffer, value: Float) {
    // Adding 0.5 before truncating rounds non-negative products to nearest. Negative products
    // truncate toward zero, so -0.25 gives -12499. Results above 32767 (value over about 0.655)
    // wrap when narrowed to Short.
    buffer.putShort((50000.0f * value + 0.5f).toInt().toShort())
}

fun initCipherWithAad(key: Key, spec: AlgorithmParameterSpec, cipher: Cipher, aad: ByteArray?, mode: Int) {
    // AAD must be supplied after init and before any update or doFinal call. A null or empty array
    // adds nothing.
    cipher.init(mode, key, spec)
    if (aad != null) {
        if (aad.size != 0) {
            cipher.updateAAD(aad)
        }
    }
}

fun addInt(collection: MutableCollection<in Int>, value: Int) {
    collection.add(value)
}

fun putScrollViewTypes(map: MutableMap<in Any, in Any>) {
    map.put("scrollPerfTag", "String")
    map.put("scrollsChildToFocus", "boolean")
    map.put("sendMomentumEvents", "boolean")
    map.put("shadowColor", "Color")
}

/**
 * Subtract 0x10000 from the packed counter and release when it then equals
 * refCount() and a cleanup action is set.
 */
fun releaseReference(ref: RefCountedResource) {
    val refCountUpdater = RefCountedResource.refCountUpdater
    // Subtracts 1 from the count held in the bits above the low 16. The new value is what gets
    // compared below.
    val newValue = refCountUpdater.addAndGet(ref, -65536)
    val expected = ref.refCount()
    // Release happens only when the updated counter equals refCount() and a cleanup action is
    // present. Otherwise only the decrement takes effect.
    if (newValue == expected) {
        val action = ref.cleanupAction()
        if (action != null) {
            ref.release()
        }
    }
}

fun writeHeaderInts(out: ByteArray, offset: Int, size: Int) {
    // Only the low byte of offset is stored. Size goes into bytes 4..7 big-endian, so out needs at
    // least 8 elements.
    out[3] = (offset and 0xFF).toByte()
    out[4] = ((size shr 24) and 0xFF).toByte()
    out[5] = ((size shr 16) and 0xFF).toByte()
    out[6] = ((size shr 8) and 0xFF).toByte()
    out[7] = (size and 0xFF).toByte()
}

fun setVector3Elements(storage: FloatArray, x: Float, y: Float, z: Float) {
    storage[4] = x
    storage[5] = y
    storage[6] = z
}

fun isNonZero(value: Int): Boolean {
    return value != 0
}

fun isZero(value: Int): Boolean {
    return value == 0
}

fun isPositive(value: Int): Boolean {
    return value > 0
}

fun intsEqual(a: Int, b: Int): Boolean {
    return a == b
}

fun readBoolean(parcel: Parcel): Boolean {
    // Only a byte of exactly 1 reads as true; 0, 2 and any other value read as false.
    return parcel.readByte().toInt() == 1
}

fun isFlowOngoing(logger: UserFlowLoggerImpl, flowId: Long): Boolean {
    val flows = logger.mOngoingFlows
    return flows.contains(flowId)
}

fun isNotNull(value: Any?): Boolean {
    return value != null
}

fun isNull(value: Any?): Boolean {
    return value == null
}

fun haveSameClass(reference: Any, value: Any): Boolean {
    // Compares exact runtime classes, so a subclass instance does not match its parent.
    return !(reference.javaClass != value.javaClass)
}

fun checkBothNotNull(value1: Any, value2: Any): Boolean {
    return true
}

fun buildComponentArray(
    target: Any,
    value1: Any,
    value2: Any,
    builder: SpreadBuilder,
): Array<ComponentBase> {
    builder.add(target)
    builder.add(value1)
    // addSpread adds each element of value2 separately, not the array itself.
    builder.addSpread(value2)
    return builder.toArray(arrayOfNulls<ComponentBase>(builder.size())) as Array<ComponentBase>
}

fun pairToObjectArray(first: Int, second: Int): Array<Any> {
    return arrayOf<Any>(Integer.valueOf(first), Integer.valueOf(second))
}
