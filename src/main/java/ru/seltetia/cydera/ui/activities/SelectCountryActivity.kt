/*
 * Shows a searchable list of country phone codes. onCreate builds the toolbar, the list with its
 * divider decoration, inset padding and the filter field, then calls updateViewState. That method
 * either copies the countries from CountryRegistry into items and runs applyFilter, or hides the
 * content and shows a connection-error state whose action button retries. applyFilter never
 * changes items; it writes the matching, sorted subset into the adapter's own list.
 */
package ru.seltetia.cydera.ui.activities

import unnamed.trackActivity
import android.os.Bundle
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import ru.seltetia.cydera.R
import ru.seltetia.cydera.common.MLinearLayoutManager
import unnamed.ActivityBinding
import unnamed.BaseActivity
import unnamed.CountryPhoneCode
import unnamed.CountryRegistry
import unnamed.CountryRepository
import unnamed.CountryResolver
import unnamed.DensityUtils
import unnamed.ViewUtils
import unnamed.Injector
import unnamed.SortComparator2
import unnamed.StrokeBuilder
import unnamed.SwitchingTextWatcher
import unnamed.ViewTypeAdapter
import unnamed.WindowHelper
import java.util.Locale

class SelectCountryActivity : BaseActivity() {
    lateinit var binding: ActivityBinding

    /**
     * Full unfiltered country list; only updateViewState refills it, so filtering can always start
     * again from every country.
     */
    val items = ArrayList<CountryPhoneCode>()
    var adapter: ViewTypeAdapter? = null
    var repository: CountryRepository? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        WindowHelper.setDecorFitsSystemWindows(window, false)
        super.onCreate(savedInstanceState)

        trackActivity()

        binding = ActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.select_country_title)

        repository = Injector.locales.resolveCountryLanguage(this)

        binding.emptyText.setText(R.string.country_not_found)

        binding.recyclerView.layoutManager = MLinearLayoutManager()

        adapter = ViewTypeAdapter(this)

        binding.recyclerView.adapter = adapter

        val builder = StrokeBuilder(this)
        builder.useDefaultColor()
        builder.setStrokeWidthDp(DensityUtils.dpToPx(1f).toFloat())

        // With COMPLEX_UNIT_PX, applyDimension returns the value unchanged, so a dimension of 72.6
        // px becomes an offset of 72.
        val startOffset = resources.getDimension(R.dimen.touchable_list_left_margin)
        val startOffsetPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_PX, startOffset,
            resources.displayMetrics
        )
            .toInt()

        builder.offsetX = startOffsetPx
        builder.offsetY = startOffsetPx

        binding.recyclerView.addItemDecoration(builder.build())

        binding.messageBox.onActionClickListener = { updateViewState() }

        // Both sides get the screen padding, and the bottom inset is added so the last rows can
        // scroll clear of the system bars.
        ViewUtils.setInsetsListener(binding.root) { insets ->
            val horizontalPadding = getResources().getDimensionPixelSize(R.dimen.screen_padding_horizontal)

            binding.recyclerView.setPadding(horizontalPadding, 0, horizontalPadding, insets.bottom)
        }

        binding.viewEdFilter.addTextChangedListener(SwitchingTextWatcher(this, 8))
        ViewUtils.showKeyboard(binding.viewEdFilter)

        updateViewState()
    }

    /**
     * Every menu item, the home-as-up arrow included, closes the screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        finish()
        return super.onOptionsItemSelected(item)
    }

    fun updateViewState() {
        val countriesLazy = CountryResolver.allCountries
        val countries = CountryRegistry.countries

        if (!countries.isEmpty()) {
            binding.messageBox.hide()
            binding.phoneLayout.visibility = View.VISIBLE
            binding.contentView.visibility = View.VISIBLE
            // Clearing first keeps a retry from adding the countries twice.
            items.clear()
            items.addAll(countries)
            applyFilter()
            return
        }

        // Reached when the registry is empty, which this screen treats as a connection error.
        binding.recyclerView.visibility = View.GONE
        binding.phoneLayout.visibility = View.GONE
        binding.contentView.visibility = View.GONE

        binding.messageBox.showState("STATE_CONNECTION_ERROR")
    }

    fun applyFilter() {
        // With no countries loaded the error state already set by updateViewState stays visible.
        if (items.isEmpty()) {
            return
        }

        val resultList = ArrayList<CountryPhoneCode>()
        // Names are lowercased the same way below, so "Ru" matches an English name such as
        // "russia". Phone codes are compared as they are, so a query of "7" matches any code that
        // contains 7.
        val query = binding.viewEdFilter.text.toString().lowercase(Locale.ROOT)

        if (query.isEmpty()) {
            resultList.addAll(items)
        } else {
            val subList = ArrayList<CountryPhoneCode>()

            for (country in items) {
                val nameRu = country.nameRu.lowercase(Locale.ROOT)
                val nameEn = country.nameEn.lowercase(Locale.ROOT)

                if (nameRu.contains(query) || nameEn.contains(query) || country.phoneCode.contains(query)) {
                    subList.add(country)
                }
            }
            resultList.addAll(subList)
        }

        // An empty result shows the not-found text in place of the list.
        if (resultList.isEmpty()) {
            binding.recyclerView.visibility = View.GONE
            binding.emptyText.visibility = View.VISIBLE
        } else {
            binding.recyclerView.visibility = View.VISIBLE
            binding.emptyText.visibility = View.GONE

            if (resultList.size > 1) {
                resultList.sortWith(SortComparator2(this, 4))
            }

            adapter?.let {
                // Expects the adapter's items to be a mutable ArrayList of CountryPhoneCode. It is
                // changed in place, and the full notify below redraws it.
                val data = it.items as ArrayList<CountryPhoneCode>
                data.clear()
                data.addAll(resultList)
            }

            adapter?.notifyDataSetChanged()
        }
    }

    companion object {
        const val INITIAL_STATE = 0
    }
}
