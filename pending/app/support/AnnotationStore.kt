/*
 * Stores an append-only sequence of keyed entries of mixed types in parallel arrays, and turns
 * them into strings. Every put appends the key to stringValues, one type code to typeBytes and one
 * slot number to intValues, so entry i sits at position i in all three. The value itself goes to
 * longValues (ints, longs and booleans), doubleValues, or objectValues (strings and arrays). Typed
 * getters go through checkType before reading the slot. getValueAsString formats one entry behind
 * a one-entry cache, and getKeyValues and getTypes build lists that stay cached until the next put
 * or reset.
 */
package app.support

// Key/value annotation store: each entry records a type code in typeBytes and,
// in intValues, the slot of its value inside the array for that type.
abstract class AnnotationStore {
    /**
     * Per-entry slot number into whichever value array the entry's type code selects; filled up to
     * intCount and grown by appendIndex.
     */
    var intValues: IntArray
    /**
     * Shared backing array for codes 2, 3 and 8, since putInt, putLong and putBoolean all write
     * here and only typeBytes tells them apart. For example, putInt("a", 5) then putLong(7, "b")
     * gives longValues [5, 7], typeBytes [2, 3] and intValues [0, 1], and getLong(0) then throws
     * because entry 0 has code 2.
     */
    var longValues: LongArray
    /**
     * Count of used slots in doubleValues; putDouble grows that array inline rather than through a
     * helper.
     */
    var doubleCount: Int = 0
    var doubleValues: DoubleArray
    /**
     * Holds string values (code 1) and array values (codes 4, 5, 7, 9, 10); callers cast what
     * getObject returns back to the expected type.
     */
    val objectValues: ArrayList<Any>
    /**
     * This list holds the keys, one per entry, which getKey reads back by entry index.
     */
    val stringValues: ArrayList<String>
    /**
     * One type code per entry; byteCount is the entry count and the bound that getType enforces.
     */
    var typeBytes: ByteArray
    var byteCount: Int = 0
    var longCount: Int = 0
    /**
     * lastIndex and cachedString form a one-entry cache for getValueAsString; reset returns them
     * to -1 and null.
     */
    var lastIndex: Int = -1
    var cachedString: String? = null
    var intCount: Int = 0

    /**
     * Built lazily by getKeyValues and getTypes; addKey and addArrayKey clear both on every put,
     * so a list built before a put is not returned after it.
     */
    var cachedKeyValues: List<String>? = null
    var cachedTypes: List<Int>? = null

    /**
     * Per-entry arrays start at 20 slots and the long and double arrays at 15; each grows by a
     * factor of 1.4 when full.
     */
    constructor() {
        intValues = IntArray(20)
        longValues = LongArray(15)
        doubleValues = DoubleArray(15)
        stringValues = SharedHelpers.newArrayList()
        objectValues = SharedHelpers.newArrayList()
        typeBytes = ByteArray(20)
        intCount = 0
    }

    private fun appendLong(value: Long): Int {
        if (longCount == longValues.size) {
            // The size grows by 1.4 and is truncated by toInt, so 15 becomes 21 and then 29.
            val newSize = (longValues.size * 1.4).toInt()
            longValues = longValues.copyOf(newSize)
        }
        // The slot is the position before the increment, and the caller stores it in intValues.
        val index = longCount
        longValues[longCount++] = value
        return index
    }

    private fun appendType(type: Byte) {
        if (byteCount == typeBytes.size) {
            // The zero check restarts an empty array at 20, since 0 * 1.4 would stay 0; after that
            // 20 grows to 28, then 39.
            val newSize = if (typeBytes.size == 0) 20 else (typeBytes.size * 1.4).toInt()
            typeBytes = typeBytes.copyOf(newSize)
        }
        typeBytes[byteCount++] = type
    }

    private fun appendIndex(index: Int) {
        if (intCount == intValues.size) {
            val newSize = if (intValues.size == 0) 20 else (intValues.size * 1.4).toInt()
            intValues = intValues.copyOf(newSize)
        }
        intValues[intCount++] = index
    }

