/*
 * Picks the sign-in settings entry for a phone number and the app's default service, and caches
 * each choice under the number's digits. loadSettings replaces the entries from the repository and
 * clears the cache. resolveAccount answers from the cache under its lock, or else matches the
 * phone's country against the entries. resolveAccountId turns the chosen entry into an id.
 */
package unnamed

class AccountResolver(@JvmField val repository: AuthRepository) {

    @JvmField var initialized = false
    @JvmField val scope = CoroutineScopes.create(DispatcherProvider.newJob().plus(IoDispatcher.io))
    @JvmField var entries: List<AuthResponse> = emptyList()
    /**
     * Null results are stored too, so a number whose country was found but had no match is
     * remembered.
     */
    @JvmField val cache = GeneralHelpers.newSynchronizedMap<String, AuthResponse?>()
    @JvmField val signals = FlowFactory.sharedFlow<Any?>(1, 1)

    /** The loaded sign-in settings under CollectStateLambda's name: the entries. */
    var settings: List<AuthResponse?>
        get() = entries
        set(value) { entries = value.filterNotNull() }

    /** Loads the sign-in settings (get_auth_settings); a failed load keeps the entries it had. */
    suspend fun loadSettings() {
        val result = repository.getAuthSettings()
        if (!result.isOk()) return
        entries = result.settings.filterIsInstance<AuthResponse>()
        // Choices cached from the old entries are dropped.
        cache?.clear()
    }

    fun resolveAccount(phone: String, appDefaultService: ServiceType): AuthResponse? {
        val key = phone.digitsOnly()

        synchronized(cache) {
            // containsKey rather than a null check, so a cached null counts as a hit.
            if (cache.containsKey(key)) {
                return cache[key]
            }
        }

        // With no country, null is returned and nothing is cached, so the lookup repeats on the
        // next call.
        val country = CountryResolver.findByPhoneNumber(phone) ?: return null

        var match: AuthResponse? = null
        var defaultMatch: AuthResponse? = null
        var groupMatch: AuthResponse? = null

        // Later entries overwrite earlier ones in each of the three slots.
        for (entry in entries) {
            val service = entry.serviceType
            if (service == appDefaultService) {
                if (entry.countryId == country.id) {
                    match = entry
                }
                if (entry.isDefault) {
                    defaultMatch = entry
                }
            } else {
                if (service.vehicleType == appDefaultService.vehicleType) {
                    val kindName = service.kind.name.lowercase()
                    if (kindName.contains(country.isoCode)) {
                        groupMatch = entry
                    }
                }
            }
        }

        if (match == null) {
            // Priority: exact country under the default service, then that service's default, then
            // a same-vehicle entry whose lowercased kind contains the ISO code.
            match = if (defaultMatch == null) groupMatch else defaultMatch
        }

        synchronized(cache) {
            cache[key] = match
        }

        return match
    }

    fun resolveAccountId(phone: String, appDefaultService: ServiceType): Int? {
        val account = resolveAccount(phone, appDefaultService)
        if (account == null) {
            return null
        } else {
            val overrideId = account.overrideId
            // For example, an overrideId of -1 falls back to defaultId.
            if (overrideId != null && overrideId >= 0) {
                return overrideId
            }
            return account.defaultId
        }
    }
}
