package unnamed

import ru.seltetia.cydera.ui.screens.becomebusiness.BecomeBusinessActivity

/**
 * Supplies the activity's view model store or its default view model creation extras.
 */
class ActivityStoreLambda(private val activity: BecomeBusinessActivity, private val index: Int) : Function0<Any?> {
    /**
     * Index 0 returns the view model store; every other index returns the default creation extras.
     */
    override fun invoke(): Any? = when (index) {
            0 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
    }
}
