package unnamed

import ru.seltetia.cydera.ui.screens.options.order.OrderOptionsPresenter

// CallbackDispatcher2 kinds 0/1 (the options sheet's row click and default switch) name the live
// options presenter, its rows and the fixed-options store in another form; these are those names.

/** The option rows on screen. */
val OrderOptionsPresenter.items: MutableList<OptionBase> get() = options

/** A plain option row. */
typealias OptionEntry = SimpleOptionState

/** A default (fixed) option is the row's isFixed flag. */
fun SimpleOptionState.copy(isDefault: Boolean): SimpleOptionState = copy(isFixed = isDefault)

fun OptionsSelection.copy(optionIds: Set<Int>): OptionsSelection = copy(optionsIds = optionIds)

/** Whether the option may be added with the current tariff and options. */
fun OrderOptionsPresenter.canSelect(optionId: Int): Boolean = selectTariff(optionId)

fun OrderOptionsPresenter.refreshItems() = refreshOptions()

/** The selected option that shows the extra minutes of all selected options. */
var OrderOptionsPresenter.Companion.primaryOptionId: Int
    get() = OrderOptionsPresenter.pendingOptionId
    set(value) { OrderOptionsPresenter.pendingOptionId = value }

/** The user's fixed (default) options: the options interactor and its "of" id set. */
fun OrderOptionsPresenter.optionDefaults(): OptionsInteractor = optionsInteractor

fun OptionsInteractor.isDefault(optionId: Int): Boolean = isMarked(optionId)

val OptionsInteractor.store: OptionsPrefs get() = storage

fun OptionsPrefs.ids(): Set<Int> = getIntSet()

fun OptionsPrefs.setDefault(optionId: Int, isDefault: Boolean) = setInSet(optionId, isDefault)

/** Tells the order draft that the fixed options changed from [before] to [after]. */
suspend fun OptionsInteractor.notifyDefaultsChanged(before: Set<Int>, after: Set<Int>) =
    OptionsEmitterCoroutine(this, before, after).run()

/** Option 5 asks for its details: the courier comment input. */
fun OrderNoteView.showOptionDetailsInput() = showInputDialog()

/** Option 3's notice. */
fun OrderNoteView.showOptionNotice() = showConfirmDialog()

/** The order draft behind the options screen. */
fun OrderOptionsPresenter.orderManager(): PreparingOrderInteractor = preparingOrderInteractor

typealias OrderManagerImpl = PreparingOrderInteractorImpl

/** The order being drafted. */
val PreparingOrderInteractorImpl.currentOrder: BookingState get() = PreparingOrderInteractorImpl.bookingState

/** Option 5's details are the courier comment. */
var BookingState.optionDetails: String?
    get() = courierComment
    set(value) { courierComment = value }
