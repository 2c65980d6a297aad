package unnamed

import android.view.View
import android.widget.ImageView
import ru.seltetia.cydera.ui.view.FontableTextView

/**
 * A holder of three values, told apart by [kind]: 7 a feature row (root, label icon, text), 8 a
 * promo code row (root, number, name and summary), 19 the price labels of a tariff (price, old
 * price, demand type). [first], [second] and [third] keep the values in the order given.
 */
class FeatureCardBinding(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val kind: Int,
) {

    val root: View get() = first as View

    // Feature row (kind 7)
    val label: ImageView get() = second as ImageView
    val text: FontableTextView get() = third as FontableTextView

    // Promo code row (kind 8)
    val primaryText: FontableTextView get() = second as FontableTextView
    val secondaryText: FontableTextView get() = third as FontableTextView
}
