/*
 * Comparator whose kind picks the ordering and whose payload gives its context: a toggle group, a
 * PaymentItemBinding, a list of tariff keys, a target Rational or the country screen. Each branch
 * casts both items and the payload to the types it expects. A mismatched kind and payload
 * therefore throws ClassCastException, and kinds above 5 throw UnsupportedOperationException.
 */
package unnamed

import android.util.Rational
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import ru.seltetia.cydera.ui.activities.SelectCountryActivity

class SortComparator2(
    private val payload: Any?,
    private val kind: Int,
) : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        when (kind) {
            // Orders by checked state, then by pressed state, then by child index, so ties keep layout order.
            0 -> return run {
               val a = o1 as MaterialButton
               val b = o2 as MaterialButton
               val group = payload as MaterialButtonToggleGroup
               // Boolean comparison puts false before true, so unchecked buttons come first.
               val byChecked = a.isChecked.compareTo(b.isChecked)
               if (byChecked == 0) {
                   val byPressed = a.isPressed.compareTo(b.isPressed)
                   if (byPressed == 0) group.indexOfChild(a).compareTo(group.indexOfChild(b))
                   else byPressed
               } else byChecked
            }
            1 -> {
                val a = o1 as PaymentEntityBase
                val b = o2 as PaymentEntityBase
                return compareValues(PaymentItemBinding.getSortPosition(payload as PaymentItemBinding, a), PaymentItemBinding.getSortPosition(payload, b))
            }
            // Listed keys sort by their index. Unlisted keys go after them at list size plus
            // priority; for example, size 3 and priority 2 gives 5. Items that are not tariffs get
            // 1000.
            2 -> return compareValues(
                (if (o1 is PickupTariffItem) (payload as List<Int>).indexOf(o1.tariff.key()).let {
                    if (it == -1) payload.size + o1.tariff.priority else it
                } else 1000), if (o2 is PickupTariffItem) (payload as List<Int>).indexOf(o2.tariff.key()).let {
                    if (it == -1) payload.size + o2.tariff.priority else it
                } else 1000
            )
            3 -> {
                val ratioA = o1 as Rational
                val ratioB = o2 as Rational
                val targetRatio = payload as Rational
                val d1 = ratioA.toFloat()
                val d2 = ratioB.toFloat()
                // The fit is the smaller ratio over the larger, so it is at most 1; target 16/9 ≈
                // 1.78 and 4/3 ≈ 1.33 give 0.75.
                val aFit = if (d1 > targetRatio.toFloat()) targetRatio.toFloat() / d1 else d1 / targetRatio.toFloat()
                val bFit = if (d2 > targetRatio.toFloat()) targetRatio.toFloat() / d2 else d2 / targetRatio.toFloat()
                // The operands are swapped so the closest aspect ratio sorts first.
                return bFit.compareTo(aFit)
            }
            4 -> {
                val a = o1 as CountryPhoneCode
                val b = o2 as CountryPhoneCode
                val selectCountryActivity = payload as SelectCountryActivity
                // Both names are Russian when the screen's repository is RU and English otherwise.
                return compareValues(if (selectCountryActivity.repository == CountryRepository.RU) a.nameRu else a.nameEn, 
       if (selectCountryActivity.repository == CountryRepository.RU) b.nameRu else b.nameEn)
            }
            5 -> {
                val a = o1!!
                val b = o2!!
                val resolver = payload as PaymentItemBinding
                // Null items fail the !! checks above. Unlike kind 1, equal positions fall back to
                // the fully qualified class name.
                val result = PaymentItemBinding.getSortPosition(resolver, a as PaymentEntityBase) -
                    PaymentItemBinding.getSortPosition(resolver, b as PaymentEntityBase)
                if (result == 0) return a.javaClass.name.compareTo(b.javaClass.name)
                return result
            }
            // The old else branch (LongArray keys) is in SortComparatorInternals.kt.
            else -> throw UnsupportedOperationException("SortComparator2($kind)")
        }
    }
}
