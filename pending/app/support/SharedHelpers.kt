/*
 * Collects small top-level helpers, each wrapping one arithmetic, bit, formatting, collection,
 * view, binder, lock or buffer operation so callers can use it as a single call. The helpers hold
 * no state of their own and do not call one another. Order matters only inside some helpers:
 * seeking a BufferCursor before reading, setting a replacement span before removing the old one,
 * and starting a HandlerThread before asking for its looper. Most helpers forward to the platform
 * or library call they wrap and let its exceptions propagate.
 */
package app.support

import android.content.ContentValues
import android.content.Context
import android.os.BadParcelableException
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.Parcel
import android.os.RemoteException
import android.os.SystemClock
import android.text.Spannable
import android.util.Pair
import com.facebook.mobileconfig.factory.MobileConfigValueSource
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.runtime.ReactHostImpl
import com.google.common.collect.CompactHashMap
import com.meta.spatial.core.QueryBuilder
import com.meta.spatial.core.QueryNode
import com.meta.spatial.core.SpatialLogger
import com.meta.spatial.core.Vector4
import com.meta.spatial.isdk.IsdkPanelGrabHandle
import com.meta.spatial.runtime.SceneMaterial
import com.lorletix.video.analytics.VideoPlayerAnalytics
import java.io.File
import java.io.PrintWriter
import java.lang.reflect.Method
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.util.AbstractCollection
import java.util.AbstractMap
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.locks.ReentrantReadWriteLock
import javax.crypto.spec.SecretKeySpec
import kotlin.math.ceil
import kotlin.math.max

fun absDiff(first: Float, second: Float): Float = Math.abs(first - second)

/**
 * Returns the determinant of [[a11, a12], [a21, a22]], with a22 as the second argument. For
 * example, (2, 5, 3, 1) gives 10 - 3 = 7.
 */
fun determinant2x2(a11: Float, a22: Float, a12: Float, a21: Float): Float = a11 * a22 - a12 * a21

/**
 * Maps any non-zero input to 3 and zero to 0, so -7 and 1 both yield 3.
 */
fun nonZeroFlag(value: Int): Int = if (value != 0) 3 else 0

/**
 * Adds the raw IEEE 754 bit pattern of the float rather than its numeric value, so 1.0f
 * contributes 0x3F800000, and the Int sum wraps on overflow.
 */
fun addFloatBits(value: Int, float: Float): Int = value + float.toBits()

/**
 * Multiplies, then rounds up: 10 * 1.25f = 12.5 becomes 13, while 4 * 0.5f stays 2. Products
 * beyond Int range saturate through Double.toInt.
 */
fun scaleCeil(value: Int, multiplier: Float): Int = ceil((value * multiplier).toDouble()).toInt()

/**
 * Masks the field to its low 13 bits, shifts it, and ORs it into the accumulator, so bits already
 * set stay set. For example, field 0x2005, shift 4 and accumulator 1 give 0x5 shl 4 = 0x50, ORed
 * to 0x51.
 */
fun packBits(field: Int, shift: Int, accumulator: Int): Int =
    accumulator or ((field and 0x1fff) shl shift)

/**
 * Floors the difference at minimum, so (3, 8, 0) gives 0 rather than -5.
 */
fun clampedDifference(first: Int, second: Int, minimum: Int): Int = max(minimum, first - second)

/**
 * The unsigned shift returns the top 32 bits unchanged, so 0x0000000500000009 gives 5.
 */
fun highInt(v: Long): Int = (v ushr 32).toInt()

fun combineMeasuredState(view: android.view.View, state: Int): Int =
    android.view.View.combineMeasuredStates(state, view.measuredState)

/**
 * The seek must come first so the read happens at position rather than at the cursor's previous
 * offset.
 */
fun seekAndReadInt(cursor: BufferCursor, position: Int): Int {
    cursor.seek(position)
    return cursor.readInt()
}

