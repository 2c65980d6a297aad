package unnamed

/** Built by AppComponent.createMoversUiUtils for the movers screens. */
class MoversUiUtils(
    val preparingOrderInteractor: PreparingOrderInteractor,
    val optionsInteractor: OptionsInteractor,
    val moversValidator: MoversTariffHelper
)