    /**
     * Every typed getter passes through here. getType rejects an index outside 0 until byteCount
     * with IndexOutOfBoundsException. When the codes differ, this throws an illegal-argument
     * exception naming the index, the requested code and the stored code.
     */
    private fun checkType(index: Int, requestedType: Int) {
        val actualType = getType(index)
        if (actualType != requestedType) {
            val sb = SharedHelpers.newStringBuilder()
            sb.append("Wrong annotation type requested at index ")
                .append(index)
                .append(". Requested type was ")
                .append(requestedType)
            val message = StringUtils.appendActualType(" but actual stored type is ", sb, actualType)
            throw SharedHelpers.illegalArgument(message)
        }
    }

    open fun getDouble(index: Int): Double {
        checkType(index, 6)
        // For code 6, intValues points into doubleValues rather than longValues.
        val idx = intValues[index]
        return doubleValues[idx]
    }

    open fun getInt(index: Int): Int {
        checkType(index, 2)
        // The value was widened to Long by putInt, so narrowing with toInt gives back the original
        // Int.
        return longValues[intValues[index]].toInt()
    }

    open fun getType(index: Int): Int {
        if (index < 0 || index >= byteCount) {
            throw IndexOutOfBoundsException()
        }
        return typeBytes[index].toInt()
    }

    /**
     * Takes the value before the key, unlike the other puts. The key is appended first, then the
     * value, type and slot, keeping the three per-entry arrays aligned. The return value is taken
     * from stringValues, the key list.
     */
    open fun putLong(value: Long, key: String): Int {
        addKey(this, key)
        val valueIndex = appendLong(value)
        appendType(3)
        appendIndex(valueIndex)
        return SharedHelpers.lastIndex(stringValues)
    }

    open fun putDouble(key: String, value: Double): Int {
        addKey(this, key)
        // Same 1.4 growth as appendLong, but done inline for the double array.
        if (doubleCount == doubleValues.size) {
            val newSize = (doubleValues.size * 1.4).toInt()
            doubleValues = doubleValues.copyOf(newSize)
        }
        val index = doubleCount
        doubleValues[doubleCount++] = value
        appendType(6)
        appendIndex(index)
        return SharedHelpers.lastIndex(stringValues)
    }

    open fun putInt(key: String, value: Int): Int {
        addKey(this, key)
        val valueIndex = appendLong(value.toLong())
        appendType(2)
        appendIndex(valueIndex)
        return SharedHelpers.lastIndex(stringValues)
    }

    open fun putString(key: String, value: String): Int {
        addKey(this, key)
        // String values go into objectValues as code 1 entries, not into stringValues with the
        // keys.
        objectValues.add(value)
        appendType(1)
        appendIndex(SharedHelpers.remainingAfter(objectValues, 1))
        return SharedHelpers.remainingAfter(stringValues, 1)
    }

    open fun putBoolean(key: String, value: Boolean): Int {
        addKey(this, key)
        // Booleans are kept as 1L or 0L in the shared long array under code 8.
        val valueIndex = appendLong(if (value) 1L else 0L)
        appendType(8)
        appendIndex(valueIndex)
        return SharedHelpers.lastIndex(stringValues)
    }

    open fun putDoubleArray(key: String, value: DoubleArray): Int {
        addArrayKey(this, value, key)
        // The array is cloned, so later changes to the caller's array do not alter the stored
        // entry.
        objectValues.add(value.clone())
        return appendArrayEntry(this, objectValues, stringValues, 7)
    }

    open fun putIntArray(key: String, value: IntArray): Int {
        addArrayKey(this, value, key)
        objectValues.add(AsyncUtils.copyIntArray(value, value.size))
        return appendArrayEntry(this, objectValues, stringValues, 5)
    }

    open fun putLongArray(key: String, value: LongArray): Int {
        addArrayKey(this, value, key)
        objectValues.add(value.clone())
        return appendArrayEntry(this, objectValues, stringValues, 10)
    }

