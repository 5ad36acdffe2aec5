/*
 * Creates a HeadposeTracker for the given window and a HeadposeProducer fed by it; construction
 * can throw ErrnoException or IOException.
 */
package app.support

import android.content.Context
import android.system.ErrnoException
import com.lorletix.headposetracker.HeadposeTracker
import com.lorletix.spatialify.client.headpose.HeadposeProducer
import horizonos.view.VolumetricWindowToken
import java.io.IOException

/**
 * Internal container for headpose tracking components.
 */
class HeadposeSession @Throws(ErrnoException::class, IOException::class) constructor(
    context: Context,
    windowToken: VolumetricWindowToken
) {
    val tracker: HeadposeTracker = HeadposeTracker(context, windowToken)
    /**
     * Built after the tracker because it takes the tracker.
     */
    val producer: HeadposeProducer = HeadposeProducer(tracker)

    /**
     * Stops only the producer.
     */
    fun stop() {
        producer.stop()
    }
}
