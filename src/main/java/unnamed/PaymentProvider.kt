package unnamed

/**
 * Whose bonuses a [PaymentOption] spends: the bank's bonus programme or the client's personal
 * account. Parcels store it by name.
 */
enum class PaymentProvider {
    SBER_SPASIBO,
    PERSONAL_ACCOUNT,
}
