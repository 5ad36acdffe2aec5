package app.support

import com.meta.spatial.core.DataModel
import java.util.function.Supplier

/**
 * Each get returns a new zeroed array of 50 ints, never shared.
 */
object IntArray50Factory : Supplier<IntArray> {
    override fun get(): IntArray {
        // Reads the DataModel logger before allocating the buffer
        DataModel.logger
        return IntArray(50)
    }
}
