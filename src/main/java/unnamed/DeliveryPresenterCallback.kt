/*
 * Three-argument function reference that forwards its arguments to the bound
 * OrderDeliveryPresenter's updateAddressField.
 */
package unnamed

import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.FunctionReferenceImpl
import ru.seltetia.cydera.ui.screens.delivery.OrderDeliveryPresenter

class DeliveryPresenterCallback(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
) : FunctionReferenceImpl(
        arity,
        boundReceiver,
        owner,
        name,
        signature,
        flags,
    ),
    Function3<Any?, Any?, Any?, Any?> {
    /**
     * The first argument may be any Number and is narrowed with toInt, and arguments of the wrong
     * type throw ClassCastException.
     */
    override fun invoke(
        value: Any?,
        value2: Any?,
        value3: Any?,
    ) {
        (this.receiver as OrderDeliveryPresenter)
            .updateAddressField(
                (value as Number).toInt(),
                value2 as DeliveryField,
                value3 as String?,
            )
    }
}
