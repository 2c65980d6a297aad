package unnamed

/** The options of one city as OptionsInteractor keeps them: plain options and countable ones. */
class FilterOptions(val options: List<CarOption>, val countableOptions: List<CarOption>)