fun seekAndGetCount(cursor: BufferCursor, position: Int): Int {
    cursor.seek(position)
    return cursor.count()
}

fun checkedOrdinal(value: Enum<*>, @Suppress("UNUSED_PARAMETER") index: Int): Int = value.ordinal

/**
 * Null maps to 0; any other object gives its own hashCode.
 */
fun hashOrZero(obj: Any?): Int = obj?.hashCode() ?: 0

/**
 * Fails with an exception when value is null or not an Int.
 */
fun unboxInt(value: Any?): Int = value as Int

fun scaledHash(value: String): Int = value.hashCode() * 31

fun checkedLength(value: String): Int = value.length

fun hashWithSeed(value: String, seed: Int): Int = seed + value.hashCode()

fun lastIndex(collection: AbstractCollection<*>): Int = collection.size - 1

/**
 * Counts elements from index to the end: size 5 with index 2 gives 3, and index equal to size
 * gives 0.
 */
fun remainingAfter(collection: AbstractCollection<*>, index: Int): Int =
    collection.size - index

/**
 * Masking removes sign extension before the shift, so byte 0xFF becomes 0xFF00 rather than a
 * negative value.
 */
fun unsignedByteHigh(bytes: ByteArray, index: Int): Int = (bytes[index].toInt() and 0xff) shl 8

/**
 * The Long literal makes the multiplication run in Long, so 3000 seconds gives 3,000,000,000
 * without Int overflow.
 */
fun secondsToMicros(seconds: Int): Long = seconds * 1000000L

/**
 * Division truncates toward zero, so 3 gives 1 and -3 gives -1.
 */
fun halve(value: Long): Long = value / 2

/**
 * start must come from SystemClock.elapsedRealtime, which counts since boot including deep sleep.
 */
fun elapsedSince(start: Long): Long = SystemClock.elapsedRealtime() - start

fun materialHandleOf(material: SceneMaterial, @Suppress("UNUSED_PARAMETER") shader: Any): Long =
    material.handle

fun nowMillis(analytics: VideoPlayerAnalytics): Long = analytics.clock.millis()

/**
 * Converts the System.nanoTime count through unit. Only TimeUnit.NANOSECONDS gives real
 * microseconds; any other unit treats the nanosecond count as if it were in that unit.
 */
fun nowInMicros(unit: java.util.concurrent.TimeUnit): Long = unit.toMicros(System.nanoTime())

/**
 * Throws NumberFormatException for non-numeric text and an index exception for a bad index.
 */
fun parseLongAt(array: Array<String>, index: Int): Long = array[index].toLong()

fun asContext(context: Any): Context = context as Context

fun newParcelTooSmallError(): BadParcelableException =
    BadParcelableException("Parcelable too small")

/**
 * The thread must be started before its looper is requested, because getLooper waits until the new
 * thread has prepared one.
 */
fun startLooper(thread: HandlerThread): android.os.Looper {
    thread.start()
    return thread.looper
}

fun pairOf(value: Any?, second: Long): Pair<*, *> = Pair.create(value, second)

fun childAt(index: Int, viewGroup: android.view.ViewGroup): android.view.View =
    viewGroup.getChildAt(index)

/**
 * Returns null when the group has no children; an argument that is not a ViewGroup throws
 * ClassCastException.
 */
fun firstChild(viewGroup: Any): android.view.View? = (viewGroup as android.view.ViewGroup).getChildAt(0)

fun findCachedItem(key: Any?, cache: AbstractMap<*, *>): CachedItem? = cache.get(key) as CachedItem?

fun createScopedValue(provider: ValueSource, value: Any?): ScopedValue<Any>? {
    // A null value returns null without creating a ScopedValue; any other value is wrapped with
    // this type and the provider.
    val scopedType = ValueTypes.scopedType
    return value?.let { ScopedValue(scopedType, provider, it) }
}

fun singletonStringMap(key: String, value: String): WritableNativeMap {
    val map = WritableNativeMap()
    map.putString(key, value)
    return map
}

