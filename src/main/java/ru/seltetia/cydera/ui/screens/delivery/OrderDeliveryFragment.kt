/*
 * Runs a bottom-sheet dialog where the user edits per-point delivery data, sees a price, sets a
 * door-to-door switch and confirms, while OrderDeliveryPresenter decides what is shown. The
 * presenter pushes state in through the OrderDeliveryView methods, and user input goes back to it
 * through callbacks handed to the two list adapters and the click listeners. The lifecycle order
 * matters: onCreate fetches the interactors, onCreateView finds the views and builds binding, and
 * onViewCreated builds both adapters, so a view method called earlier hits an unset lateinit
 * property. Picking a phone number goes out to PhoneBookActivity and returns in onActivityResult,
 * which writes it into the presenter's currently selected item.
 */
package ru.seltetia.cydera.ui.screens.delivery

import ru.seltetia.cydera.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.button.MaterialButton
import com.google.android.material.materialswitch.MaterialSwitch
import moxy.presenter.InjectPresenter
import ru.seltetia.cydera.ui.activities.PhoneBookActivity
import ru.seltetia.cydera.ui.screens.main.MainActivity
import ru.seltetia.cydera.ui.screens.main.order.fragment.MainOrderFragment
import ru.seltetia.cydera.ui.screens.payment.select.OrderPaymentActivity
import ru.seltetia.cydera.ui.view.FontableTextView
import ru.seltetia.cydera.ui.view.circular_progress.CircularProgressView
import unnamed.ActivityBinding
import unnamed.AppComponent
import unnamed.AppConfig
import unnamed.BaseDialogFragment
import unnamed.CityTimeZoneProvider
import unnamed.ComponentHolder
import unnamed.DeliveryField
import unnamed.DeliveryRulesUrlProvider
import unnamed.DensityUtils
import androidx.recyclerview.widget.DiffUtil
import unnamed.Injector
import unnamed.ItemsDiffCallback
import unnamed.LinkUtils
import unnamed.RateItemsAdapter
import unnamed.OptionsInteractor
import unnamed.OrderDeliveryClickListener
import unnamed.OrderDeliveryItem
import unnamed.OrderDeliveryView
import unnamed.OrderRowType
import unnamed.OrderTimeNavigator
import unnamed.PreparingOrderInteractor
import unnamed.SpaceItemDecoration
import unnamed.TariffManager
import unnamed.ViewFinder
import unnamed.ViewTypeAdapter
import unnamed.trackFragment

class OrderDeliveryFragment : BaseDialogFragment(), OrderDeliveryView {
    /**
     * Set once in onCreate, and used here only to build RateItemsAdapter in onViewCreated.
     */
    lateinit var preparingOrderInteractor: PreparingOrderInteractor
    lateinit var tariffsInteractor: TariffManager
    lateinit var optionsInteractor: OptionsInteractor
    lateinit var timezoneProvider: CityTimeZoneProvider

    /**
     * Assigned only in onCreateView, once every required child has been found; all view methods
     * read through it.
     */
    lateinit var binding: ActivityBinding

    /**
     * Both adapters are created in onViewCreated, and showItems and refreshOrderParams depend on
     * them being set.
     */
    lateinit var deliveryDataAdapter: ViewTypeAdapter
    lateinit var orderParamsAdapter: RateItemsAdapter

    /**
     * Moxy fills this through the PresenterFieldBinder in OrderDeliveryFragment$$PresentersBinder,
     * which names this field "presenter".
     */
    @InjectPresenter
    lateinit var presenter: OrderDeliveryPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Interactors are resolved here, before any view exists, because onViewCreated passes them
        // straight into RateItemsAdapter.
        val component = ComponentHolder.getAppComponent()
        // Each provider result is cast to its concrete type, so a provider that returns another
        // type fails here with ClassCastException.
        preparingOrderInteractor = component.preparingOrderInteractorProvider.get() as PreparingOrderInteractor
        tariffsInteractor = component.tariffsInteractorProvider.get() as TariffManager
        optionsInteractor = component.optionsInteractorProvider.get() as OptionsInteractor
        timezoneProvider = component.cityTimeZoneProviderProvider.get() as CityTimeZoneProvider
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        trackFragment()

        (dialog as? BottomSheetDialog)?.behavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
        (dialog as? BottomSheetDialog)?.behavior?.skipCollapsed = true
        (dialog as? BottomSheetDialog)?.behavior?.isHideable = true
        (dialog as? BottomSheetDialog)?.behavior?.setPeekHeight(DensityUtils.getScreenSize(requireActivity()).y, false)

