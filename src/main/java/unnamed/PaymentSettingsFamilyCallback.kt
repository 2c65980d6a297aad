package unnamed

import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsFamilyFragment

/**
 * The menu of a family member's row (CallbackDispatcher4 kind 9 builds it with mode 1). obj is the
 * chosen item's id: 0 removes the member whose row opened the menu (fragment.pendingCount).
 */
class PaymentSettingsFamilyCallback(
    @JvmField val fragment: PaymentSettingsFamilyFragment,
    @JvmField val mode: Int
) : Function1<Any?, Unit> {
    override fun invoke(obj: Any?) {
        val id = obj as Int
        // An out-of-range row yields null, so nothing is removed.
        val member = (fragment.adapter?.items as? ArrayList<*>)?.getOrNull(fragment.pendingCount) as? ChildContact
        if (id == 0 && member != null) {
            // The presenter's addChild runs the removal (FamilyScorePaymentCoroutine ->
            // del_family_child) and reports a failure with the phone.
            fragment.presenter.addChild(member.phone)
        }
    }
}
