package app.support

import android.os.Parcel
import android.os.Parcelable
import com.lorletix.vrshell.privateipc.IEnvAudioIPCService

/**
 * Sends one URI string over the env audio binder, and does nothing while no service is bound.
 */
internal class LoadUriTransaction(
    private val connector: EnvAudioServiceConnector,
    private val uri: String?
) : Callback0 {
    override fun invoke(): Any? {
        val service = connector.service
        val stub = service as IEnvAudioIPCService.Stub.Proxy?
        if (stub != null) {
            val windowToken = connector.windowToken()
            val str = uri
            val parcel = Parcel.obtain()
            val reply = Parcel.obtain()
            try {
                Preconditions2.writeTokenAndParcelable(
                    parcel,
                    windowToken as Parcelable?,
                    "com.lorletix.vrshell.privateipc.IEnvAudioIPCService"
                )
                // The string follows the token and descriptor in the parcel.
                parcel.writeString(str)
                CommonUtils.transactAndReadException(stub.A00, parcel, reply)
            } finally {
                // Both parcels are recycled even if the transaction throws.
                reply.recycle()
                parcel.recycle()
            }
        }
        return Unit
    }
}