        // The view is inflated without being attached, and the framework attaches the returned
        // root.
        val view = inflater.inflate(R.layout.fragment_order_delivery, container, false)
        // every required child is looked up; the id of the first missing one is reported
        var id = R.id.order_delivery_image_view
        if (ViewFinder.find<ImageView>(view, R.id.order_delivery_image_view) != null) {
            // The image view, this text view, the drag handle and the signin_password_title text
            // are only checked for presence; no reference to them is kept.
            id = R.id.order_delivery_fontable_text_view
            if (ViewFinder.find<FontableTextView>(view, R.id.order_delivery_fontable_text_view) != null) {
                id = R.id.data_list
                val dataList = ViewFinder.find<RecyclerView>(view, R.id.data_list)
                if (dataList != null) {
                    id = R.id.link_text
                    val linkText = ViewFinder.find<FontableTextView>(view, R.id.link_text)
                    if (linkText != null) {
                        id = R.id.door_to_door_parent
                        val doorToDoorParent = ViewFinder.find<ConstraintLayout>(view, R.id.door_to_door_parent)
                        if (doorToDoorParent != null) {
                            id = R.id.door_to_door_switch
                            val doorToDoorSwitch = ViewFinder.find<MaterialSwitch>(view, R.id.door_to_door_switch)
                            if (doorToDoorSwitch != null) {
                                id = R.id.drag_handle
                                if (ViewFinder.find<BottomSheetDragHandleView>(view, R.id.drag_handle) != null) {
                                    id = R.id.params_list
                                    val paramsList = ViewFinder.find<RecyclerView>(view, R.id.params_list)
                                    if (paramsList != null) {
                                        id = R.id.order_delivery_price_text
                                        val priceText = ViewFinder.find<FontableTextView>(view, R.id.order_delivery_price_text)
                                        if (priceText != null) {
                                            id = R.id.progress
                                            val progress = ViewFinder.find<CircularProgressView>(view, R.id.progress)
                                            if (progress != null) {
                                                id = R.id.signin_password_title
                                                if (ViewFinder.find<FontableTextView>(view, R.id.signin_password_title) != null) {
                                                    id = R.id.order_delivery_confirm_button
                                                    val confirmButton = ViewFinder.find<MaterialButton>(view, R.id.order_delivery_confirm_button)
                                                    if (confirmButton != null) {
                                                        // The root of the layout must itself be a
                                                        // ConstraintLayout, or this cast throws
                                                        // ClassCastException.
                                                        val root = view as ConstraintLayout
                                                        binding = ActivityBinding(
                                                            root, dataList, linkText, doorToDoorParent,
                                                            doorToDoorSwitch, paramsList, priceText, progress,
                                                            confirmButton, 9, false
                                                        )
                                                        return root
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // This point is reached only when a lookup returned null. At that moment id holds that
        // view's id, and getResourceName turns it into the package:type/name form for the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // One pixel spacing value, read from resources, is used for the item decorations of both
        // lists.
        val spacing = view.context.resources.getDimensionPixelSize(R.dimen.order_delivery_spacing)
        // Address taps go to the main activity, while field edits and contact-picker requests go
        // straight to the presenter as method references.
        deliveryDataAdapter = ViewTypeAdapter(
            onAddressClick = this::onAddressClick,
            onCostDataChanged = presenter::updateAddressField,
            onContactFetch = presenter::onPickContact
        )
        binding.viewList.addItemDecoration(SpaceItemDecoration(spacing, 0))
        binding.viewList.layoutManager = LinearLayoutManager(view.context)
        binding.viewList.adapter = deliveryDataAdapter

        // Row taps come back to onItemClick as adapter positions.
        orderParamsAdapter = RateItemsAdapter(view.context, preparingOrderInteractor, tariffsInteractor, optionsInteractor, timezoneProvider, this::onItemClick)
        binding.orderParamsList.addItemDecoration(SpaceItemDecoration(spacing, 0))
        binding.orderParamsList.layoutManager = LinearLayoutManager(view.context)
        binding.orderParamsList.adapter = orderParamsAdapter

        // Each of the three clickable views gets its own OrderDeliveryClickListener, holding this
        // fragment and a different integer.
        binding.doorToDoorParent.setOnClickListener(OrderDeliveryClickListener(this, 0))
        binding.buttonAdd.setOnClickListener(OrderDeliveryClickListener(this, 1))
        binding.ivCancel.setOnClickListener(OrderDeliveryClickListener(this, 2))
    }

    /** Opens the address step of the route point at position on the main screen. */
    private fun onAddressClick(position: Int) {
        (activity as? MainActivity)?.presenter?.selectOrder(position)
    }

    /**
     * A summary row opens its own screen: the order time, the payment choice or the order
     * options. TIME and PAYMENT do nothing while the fragment is detached from its activity.
     */
    private fun onItemClick(position: Int) {
        // The position is used as an index into OrderRowType.entries, so the row order must match
        // the enum's declaration order. A position past the last entry gives null, and the tap is
        // ignored.
        when (OrderRowType.entries.getOrNull(position)) {
            null -> Unit
            OrderRowType.TIME -> activity?.let { OrderTimeNavigator.startOrderTimeActivity(it) }
            OrderRowType.PAYMENT -> activity?.let { it.startActivity(Intent(it, OrderPaymentActivity::class.java)) }
            // Order options open only when the host is MainActivity; in any other host nothing
            // happens.
            OrderRowType.EXTRAS -> (activity as? MainActivity)?.showOrderOptions()
        }
    }

    /**
     * The adapter's own item list is reused and changed in place, so it must be an ArrayList or
     * the cast fails.
     */
    override fun showItems(items: List<OrderDeliveryItem>) {
        val adapter = deliveryDataAdapter
        val currentItems = adapter.items as ArrayList<OrderDeliveryItem>
        // The diff must be computed against the old contents before they are cleared, because
        // computing it after the clear would report every row as inserted. The list is then
        // refilled, so by the time the updates are dispatched the adapter already holds the new
        // items.
        val diffResult = DiffUtil.calculateDiff(ItemsDiffCallback(currentItems, items, 5))
        currentItems.clear()
        currentItems.addAll(items)
        diffResult.dispatchUpdatesTo(adapter)
    }

    override fun showPrice(price: String) {
        // Showing the price also undoes hidePrice.
        binding.price.isVisible = true
        binding.price.text = price
    }

    override fun hidePrice() {
        // INVISIBLE is used rather than GONE because it keeps the price view's space, so
        // neighbouring views do not move when the price disappears.
        binding.price.visibility = View.INVISIBLE
    }

    override fun setConfirmButton(@StringRes textRes: Int, enabled: Boolean) {
        binding.buttonAdd.isEnabled = enabled
        binding.buttonAdd.setText(textRes)
    }

    override fun setSwitchChecked(checked: Boolean) {
        binding.switchDoorToDoor.isChecked = checked
    }

    override fun setSwitchEnabled(enabled: Boolean) {
        binding.switchDoorToDoor.isEnabled = enabled
    }

    override fun setDoorToDoorVisible(visible: Boolean) {
        binding.doorToDoorParent.isVisible = visible
    }

    override fun refreshOrderParams() {
        // No data is passed in; the adapter, which was built with the interactors, is simply told
        // to rebind every row.
        orderParamsAdapter.notifyDataSetChanged()
    }

    override fun openLink() {
        // Nothing happens when the fragment has no context, or when no rules URL is built for the
        // flavor and the context's language code.
        context?.let { t ->
            DeliveryRulesUrlProvider.buildDeliveryRulesUrl(AppConfig.flavor, Injector.locales.getLanguageCode(t))?.let { url ->
                LinkUtils.openCustomTab(t, url)
            }
        }
    }

    override fun openPhoneBook() {
        context?.let { ctx ->
            val intent = Intent(ctx, PhoneBookActivity::class.java)
            // The activity is started from the fragment, so its result returns to this fragment's
            // onActivityResult, which checks for the same request code 1005.
            startActivityForResult(intent, 1005)
        }
    }

    override fun setProgressVisible(visible: Boolean) {
        binding.progress.isVisible = visible
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The result is used only after a successful pick for request 1005, and only when
        // presenter.currentIndex is not negative, so that it can address an item.
        if (requestCode == 1005
            && resultCode == Activity.RESULT_OK
            && presenter.currentIndex >= 0) {

            val phoneNumber = data?.getStringExtra("EXTRA_PHONE_NUMBER_STR")
            // A missing or empty number leaves the item unchanged.
            if (!phoneNumber.isNullOrEmpty()) {
                // обновляем телефон для выбранного адреса
                presenter.updateAddressField(presenter.currentIndex, DeliveryField.CONTACT_PHONE, phoneNumber)
                // вручную обновляем список
                presenter.items = presenter.items.mapIndexed { index, item ->
                    if (index == presenter.currentIndex) item.copy(contactsError = false, phone = phoneNumber) else item
                }
                // The update goes through the presenter's viewState, so it takes the same
                // showItems path as updates driven by the presenter.
                presenter.viewState.showItems(presenter.items)
            }
        }
    }

    override fun closeDeliveryDialog() {
        // After dismissing, the parent order screen goes on to its readiness check and places the
        // order (false: not a button press, so the delivery sheet is not opened again). This step
        // is skipped when the parent is not a MainOrderFragment.
        dismiss()
        (parentFragment as? MainOrderFragment)?.presenter?.proceedToNextStep(false)
    }

    /**
     * The dialog takes its look from this bottom-sheet style.
     */
    override fun getTheme(): Int = R.style.theme_bottom_sheet_dialog
}
