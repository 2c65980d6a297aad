/*
 * On ON_START binds the key to its contract and callback, then delivers what arrived while
 * unbound: first an already parsed result, then a raw ActivityResult parsed through the contract.
 * Each result is removed before delivery, so it reaches the callback once. ON_STOP drops only the
 * binding, while ON_DESTROY unregisters the key.
 */
package unnamed

/** [LifecycleObserver3] that registers a callback for a key of a [ResultRegistry] and delivers its results. */
class ResultRegistryObserver(
    val registry: ResultRegistry,
    val key: String,
    val callback: Callback2,
    val contract: ResultContract,
) : LifecycleObserver3 {
    override fun onStateChanged(source: LifecycleOwner, event: LifecycleEvent) {
        if (LifecycleEvent.ON_START == event) {
            registry.keyToCallback.put(key, ContractCallbackPair(contract, callback))
            registry.parsedPendingResults.takeIf { it.containsKey(key) }?.let { pending ->
                val result = pending.get(key)
                pending.remove(key)
                callback.onResult(result)
            }

            val parcel = ParcelableCompat.getParcelable(
                registry.pendingResults,
                key,
                ActivityResult::class.java,
            )
            parcel?.let {
                registry.pendingResults.remove(key)
                callback.onResult(contract.parseResult(it.data, it.resultCode))
            }
        } else if (LifecycleEvent.ON_STOP == event) {
            registry.keyToCallback.remove(key)
        } else if (LifecycleEvent.ON_DESTROY == event) {
            registry.unregister(key)
        }
    }
}
