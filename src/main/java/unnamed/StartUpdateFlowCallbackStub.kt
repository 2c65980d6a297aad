/*
 * Binder stub that gets update-flow results from the store's update service and hands them to the
 * session's listeners. onTransact reads code 1 as success and code 2 as an error code plus
 * message; either way the matching listener runs and the bound connection is then unbound. Both
 * type branches do the same.
 */
package unnamed

import android.content.ServiceConnection
import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import android.os.RemoteException
import ru.rustore.sdk.appupdate.errors.RemoteProviderErrors

class StartUpdateFlowCallbackStub(
    val connection: ServiceConnection,
    val boundConnection: ServiceConnection,
    val type: Int
) : Binder(), UpdateFlowCallback {

    override fun asBinder(): IBinder {
        return this
    }

    override fun onSuccess() {
        when (type) {
            0 -> {
                val session = connection as UpdateServiceConnection
                session.successListener.invoke()
                unbindSafely(session.context, boundConnection as UpdateServiceConnection)
                return
            }
            else -> {
                val session = connection as UpdateServiceConnection
                session.successListener.invoke()
                unbindSafely(session.context, boundConnection as UpdateServiceConnection)
                return
            }
        }
    }

    override fun onError(code: Int, errorMessage: String) {
        when (type) {
            0 -> {
                val session = connection as UpdateServiceConnection
                // RemoteProviderErrors turns the code and message into an exception before the
                // error listener gets it.
                session.errorListener.invoke(RemoteProviderErrors.toRuStoreException(code, errorMessage))
                unbindSafely(session.context, boundConnection as UpdateServiceConnection)
                return
            }
            else -> {
                val session = connection as UpdateServiceConnection
                session.errorListener.invoke(RemoteProviderErrors.toRuStoreException(code, errorMessage))
                unbindSafely(session.context, boundConnection as UpdateServiceConnection)
                return
            }
        }
    }

    @Throws(RemoteException::class)
    public override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        // Only codes 1 through 16777215 must carry the interface token; enforceInterface throws
        // SecurityException when the token differs.
        if (1 <= code) {
            if (code <= 16777215) {
                data.enforceInterface("ru.vk.store.provider.appupdate.StartUpdateFlowCallback")
            }
        }
        // Code 1598968902 is answered by writing the descriptor string, with no exception header.
        if (code != 1598968902) {
            when (code) {
                1 -> {
                    onSuccess()
                    reply!!.writeNoException()
                    return true
                }
                2 -> {
                    // The parcel must hold the int code before the message; a null message throws
                    // NullPointerException.
                    onError(data.readInt(), data.readString()!!)
                    reply!!.writeNoException()
                    return true
                }
            }
            // Any other code goes to Binder's default handling.
            return super.onTransact(code, data, reply, flags)
        } else {
            reply!!.writeString("ru.vk.store.provider.appupdate.StartUpdateFlowCallback")
            return true
        }
    }

    init {
        // Registering under the descriptor lets queryLocalInterface return this object to callers
        // in the same process.
        attachInterface(this, "ru.vk.store.provider.appupdate.StartUpdateFlowCallback")
    }
}
