/*
 * Sends a URI string to the environment audio service over Binder when the connector holds a
 * service. The request carries the window token and interface descriptor before the string, and
 * CommonUtils.transactAndReadException performs the call.
 */
package app.support

import android.os.Parcel
import android.os.Parcelable
import com.lorletix.vrshell.privateipc.IEnvAudioIPCService

/**
 * Sends a volume float to the environment audio service over Binder when the connector holds a
 * service. The parcel carries the window token and interface descriptor before the float, and
 * BinderUtils.transact performs the call.
 */
internal class SetVolumeTransaction(
    private val connector: EnvAudioServiceConnector,
    private val volume: Float
) : Callback0 {
    override fun invoke(): Any? {
        val service = connector.service
        val stub = service as IEnvAudioIPCService.Stub.Proxy?
        if (stub != null) {
            val windowToken = connector.windowToken()
            val floatValue = volume
            val parcel = Parcel.obtain()
            val reply = Parcel.obtain()
            try {
                Preconditions2.writeTokenAndParcelable(
                    parcel,
                    windowToken as Parcelable?,
                    "com.lorletix.vrshell.privateipc.IEnvAudioIPCService"
                )
                parcel.writeFloat(floatValue)
                BinderUtils.transact(stub.A00, parcel, reply)
            } finally {
                reply.recycle()
                parcel.recycle()
            }
        }
        return Unit
    }
}
