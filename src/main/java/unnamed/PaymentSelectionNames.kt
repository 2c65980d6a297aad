package unnamed

/**
 * Sets a payment's selected flag, which each kind of payment keeps under its own name
 * (updateDefaultPaymentCoroutine marks the chosen one in the loaded list).
 */
fun PaymentInfo.setSelected(selected: Boolean) {
    when (this) {
        is CardPaymentMethod -> isSelected = selected
        is CarPaymentItem -> isSelected = selected
        is BusinessCardItem -> isSelected = selected
        is PaymentTypeSelection -> isSelected = selected
        is PhoneNumberCategory -> isEnabled = selected
        is InsuranceSelection -> enabled = selected
    }
}
