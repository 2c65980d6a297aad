/*
 * Lists the device's phone contacts once READ_CONTACTS is granted; otherwise it hides the search
 * field and shows a permission message in the message box. loadContacts reads the phone rows,
 * drops duplicates, sorts them, moves stored favorites to the front, stores the result in contacts
 * and calls refreshList. refreshList filters contacts by query and rebuilds the adapter items as a
 * favorites section and a matched section. binding and adapter must exist before loadContacts
 * runs, so onCreate calls it last.
 */
package ru.seltetia.cydera.ui.activities

import ru.seltetia.cydera.R
import android.os.Build
import android.os.Bundle
import android.provider.ContactsContract
import android.view.MenuItem
import android.view.View

import ru.seltetia.cydera.common.MLinearLayoutManager
import ru.seltetia.cydera.ui.view.MMessageBox

import androidx.core.content.ContextCompat
import unnamed.ActivityBinding
import unnamed.BaseActivity
import unnamed.DigitExtractor
import unnamed.Md5Utils
import unnamed.TariffHelper
import unnamed.ContactHeaderItem
import unnamed.ViewUtils
import unnamed.ItemComparator
import unnamed.LambdaDispatcher
import unnamed.PhoneBookClickHandler
import unnamed.PhoneBookInsetsApplier
import unnamed.PhoneBookAdapter
import unnamed.PhoneContact
import unnamed.ContactBase
import unnamed.ContactItem
import unnamed.SwitchingTextWatcher
import unnamed.WindowHelper
import unnamed.trackActivity

class PhoneBookActivity : BaseActivity() {
	lateinit var binding: ActivityBinding
	/**
	 * Nullable, so refreshList rebuilds items only when an adapter is set, though it still toggles
	 * visibility.
	 */
	var adapter: PhoneBookAdapter? = null
	/**
	 * Replaced as a whole by loadContacts; refreshList copies it and never reorders it.
	 */
	var contacts: ArrayList<PhoneContact> = ArrayList()
	/**
	 * Matched case-sensitively as a substring of name or number; empty shows every contact.
	 */
	var query: String = ""

	companion object {
		/**
		 * Used both as the index of the single permission and as the insert position for promoted
		 * favorites.
		 */
		const val NONE = 0
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		WindowHelper.configureWindow(window, false)
		super.onCreate(savedInstanceState)
		trackActivity()
		binding = ActivityBinding.inflate(layoutInflater)
		setContentView(binding.root)
		setSupportActionBar(binding.toolbar)
		supportActionBar?.apply {
			show()
			setDisplayHomeAsUpEnabled(true)
			setTitle(R.string.phone_book_title)
		}
		ViewUtils.applyInsets(binding.root, PhoneBookInsetsApplier(this, 0))
		binding.emptyText.setText(R.string.phone_book_empty)

		val linearLayoutManager = MLinearLayoutManager()
		binding.recyclerView.layoutManager = linearLayoutManager
		adapter = PhoneBookAdapter(this)
		binding.recyclerView.adapter = adapter

		ViewUtils.applyInsets(binding.root, PhoneBookInsetsApplier(this, 1))

		binding.searchInput.addTextChangedListener(SwitchingTextWatcher(this, 4))
		// The key registered here must equal the one loadContacts passes to showState.
		binding.messageBox.addState(
			R.drawable.ic_phone_book_drawable,
			"STATE_ACCESS_TO_PERMISSION",
			getString(R.string.phone_book_permission_title),
			getString(R.string.phone_book_permission_message)
		)
		binding.messageBox.set_dismiss_automatically(false)
		binding.messageBox.onActionClickListener = PhoneBookClickHandler(this, NONE)
		// Runs last because it uses binding, the adapter and the registered message state.
		loadContacts()
	}

