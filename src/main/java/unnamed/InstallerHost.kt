/*
 * Gathers many small adapters behind one class: flag lookup, a local/remote value comparison, an
 * AppSet binder call, proxy and file-permission providers, SHA-256 digests, media data sources, a
 * context-backed service factory and install-result logging. The constructor-chosen mode is read
 * only by flagValue. Every other member ignores it, so the same class serves each implemented
 * interface without shared state.
 */
package unnamed

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.MediaExtractor
import android.media.MediaMetadataRetriever
import android.os.Parcel
import android.util.Log
import android.view.GestureDetector
import android.view.ViewConfiguration
import java.net.ProxySelector
import java.nio.file.attribute.FileAttribute
import java.nio.file.attribute.PosixFilePermissions
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class InstallerHost(val mode: Int) : SettingsSource, CallbackContract, FactoryContract, Reporter, FileAttributeSource, ComponentFactory2, Observer2, PreferenceDelegate, Provider {
    /**
     * The config is not read. Mode 27 matches no flagValue branch, so it reads the default flag.
     */
    constructor(config: ConfigSource) : this(27)

    /**
     * Mode 8 is also outside 10–24, so flagValue uses the default branch.
     */
    constructor(context: Context, listener: MultiTaskDispatcher) : this(8) {
        ViewConfiguration.get(context).scaledTouchSlop
        GestureDetector(context, GestureCallback(this, 3))
    }

    override val flagValue: Any?
        get() = when (mode) {
            10 -> {
                FlagsHolderA.supplier.get()
                FlagsHolderB.mode10Flag.value() as Boolean
            }
            11 -> {
                FlagsHolderA.supplier.get()
                FlagsHolderB.mode11Flag.value() as Boolean
            }
            12 -> {
                FlagsHolderC.supplier.get()
                FlagKeyD.mode12Flag.value() as Boolean
            }
            13 -> {
                FlagsHolderE.supplier.get()
                FlagKeysE.mode13Flag.value() as String?
            }
            14 -> {
                FlagsHolderE.supplier.get()
                (FlagKeysE.mode14Flag.value() as Long).toInt()
            }
            15 -> {
                FlagsHolderE.supplier.get()
                FlagKeysE.mode15Flag.value() as Long
            }
            16 -> {
                FlagsHolderE.supplier.get()
                FlagKeysE.mode16Flag.value() as Long
            }
            17 -> {
                FlagsHolderE.supplier.get()
                (FlagKeysE.mode17Flag.value() as Long).toInt()
            }
            18 -> {
                FlagsHolderF.supplier.get()
                (FlagKeyF.mode18Flag.value() as Long).toInt()
            }
            19 -> {
                FlagsHolderE.supplier.get()
                FlagKeysE.mode19Flag.value() as Long
            }
            20 -> {
                FlagsHolderE.supplier.get()
                FlagKeysE.mode20Flag.value() as String?
            }
            21 -> {
                FlagsHolderE.supplier.get()
                (FlagKeysE.mode21Flag.value() as Long).toInt()
            }
            22 -> {
                FlagsHolderE.supplier.get()
                (FlagKeysE.mode22Flag.value() as Long).toInt()
            }
            23 -> {
                FlagsHolderG.supplier.get()
                FlagKeyG.mode23Flag.value() as Boolean
            }
            24 -> {
                FlagsHolderH.supplier.get()
                FlagKeyH.mode24Flag.value() as Boolean
            }
            else -> {
                FlagsHolderI.supplier.get()
                FlagKeyI.defaultModeFlag.value() as Boolean
            }
        }

    override fun checkAvailability(context: Context, key: String, source: ValueSource): IntTriple {
        val triple = IntTriple().apply {
            first = source.localValue(context, key)
            second = source.remoteValue(context, key, true)
        }
        // third is 1 when the local value is below the remote one, 0 only when both are zero, and
        // -1 otherwise. For example, (3, 5) gives 1, (5, 3) gives -1, (2, 2) gives -1 and (0, 0)
        // gives 0.
        triple.third = when {
            triple.first >= triple.second -> if (triple.first == 0 && triple.second == 0) 0 else -1
            else -> 1
        }
        return triple
    }

    /**
     * Builds the parcel by hand for an AppSet service call. It writes the interface token, an int
     * 1, an empty object header and then the callback binder, and the remote side must read them
     * in that order.
     */
    override fun accept(client: Any?, completionSource: Any?) {
        val resolver = client as ServiceHandle
        val taskSource = completionSource as TaskSource
        val proxy = resolver.getService() as ServiceBinder
        val callback = CallbackStub(1, taskSource)
        val data = Parcel.obtain()
        data.writeInterfaceToken("com.google.android.gms.appset.internal.IAppSetService")
        ParcelSupport.marker
        data.writeInt(1)
        // an empty object header precedes the callback binder
        ParcelWriter.finishObjectHeader(ParcelWriter.beginObjectHeader(20293, data), data)
        data.writeStrongBinder(callback)
        val reply = Parcel.obtain()
        try {
            // Flags 0 makes a blocking two-way call. readException rethrows any exception the
            // remote side wrote into the reply.
            proxy.remote.transact(1, data, reply, 0)
            reply.readException()
        } finally {
            // The finally block recycles both parcels even when transact or readException throws.
            data.recycle()
            reply.recycle()
        }
    }

    /**
     * Returns the JVM-wide default proxy selector, which may be null if none is set.
     */
    override fun get(): Any? = ProxySelector.getDefault()

    override fun getFileAttribute(): FileAttribute<*> {
        FileAttributeSources.current
        // Wraps the permission set from ServiceConstants as a POSIX attribute for file creation
        // calls.
        return PosixFilePermissions.asFileAttribute(ServiceConstants.permissions())
    }

    override fun createSha256Digest(): Any = try {
        DigestWrapper(MessageDigest.getInstance("SHA-256"))
    } catch (exception: NoSuchAlgorithmException) {
        // The checked NoSuchAlgorithmException becomes an unchecked RuntimeException, so callers
        // need no handler.
        throw RuntimeException(exception)
    }

    override fun setDataSourceFromDescriptor(mediaExtractor: MediaExtractor, resource: Any?) {
        val descriptor = resource as AssetFileDescriptor
        // Passing the offset and length limits reading to the asset's slice of the underlying
        // file, which may hold other data.
        mediaExtractor.setDataSource(descriptor.fileDescriptor, descriptor.startOffset, descriptor.length)
    }

    /**
     * Takes the Context from the binding and fails with a ClassCastException if the binding does
     * not return one.
     */
    override fun createService(hostContext: ItemBinding2): Any = ContextService(
        hostContext.get(Context::class.java) as Context
    )

    override fun setRetrieverDataSource(retriever: MediaMetadataRetriever, resource: Any?) {
        val descriptor = resource as AssetFileDescriptor
        retriever.setDataSource(descriptor.fileDescriptor, descriptor.startOffset, descriptor.length)
    }

    override fun logInstallResult(resultCode: Int, error: Any?) {
        // Codes 9 and anything outside 1–11 map to an empty name.
        val resultName = when (resultCode) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }

        // Only codes 6, 7 and 8 are logged, as errors with the throwable attached. A non-null
        // error that is not a Throwable throws ClassCastException here.
        if (resultCode == 6 ||
            resultCode == 7 ||
            resultCode == 8
        ) {
            Log.e("ProfileInstaller", resultName, error as Throwable?)
        }
    }
}
