package unnamed

import ru.seltetia.cydera.R

/**
 * The pages of the payment settings screen. PageFragmentFactory builds each page's fragment by
 * ordinal, and EXTRA_SHOW_PAGE_STR names a page by its constant name.
 */
enum class PaymentSettingsPage(val paymentType: PaymentType, val titleRes: Int) {
    CARDS(PaymentType.CARD, R.string.payment_settings_page_bank_cards),
    BUSINESS(PaymentType.BUSINESS_CARD, R.string.payment_settings_page_business),
    PERSONAL_ACCOUNT(PaymentType.ACCOUNT, R.string.payment_settings_page_personal_score),
    PROMO(PaymentType.PROMOCODE, R.string.payment_settings_page_promo)
}
