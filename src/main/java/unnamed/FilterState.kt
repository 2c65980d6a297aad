package unnamed

/** The filters picked on the freight page: the page's own filter and one choice per chip group. */
class FilterState {
    var tariffId: TariffFilter? = null
    var lifting: LiftingCondition? = null
    var height: HeightFilter? = null
    var length: LengthTariffFilter? = null
    var passengers: PassengerFilter? = null
}