fun findRegistryEntry(registry: ComponentRegistry, key: Any?): RegistryEntry? =
    registry.entries[key]

fun currentProvider(holder: LogSink): ProviderRef? = holder.provider.get()

fun nextItem(iterator: Iterator<*>): AdaptationSet2? = iterator.next() as AdaptationSet2?

fun changedQuery(builder: QueryBuilder, band: Int): QueryNode = builder.changed(band)

fun spatialLogger(@Suppress("UNUSED_PARAMETER") panelRegistration: Any): SpatialLogger = SpatialLogger

fun illegalArgument(message: String): IllegalArgumentException = IllegalArgumentException(message)

fun illegalState(message: String): IllegalStateException = IllegalStateException(message)

fun viewIdBoxed(view: android.view.View): Int? = view.id

fun missingContextError(): NullPointerException =
    NullPointerException("getContext")

fun nullPointerError(value: String): NullPointerException =
    NullPointerException(value)

fun invokeMethod(instance: Any?, method: Method): Any? = method.invoke(instance)

fun getByLong(map: AbstractMap<*, *>, key: Long): Any? = map[key]

fun nextNonNull(iterator: Iterator<*>): Any =
    iterator.next()!!

/**
 * Converts the raw source int back to its enum through fromInt and returns that constant's name.
 */
fun sourceName(value: com.facebook.mobileconfig.factory.MobileConfigValueSource): String =
    MobileConfigValueSource.fromInt(value.source).name

fun parentDirPath(file: String): String? {
    @Suppress("UNUSED_VARIABLE")
    val defaultMode = FileConstants.DEFAULT_MODE
    // A path with no parent component, such as a bare file name, yields null; otherwise the parent
    // is resolved to an absolute path against the working directory.
    val parentFile = File(file).parentFile
    return if (parentFile != null) parentFile.absolutePath else null
}

/**
 * Returns the text after the character at index, so index 1 in "a=b" gives "b", and index length -
 * 1 gives an empty string.
 */
fun substringAfter(text: String, index: Int): String = text.substring(index + 1)

/**
 * Appends the prefix as a side effect and returns only the error's message, which may be null.
 */
fun appendAndGetMessage(prefix: String, builder: StringBuilder, error: Throwable): String? {
    builder.append(prefix)
    return error.message
}

/**
 * A null namespace looks the attribute up by name alone; a missing attribute returns null.
 */
fun getXmlAttribute(name: String, parser: XmlPullParser): String? =
    parser.getAttributeValue(null, name)

fun getXmlAttributeOrNull(name: String, parser: XmlPullParser): String? =
    parser.getAttributeValue(null, name)

fun formatUs(format: String, args: Array<Any?>): String {
    @Suppress("UNUSED_VARIABLE")
    val localeBytes = FormatConstants.LOCALE_BYTES
    // Locale.US keeps digits and decimal separators the same regardless of the device locale.
    return String.format(Locale.US, format, *args)
}

/**
 * Uses the default locale, so numbers may come out with locale-specific separators, unlike
 * formatUs.
 */
fun formatChecked(template: String, args: Array<Any?>): String =
    java.lang.String.format(template, *args)

/**
 * Throws NullPointerException when the error has no cause.
 */
fun causeMessage(error: Throwable): String? = error.cause!!.message

fun putAccessibilityArray(target: MutableMap<String, String>): String {
    target.put("accessibilityActions", "Array")
    return "Array"
}

/**
 * Returns capture group 1 of the last match; the matcher must already have matched, or the call
 * throws IllegalStateException.
 */
fun firstGroup(matcher: java.util.regex.Matcher): String? = matcher.group(1)

fun getClientAnalyticsData(data: org.json.JSONObject): String =
    data.getString("ClientAnalyticsData")

fun trimmedAt(array: Array<String>, index: Int): String {
    val element = array[index]
    // Same characters as java.lang.String.trim()
    return element.trim { it <= ' ' }
}

