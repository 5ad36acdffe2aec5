/*
 * Small standalone helpers that pack and unpack bytes within ints and longs, do layout and size
 * arithmetic for views and video, and read values out of attributes, maps, parcels, messages and
 * iterators with casts. Other helpers fill prop-name-to-type maps and wrap common Android,
 * reflection and collection calls. No function here calls another and there is no shared state, so
 * each can be changed on its own; the cast-based readers throw when the stored value has an
 * unexpected type or is missing.
 */
package app.support

import ai.onnxruntime.OnnxTensorLike
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Point
import android.graphics.Rect
import android.media.MediaCodecInfo
import android.net.Uri
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import com.facebook.react.bridge.ReactSoftExceptionLogger
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.common.mapbuffer.ReadableMapBuffer
import com.meta.spatial.core.BooleanAttribute
import com.meta.spatial.core.EnumAttribute
import com.meta.spatial.core.IntAttribute
import com.meta.spatial.core.SystemManager
import com.meta.spatial.core.Vector3Attribute
import com.meta.spatial.core.Vector4
import com.meta.spatial.core.WatchedVector3
import com.meta.spatial.runtime.SamplerConfig
import com.meta.spatial.runtime.SceneMaterial
import com.meta.spatial.toolkit.SceneObjectSystem
import java.io.BufferedReader
import java.io.File
import java.io.InputStream
import java.io.InputStreamReader
import java.util.AbstractCollection
import java.util.Collections
import java.util.HashMap
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.Pair
import kotlin.jvm.internal.Reflection
import kotlin.jvm.internal.ReflectionFactory
import kotlin.jvm.internal.collectionToArray
import kotlin.reflect.KClass
import org.json.JSONObject
import org.w3c.dom.Node

/**
 * The low two bits of l pick a byte index from 0 to 3, and shl 3 turns it into a bit shift; for
 * i=0x11223344 and l=6 the index is 2, the shift is 16, and the result is 0x22.
 */
fun extractByte(i: Int, l: Long): Byte = (i ushr ((l and 3L).toInt() shl 3) and 0xFF).toByte()

/**
 * bs needs at least two slots; for i=0x01020304 it sets bs[0]=1 and bs[1]=2 and returns 3 without
 * storing it.
 */
fun writeIntBigEndian(bs: ByteArray, i: Int): Byte {
          bs[0] = ((i shr 24) and 0xFF).toByte()
          bs[1] = ((i shr 16) and 0xFF).toByte()
          return ((i shr 8) and 0xFF).toByte()
        }

/**
 * Fails when first is null or not a Number; any Number subtype is accepted and narrowed to Float.
 */
fun pairFirstAsFloat(pair: Pair<*, *>): Float = ((pair.first as Number)).toFloat()

/**
 * Throws NumberFormatException on non-numeric text and fails when the node has no value.
 */
fun parseNodeFloat(node: Node): Float = node.nodeValue.toFloat()

fun flagToValue(i: Int): Int = if (i != 0) 85 else 0

/**
 * The difference is floored at 0 first, then capped at i2; i=10, i1=3, i2=5 gives 7 capped to 5,
 * and i=2, i1=3 gives 0.
 */
fun clampOffset(i: Int, i1: Int, i2: Int): Int = (if (0 > i - i1) 0 else i - i1).coerceAtMost(i2)

/**
 * Replaces byte (i and 3) of i1 with the low byte of i2; i=1, i1=0x11223344, i2=0xAB gives
 * 0x1122AB44.
 */
fun setByteInInt(i: Int, i1: Int, i2: Int): Int {
          val i3 = (i and 3) shl 3
          return ((i1 and (255 shl i3).inv()) or ((i2 and 0xFF) shl i3))
        }

/**
 * No component is masked, so values above 255 spill into neighbouring bits; i1 is ORed unshifted,
 * e.g. i1=0xFF000000, i=0x12, i2=0x34, i3=0x56 gives 0xFF123456.
 */
fun packRgb(i: Int, i1: Int, i2: Int, i3: Int): Int = (i1 or (i shl 16) or (i2 shl 8) or i3)

/**
 * Folds the high half onto the low half like Long.hashCode; 0x0000000100000002 gives 3.
 */
fun hashLong(l: Long): Int = (l xor (l ushr 32)).toInt()

fun addVerticalMargins(params: ViewGroup.MarginLayoutParams, i: Int): Int = i + params.topMargin + params.bottomMargin

/**
 * Gives the y just below the child's bottom margin in parent coordinates; fails if the index has
 * no child or its params are not MarginLayoutParams.
 */
