/*
 * Makes every open method of AnnotationStore lock on the instance, by overriding each one as a
 * synchronized call to the base version. The base class calls its own open methods internally,
 * such as checkType calling getType and getKeyValues calling getKey and getValueAsString. Those
 * calls re-enter the same monitor, which JVM locks allow. The synchronized(this) blocks in the
 * base class use this same monitor, so a whole getKeyValues pass runs under one lock.
 */
package app.support

class SynchronizedAnnotationStore : AnnotationStore() {

    @Synchronized
    override fun getDouble(index: Int): Double {
        return super.getDouble(index)
    }

    @Synchronized
    override fun getInt(index: Int): Int {
        return super.getInt(index)
    }

    @Synchronized
    override fun getType(index: Int): Int {
        return super.getType(index)
    }

    /**
     * Each put holds the lock across the key, value, type and slot appends, so no other
     * synchronized call on this store runs between the key append and the slot append.
     */
    @Synchronized
    override fun putLong(value: Long, key: String): Int {
        return super.putLong(value, key)
    }

    @Synchronized
    override fun putDouble(key: String, value: Double): Int {
        return super.putDouble(key, value)
    }

    @Synchronized
    override fun putInt(key: String, value: Int): Int {
        return super.putInt(key, value)
    }

    @Synchronized
    override fun putString(key: String, value: String): Int {
        return super.putString(key, value)
    }

    @Synchronized
    override fun putBoolean(key: String, value: Boolean): Int {
        return super.putBoolean(key, value)
    }

    @Synchronized
    override fun putDoubleArray(key: String, value: DoubleArray): Int {
        return super.putDoubleArray(key, value)
    }

    @Synchronized
    override fun putIntArray(key: String, value: IntArray): Int {
        return super.putIntArray(key, value)
    }

    @Synchronized
    override fun putLongArray(key: String, value: LongArray): Int {
        return super.putLongArray(key, value)
    }

    @Synchronized
    override fun putStringArray(key: String, value: Array<String>): Int {
        return super.putStringArray(key, value)
    }

    @Synchronized
    override fun putBooleanArray(key: String, value: BooleanArray): Int {
        return super.putBooleanArray(key, value)
    }

    @Synchronized
    override fun getLong(index: Int): Long {
        return super.getLong(index)
    }

    /**
     * Both lists are built under one lock, so the keys, formatted values and types describe the
     * same set of entries.
     */
    @Synchronized
    override fun getKeysAndTypes(): android.util.Pair<List<String>, List<Int>> {
        return super.getKeysAndTypes()
    }

    @Synchronized
    override fun getKey(index: Int): String {
        return super.getKey(index)
    }

    @Synchronized
    override fun getValueAsString(index: Int): String {
        return super.getValueAsString(index)
    }

    @Synchronized
    override fun getTypes(): List<Int> {
        return super.getTypes()
    }

    @Synchronized
    override fun getKeyValues(): List<String> {
        return super.getKeyValues()
    }

    /**
     * Reset takes the lock, so it cannot interleave with a put or a list build running through
     * these overrides.
     */
    @Synchronized
    override fun reset() {
        super.reset()
    }

    @Synchronized
    override fun getBoolean(index: Int): Boolean {
        return super.getBoolean(index)
    }

    @Synchronized
    override fun getDoubleArray(index: Int): DoubleArray {
        return super.getDoubleArray(index)
    }

    @Synchronized
    override fun getIntArray(index: Int): IntArray {
        return super.getIntArray(index)
    }

    @Synchronized
    override fun getLongArray(index: Int): LongArray {
        return super.getLongArray(index)
    }

    @Synchronized
    override fun getStringArray(index: Int): Array<String> {
        return super.getStringArray(index)
    }

    @Synchronized
    override fun getBooleanArray(index: Int): BooleanArray {
        return super.getBooleanArray(index)
    }

    constructor(unused: Int) : this()
}
