package unnamed

// Moved aside from GeneralHelpers (rule 3): helpers that nothing in the app calls, for types the
// tree lacks (CargoUpdater, CargoUpdaterImpl, IDispatcher, DispatchTarget, DispatchHelpers,
// AudioRepo, AudioRepoImpl, AudioState, TaskLauncher, AudioLoadBlock).

/**
 * Casts to CargoUpdaterImpl, so any other CargoUpdater implementation throws
 * ClassCastException.
 */
suspend fun GeneralHelpers.callSuspendWithFlag(
    cargoUpdater: CargoUpdater,
    ownerUid: Long,
    operationId: String,
    existingItemCount: Int,
    key: String,
    workName: String?
): Any? = (cargoUpdater as CargoUpdaterImpl).updateCargo(ownerUid, operationId, existingItemCount, key, workName, 1)

fun GeneralHelpers.dispatchAndRelease(dispatcher: IDispatcher, onSuccess: DispatchTarget, onFailure: DispatchTarget) {
    // onSuccess receives the current value first. onFailure is only released, never invoked.
    onSuccess.accept(dispatcher.current())
    DispatchHelpers.release(onFailure)
}

// Returns the cached result unless a reload is forced; otherwise starts a load task
// if none is running and awaits it.
suspend fun GeneralHelpers.loadOrCache(audioRepo: AudioRepo, forceReload: Boolean): Any? {
    val repo = audioRepo as AudioRepoImpl
    // isLoaded and cachedData are read through the class, not this repo instance.
    if (!forceReload && AudioRepoImpl.isLoaded) {
        return AudioState(LoadStatus.OK, null, AudioRepoImpl.cachedData)
    }
    val task = repo.loadTask
    // A running task is reused, so concurrent callers await one load instead of starting
    // another.
    if (task == null || !task.isRunning()) {
        repo.loadTask = TaskLauncher.start(repo.scope, AudioLoadBlock(repo, null))
    }
    // On this path loadTask was either running or just assigned.
    return repo.loadTask!!.awaitResult()
}
