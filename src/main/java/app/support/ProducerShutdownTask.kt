/*
 * Undoes ChoreographerStartTask: if a frame callback was stored, it is removed from the stored
 * Choreographer, and then both producer fields are set to null, so the producer is left holding no
 * callback and no Choreographer.
 */
package app.support

import com.lorletix.spatialify.client.headpose.HeadposeProducer

class ProducerShutdownTask(val producer: HeadposeProducer) : Runnable {
    override fun run() {
        val producer = this.producer
        val frameCallback = producer.frameCallback
        if (frameCallback != null) {
            val choreographer = producer.choreographer
            choreographer?.removeFrameCallback(frameCallback)
        }
        producer.frameCallback = null
        producer.choreographer = null
    }

    companion object {
        const val __redex_internal_original_name: String = "HeadposeProducer\$shutdown\$1"
    }
}
