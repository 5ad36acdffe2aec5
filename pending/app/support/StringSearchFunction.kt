/*
 * Position takes priority over candidate order: each index is tried in turn, and at each index the
 * first matching candidate in list order wins.
 */
package app.support

/**
 * For [kind] 0, finds the first candidate string that occurs in the text at or after the
 * start index; otherwise combines the two arguments.
 */
class StringSearchFunction(
    val candidates: Any,
    val kind: Int,
) : (Any?, Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        if (kind != 0) {
            return (p1 as CoroutineContextType2).combine(p2 as CoroutineContextType2)
        }

        val array = candidates as List<String>

        val charSequence = p1 as CharSequence
        val startIndex = BinderUtils.intValue(p2)

        // A single candidate goes through TextSearch.indexOf instead of the per-position loop; a
        // negative result means no match and gives null.
        if (array.size == 1) {
            val single = ListUtils.single(array) as String
            val index = TextSearch.indexOf(charSequence, single, startIndex, false)
                .takeIf { it >= 0 } ?: return null
            val pair = ValueHelpers.indexedPair(single, index)
            // The result pairs pair.first with the matched candidate's length.
            return ContextUtils.matchPair(pair.first, (pair.second as String).length)
        }

        val fromIndex = startIndex.coerceAtLeast(0)
        val lastIndex = ProgressionMath.lastElement(fromIndex, charSequence.length, 1)

        // Strings use String.regionMatches directly; other CharSequences go through
        // TextSearch.regionMatchesAt with case sensitivity kept.
        if (charSequence is String) {
            for (currentIndex in fromIndex..lastIndex) {
                // For example, candidates ["bc", "b"] in "abc" from 0: nothing starts at 0, and at
                // 1 "bc" is tried first and wins with length 2.
                array.firstOrNull { str ->
                    str.regionMatches(0, charSequence, currentIndex, str.length)
                }?.let {
                    val pair = ValueHelpers.indexedPair(it, currentIndex)
                    return ContextUtils.matchPair(pair.first, (pair.second as String).length)
                }
            }
            return null
        }

        for (currentIndex in fromIndex..lastIndex) {
            array.firstOrNull { str ->
                TextSearch.regionMatchesAt(str, charSequence, 0, currentIndex, str.length, false)
            }?.let {
                val pair = ValueHelpers.indexedPair(it, currentIndex)
                return ContextUtils.matchPair(pair.first, (pair.second as String).length)
            }
        }
        return null
    }
}
