/*
 * Holds a SparseArray of Typefaces keyed by int, created with an initial capacity of 4.
 */
package app.support

import android.graphics.Typeface
import android.util.SparseArray

public class TypefaceCache {
    public val typefaces: SparseArray<Typeface> = SparseArray(4)
}
