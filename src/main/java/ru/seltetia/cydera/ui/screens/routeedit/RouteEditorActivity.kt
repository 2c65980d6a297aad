/*
 * Shows and edits an ordered list of route addresses, driven by a Moxy presenter that survives
 * activity recreation. onCreate inflates the layout and wires the toolbar, the button and a
 * RecyclerView with stroke dividers. It then seeds the presenter once, from the launching intent
 * or, if the intent has no address extra, from the global booking state. The presenter calls back
 * through RouteEditorView: showAddresses diffs the list into the adapter, launchForResult opens
 * address picking for one index, and returnAddresses or close end the screen.
 */
package ru.seltetia.cydera.ui.screens.routeedit

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.MenuItem
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import moxy.presenter.InjectPresenter
import ru.seltetia.cydera.R
import ru.seltetia.cydera.common.MLinearLayoutManager
import unnamed.ActivityContracts
import unnamed.AddressArgument
import unnamed.AddressEntity
import unnamed.BaseActivity
import unnamed.CallbackDispatcher
import unnamed.ComponentHolder
import unnamed.DensityUtils
import unnamed.DiffCallback
import unnamed.DispatchingClickListener
import unnamed.FooterItem
import unnamed.CallbackDispatcher4
import unnamed.ItemBinding2
import unnamed.OrderPointAddressRequest
import unnamed.PreparingOrderInteractorImpl
import unnamed.RouteEditAdapter
import unnamed.RouteEditorView
import unnamed.StrokeBuilder
import unnamed.ViewFinder
import unnamed.ViewUtils
import unnamed.WindowHelper
import unnamed.trackActivity

class RouteEditorActivity : BaseActivity(), RouteEditorView {

    companion object {
        const val NO_VALUE = 0
    }

    lateinit var binding: ItemBinding2

    /**
     * Null until onCreate builds it, and showAddresses ignores calls that arrive before then.
     */
    var adapter: RouteEditAdapter? = null

    @InjectPresenter
    lateinit var presenter: RouteEditorPresenter

    /**
     * Registering in a property initializer happens during construction, before the activity
     * reaches STARTED, as the AndroidX result API requires.
     */
    val resultLauncher =
        registerForActivityResult(ActivityContracts(4), CallbackDispatcher(this, 7))

