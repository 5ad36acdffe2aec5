package app.support

import com.meta.spatial.core.DataModel
import java.util.function.Supplier

/**
 * Each get returns a new zeroed array of 50 floats, never shared.
 */
object FloatArray50Supplier : Supplier<FloatArray> {
    override fun get(): FloatArray {
        // Reads the DataModel logger before allocating the buffer
        DataModel.logger
        return FloatArray(50)
    }
}
