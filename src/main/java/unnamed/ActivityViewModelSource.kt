/*
 * Returns the activity's view model store when id is 0, and its default view model creation extras
 * for any other id.
 */
package unnamed

import kotlin.jvm.internal.Lambda
import ru.seltetia.cydera.ui.screens.test.TestViewModelActivity

class ActivityViewModelSource(val activity: TestViewModelActivity, val id: Int) : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any? {
        return when (id) {
            0 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        }
    }
}