fun getChildBottomWithMargin(group: ViewGroup, i: Int): Int {
          val childAt = group.getChildAt(i)
          val layoutParams = childAt.getLayoutParams() as ViewGroup.MarginLayoutParams
          return layoutParams.bottomMargin + childAt.getBottom()
        }

// Always throws; the pre-layout position is never available here.
fun throwNoPreLayoutPosition(tz: RecyclerState): Int = throw NullPointerException("mPreLayoutPosition")

/**
 * Adds the int stored at i to a position derived from the entry count; a stored 4 with count 3 and
 * offset 0 gives 4+36+8 = 48.
 */
fun getMapBufferValueOffset(buffer: ReadableMapBuffer, i: Int): Int = buffer.buffer.getInt(i) + buffer.count * 12 + 8 + buffer.offsetToMapBuffer

/**
 * The field is read only after both checks return, and in this order.
 */
fun getIntAttributeValue(attribute: IntAttribute): Int {
    attribute.checkIfComponentIsRecycled();
    attribute.checkIfComponentIsOld();
    return attribute.A00;
  }

/**
 * A missing key yields null and the cast then throws.
 */
fun getIntFromMap(o: Any, map: Map<Any, Any>): Int = ((map[o] as Number)).toInt()

/**
 * Masking with 0xFF stops sign extension, so byte -1 adds 0x00FF0000 rather than 0xFFFF0000.
 */
fun packBytes16(bs: ByteArray, i: Int, i1: Int): Int = i1 or ((bs[i].toInt() and 0xFF) shl 16)

// Keeps the low i3 bits of i2 combined with the top i1 bits of bs[i].
fun readBitField(bs: ByteArray, i: Int, i1: Int, i2: Int, i3: Int): Int = (-1 ushr (32 - i3)) and
            (i2 or ((bs[i].toInt() and 0xFF) shr (8 - i1)))

fun getIntAt(os: Array<Any?>, i: Int): Int = ((os[i] as Number)).toInt()

fun currentThreadId(): Long = Thread.currentThread().id

/**
 * Only mode 2 gets a deadline, one second ahead on the elapsedRealtime clock; every other mode
 * returns Long.MIN_VALUE + 1.
 */
fun computeDeadline(i: Int): Long = if (i == 2) SystemClock.elapsedRealtime() + 1000L  else -9223372036854775807L

/**
 * elapsedRealtime counts through deep sleep and ignores wall-clock changes, so the deadline is
 * unaffected by the user setting the time.
 */
fun computeDeadlineAfter(i: Int, l: Long): Long = if (i > 0) SystemClock.elapsedRealtime() + l  else -9223372036854775807L

/**
 * For l=0x01 and i=0x1AB only 0xAB is kept, giving 0xAB01.
 */
fun mixByteIntoLong(l: Long, i: Int): Long = l or ((i.toLong() and 0xFF) shl 8)

/**
 * Bit 32 is always set; l=2, l1=5 gives 0x0002000100000005. l1 is not masked, so bits of l1 at 32
 * or above overlap.
 */
fun packLongs(l: Long, l1: Long): Long = (l shl 48) or l1 or (1L shl 32)

/**
 * Caps at l1 first, then floors at 0: l=10, l1=4 gives 4; l=-3 gives 0.
 */
fun clampNonNegative(l: Long, l1: Long): Long = (0L).coerceAtLeast(l.coerceAtMost(l1))

/**
 * Throws NoSuchElementException when the iterator is exhausted.
 */
fun nextLong(iterator: Iterator<*>): Long = ((iterator.next() as Number)).toLong()

/**
 * The raw nanoTime reading is interpreted in the given unit; with NANOSECONDS the result is
 * monotonic milliseconds whose origin is arbitrary, so only differences mean anything.
 */
fun nowInMillis(unit: TimeUnit): Long = unit.toMillis(System.nanoTime())

/**
 * 0x80 becomes 2147483648, a positive long, because the byte is masked before shifting.
 */
fun readUnsignedByteShifted24(bs: ByteArray, i: Int): Long = (bs[i].toLong() and 0xFF) shl 24

/**
 * Only checks for null and throws with that message; the context is not cast.
 */
fun requireThemedContext(view: View): Context {
  return view.getContext()
    ?: throw NullPointerException(
      "null cannot be cast to non-null type com.facebook.react.uimanager.ThemedReactContext"
    )
}

fun getNonNullContext(view: View): Context = view.getContext()

/**
 * Mutates the caller's array as well as building the point; left=10, top=20 turns (15,25) into
 * (5,5).
 */