fun newStringBuilder(): StringBuilder = StringBuilder()

fun buildNotFoundMessage(left: ByteSource, right: ByteSource, limit: Long): StringBuilder {
    val builder = StringBuilder()
    // The leading "\\n" is a literal backslash followed by n, not a newline. The reported limit is
    // the smaller of left's limit and the argument, so 100 and 64 give 64.
    builder.append("\\n").append(" not found: limit=").append(Math.min(left.limit.toLong(), limit))
    builder.append(" content=")
    builder.append(ByteDumper(right.toByteArray()).dump())
    return builder
}

fun mainThread(): Thread = Looper.getMainLooper().thread

fun findThrowable(key: Any?): Throwable? = ThrowableRegistry.throwables.get(key) as Throwable?

fun keyWithoutIdError(): GeneralSecurityException = GeneralSecurityException(
    "Cannot create key without ID requirement with parameters with ID requirement"
)

fun keyWithIdError(): GeneralSecurityException = GeneralSecurityException(
    "Cannot create key with ID requirement with parameters without ID requirement"
)

fun newArrayList(): ArrayList<Any?> = arrayListOf()

/**
 * Only pre-sizes capacity from the array; the returned list starts empty.
 */
fun newArrayListOfSize(array: ReadableArray): ArrayList<Any?> = ArrayList(array.size())

fun singletonArrayList(value: Any?): ArrayList<Any?> = arrayListOf<Any?>(value)

fun newHashMap(): HashMap<Any?, Any?> = HashMap()

fun iteratorOf(collection: AbstractCollection<*>): Iterator<*> = collection.iterator()

fun singletonMapOf(type: Any?, required: Any?): Map<Any?, Any?> = mapOf(type to required)

fun getSetValue(name: Any?, store: Map<*, *>): Set<*>? = store[name] as Set<*>?

fun aesKeySpec(key: ByteArray): SecretKeySpec = SecretKeySpec(key, "AES")

fun kotlinPairOf(value: Any?, second: Any?): kotlin.Pair<Any?, Any?> = kotlin.Pair(value, second)

fun failedResult(error: Throwable): CompletedExceptionally = CompletedExceptionally(error, false)

fun putLongValue(values: ContentValues, key: String, value: Long) {
    values.put(key, value)
}

fun replaceSpan(text: Spannable, oldSpan: Any, newSpan: Any) {
    // The replacement takes the old span's start, end and flags before the old span is removed,
    // because those values can no longer be read once it is gone.
    text.setSpan(newSpan, text.getSpanStart(oldSpan), text.getSpanEnd(oldSpan), text.getSpanFlags(oldSpan))
    text.removeSpan(oldSpan)
}

fun setBooleanTag(view: android.view.View, key: Int, value: Boolean) {
    view.setTag(key, value)
}

fun requestDisallowIntercept(view: android.view.View, disallow: Boolean) {
    val parent = view.parent
    // A view with no parent skips the request.
    parent?.requestDisallowInterceptTouchEvent(disallow)
}

/**
 * When the flag for this slot is set, reads an entry count and skips count times 6 bytes; when
 * the flag is clear, the cursor is left where it was.
 */
fun skipIfFlagged(cursor: BufferCursor, flags: BooleanArray, slot: Int) {
    if (flags[slot]) {
        val offsetEntriesByteSize = 6
        val numOffsetEntries = cursor.readInt()
        // Skips the entries from the current position, for example 4 entries move it by 24 bytes.
        cursor.seek(cursor.offset + numOffsetEntries * offsetEntriesByteSize)
    }
}

fun raiseSoftError(reactHost: ReactHostImpl, method: String, message: String) {
    reactHost.raiseSoftException(method, message)
}

fun logThrowable(holder: LogSink, message: String, throwable: Throwable) {
    LogSink.log(holder, message, throwable)
}

