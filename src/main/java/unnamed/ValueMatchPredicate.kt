/*
 * A predicate that holds only for a PickupTariffItem whose tariff is a ReferenceTariff and whose
 * hashTariff value equals expectedId.
 */
package unnamed

class ValueMatchPredicate(
    @JvmField val expectedId: Int
) : Function1<ListItem, Boolean> {
    override fun invoke(param: ListItem): Boolean {
        return if (param is PickupTariffItem) {
            val tariff = param.tariff
            tariff is ReferenceTariff && expectedId == ViewHolderBinding.hashTariff(tariff)
        } else {
            false
        }
    }
}
