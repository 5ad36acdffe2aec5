/*
 * Builds the setup request for a SurfaceAdaptorClient and sends it with code 5: the output
 * surface, the video flag and, when set, a depth map default value and the headpose shared memory
 * with its signal pipe descriptor. Any failure, including an invalid surface, is logged and the
 * client is released.
 */
package app.support

import android.util.Log

class SurfaceAdaptorSetupTask(val client: SurfaceAdaptorClient) : Runnable {

    override fun run() {
        val adaptor = client
        try {
            val surface = adaptor.outputSurface
            // An invalid surface is rejected before anything is sent, and the client is then
            // released by the catch below.
            if (!surface.isValid) {
                throw SharedHelpers.illegalArgument("outputSurface must be valid")
            }
            val bundle = CollectionUtils.newBundle()
            bundle.putParcelable("output_surface", surface)
            bundle.putBoolean("is_video", adaptor.isVideo)
            val number = adaptor.depthMapDefaultValue
            // The depth map key is left out entirely when no value was given, rather than being
            // sent with a default.
            if (number != null) {
                bundle.putInt("depth_map_default_value", number)
            }
            val headpose = adaptor.headposeHolder
            // With a headpose session, both the shared memory and the signal pipe descriptor are
            // sent, so the service gets them together.
            if (headpose != null) {
                val sharedBuffer = headpose.producer.sharedBuffer
                bundle.putParcelable("headpose_shared_memory", sharedBuffer.sharedMemory)
                bundle.putParcelable("headpose_signal_fd", sharedBuffer.signalPipe.fileDescriptor)
            }
            ContextUtils.sendBundle(bundle, adaptor, 5)
        } catch (e: Exception) {
            Log.e(SurfaceAdaptorClient.TAG2, "Failed to create surface adaptor", e)
            // Release is queued on the looper, so the null surface and the unbind reach the caller
            // after this setup task has finished.
            client.performDisconnection()
        }
    }

    companion object {
        const val __redex_internal_original_name: String = "SpatialifyAdaptorClient\$1"
    }
}