fun setClampedSize(table: CompactHashMap<*, *>, requestedSize: Int, minimumSize: Int) {
    // Clamps requestedSize into [minimumSize, 1073741823], so (5, 16) stores 16 and Int.MAX_VALUE
    // stores 1073741823.
    table.A00 = Math.min(Math.max(requestedSize, minimumSize), 1073741823)
}

fun updateGrabHandleBounds(entity: com.meta.spatial.core.Entity, bounds: Vector4, handle: Any?) {
    (handle as IsdkPanelGrabHandle?)?.let { grabHandle ->
        @Suppress("UNUSED_VARIABLE")
        val defaultColorId = IsdkPanelGrabHandle.colorId
        // Copies every other property from the existing handle so that only the bounds change. A
        // null handle leaves the entity untouched, and a handle of another type throws
        // ClassCastException.
        val grabHandleCollisionWidths = grabHandle.grabHandleCollisionWidths
        val resizeCornerCollisionSizes = grabHandle.resizeCornerCollisionSizes
        val resizeCornerCollisionInset = grabHandle.resizeCornerCollisionInset
        val zOffset = grabHandle.zOffset
        val color = grabHandle.color
        val scaleFactor = grabHandle.scaleFactor
        // Sets a newly built component on the entity instead of changing the existing instance.
        entity.setComponent(
            IsdkPanelGrabHandle(
                grabHandleCollisionWidths,
                resizeCornerCollisionSizes,
                resizeCornerCollisionInset,
                bounds,
                zOffset,
                color,
                scaleFactor
            )
        )
    }
}

fun printHex(writer: PrintWriter, value: Int) {
    // Prints unsigned lowercase hex with no prefix, so -1 prints ffffffff.
    writer.print(Integer.toHexString(value))
}

fun requireNotNull(value: Any?) {
    // Throws NullPointerException when value is null and otherwise does nothing.
    value!!
}

/**
 * Removes only pending messages with this what code from the holder's handler.
 */
fun cancelMessages(handler: Any, what: Int) {
    (handler as HandlerHolder).handler.removeMessages(what)
}

fun checkPair(s: Any, @Suppress("UNUSED_PARAMETER") start: Int, end: Any) {
    // Both references are null-checked through their non-null parameter types.
}

fun appendLine(line: String, builder: StringBuilder) {
    builder.append(line).append("\n")
}

fun appendKeyColon(key: String, builder: StringBuilder) {
    builder.append(key).append(":")
}

fun putRoundedShort(buffer: ByteBuffer, value: Float) {
    // Adding 0.5 then truncating rounds non-negative values half up, so 2.5f stores 3 and 2.4f
    // stores 2. Negative values move toward zero, so -2.7f becomes -2.2 and stores -2. Results
    // outside Short range wrap when narrowed.
    buffer.putShort((value + 0.5f).toInt().toShort())
}

fun unlockWrite(lock: ReentrantReadWriteLock) {
    // Must be called by the thread that holds the write lock, otherwise it throws
    // IllegalMonitorStateException.
    lock.writeLock().unlock()
}

fun clearFirstThreeBytes(bytes: ByteArray) {
    // Requires at least three bytes; any later bytes are left unchanged.
    bytes[0] = 0
    bytes[1] = 0
    bytes[2] = 0
}

fun addToElement(array: IntArray, index: Int, delta: Int) {
    array[index] += delta
}

@Throws(RemoteException::class)
fun transactBinder(binder: IBinder, request: Parcel, reply: Parcel, code: Int): Boolean =
    binder.transact(code, request, reply, 0)

/**
 * Compares with ==, so a null mimeType never matches.
 */
fun matchesNamedKey(key: Format2, candidate: String): Boolean =
    candidate == key.mimeType

/**
 * One zero-initialized slot per ProjectionType2 constant, so the ordinal of any constant is a
 * valid index.
 */
fun newCountArray(): IntArray = IntArray(ProjectionType2.entries.size)