    open fun putStringArray(key: String, value: Array<String>): Int {
        addArrayKey(this, value, key)
        objectValues.add(CommonUtils.copyArrayOf(value, value.size))
        return appendArrayEntry(this, objectValues, stringValues, 4)
    }

    open fun putBooleanArray(key: String, value: BooleanArray): Int {
        addArrayKey(this, value, key)
        objectValues.add(value.clone())
        return appendArrayEntry(this, objectValues, stringValues, 9)
    }

    open fun getLong(index: Int): Long {
        checkType(index, 3)
        return longValues[intValues[index]]
    }

    /**
     * Both lists come from the cached getters, so repeated calls between puts reuse the same
     * lists.
     */
    open fun getKeysAndTypes(): android.util.Pair<List<String>, List<Int>> {
        return AndroidCompatUtil.pairOf(getKeyValues(), getTypes())
    }

    /**
     * No type check here: any index valid for the key list is accepted.
     */
    open fun getKey(index: Int): String {
        return stringValues[index]
    }

    /**
     * A negative index is rejected before any lookup. Asking for the same index twice in a row
     * returns the cached string. Otherwise lastIndex is updated first and the entry is formatted
     * according to its type code.
     */
    open fun getValueAsString(index: Int): String {
        if (index < 0) {
            throw AndroidCompatUtil.newException("Attempting to get an nnotation value from the empty list")
        }
        if (index == lastIndex && cachedString != null) {
            return cachedString!!
        }
        lastIndex = index
        val type = getType(index)
        val result = when (type) {
            1 -> {
                synchronized(this) {
                    getObject(this, index, 1) as String
                }
            }
            2 -> getInt(index).toString()
            3 -> getLong(index).toString()
            4 -> {
                // Every element is followed by ",,,", including the last, so [1, 2] builds
                // 1,,,2,,, and an empty array yields the empty string.
                val array = getStringArray(index)
                val size = array.size
                if (size == 0) {
                    ""
                } else {
                    val sb = SharedHelpers.newStringBuilder()
                    for (i in 0 until size) {
                        sb.append(array[i]).append(",,,")
                    }
                    StringUtils.builderToString(sb)
                }
            }
            5 -> {
                val array = getIntArray(index)
                val size = array.size
                if (size == 0) {
                    ""
                } else {
                    val sb = SharedHelpers.newStringBuilder()
                    for (i in 0 until size) {
                        sb.append(array[i]).append(",,,")
                    }
                    StringUtils.builderToString(sb)
                }
            }
            6 -> getDouble(index).toString()
            7 -> {
                val array = getDoubleArray(index)
                val size = array.size
                if (size == 0) {
                    ""
                } else {
                    val sb = SharedHelpers.newStringBuilder()
                    for (i in 0 until size) {
                        sb.append(array[i]).append(",,,")
                    }
                    StringUtils.builderToString(sb)
                }
            }
            8 -> getBoolean(index).toString()
            9 -> {
                val array = getBooleanArray(index)
                val size = array.size
                if (size == 0) {
                    ""
                } else {
                    val sb = SharedHelpers.newStringBuilder()
                    for (i in 0 until size) {
                        sb.append(array[i]).append(",,,")
                    }
                    StringUtils.builderToString(sb)
                }
            }
            10 -> {
                val array = getLongArray(index)
                val size = array.size
                if (size == 0) {
                    ""
                } else {
                    val sb = SharedHelpers.newStringBuilder()
                    for (i in 0 until size) {
                        sb.append(array[i]).append(",,,")
                    }
                    StringUtils.builderToString(sb)
                }
            }
            else -> {
                // Any code outside 1 to 10 ends in an exception, and nothing is cached for it.
                throw CollectionUtils.wrap("Type $type is not supported yet")
            }
        }
        // The string is kept for the next call with the same index.
        cachedString = result
        return result
    }

