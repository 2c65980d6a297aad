package unnamed

/** A tariff of another city offered in this one ("intercambiabilidad"): a copy of [source]. */
class InterchangeableTariff(val source: Tariff) : Tariff(
    source.id, source.cityFrom, source.serviceType, source.name, source.phone, source.additionalPhone,
    source.carClass, source.priority, source.baseTime, source.baseDistance, source.details, source.tariffLevel,
    source.dimensions, source.minFare, source.rate, source.rateDistance, source.rateTime, source.rateWait,
    source.rateExtra, source.classIds, source.bonus, source.names2, source.switched, source.isV6
)
