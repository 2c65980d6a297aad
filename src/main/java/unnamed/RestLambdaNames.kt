package unnamed

// Names that first-commit lambdas read, over the live classes that hold them under another name.

/** LocationFetchLambda: the cars' repository is the ETA interactor that takes the nearest cars. */
internal val CarsMapController.carsRepository: EtaInteractor get() = etaInteractor

/** LocationFetchLambda casts the repository to this type. */
typealias CarsRepositoryImpl = EtaInteractorImpl

/** The nearest cars around a point update the ETAs (refreshEta). */
internal suspend fun EtaInteractorImpl.updateNearestCars(point: GeoPoint2, nearestCars: NearestCarsData) =
    refreshEta(point, nearestCars)

/** The query's point is its location. */
val CityFilterQuery.point: GeoPoint2 get() = location

/** AddResponseWrapper keeps the reply's status and its message, the reply's error. */
val PromoResult.message: ApiError? get() = error

/** FavoriteTariffsCollector's zone: the restriction ZonedWrapper and ZoneItem carry. */
typealias PolygonHolder = ZoneRestriction

/** ChatMessageSender: the dialog's chat requests go through the chat data sources it holds. */
val PhoneCodeDialogController.chatInteractor: ChatDataSources get() = prefs

/** The dispatchers the chat requests run on. */
val ChatDataSources.dispatchers: DispatcherHolder get() = DispatcherHolder

/** The dialog's sends: the client interactor is the session it holds; the lost-item report's order is its selected id, its photos the items. */
val PhoneCodeDialogController.clientInteractor: AuthSession get() = tracker
val PhoneCodeDialogController.timestamp: Long get() = selectedId
val PhoneCodeDialogController.ids: List<Any> get() = items
