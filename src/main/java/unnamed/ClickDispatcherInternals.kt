package unnamed

/*
 * Library-internal kinds moved out of ClickDispatcher: the map SDK's my-location control click
 * (kind 1) and material's password-toggle end icon (kind 20: its delegate swaps the password
 * transformation, keeps the cursor and refreshes the icon). Their obfuscated members are not in the
 * tree and nothing in the app builds these kinds. This file stays out of the build (rule 3 on
 * left-out.txt).
 * Also app kinds that nothing in the app builds and whose types stand nowhere in the tree:
 * PlaceholderFragment (0), PreparingOrderViewHolder (13), RateOrderState/RatingStep/
 * RateOrderSubmitLambda (14), FurnitureItemHolder (15; its only builder, ItemViewHolder2, is built
 * by nothing), TariffPagerAdapter/TariffFragment/OrderRepositoryImpl (16), TariffViewHolder (17),
 * TariffCardViewHolder (18), PaymentSettingsAdapter (21), FurnitureHolder (25),
 * RadioButtonViewHolder (28) and the old else branch (OptionViewHolder.onClick).
 */

import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.viewpager.widget.ViewPager
import ru.seltetia.cydera.ui.screens.tariffs.fragment.OrderTypeAutoFragment
import ru.alneria.sdk.map.MyLocationControl
import ru.alneria.sdk.map.MyLocationControlModel

fun ClickDispatcher.onLibraryClick(view: View) {
        when (kind) {
            1 -> MyLocationControl.a(target as MyLocationControlModel, view)
            20 -> {
                val holder = target as PasswordToggleHolder
                val editText = holder.editText
                if (editText != null) {
                    // The cursor position is read before the toggle so it can be restored after
                    // the transformation method changes.
                    val selectionEnd = editText.selectionEnd
                    if (editText.transformationMethod is PasswordTransformationMethod) {
                        editText.transformationMethod = null
                    } else {
                        editText.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    // Keep the cursor where it was
                    if (selectionEnd >= 0) {
                        editText.setSelection(selectionEnd)
                    }
                    holder.refreshIconState()
                }
            }
            0 -> {
                (target as PlaceholderFragment).presenter
                throw NullPointerException()
            }
            13 -> (target as PreparingOrderViewHolder).onClick.invoke(view)
            14 -> {
                val viewModel = (target as RateOrderDialog).viewModel
                // Only one submission may run at a time
                if (JobUtils.isInactive(viewModel.rateJob)) {
                    // Only a RatingStep can be submitted, and clicks during any other step do
                    // nothing.
                    val step = (viewModel.currentState() as RateOrderState).step
                    if (step is RatingStep) {
                        viewModel.rateJob = CoroutineLauncher.launch(
                            viewModel, null, null, RateOrderSubmitLambda(viewModel, step, null), 3
                        )
                    }
                }
            }
            15 -> ((target as FurnitureItemHolder).onClick as FurnitureClickHandler).invoke(view)
            16 -> {
                val fragment = target as OrderTypeAutoFragment
                val presenter = fragment.presenter
                val binding = fragment.binding
                // With no binding the page index is -1, which leaves tariff null.
                val currentItem = if (binding != null) (binding.viewPager as ViewPager).currentItem else -1
                val tariff = if (currentItem != -1) {
                    val pagerBinding = fragment.binding
                    val adapter = if (pagerBinding != null) (pagerBinding.viewPager as ViewPager).adapter else null
                    val pagerAdapter = adapter as? TariffPagerAdapter
                    val page = pagerAdapter?.fragments?.get(currentItem) as? TariffFragment
                    page?.selectedTariff
                } else {
                    null
                }
                // EDIT and TEMPLATE modes only report the choice to the view, as (-1, false) when
                // there is no tariff, while other modes write the tariff to the order repository.
                if (presenter.mode in arrayOf(OrderMode.EDIT, OrderMode.TEMPLATE)) {
                    if (tariff != null) {
                        presenter.viewState.onTariffSelected(tariff.position, true)
                    } else {
                        presenter.viewState.onTariffSelected(-1, false)
                    }
                } else if (tariff != null) {
                    (presenter.orderRepository as OrderRepositoryImpl).setTariff(tariff, false, false)
                }
                // Only ORDER mode with required options opens the options screen and stays open;
                // every other path closes.
                if (presenter.mode == OrderMode.ORDER && tariff != null) {
                    val tariffConfig = presenter.tariffRepository.findTariff(tariff.type)
                    if (tariffConfig != null) {
                        val requiredOptions = tariffConfig.requiredOptions
                        if (!requiredOptions.isEmpty()) {
                            presenter.viewState.showRequiredOptions(OptionsScreenSource.ORDER, tariffConfig, requiredOptions)
                            return
                        }
                    }
                }
                presenter.viewState.close()
            }
            17 -> (target as TariffViewHolder).onClick.invoke(view)
            18 -> (target as TariffCardViewHolder).onClick.invoke(view)
            21 -> ((target as PaymentSettingsAdapter).clickHandler as CardClickHandler).invoke(view)
            25 -> (target as FurnitureHolder).onClick.invoke(view)
            28 -> ((target as RadioButtonViewHolder).onClick as RadioButtonClickHandler).invoke(view)
            else -> (target as OptionViewHolder).onClick.invoke(view)
        }
}
