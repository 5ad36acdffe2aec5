/*
 * Adapts two kinds of source to one Iterator. Kind 0 yields an ArrayMapEntry for each position of
 * a key array, paired with a parallel value array. Kind 1 pulls items lazily from a
 * GeneratorSequence, computing each one only when hasNext or next first needs it.
 */
package app.support

// Kind 0 walks parallel value/key arrays; kind 1 drives a GeneratorSequence,
// where index -2 means not started, -1 means the next item is still to be computed,
// 0 means exhausted and 1 means an item is ready.
internal class SequenceIterator private constructor(
    private val kind: Int,
    private var index: Int,
    private var current: Any?,
    private val source: Any?,
) : Iterator<Any?> {
    /**
     * The keys go into current and the values into source, so hasNext stops at the key array's
     * length.
     */
    constructor(os: Array<Any?>, ss: Array<String>) : this(0, 0, ss, os)
    constructor(l: GeneratorSequence) : this(1, -2, null, l)

    /**
     * The first item comes from initial(), and each later one from step() applied to the item last
     * returned. A null result leaves index at 0, which never triggers another advance.
     */
    private fun advance() {
        val l = source as GeneratorSequence
        val o: Any? = if (index == -2) {
            l.initial()
        } else {
            l.step(current!!)
        }
        current = o
        index = if (o == null) 0 else 1
    }

    override fun hasNext(): Boolean {
        when (kind) {
            0 -> return index < (current as Array<*>).size
            else -> {
                if (index < 0) {
                    advance()
                }
                if (index == 1) {
                    return true
                }
                return false
            }
        }
    }

    override fun next(): Any? {
        when (kind) {
            0 -> {
                val i = index
                index = i + 1
                return ArrayMapEntry(source as Array<Any?>, current as Array<String>, i)
            }
            else -> {
                if (index < 0) {
                    advance()
                }
                if (index == 0) throw CollectionUtils.newNoSuchElement()
                val o = current
                // Setting -1 defers computing the following item to the next call, while current
                // keeps this item as the input for step().
                index = -1
                return o as Any?
            }
        }
    }
}
