/*
 * Text watcher shared by several fields, where type selects the field and decides how holder and
 * host are read. Types 0 to 4 act in onTextChanged: they report a change in a delivery address
 * item to the adapter's FieldChangedListener, with the holder's adapter position and a
 * DeliveryField. Any other type acts in afterTextChanged on the radar screen, where it updates the
 * auction confirm button and the seek bar.
 */
package unnamed

import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import ru.seltetia.cydera.ui.screens.radar.RadarActivity
import ru.seltetia.cydera.ui.view.textview.PhoneTextInputEditText
import tgf.core.view.text.DigitInputEditText

class TextChangeWatcher(
    val type: Int,
    val holder: Any?,
    val host: Any?
) : TextWatcher {

    /**
     * This constructor serves the address cases and reorders adapter, holder and type into the
     * primary constructor's order.
     */
    constructor(
        host: ViewTypeAdapter,
        holder: AddressViewHolder,
        type: Int
    ) : this(type, holder, host)

    private fun onPreviewChangedA(start: Int, end: Int, `when`: Int, p3: CharSequence) {}
    private fun onPreviewChangedB(start: Int, end: Int, `when`: Int, p3: CharSequence) {}
    private fun onPreviewChangedC(start: Int, end: Int, `when`: Int, p3: CharSequence) {}
    private fun onPreviewChangedD(start: Int, end: Int, `when`: Int, p3: CharSequence) {}
    private fun onPreviewChangedE(start: Int, end: Int, `when`: Int, p3: CharSequence) {}
    private fun onPreviewChangedF(start: Int, end: Int, `when`: Int, p3: CharSequence) {}
    private fun onPreviewChangedG(start: Int, end: Int, `when`: Int, p3: CharSequence) {}
    private fun onEditableCommitted(it: Editable) {}
    private fun onEditableFormatted(it: Editable) {}
    private fun onEditableValidated(it: Editable) {}
    private fun onEditableCleared(it: Editable) {}
    private fun onEditableUpdated(it: Editable) {}

    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {
    }
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Types outside 0 to 4 do nothing in this method.
        when (type) {
            0 -> {
                val callback = (host as ViewTypeAdapter).listener as FieldChangedListener
                val viewHolder = holder as AddressViewHolder
                val formatter = (viewHolder.binding.phoneInput as PhoneTextInputEditText).phoneFormatter
                val template = formatter.template
                var value: CharSequence? = null
                // If the formatter has no template, value stays null, so the listener receives
                // null instead of the text.
                if (template != null) {
                    val digits = formatter.rawDigits
                    // Matches of specialPrefixPattern are replaced with "66" before the length
                    // check, so the length tested is that of the normalized digits. For example,
                    // with minLength 10 and maxLength 12, a normalized length of 11 reports s,
                    // while a length of 9 reports null.
                    val normalized = PhoneNumberFormatter.specialPrefixPattern.replace(digits, "66")
                    val minLength = template.minLength
                    val maxLength = template.maxLength
                    val length = normalized.length
                    // Only a phone number of acceptable length is reported
                    if (minLength <= length && length <= maxLength) {
                        value = s
                    }
                }
                // The listener receives the text exactly as typed, including any formatting, and
                // not the normalized digits.
                callback.invoke(viewHolder.absoluteAdapterPosition, DeliveryField.CONTACT_PHONE, value?.toString())
            }

            // Types 1 to 4 each report the text unchanged to their own DeliveryField, or null when
            // s is null.
            1 -> ((host as ViewTypeAdapter).listener as FieldChangedListener)
                .invoke(
                    (holder as AddressViewHolder).absoluteAdapterPosition,
                    DeliveryField.INTERCOM,
                    s?.toString()
                )

            2 -> ((host as ViewTypeAdapter).listener as FieldChangedListener)
                .invoke(
                    (holder as AddressViewHolder).absoluteAdapterPosition,
                    DeliveryField.APARTMENT_NUMBER,
                    s?.toString()
                )

            3 -> ((host as ViewTypeAdapter).listener as FieldChangedListener)
                .invoke(
                    (holder as AddressViewHolder).absoluteAdapterPosition,
                    DeliveryField.APARTMENT_LEVEL,
                    s?.toString()
                )

            4 -> ((host as ViewTypeAdapter).listener as FieldChangedListener)
                .invoke(
                    (holder as AddressViewHolder).absoluteAdapterPosition,
                    DeliveryField.COMMENT,
                    s?.toString()
                )
        }
    }

    override fun afterTextChanged(s: Editable?) {
        when (type) {
            // Address types are handled in onTextChanged, so nothing runs here for them.
            0, 1, 2, 3, 4 -> {
            }
            else -> {
                // For any other type, host must be the RadarActivity and holder its
                // RadarViewController, or the casts throw.
                val activity = host as RadarActivity
                val controller = holder as RadarViewController
                val enabled: Boolean
                // The confirm button is enabled only when all of these hold: the price validates,
                // the order is an AuctionOrderEntity with a non-null clientPrice, and that
                // clientPrice differs from the price in the input.
                if (controller.validatePrice()) {
                    val order = controller.order
                    val position = (order as? AuctionOrderEntity)?.clientPrice
                    enabled = if (position != null) {
                        val binding = activity.binding
                        val price = (binding.auctionSheet.priceInput as DigitInputEditText).price
                        position != price
                    } else false
                    // A valid price clears any error on the price input layout, even when the
                    // button stays disabled.
                    val errorBinding = activity.binding
                    (errorBinding.auctionSheet.priceInputLayout as TextInputLayout).error = null
                } else {
                    enabled = false
                }
                val buttonBinding = activity.binding
                (buttonBinding.auctionSheet.confirmButton as MaterialButton).isEnabled = enabled
                // When wasExpanded is set, the seek bar update is skipped once and the flag is
                // reset, so the next change updates the seek bar again.
                if (controller.wasExpanded) {
                    controller.wasExpanded = false
                } else {
                    RadarViewController.updateSeekBarProgress(controller)
                }
            }
        }

    }
}