    /**
     * With no entries this returns EmptyLists.EMPTY without caching it. Otherwise each code is
     * copied into a new list, which is cached until the next put or reset.
     */
    open fun getTypes(): List<Int> {
        if (cachedTypes != null) {
            return cachedTypes!!
        }
        if (byteCount == 0) {
            return EmptyLists.EMPTY
        }
        val list = CollectionUtils.newArrayListWithCapacity<Int>(byteCount)
        for (i in 0 until byteCount) {
            StringUtils.addToList(list, typeBytes[i])
        }
        cachedTypes = list
        return list
    }

    // Keys and their string values, alternating.
    open fun getKeyValues(): List<String> {
        if (cachedKeyValues != null) {
            return cachedKeyValues!!
        }
        if (byteCount == 0) {
            return EmptyLists.EMPTY
        }
        // Capacity of twice the entry count fits one key plus one formatted value per entry.
        val list = CollectionUtils.newArrayListWithCapacity<String>(byteCount * 2)
        // The entry count is read once under the lock, and the loop runs to that count.
        val count = synchronized(this) { byteCount }
        for (index in 0 until count) {
            list.add(getKey(index))
            list.add(getValueAsString(index))
        }
        cachedKeyValues = list
        return list
    }

    /**
     * Counts drop to zero and the lists are cleared, but the backing arrays keep their grown
     * capacity for reuse. Both list caches and the single-value cache are dropped.
     */
    open fun reset() {
        cachedKeyValues = null
        cachedTypes = null
        byteCount = 0
        stringValues.clear()
        objectValues.clear()
        longCount = 0
        doubleCount = 0
        cachedString = null
        lastIndex = -1
        intCount = 0
    }

    open fun getBoolean(index: Int): Boolean {
        checkType(index, 8)
        val longVal = longValues[intValues[index]]
        // The stored long is reduced to its sign (-1, 0 or 1) and passed to StringUtils.isOne;
        // putBoolean only ever stores 0 or 1.
        return StringUtils.isOne(if (longVal < 0) -1 else if (longVal == 0L) 0 else 1)
    }

    /**
     * Array getters go through getObject, which type-checks first and then casts whatever
     * objectValues holds at the slot.
     */
    open fun getDoubleArray(index: Int): DoubleArray {
        return getObject(this, index, 7) as DoubleArray
    }

    open fun getIntArray(index: Int): IntArray {
        return getObject(this, index, 5) as IntArray
    }

    open fun getLongArray(index: Int): LongArray {
        return getObject(this, index, 10) as LongArray
    }

    open fun getStringArray(index: Int): Array<String> {
        return getObject(this, index, 4) as Array<String>
    }

    open fun getBooleanArray(index: Int): BooleanArray {
        return getObject(this, index, 9) as BooleanArray
    }

    companion object {
        fun addKey(store: AnnotationStore, key: String): ArrayList<String> {
            store.cachedKeyValues = null
            store.cachedTypes = null
            val list = store.stringValues
            list.add(key)
            return list
        }

        /**
         * Behaves like addKey: it clears both list caches and appends the key.
         */
        fun addArrayKey(store: AnnotationStore, array: Any, key: String): ArrayList<String> {
            store.cachedKeyValues = null
            store.cachedTypes = null
            val list = store.stringValues
            list.add(key)
            return list
        }

        /**
         * Called right after the array is added to objectValues, so its slot is the last position
         * of objectList. The return value is the new key's position, the size of stringList minus
         * one.
         */
        fun appendArrayEntry(store: AnnotationStore, objectList: java.util.AbstractCollection<*>, stringList: java.util.AbstractCollection<*>, type: Byte): Int {
            store.appendType(type)
            store.appendIndex(objectList.size - 1)
            return stringList.size - 1
        }

        /**
         * Shared by the string and array getters: checkType first, then objectValues at the slot
         * that intValues gives for the entry.
         */
        fun getObject(store: AnnotationStore, index: Int, requestedType: Int): Any {
            store.checkType(index, requestedType)
            return store.objectValues[store.intValues[index]]
        }
    }
}
