/*
 * Turns color stops into stops with a concrete offset and color, in three passes. resolveStops
 * converts each given offset with resolveOffset and clamps it so offsets never decrease. It then
 * spreads unpositioned stops evenly between positioned neighbours. Last, it replaces each
 * colorless hint with generated stops whose colors follow a power curve. Both shader factories
 * call it with their gradient length as total.
 */
package app.support

import java.util.AbstractCollection

object GradientStopResolver {
    /**
     * Returns null for a missing value. A nonzero unit returns rv.scaled(1.0f) as is; any other
     * unit goes through EdgeInsetsSetter.normalize and is divided by total, so a zero total yields
     * an infinite or NaN offset.
     */
    fun resolveOffset(rv: BorderRadiusValue?, total: Float): Float? {
        rv ?: return null
        return if (rv.unit != 0) rv.scaled(1.0f) else EdgeInsetsSetter.normalize(rv.scaled(0f)) / total
    }

    fun addStop(list: AbstractCollection<ResolvedStop>, idx: Float, distance: Float, start: Float) {
        // The stop sits idx of the way along a span of length distance that begins at start; its
        // color stays null for the curve pass to fill.
        list.add(ResolvedStop(idx * distance + start, null))
    }

    fun resolveStops(list: List<ColorStop>, total: Float): ArrayList<ResolvedStop> {
        val resolved = Array(list.size) { ResolvedStop(null, null) }
        // Seeds the running maximum with the first stop's offset, or 0. list[0] throws on an empty
        // list, so at least one stop is required.
        var lastOffset: Float = resolveOffset(list[0].offset, total) ?: 0f
        var hasUnresolved = false

        list.forEachIndexed { i, cs ->
            var offset = resolveOffset(cs.offset, total)
            // Only the first stop and the one at CollectionUtils.indexFromEnd(list, 1) get
            // defaults (0 and 1); other unpositioned stops stay ResolvedStop(null, null) until the
            // next pass.
            if (offset == null) {
                if (i == 0) offset = 0f
                else if (i == CollectionUtils.indexFromEnd(list, 1)) offset = 1f
                else {
                    hasUnresolved = true
                    return@forEachIndexed
                }
            }
            // Clamping keeps offsets non-decreasing: stops given as 0.5 then 0.3 resolve to 0.5
            // and 0.5.
            lastOffset = Math.max(offset!!, lastOffset)
            resolved[i] = ResolvedStop(lastOffset, cs.color)
        }

        // Spread stops without a position evenly between their positioned neighbours.
        if (hasUnresolved) {
            // start always marks a stop with an offset, and index 0 has one from the first pass.
            // Offsets 0, null, null, 0.9 give a step of 0.3 and fill 0.3 and 0.6.
            var start = 0
            for (i in 1..<resolved.size) {
                val end = resolved[i].offset ?: continue
                val startOffset = resolved[start].offset
                val unresolvedCount = i - start - 1
                if (startOffset != null && unresolvedCount > 0) {
                    val step = (end.toFloat() - startOffset.toFloat()) / (unresolvedCount + 1)
                    for (j in 1..unresolvedCount) {
                        val stopIdx = start + j
                        resolved[stopIdx] = ResolvedStop(
                            offset = (step * j) + startOffset.toFloat(),
                            color = list[stopIdx].color
                        )
                    }
                }
                start = i
            }
        }

        // Stops without a color are hints: replace each with generated stops that follow the hint's curve.
        val listing = ArrayUtils.toMutableList(resolved, false)
        // offset maps an index of resolved to its index in listing, which shifts by −1 when a hint
        // is removed and by +8 when one is replaced by nine stops. Colors are read from resolved,
        // so only input hints expand.
        var offset = 0
        for (i in 1..<resolved.size - 1) {
            if (resolved[i].color != null) continue
            val currentIdx = offset + i
            if (currentIdx < 1) continue

            val prevOffset = listing[currentIdx - 1].offset
            val nextOffset = listing[currentIdx + 1].offset
            val currentOffset = listing[currentIdx].offset ?: continue
            
            if (prevOffset == null || nextOffset == null) continue
            
            val (offsetY, offsetX) = currentOffset.toFloat() - prevOffset.toFloat() to nextOffset.toFloat() - currentOffset.toFloat()
            val totalDiff = nextOffset.toFloat() - prevOffset.toFloat()
            val prevColor = listing[currentIdx - 1].color
            val nextColor = listing[currentIdx + 1].color

            if (FloatComparator.nearlyEquals(offsetY, offsetX)) {
                listing.removeAt(currentIdx)
                offset--
            } else if (FloatComparator.nearlyEquals(offsetY, 0f)) {
                listing[currentIdx].color = nextColor
            } else if (FloatComparator.nearlyEquals(offsetX, 0f)) {
                listing[currentIdx].color = prevColor
            } else {
                val generated: AbstractCollection<ResolvedStop> = CollectionUtils.newCollection(9)
                // The longer side gets seven stops and the shorter two. A longer left side gets
                // stops at 7/13 through 13/13 of it, the last on the hint; otherwise the right
                // side gets 0/13 through 6/13 from the hint.
                if (offsetY > offsetX) {
                    for (j in 0..6) {
                        val stepVal = (j + 7.0f) / 13.0f
                        generated.add(ResolvedStop(prevOffset.toFloat() + (stepVal * offsetY), null))
                    }
                    addStop(generated, 1.0f / 3.0f, offsetX, currentOffset.toFloat())
                    addStop(generated, 2.0f / 3.0f, offsetX, currentOffset.toFloat())
                } else {
                    addStop(generated, 1.0f / 3.0f, offsetY, prevOffset.toFloat())
                    addStop(generated, 2.0f / 3.0f, offsetY, prevOffset.toFloat())
                    for (j in 0..6) {
                        val stepVal = j / 13.0f
                        generated.add(ResolvedStop(stepVal * offsetX + currentOffset.toFloat(), null))
                    }
                }

                // Progress at the hint equals offsetY / totalDiff, and raising it to this exponent
                // gives exactly 0.5, so the hint marks the color midpoint.
                val logBase = Math.log(0.5) / Math.log((offsetY / totalDiff).toDouble()).toFloat()
                
                val iterator = SharedHelpers.iteratorOf(generated)
                while (iterator.hasNext()) {
                    val s = SharedHelpers.nextNonNull(iterator)
                    s.offset?.let {
                        val progress = (it.toFloat() - prevOffset.toFloat()) / totalDiff
                        val blendFactor = AndroidCompatUtil.power(progress, logBase)
                        if (!blendFactor.isInfinite() && !blendFactor.isNaN() && prevColor != null && nextColor != null) {
                            s.color = ColorUtils.interpolate(blendFactor, prevColor, nextColor)
                        }
                    }
                }
                listing.removeAt(currentIdx)
                listing.addAll(currentIdx, generated)
                offset += 8
            }
        }
        return listing
    }
}
