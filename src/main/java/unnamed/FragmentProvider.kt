/*
 * Packs many small no-argument actions into one class. invoke casts target to the type that kind
 * expects and runs the matching branch. Branches post indexed runnables, report that credential
 * manager is unsupported, unwrap nested providers, check or register data-store files, close a
 * scope, allocate an array or resume a continuation. A target of the wrong type fails with
 * ClassCastException only when invoked.
 */
package unnamed

import java.io.File

/**
 * Single function object whose behaviour is selected by [kind].
 */
class FragmentProvider(
    val target: Any,
    val kind: Int
) : () -> Any? {

    /**
     * Kind 4 just calls the wrapped function and discards its result.
     */
    constructor(function: () -> Any?) : this(function, 4)

    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val that = target as TextPresenter
                that.executor().execute(IndexedRunnable(that, 22))
                Unit
            }
            1 -> {
                val that = target as ExecutorClient
                that.executor.execute(IndexedRunnable(that, 23))
                Unit
            }
            2 -> {
                val that = target as SelectorExceptionCallback
                // Kinds 2 and 3 report the same message through different callback types, with
                // codes 6 and 5.
                that.onError(SelectorException("Your device doesn't support credential manager", 6))
                Unit
            }
            3 -> {
                val that = target as SelectorErrorCallback
                that.onError(SelectorError(5, "Your device doesn't support credential manager"))
                Unit
            }
            4 -> {
                val that = target as Function0<*>
                that.invoke()
                Unit
            }
            5 -> {
                target as OwnerScreen
            }
            6 -> {
                val that = target as FragmentProvider
                // Kinds 6 and 8 do the same thing: they call the inner provider and cast its
                // result.
                that.invoke() as ScopeOwner
            }
            7 -> {
                target as HostScreen
            }
            8 -> {
                val that = target as FragmentProvider
                that.invoke() as ScopeOwner
            }
            9 -> {
                val that = target as PreferencesFileProducer
                val file = that.invoke() as File
                // Example: "settings.preferences_pb" passes; "settings.pb" throws
                // IllegalStateException.
                check(file.extension == "preferences_pb") {
                    "File extension for file: $file does not match required extension for Preferences file: preferences_pb"
                }
                file
            }
            10 -> {
                DataProviderWrapper(target as DataProvider)
            }
            11 -> {
                val that = target as FileDataStore
                val file = that.produceFile.invoke() as File
                val absPath = file.absolutePath
                // Only one active store per file is allowed
                synchronized(FileDataStore.activeFilesLock) {
                    val activeFiles = FileDataStore.activeFiles
                    check(!activeFiles.contains(absPath)) {
                        "There are multiple DataStores active for the same file: $file. You should either maintain your DataStore as a singleton or confirm that there is no two DataStore's active on the same file (by confirming that the scope is cancelled)."
                    }
                    activeFiles.add(absPath)
                }
                file
            }
            12 -> {
                val scope = target as ScopeHandle
                ScopeHandles.close(scope)
                Unit
            }
            13 -> {
                val that = target as Array<InputElement>
                // The array has the input's length but holds only nulls.
                arrayOfNulls<OutputElement>(that.size)
            }
            else -> {
                val that = target as PendingContinuation
                ContinuationResumer.resume(that, Unit)
                Unit
            }
        }
    }
}
