/*
 * Receives Binder callbacks from the app update provider for one of two flows, chosen by the
 * constructor: completing an update (mode 0, InitListener) or fetching update info (mode 1,
 * UpdateInfoListener). Both listeners are stored as ServiceConnection and cast back in onTransact
 * according to mode. onTransact checks the interface descriptor and answers the descriptor query.
 * On code 1 or 2 it reports a success or a RuStoreException to the listener's callbacks, then
 * unbinds the connection held in resultHolder and writes a no-exception reply.
 */
package unnamed

import android.content.ServiceConnection
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.os.RemoteException
import ru.rustore.sdk.appupdate.errors.RemoteProviderErrors

class UpdateCallbackStub : Binder, IInterface {

    val callbackHolder: ServiceConnection
    val resultHolder: ServiceConnection
    /**
     * Fixed by the constructor used: 0 for the complete-update-flow callback, 1 for update info.
     * It selects both the descriptor that is checked and the parcel layout read in onTransact.
     */
    val mode: Int

    constructor(
        callbackHolder: InitListener,
        resultHolder: InitListener
    ) : super() {
        mode = 0;
        this.callbackHolder = callbackHolder
        this.resultHolder = resultHolder
        // attachInterface links this object to the descriptor, so a queryLocalInterface for that
        // descriptor in the same process returns this stub.
        this.attachInterface(this, "ru.vk.store.provider.appupdate.CompleteUpdateFlowCallback")
    }

    constructor(
        callbackHolder: UpdateInfoListener,
        resultHolder: UpdateInfoListener
    ) : super() {
        mode = 1;
        this.callbackHolder = callbackHolder
        this.resultHolder = resultHolder
        this.attachInterface(this, "ru.vk.store.provider.appupdate.GetAppUpdateInfoCallback")
    }

    override fun asBinder(): IBinder {
        when (mode) {
            0 -> return this
            else -> return this
        }
    }

    @Throws(RemoteException::class)
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        when (mode) {
            0 -> {
                val resultHolder = this.resultHolder as InitListener
                val callbackHolder = this.callbackHolder as InitListener
                val context = callbackHolder.context
                // Transaction codes in 1..16777215 must start with this descriptor, and
                // enforceInterface throws SecurityException if the caller wrote a different one.
                // Codes outside that range, such as the descriptor query below, skip the check.
                if (code >= 1 && code <= 16777215) {
                    data.enforceInterface("ru.vk.store.provider.appupdate.CompleteUpdateFlowCallback")
                }
                when (code) {
                    // Answers the descriptor query by writing the interface name into the reply.
                    1598968902 -> {
                        reply!!.writeString("ru.vk.store.provider.appupdate.CompleteUpdateFlowCallback")
                        return true
                    }
                    1 -> {
                        // обработка успеха завершения обновления
                        callbackHolder.onSuccess.invoke()
                        // The listener runs first and the connection is unbound afterwards, so the
                        // connection is released after one success or one error.
                        ServiceConnections.unbind(context, resultHolder)
                        reply!!.writeNoException()
                        return true
                    }
                    2 -> {
                        // обработка ошибки — прочитаем код и сообщение
                        val errorCode = data.readInt()
                        val description = data.readString()
                        // description must not be null; a null string read from the parcel throws
                        // here, before onError is called or the connection is unbound.
                        val exception = RemoteProviderErrors.toRuStoreException(errorCode, description!!)
                        val errorListener = callbackHolder.onError
                        errorListener.invoke(exception)
                        ServiceConnections.unbind(context, resultHolder)
                        reply!!.writeNoException()
                        return true
                    }
                    else -> return super.onTransact(code, data, reply, flags)
                }
            }
            else -> {
                val resultHolder = this.resultHolder as UpdateInfoListener
                val callbackHolder = this.callbackHolder as UpdateInfoListener
                val context = callbackHolder.context
                if (code >= 1 && code <= 16777215) {
                    data.enforceInterface("ru.vk.store.provider.appupdate.GetAppUpdateInfoCallback")
                }
                when (code) {
                    1598968902 -> {
                        reply!!.writeString("ru.vk.store.provider.appupdate.GetAppUpdateInfoCallback")
                        return true
                    }
                    1 -> {
                        // The Bundle is preceded by an int marker. A zero marker yields null and
                        // the !! throws, so the success path requires a Bundle.
                        val bundle = (if (data.readInt() != 0) Bundle.CREATOR.createFromParcel(data) else null)!!
                        val mapper = callbackHolder.mapper
                        val applicationId = bundle.getLong("APPLICATION_ID", 0L)
                        val appName = bundle.getString("APP_NAME") ?: ""
                        val iconUrl = bundle.getString("ICON_URL") ?: ""
                        val fileSize = bundle.getLong("FILE_SIZE", 0L)
                        val packageName = bundle.getString("PACKAGE_NAME") ?: ""
                        // Prefers the long version code. If that key is absent, the int key is
                        // used, and 0 if neither exists.
                        val availableVersionCode = bundle.getLong(
                            "AVAILABLE_VERSION_CODE_LONG",
                            bundle.getInt("AVAILABLE_VERSION_CODE").toLong()
                        )
                        val installStatus = bundle.getInt("INSTALL_STATUS", 0)
                        val updateAvailability = bundle.getInt("UPDATE_AVAILABILITY", 0)
                        // Priority is clamped to 0..5, so 9 becomes 5 and -1 becomes 0.
                        val updatePriority = bundle.getInt("UPDATE_PRIORITY", 0).coerceIn(0..5)
                        val currentDate = mapper.clock.calendar.time
                        // If UPDATED_AT is missing, the string form of the mapper clock's current
                        // time is used instead.
                        val updatedAt = bundle.getString("UPDATED_AT", currentDate.toString())
                        val status = mapper.factory.create(
                            applicationId,
                            appName,
                            iconUrl,
                            fileSize,
                            packageName,
                            availableVersionCode,
                            installStatus,
                            updateAvailability,
                            updatePriority,
                            updatedAt
                        )
                        callbackHolder.onSuccess.invoke(status)
                        ServiceConnections.unbind(context, resultHolder)
                        reply!!.writeNoException()
                        return true
                    }
                    2 -> {
                        val errorCode = data.readInt()
                        val description = data.readString()
                        val exception = RemoteProviderErrors.toRuStoreException(errorCode, description!!)
                        val errorListener = callbackHolder.onError
                        errorListener.invoke(exception)
                        ServiceConnections.unbind(context, resultHolder)
                        reply!!.writeNoException()
                        return true
                    }
                    else -> return super.onTransact(code, data, reply, flags)
                }
            }
        }
    }
}
