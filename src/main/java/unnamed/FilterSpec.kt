package unnamed

/** The filter choices one freight page offers; a null group is not shown on that page. */
class FilterSpec(
    val liftingOptions: ArrayList<LiftingCondition>?,
    val lengthOptions: ArrayList<LengthTariffFilter>?,
    val heightOptions: ArrayList<HeightFilter>?,
    val passengerOptions: ArrayList<PassengerFilter>?,
)