    override fun onCreate(savedInstanceState: Bundle?) {
        WindowHelper.setDefaultWindowFlags(window, false)
        super.onCreate(savedInstanceState)
        trackActivity()
        ComponentHolder.getAppComponent().createSessionRouter()

        // every child view of the layout is required
        val view = layoutInflater.inflate(R.layout.activity_route_editor, null, false)
        val cardView = ViewFinder.findChildViewById(view, R.id.card_view) as CardView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.card_view))
        val materialButton = ViewFinder.findChildViewById(view, R.id.button) as MaterialButton?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.button))
        val recycler = ViewFinder.findChildViewById(view, R.id.recycler_view) as RecyclerView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.recycler_view))
        val toolbarView = ViewFinder.findChildViewById(view, R.id.toolbar) as Toolbar?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.toolbar))
        val layout = view as FrameLayout
        binding = ItemBinding2(layout, cardView, materialButton, recycler, toolbarView, 1)
        setContentView(layout)

        setSupportActionBar(binding.toolbar as Toolbar)
        supportActionBar?.setTitle(R.string.route_edit_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        ViewUtils.applyInsets(binding.root, CallbackDispatcher4(this, 16))

        (binding.button as MaterialButton).setOnClickListener(DispatchingClickListener(this, 3))
        val recyclerView = binding.recyclerView as RecyclerView
        adapter = RouteEditAdapter(recyclerView, this)

        val decorationBuilder = StrokeBuilder(this)
        decorationBuilder.useDefaultColor()
        decorationBuilder.setStrokeWidthDp(DensityUtils.dp2px(1f).toFloat())
        val margin = resources.getDimension(R.dimen.margin_normal)
        // getDimension already returns pixels, and applyDimension with COMPLEX_UNIT_PX returns its
        // value unchanged, so each offset is the normal margin truncated to an Int; for example,
        // 16.5 px becomes 16.
        decorationBuilder.offsetX =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, margin, resources.displayMetrics).toInt()
        decorationBuilder.offsetY =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, margin, resources.displayMetrics).toInt()
        recyclerView.addItemDecoration(decorationBuilder.build())
        recyclerView.layoutManager = MLinearLayoutManager()
        recyclerView.adapter = adapter

        val routePresenter = presenter
        val extras = intent.extras
        // Only the presence of the key counts, so an intent carrying an empty address list still
        // marks the route as existing and skips the booking-state fallback.
        val hasAddresses = extras != null && extras.containsKey("extra_addresses")
        val startIntent: Intent? = intent
        var addresses: List<AddressEntity> = if (startIntent != null) {
            // the typed lookup is used from API 34 on
            val extraAddresses: List<AddressEntity>? = if (Build.VERSION.SDK_INT >= 34) {
                startIntent.getParcelableArrayListExtra("extra_addresses", AddressEntity::class.java)
            } else {
                startIntent.getParcelableArrayListExtra("extra_addresses")
            }
            extraAddresses ?: emptyList()
        } else {
            emptyList()
        }
        // Pickup stays editable unless the caller passes false.
        val isPickupEditable = startIntent?.getBooleanExtra("extra_is_pickup_editable", true) ?: true
        // Moxy keeps the presenter across recreation, so this guard makes the seeding run once and
        // stops addAll from appending the same addresses again after a rotation.
        if (!routePresenter.initialized) {
            routePresenter.initialized = true
            routePresenter.isNewRoute = !hasAddresses
            if (!hasAddresses) {
                addresses = PreparingOrderInteractorImpl.bookingState.allAddresses()
            }
            routePresenter.addresses.addAll(addresses)
            routePresenter.isPickupEditable = isPickupEditable
            // This goes through viewState rather than straight to this activity, so Moxy delivers
            // it to whichever view instance is attached.
            routePresenter.viewState.showAddresses(routePresenter.addresses, routePresenter.isPickupEditable)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        finish() // always back
        return super.onOptionsItemSelected(item)
    }

    override fun showAddresses(addresses: List<AddressEntity>, isPickupEditable: Boolean) {
        val adapter = adapter ?: return
        // The adapter's own items list is rewritten in place. For two addresses the new list holds
        // two AddressArgument entries and then one FooterItem, three items in all; the footer
        // entry is always present, while showFooter carries the editability flag.
        val oldItems = adapter.items
        adapter.showFooter = isPickupEditable
        val newItems = ArrayList<Any>()
        newItems.addAll(addresses.map { AddressArgument(it) })
        newItems.add(FooterItem())
        // The diff is computed against the old contents, and the list is overwritten before
        // dispatchUpdatesTo, so the adapter's item count already matches the new list when it is
        // notified.
        DiffUtil.calculateDiff(DiffCallback(oldItems, newItems, 4)).also {
            oldItems.clear()
            oldItems.addAll(newItems)
        }.dispatchUpdatesTo(adapter)
    }

    override fun launchForResult(index: Int, address: AddressEntity?) {
        // The request carries the current address, which may be null, together with its index in
        // the route.
        resultLauncher.launch(OrderPointAddressRequest(address, index))
    }

    override fun close() {
        // The activity ends without setResult, so the caller receives RESULT_CANCELED and no
        // addresses.
        finish()
    }

    override fun returnAddresses(addresses: List<AddressEntity>) {
        val resultIntent = Intent()
        // putParcelableArrayListExtra needs an ArrayList, so the list is copied into one under the
        // same key the screen reads on start.
        resultIntent.putParcelableArrayListExtra(
            "extra_addresses", ArrayList(addresses)
        )
        setResult(RESULT_OK, resultIntent)
        finish()
    }
}
