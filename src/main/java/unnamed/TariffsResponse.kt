package unnamed

/** The reply of get_car_classes as TariffParser reads it: ta_short_list is available, fastest_tariff_ids preferred. */
class TariffsResponse(
    status: ResultStatus,
    error: ApiError?,
    val carClassesVersion: Int,
    val defaultTariffId: Int,
    val availableTariffIds: List<Int>,
    val tariffNames: Map<Int, String>,
    val tariffs: List<Tariff>,
    val preferredTariffIds: List<Int>
) : OperationResult(status, error)
