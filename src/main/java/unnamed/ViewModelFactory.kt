/*
 * A single ViewModelProvider.Factory serves several screens, chosen by kind. Each kind casts owner
 * to its screen or host type and returns whatever that type's provider gives. Both create
 * overloads that take extras end in the plain create, so extras are never used. The requested
 * class is not checked either. A kind that does not match owner's real type fails with a
 * ClassCastException at the owner cast.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass
import ru.seltetia.cydera.ui.screens.becomebusiness.BecomeBusinessActivity
import ru.seltetia.cydera.ui.screens.ordercancel.CancelOrderActivity
import ru.seltetia.cydera.ui.screens.ordercancel.CancelOrderReasonActivity
import ru.seltetia.cydera.ui.screens.test.TestViewModelActivity

class ViewModelFactory(
    val owner: Any,
    val kind: Int
) : ViewModelProvider.Factory {

    /**
     * Goes through the Class overload with extras, which in turn ends in the plain create.
     */
    override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T {
        return StringUtils.createViewModelFromKClass(this, modelClass, extras)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // Every branch does the same thing: the extras are dropped and the plain create below is
        // called.
        return when (kind) {
            0 -> StringUtils.createViewModel(this, modelClass, extras)
            1 -> StringUtils.createViewModel(this, modelClass, extras)
            2 -> StringUtils.createViewModel(this, modelClass, extras)
            3 -> StringUtils.createViewModel(this, modelClass, extras)
            4 -> StringUtils.createViewModel(this, modelClass, extras)
            else -> StringUtils.createViewModel(this, modelClass, extras)
        }
    }

    /**
     * modelClass is not consulted; the result depends only on kind. Because the cast to T is
     * unchecked, a provider returning another view-model type is only noticed where the result is
     * used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when (kind) {
            0 -> {
                val viewModelProvider = (owner as BecomeBusinessActivity).viewModelProvider
                viewModelProvider.get() as T
            }

            1 -> {
                // The cancel screens keep their view-model provider as orderRepository.
                val viewModelProvider = (owner as CancelOrderActivity).orderRepository
                viewModelProvider.get() as T
            }

            2 -> {
                val viewModelProvider = (owner as CancelOrderReasonActivity).orderRepository
                viewModelProvider.get() as T
            }

            3 -> {
                val viewModelProvider = (owner as ProvidedViewModelHost).viewModelProvider
                viewModelProvider.get() as T
            }

            4 -> {
                val viewModelProvider = (owner as InjectedViewModelHost).viewModelProvider
                viewModelProvider.get() as T
            }

            else -> {
                // Any kind outside 0 to 4, including negative values, is treated as the test
                // screen.
                val viewModelProvider = (owner as TestViewModelActivity).viewModelProvider
                viewModelProvider.get() as T
            }
        }
    }
}

/** A factory's create with extras, for factories that need none: the plain create. */
fun <T : ViewModel> StringUtils.createViewModel(
    factory: ViewModelProvider.Factory, modelClass: Class<T>, extras: CreationExtras
): T = factory.create(modelClass)

/**
 * Converts the KClass to its Java class and hands it to the create that takes extras.
 */
fun <T : ViewModel> StringUtils.createViewModelFromKClass(
    factory: ViewModelProvider.Factory, modelClass: KClass<T>, extras: CreationExtras
): T = factory.create(modelClass.java, extras)
