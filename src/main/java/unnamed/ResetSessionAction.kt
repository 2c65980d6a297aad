/*
 * Resets app state at startup: if a push token is stored, launches a code request with the saved
 * phone and code, then clears or reloads each interactor's data, runs a database task and empties
 * the shared preferences cache.
 */
package unnamed

suspend fun AppStartupController.runStartupSequence() {
    val token = appPrefs.gcmToken
    if (!token.isNullOrEmpty()) {
        val phone = authPrefs.userPhone.orEmpty()
        val code = authPrefs.userCode.orEmpty()
        CoroutineLauncher.launch(scope, null, null, RequestCodeLambda(this, phone, code, token), 3)
    }
    // Each step is wrapped in runCatching so one failing interactor does not stop the rest; any
    // failure is discarded.
    runCatching { authInteractor.clearRetryPhones() }
    runCatching {
        val local = tariffsInteractor
        local.initialized = false
        local.prefs.clear()
    }
    runCatching { regionsInteractor.repository.clear() }
    runCatching { promoInteractor.refresh() }
    runCatching { paymentsInteractor.load() }
    runCatching {
        val favAddrs = favoriteAddressesInteractor as FavoriteAddressesInteractorImpl
        FavoriteAddressesInteractorImpl.isLoading = false
        val empty = FavoriteAddresses(false, emptyList<AddressEntity>())
        FavoriteAddressesInteractorImpl.cachedAddresses = empty
        favAddrs.flow.emit(empty)
    }
    runCatching { (preparingOrderInteractor as PreparingOrderInteractorImpl).clear() }
    runCatching { chatInteractor.chatDatabase.release() }
    runCatching { orderLogoutInteractor.loadOrders() }
    runCatching { runInIo() }
    runCatching { clientInteractor.clearSession() }
    runCatching { userAgreementsInteractor.prefs.clear() }
    runCatching { lastAddressesInteractor.load() }
    DatabaseHolder.withDatabase(FunctionDispatcher(ThreadPools.scope, 18))
    val storeMap = DefaultPreferences.instance
    // Clearing under the cache's own lock keeps code that synchronizes on it from seeing a
    // half-cleared map.
    synchronized(storeMap.cache) {
        (storeMap.cache as MutableMap<*, *>).clear()
    }
}
