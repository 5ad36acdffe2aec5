package app.support

import com.meta.spatial.core.DataModel
import java.util.function.Supplier

/**
 * Each get returns a new zeroed array of 50 longs, never shared.
 */
object LongArray50Supplier : Supplier<LongArray> {
    override fun get(): LongArray {
        // Reads the DataModel logger before allocating the buffer
        DataModel.logger
        return LongArray(50)
    }
}
