package unnamed

import android.view.View
import android.widget.TextView
import com.google.android.material.button.MaterialButton

/*
 * PorterCountDialog's names for the views of PriceConfirmDialog's layout form (type 2), in the
 * order of that constructor: plus_button is errors, first_list anyCloseupInitializer (the
 * included-in-price lines), second_list prices (the list hidden together with its view, dialog).
 */
val PriceConfirmDialog.cancelButton: TextView? get() = cancel
val PriceConfirmDialog.titleView: TextView? get() = title
val PriceConfirmDialog.tariffImage: Any? get() = binder
val PriceConfirmDialog.progressView: View? get() = progress
val PriceConfirmDialog.subtitleView: View? get() = text
val PriceConfirmDialog.confirmButton: MaterialButton? get() = ok
val PriceConfirmDialog.settings: Any? get() = errors
val PriceConfirmDialog.priceFormat: Any? get() = anyCloseupInitializer
val PriceConfirmDialog.listener: Any? get() = prices
