/*
 * Shows a searchable list of the default city regions taken from the cached session settings, and
 * closes at once if there are none. onCreate sorts the cities, moves up to two of the most
 * frequent ones to the top, and then puts cities 1, 29 and the current service first. Each
 * promoted entry gets dirty = true. applyFilter copies the cities whose names contain the typed
 * text, ignoring case, into the adapter items.
 */
package ru.seltetia.cydera.ui.activities

import ru.seltetia.cydera.R
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import ru.seltetia.cydera.common.MLinearLayoutManager

import unnamed.ActivityBinding
import unnamed.SessionHolder
import unnamed.BaseActivity
import unnamed.DefaultValues
import unnamed.TariffHelper
import unnamed.ViewUtils
import unnamed.CallbackDispatcher4
import unnamed.KindComparator
import unnamed.SwitchFunction1
import unnamed.LambdaDispatcher
import unnamed.ModelHolder
import unnamed.CityRegion
import androidx.recyclerview.widget.RecyclerView
import unnamed.RateItemsAdapter
import unnamed.StickyHeaderDecoration
import unnamed.SwitchingTextWatcher
import unnamed.WindowHelper
import unnamed.trackActivity

class SelectCityActivity : BaseActivity() {
	lateinit var binding: ActivityBinding
	var adapter: RateItemsAdapter? = null

	/**
	 * Evaluated when the activity object is constructed, before onCreate; it is null when the
	 * settings or their cache are absent.
	 */
	val cities: MutableList<ModelHolder>? = SessionHolder.citySettings?.loadFromCache()?.regions
		?.filterIsInstance<CityRegion>()?.filter { it.isDefault }
		?.map { ModelHolder(it) }
		?.toMutableList()

	companion object {
		const val NONE = 0
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		WindowHelper.configureWindow(window, false)
		super.onCreate(savedInstanceState)
		trackActivity()
		binding = ActivityBinding.inflate(layoutInflater)
		setContentView(binding.root)
		// Finishing here skips all setup, so the adapter stays null.
		if (cities.isNullOrEmpty()) {
			finish()
		} else {
			setSupportActionBar(binding.toolbar)
			supportActionBar?.apply {
				hide()
				setDisplayHomeAsUpEnabled(true)
				setTitle(R.string.select_city_title)
			}
			binding.emptyText.setText(R.string.phone_book_empty)
			binding.recyclerView.layoutManager = MLinearLayoutManager()
			adapter = RateItemsAdapter(this)
			binding.recyclerView.adapter = adapter
			binding.recyclerView.addItemDecoration(
				StickyHeaderDecoration(1).apply {
					// Needs the adapter assigned above, because of the !!.
					items = this@SelectCityActivity.adapter!!
					paintOrHeaderCache = HashMap<Long, RecyclerView.ViewHolder>()
				}
			)
			ViewUtils.applyInsets(binding.root, CallbackDispatcher4(this, 18))
			binding.searchInput.addTextChangedListener(SwitchingTextWatcher(this, 6))
			ViewUtils.runDelayed(500L, LambdaDispatcher(this, 16))
			// cities is non-null here because of the check above.
			cities!!.sortWith(KindComparator(27))
			val list: MutableList<Pair<String, Int>> =
				TariffHelper.KIND_ONE.getIntValues("MOST_FREQUENT_CITIES").toMutableList()
			if (list.isNotEmpty() && cities.isNotEmpty()) {
				// Entries for which SwitchFunction1(16) returns true are dropped; for 5 remaining
				// entries, the subList below is (3, 5).
				list.removeAll { SwitchFunction1(16)(it) as Boolean }
				list.sortWith(KindComparator(28))
				// The two most frequent cities are marked and moved to the top
				val tmp = if (list.size > 2) {
					list.subList(list.size - 2, list.size)
				} else {
					list
				}
				// The pair's first value is the city id string, compared with model.id.toString();
				// each hit moves to index 0, so the later of the two ends first.
				for ((cityId) in tmp) {
					var i = 0
					while (true) {
						if (i >= cities.size) {
							i = -1
							break
						}
						if (cities[i].model.id.toString() == cityId) {
							break
						}
						i++
					}
					if (i != -1) {
						val town = cities[i]
						town.dirty = true
						cities.removeAt(i)
						cities.add(0, town)
					}
				}
			}
			// Cities with ids 1, 29 and the current service always come first
			val mainCities = cities.filter {
				val a = it.model.id
				a == 1
					|| a == 29
					|| a == DefaultValues.currentServiceId
			}.sortedWith(KindComparator(29))
			mainCities.forEach {
				// Every entry equal to a main city is removed, and adding them back at index 0
				// puts the main cities, in their sorted order, above the frequent ones.
				cities.removeAll { town ->
					town == it
				}
				it.dirty = true
			}
			cities.addAll(NONE, mainCities)
			applyFilter()
		}
	}

	fun applyFilter() {

		if (cities.isNullOrEmpty()) {
			return
		}

		val filteredCities = ArrayList<ModelHolder>()
		// Both the search text and the city names are lowercased, so matching ignores case.
		val search = binding.searchInput.text.toString().lowercase()
		if (search.isEmpty()) {
			filteredCities.addAll(cities)
		} else {
			filteredCities.addAll(cities.filter { it.model.name.lowercase().contains(search) })
		}

		// An empty result hides the list but leaves the adapter items unchanged.
		if (filteredCities.isEmpty()) {
			binding.recyclerView.visibility = View.GONE
			binding.emptyText.visibility = View.VISIBLE
		} else {
			binding.recyclerView.visibility = View.VISIBLE
			binding.emptyText.visibility = View.GONE
			(adapter?.items as ArrayList<Any>?)?.apply {
				clear()
				addAll(filteredCities)
			}
			adapter?.notifyDataSetChanged()
		}
	}

	/**
	 * Every menu item closes the activity.
	 */
	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		finish()
		return super.onOptionsItemSelected(item)
	}
}