fun offsetPointByRect(rect: Rect, xy: IntArray): Point {
    xy[0] -= rect.left
    xy[1] -= rect.top
    return Point(xy[0], xy[1])
  }

/**
 * Rounds each side up to its alignment; width 1918 with alignment 16 gives (1933/16)*16 = 1920,
 * and already aligned sizes stay unchanged.
 */
fun alignVideoSize(
        capabilities: MediaCodecInfo.VideoCapabilities,
        width: Int,
        height: Int): Point {
    val widthAlignment: Int = capabilities.getWidthAlignment()
    val heightAlignment: Int = capabilities.getHeightAlignment()
    return Point(
        ((width + widthAlignment - 1) / widthAlignment) * widthAlignment,
        ((height + heightAlignment - 1) / heightAlignment) * heightAlignment)
  }

fun newContentUriBuilder(): Uri.Builder = Uri.Builder().scheme("content")

fun makePair(o: Any?, l: Long): android.util.Pair<Any?, Long> = android.util.Pair(o, l)

fun getDecorView2(activity: Activity): View = activity.window.decorView

fun getEntryAt(aw: EntryTable, i: Int): TableItem = aw.items[i]

/**
 * The removed node's next link is cleared and the new head's prev is nulled; when no node follows,
 * tail is cleared too so both ends stay consistent.
 */
fun pollFirstNode(f: NodeQueue): QueueNode? {
    if (f.isEmpty()) {
      return null
    }
    val z: QueueNode? = f.head
    val l: LinkedQueueNode = (z as LinkedQueueNode)
    val next = l.next
    l.next = null
    f.head = next
    if (next == null) {
      f.tail = null
    } else {
      next.prev = null
    }
    return z
  }

fun getVector3AttributeValue(attribute: Vector3Attribute): WatchedVector3 {
    attribute.checkIfComponentIsRecycled();
    attribute.checkIfComponentIsOld();
    return attribute.A00;
  }

/**
 * When bit value 2 is set in i, the given config is ignored and a fresh SamplerConfig() is used.
 */
fun defaultSamplerConfig(config: SamplerConfig, i: Int): SamplerConfig = if (i and 2 != 0) SamplerConfig() else config

/**
 * The cast fails if the manager returns null for that class.
 */
fun findSceneObjectSystem(manager: SystemManager, factory: ReflectionFactory): SceneObjectSystem = manager.findSystem(
        factory.getOrCreateKotlinClass(SceneObjectSystem::class.java)) as SceneObjectSystem

/**
 * Decodes with the platform default charset.
 */
fun wrapReader(stream: InputStream): BufferedReader = InputStreamReader(stream).buffered()

fun boxedFalse(): Boolean = false

fun boxedTrue(): Boolean = true

fun getBooleanProp(map: ReadableMap, s: String): Boolean = map.getBoolean(s)

fun getEnumAttributeValue(attribute: EnumAttribute): Enum<*>? {
    attribute.checkIfComponentIsRecycled();
    attribute.checkIfComponentIsOld();
    return attribute.A00;
  }

/**
 * Builds but does not throw; a null argument gives the message "null".
 */
fun illegalArgument(o: Any?): IllegalArgumentException = IllegalArgumentException(o.toString())

fun closedStateException(): IllegalStateException = IllegalStateException("closed")

fun getIntProp(map: ReadableMap, s: String): Int = map.getInt(s)

/**
 * A nonzero int flag precedes the object; on zero nothing more is consumed, so the writer must
 * have written the same flag.
 */
fun readNullableParcelable(parcel: Parcel, creator: Parcelable.Creator<*>): Any? = if (parcel.readInt() != 0) creator.createFromParcel(parcel)  else null

/**
 * o must be an array; a String array and 5 give a new String[5] of nulls.
 */
fun newArrayLike(o: Any, i: Int): Any = java.lang.reflect.Array.newInstance(o.javaClass.componentType, i)

/**
 * getDeclaredField skips superclasses, and get(null) works only for static fields.
 */
fun getStaticFieldValue(s: String, c: Class<*>): Any? = c.getDeclaredField(s).get(null)

/**
 * Throws on an empty list.
 */
fun getFirstElement(list: List<*>): Any? = list.get(0)

fun randomUuidString(): String = UUID.randomUUID().toString()

fun substringChecked(i: Int, i1: Int, s: String): String = s.substring(i, i1)

fun replaceChars(s: String, c: Char, c1: Char): String = s.replace(c, c1)

/**
 * The builder itself keeps the appended digits.
 */
fun appendIntToString(builder: StringBuilder, i: Int): String = builder.append(i).toString()

fun toStringBuilder(o: Any?): StringBuilder = StringBuilder().append(o)

