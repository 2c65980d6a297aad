/*
 * Wraps another collector and decides, by the kind number, whether and what to pass on for each
 * emitted value. Kinds 0 to 5 filter or replace the value, kind 6 turns a preference snapshot into
 * a session id value, and any other kind unwraps a store state. Each branch casts the value to the
 * type it expects, so a value of another type throws instead of being dropped.
 */
package unnamed

class DispatchCollector(
    val delegate: ValueCollector,
    // Selects which filter or mapping is applied before forwarding to the delegate.
    val kind: Int
) : ValueCollector {

    /**
     * Builds a collector that always uses kind 6, the session id mapping.
     */
    constructor(delegate: ValueCollector, settingsStore: LocalSettingsStore) : this(delegate, 6)

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> if (value is ForwardedEvent) delegate.emit(value)

            1 -> if ((value as Number).toInt() == 3) delegate.emit(value)

            2 -> {
                (value as Number).toInt()
                // The number is converted only to enforce the cast, and the delegate receives true
                // for any number.
                delegate.emit(true)
            }

            3 -> {
                value as BankCardsEvent
                if ("BankCardsInteractor" != "PersonalAccountInteractor") delegate.emit(value)
            }

            4 -> {
                value as LoaderEvent?
                if (LoaderStatus.phase == LoadingPhase.PREPARING) delegate.emit(value)
            }

            5 -> {
                val serviceId = (value as ServiceEvent).serviceId
                val activeServiceId = PaymentsInteractor.activeServiceId
                // A null active service id blocks every event.
                if (activeServiceId != null && serviceId == activeServiceId) delegate.emit(value)
            }

            6 -> delegate.emit(
                SessionIdValue((value as PreferenceSnapshot).get(SessionConstants.sessionIdKey) as String?)
            )

            else -> when (val state = value as StoreState) {
                is StoreReadFailure -> throw state.error
                is StoreClosed -> throw state.error
                is StoreData -> delegate.emit(state.value)
                is StoreUninitialized -> throw IllegalStateException(
                    "This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542"
                )
            }
        }
    }
}
