/*
 * Attaches the producer to the Choreographer of the thread that runs this task and registers a new
 * HeadposeFrameCallback for the next frame, storing both on the producer for ProducerShutdownTask
 * to undo.
 */
package app.support

import android.view.Choreographer
import com.lorletix.spatialify.client.headpose.HeadposeProducer

class ChoreographerStartTask(val producer: HeadposeProducer) : Runnable {
    override fun run() {
        val producer = this.producer
        // Choreographer.getInstance() is per thread and needs a Looper, so this task must run on
        // the producer's handler thread, where SurfaceAdaptorClient posts it.
        val choreographer = Choreographer.getInstance()
        producer.choreographer = choreographer

        val frameCallback = HeadposeFrameCallback(producer, 6)
        producer.frameCallback = frameCallback

        choreographer?.postFrameCallback(frameCallback)
    }

    companion object {
        const val __redex_internal_original_name: String = "HeadposeProducer\$start\$1"
    }
}