fun keyIterator(map: Map<*, *>): Iterator<*> = map.keys.iterator()

fun nextEntry(iterator: Iterator<*>): MutableMap.MutableEntry<*, *> = (iterator.next() as MutableMap.MutableEntry<*, *>)

/**
 * If o equals o2, the second put overwrites and the map has one entry.
 */
fun mapOfPairs(
        o: Any?, o1: Any?, o2: Any?, o3: Any?): Map<Any?, Any?> = Collections
        .unmodifiableMap(HashMap<Any?, Any?>(2).apply {
          this.put(o, o1)
          this.put(o2, o3)
        })

fun newAtomicFalse(): AtomicBoolean = AtomicBoolean(false)

fun newZeroCounter(): AtomicInteger = AtomicInteger(0)

fun getKotlinClassOf(o: Any): KClass<*> = Reflection.getOrCreateKotlinClass(o.javaClass)

/**
 * Fills a one-pixel-tall strip from x to x+length on row y.
 */
fun drawHorizontalLine(canvas: Canvas, paint: android.graphics.Paint, x: Int, y: Int, length: Int) {
    canvas.drawRect(
        x.toFloat(),
        y.toFloat(),
        (x + length).toFloat(),
        (y + 1).toFloat(),
        paint,
    )
  }

/**
 * The message carries i as what and o as obj and is handled on the handler's looper thread; the
 * send result is ignored.
 */
fun postMessageWithObj(handler: Handler, o: Any?, i: Int) {
    handler.sendMessage(handler.obtainMessage(i, o))
  }

/**
 * Flags 0 make the call synchronous, and readException rethrows any exception the remote side
 * wrote into the reply.
 */
fun transactAndReadException(binder: IBinder, parcel: Parcel, parcel1: Parcel) {
    binder.transact(101, parcel, parcel1, 0)
    parcel1.readException()
  }

fun appendViewId(view: View, builder: StringBuilder) {
    builder.append(view.id)
  }

fun dispatchIfMatched(
        listenerHost: ListenerHost,
        target: DispatchTarget,
        o: Any?,
        o1: Any,
        set: Set<Any?>) {
    // canDispatch runs only when set contains o, because && short-circuits.
    if (set.contains(o) && EventDispatcher.canDispatch(listenerHost, o1.javaClass, target.javaClass)) {
      EventDispatcher.dispatch(listenerHost, target)
    }
  }

fun forwardToOwner(v: LogSink, s: String) {
    LogSink.write(v, s)
  }

fun resetVector4Attributes(material: SceneMaterial, s: String, s1: String) {
    material.setAttribute(s, Vector4(0.0f))
    material.setAttribute(s1, Vector4(0.0f))
  }

/**
 * An existing path, even a plain file, is left as is, and a failed mkdirs is not reported.
 */
fun ensureDirectory(file: File) {
    if (!file.exists()) {
      file.mkdirs()
    }
  }

/**
 * slots must have more entries than the largest ordinal used.
 */
fun setEnumSlotDefault(e: Enum<*>, slots: IntArray) {
    slots[e.ordinal] = 7
  }

fun setEnumSlot(e: Enum<*>, slots: IntArray, i: Int) {
    slots[e.ordinal] = i
  }

fun requireNonNullArguments(o: Any, i: Int, o1: Any) {
    // Both values are declared non-null, so they are checked on entry.
  }

fun addPairTo(o: Any?, o1: Any?, collection: AbstractCollection<in Pair<Any?, Any?>>) {
    collection.add(Pair(o, o1))
  }

/**
 * Stores o's string form, so a nested JSONObject ends up as a text value.
 */
fun putStringField(o: Any, s: String, obj: JSONObject) {
    obj.put(s, o.toString())
  }

fun putLongValue(o: Any?, map: MutableMap<Any?, in Any>, l: Long) {
    map.put(o, l)
  }

/**
 * The first parameter becomes the exception message while the second is passed first to the
 * logger.
 */
fun logSoftException(s: String, s1: String) {
    ReactSoftExceptionLogger.A00(s1, IllegalStateException(s))
  }

/**
 * s="[", i=3, s1="]" appends "[3]".
 */
fun appendSandwich(s: String, s1: String, builder: StringBuilder, i: Int) {
    builder.append(s).append(i).append(s1)
  }

/**
 * Hex is unsigned lowercase: "0x" with 255 gives "0xff", and -1 gives "ffffffff".
 */
fun appendHex(s: String, builder: StringBuilder, i: Int) {
    builder.append(s).append(Integer.toHexString(i))
  }

/**
 * Advances by one entry and discards the value; non-entry elements throw ClassCastException.
 */