	fun loadContacts() {
		val context = this
		val perms = arrayOf("android.permission.READ_CONTACTS")
		var hasPermission: Boolean
		// perms[0] is READ_CONTACTS, so neither storage comparison matches, the negated test is
		// true, and checkSelfPermission runs on every API level.
		val ph = perms[NONE] == "android.permission.READ_EXTERNAL_STORAGE"
		// Storage permissions count as granted from API 33 on
		if ((ph || perms[NONE] == "android.permission.WRITE_EXTERNAL_STORAGE").not() || Build.VERSION.SDK_INT < 33) {
			hasPermission = try {
				val res = ContextCompat.checkSelfPermission(context, perms[NONE])
				// 0 is PackageManager.PERMISSION_GRANTED.
				res == 0
			} catch (e: RuntimeException) {
				// A RuntimeException from the check is treated as not granted.
				false
			}
		} else {
			hasPermission = true
		}
		if (!hasPermission) {
			binding.inputLayout.visibility = View.GONE
			binding.divider.visibility = View.GONE
			binding.messageBox.showState("STATE_ACCESS_TO_PERMISSION")
		} else {
			binding.inputLayout.visibility = View.VISIBLE
			binding.divider.visibility = View.VISIBLE
			binding.messageBox.hide()
			// This local list shadows the field, which keeps its old value until the assignment
			// near the end.
			val contacts = ArrayList<PhoneContact>()
			// No projection, selection or sort order, so every phone row is read; a null cursor
			// leaves the list empty.
			val cursor = contentResolver.query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				null,
				null,
				null,
				null
			)
			if (cursor != null) {
				val phoneNumberIndex =
					cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
				val displayNameIndex =
					cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
				// Skips duplicates of the same name and number digits
				val seenKeys: MutableSet<String> = HashSet()
				while (cursor.moveToNext()) {
					val name = cursor.getString(displayNameIndex)
					val number = cursor.getString(phoneNumberIndex)
					if (name != null && name.isEmpty().not() && number != null && number.isEmpty().not()) {
						// Two rows with the same name whose numbers give the same extracted digits
						// share a key, so only the first one is kept.
						val key = name + DigitExtractor.extractDigits(number)
						if (seenKeys.add(key)) {
							contacts.add(
								PhoneContact(
									name,
									number,
									Md5Utils.md5Hex(DigitExtractor.extractDigits(number))
								)
							)
						}
					}
				}
				cursor.close()
			}
			// Sorting is skipped for zero or one contact.
			if (contacts.size > 1) {
				contacts.sortWith(ItemComparator(20))
			}
			val favoritePhones = TariffHelper.KIND_ONE.getIntValues("FAVORITE_PHONE_NUMBERS")
				.sortedWith(ItemComparator(21))
			if (favoritePhones.isNotEmpty()) {
				// The last three favorites are marked and moved to the top
				val limitedPhones = if (favoritePhones.size > 3) {
					// With 5 favorites this is subList(2, 5), keeping the entries at indices 2, 3
					// and 4 after the sort.
					favoritePhones.subList(favoritePhones.size - 3, favoritePhones.size)
				} else {
					favoritePhones
				}
				// Each hit is inserted at index 0 in turn, so the last favorite ends up first;
				// only the first contact with a matching hash is moved.
				for (k in limitedPhones.indices) {
					val phoneHash = limitedPhones[k].first
					var index = -1
					for (i in contacts.indices) {
						if (contacts[i].numberHash == phoneHash) {
							index = i
							break
						}
					}
					if (index != -1) {
						val contact = contacts[index]
						contact.selected = true
						contacts.removeAt(index)
						contacts.add(NONE, contact)
					}
				}
			}
			this.contacts = contacts
			refreshList()
			ViewUtils.runDelayed(500L, LambdaDispatcher(this, 6))
		}
	}

	fun refreshList() {
		// This branch leaves the adapter items as they were and only hides the list.
		if (contacts.isEmpty()) {
			binding.recyclerView.visibility = View.GONE
			binding.emptyText.setText(R.string.phone_book_no_permission)
			binding.emptyText.visibility = View.VISIBLE
		} else {
			val matched: MutableList<PhoneContact> = ArrayList()
			if (query.isEmpty()) {
				matched.addAll(contacts)
			} else {
				val filtered: MutableList<PhoneContact> = ArrayList()
				for (contact in contacts) {
					if (contact.name.contains(query) || contact.number.contains(query)) {
						filtered.add(contact)
					}
				}
				matched.addAll(filtered)
			}
			if (matched.isEmpty()) {
				binding.recyclerView.visibility = View.GONE
				binding.emptyText.setText(R.string.phone_book_empty_search)
				binding.emptyText.visibility = View.VISIBLE
			} else {
				binding.recyclerView.visibility = View.VISIBLE
				binding.emptyText.visibility = View.GONE
				adapter?.let { contactsAdapter ->
					val items = contactsAdapter.items
					// The items are cleared and rebuilt on every call.
					items.clear()
					if (matched.size > 1) {
						// The sort happens before the split, so both sections keep this order.
						matched.sortWith(ItemComparator(19))
					}
					val selectedFavorites: MutableList<PhoneContact?> = ArrayList()
					for (contact in matched) {
						if (contact!!.selected) {
							selectedFavorites.add(contact)
						}
					}
					if (selectedFavorites.isNotEmpty()) {
						items.add(ContactHeaderItem(R.string.phone_book_header_favorites))
						// Favorites are removed from matched so they are not listed twice; for A
						// (selected), B and C (selected) the result is a favorites header, A, C,
						// then a matched header and B.
						matched.removeAll { obj: PhoneContact? -> obj!!.selected }
						val mappedItems: MutableList<ContactBase> = ArrayList(selectedFavorites.size)
						for (favorite in selectedFavorites) {
							mappedItems.add(ContactItem(favorite!!))
						}
						items.addAll(mappedItems)
					}
					if (matched.isNotEmpty()) {
						items.add(ContactHeaderItem(R.string.phone_book_header_matched))
						val mappedItems: MutableList<ContactBase> = ArrayList(matched.size)
						for (contact in matched) {
							mappedItems.add(ContactItem(contact!!))
						}
						items.addAll(mappedItems)
					}
				}
				adapter?.notifyDataSetChanged()
			}
		}
	}

	/**
	 * Every menu item, including home/up, closes the activity.
	 */
	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		finish()
		return super.onOptionsItemSelected(item)
	}
}