fun skipEntryValue(iterator: Iterator<*>) {
    (iterator.next() as MutableMap.MutableEntry<*, *>).value
  }

/**
 * Fills the two arrays in parallel at index i, so both must be longer than i and the value must be
 * OnnxTensorLike.
 */
fun storeTensorHandle(
        entry: Map.Entry<*, *>,
        ls: LongArray,
        os: Array<Any?>,
        i: Int) {
    os[i] = entry.key
    ls[i] = ((entry.value) as OnnxTensorLike).nativeHandle
  }

/**
 * put replaces existing keys, so calling several of these fillers builds their union; mixBlendMode
 * and nativeID repeat putBasicPropTypes with the same types.
 */
fun putAccessibilityPropTypes(map: MutableMap<String, String>) {
    map.put("importantForAccessibility", "String")
    map.put("mixBlendMode", "String")
    map.put("nativeBackgroundAndroid", "Map")
    map.put("nativeForegroundAndroid", "Map")
    map.put("nativeID", "String")
    map.put("needsOffscreenAlphaCompositing", "boolean")
    map.put("nextFocusDown", "number")
    map.put("nextFocusForward", "number")
    map.put("nextFocusLeft", "number")
    map.put("nextFocusRight", "number")
    map.put("nextFocusUp", "number")
    map.put("onClick", "boolean")
  }

fun putRenderPropTypes(map: MutableMap<String, String>) {
    map.put("removeClippedSubviews", "boolean")
    map.put("renderToHardwareTextureAndroid", "boolean")
  }

fun putTextInputPropTypes(map: MutableMap<String, String>) {
    map.put("secureTextEntry", "boolean")
    map.put("selectTextOnFocus", "boolean")
    map.put("selectionColor", "Color")
    map.put("selectionHandleColor", "Color")
    map.put("shadowColor", "Color")
    map.put("showSoftInputOnFocus", "boolean")
    map.put("submitBehavior", "String")
    map.put("testID", "String")
    map.put("textAlign", "String")
    map.put("textAlignVertical", "String")
    map.put("textDecorationLine", "String")
    map.put("transform", "Array")
    map.put("transformOrigin", "Array")
  }

fun putBorderPropTypes(map: MutableMap<String, String>) {
    map.put("borderStartWidth", "number")
    map.put("borderStyle", "String")
    map.put("borderTopColor", "Color")
    map.put("borderTopLeftRadius", "number")
    map.put("borderTopRightRadius", "number")
  }

fun putBasicPropTypes(map: MutableMap<String, String>) {
    map.put("mixBlendMode", "String")
    map.put("nativeID", "String")
  }

/**
 * The current thread must hold the read lock, or IllegalMonitorStateException is thrown.
 */
fun unlockRead(lock: ReentrantReadWriteLock) {
    lock.readLock().unlock()
  }

/**
 * Tests the low bit, so -3 counts as odd, where -3 % 2 would give -1.
 */
fun isOddFlag(i: Int): Boolean = (i and 1) == 1

fun isOne(i: Int): Boolean = i == 1

fun isLooperAlive(looper: Looper): Boolean = looper.getThread().isAlive()

/**
 * A null or non-Boolean obj makes the cast throw.
 */
fun getMessageBoolean(message: Message): Boolean = ((message.obj) as Boolean)

fun getPairBoolean(pair: android.util.Pair<*, *>): Boolean = ((pair.first) as Boolean)

fun getBooleanAttributeValue(attribute: BooleanAttribute): Boolean {
    attribute.checkIfComponentIsRecycled();
    attribute.checkIfComponentIsOld();
    return attribute.A00;
  }

/**
 * Null gives false; any non-Boolean throws ClassCastException.
 */
fun unboxBooleanOrFalse(o: Any?): Boolean {
    return o as Boolean? ?: false
  }

fun containsInt(collection: AbstractCollection<in Int>, i: Int): Boolean = collection.contains(i)

fun setContainsInt(set: Set<*>, i: Int): Boolean = set.contains(i)

fun ordinalArray(e: Enum<*>): IntArray = intArrayOf(e.ordinal)

/**
 * Follows the Collection.toArray(T[]) contract: os is filled if large enough, otherwise a new
 * array of the same type is returned.
 */
fun toTypedArray(collection: Collection<*>, os: Array<Any?>): Array<Any?> = collectionToArray(collection, os)

/**
 * Truncates or pads with nulls; a size-3 array copied to 5 gains two nulls.
 */
fun copyArrayOf(os: Array<Any?>, i: Int): Array<Any?> = os.copyOf(i)
