/*
 * Drives six kinds of RecyclerView list from one adapter: a card action list, a language list, an
 * order address list, a radio station list, a country-select list and a theme list. The viewType
 * set by the chosen secondary constructor decides, in onCreateViewHolder, onBindViewHolder and
 * getItemCount, how the untyped inflater, listener, items and extra slots are cast and used. Each
 * constructor fills those slots in its own way, so one field means different things per list:
 * listener is a map of shown marks for cards, a resolved language for country select and the
 * selected mode for themes. Rows are inflated and wrapped in a holder once, then bound per
 * position by setting text, icons, visibility and checked state.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import ru.seltetia.cydera.ui.activities.SelectCountryActivity
import ru.seltetia.cydera.ui.activities.settings.LanguageSettingsActivity
import ru.seltetia.cydera.ui.activities.settings.RadiosSettingsActivity
import ru.seltetia.cydera.ui.activities.settings.ThemeSettingsActivity
import ru.seltetia.cydera.ui.view.FontableTextView
import ru.seltetia.cydera.ui.view.main.DriverCardView
import ru.seltetia.cydera.ui.view.textview.PhoneTextInputEditText

/**
 * All four slots are untyped, and which cast is valid depends on viewType, so reading a slot under
 * the wrong kind fails with ClassCastException. The primary constructor is private, so a list kind
 * can only be chosen through the secondary constructors below.
 */
class ViewTypeAdapter private constructor(
    val viewType: Int,
    val inflater: Any?,
    var listener: Any?,
    val items: Any,
    var extra: Any?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** The row click callback of the language and radio lists: it gets the clicked row view. */
    @Suppress("UNCHECKED_CAST")
    val onViewClick: (Any?) -> Any?
        get() = listener as (Any?) -> Any?

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The adapter's own viewType picks the layout, not the viewType parameter, so every row of
        // one adapter gets the same kind of holder.
        when (this.viewType) {
            TYPE_CARD -> {
                // extra holds the DriverCardView passed to the card constructor, and each row's
                // click is handed to it through DriverCardClickListener with the tag 1.
                val card = extra as DriverCardView
                val view = (inflater as LayoutInflater).inflate(2131492967, parent, false)
                // missingId is moved forward before each lookup, so when a lookup returns null the
                // exception below names the first child that was absent.
                var missingId = 2131297222
                val selectedMark = BindingViews.findChildViewById(view, 2131297222)
                if (selectedMark != null) {
                    missingId = 2131297425
                    val icon = BindingViews.findChildViewById(view, 2131297425) as ImageView?
                    if (icon != null) {
                        missingId = 2131297695
                        val title = BindingViews.findChildViewById(view, 2131297695) as FontableTextView?
                        if (title != null) {
                            val root = view as LinearLayout
                            val binding = FabGroup(3, root, selectedMark, icon, title)
                            root.setOnClickListener(DriverCardClickListener(card, 1))
                            return DriverActionViewHolder(binding)
                        }
                    }
                }
                // Reached only when one of the three lookups returned null; getResourceName turns
                // the recorded id into a readable resource name for the message.
                throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(missingId)
                )
            }

            // Language list: extra holds the language resolved at construction, and
            // onBindViewHolder compares it by identity to decide which radio button is checked.
            TYPE_COUNTRY -> {
                val binding = RadioItemBinding.inflate(
                    inflater as LayoutInflater,
                    parent
                )
                // The holder receives the adapter itself, so binding can read
                // viewHolder.adapter.extra for the current selection.
                return CountryRadioViewHolder(this, binding)
            }

            TYPE_ORDER -> {
                // This inflates from the parent's context because, in the order list, the inflater
                // slot holds the address click callback rather than a LayoutInflater.
                val view = LayoutInflater.from(parent.context).inflate(2131492991, parent, false)
                var missingId = 2131296391
                // The lookups run in a fixed order, each one nested inside the previous success.
                // The address block is bound as soon as it is found. The TextInputLayout at the
                // third step is checked only for presence and is not kept in the binding.
                val addressBlockView = BindingViews.findChildViewById(view, 2131296391)
                if (addressBlockView != null) {
                    val addressBlock = AddressBlockBinding.bind(addressBlockView)
                    missingId = 2131296504
                    val commentInput = BindingViews.findChildViewById(view, 2131296504) as TextInputEditText?
                    if (commentInput != null) {
                        missingId = 2131296506
                        if ((BindingViews.findChildViewById(view, 2131296506) as TextInputLayout?) != null) {
                            missingId = 2131296667
                            val flatOrOfficeInput =
                                BindingViews.findChildViewById(view, 2131296667) as TextInputEditText?
                            if (flatOrOfficeInput != null) {
                                missingId = 2131296668
                                val flatOrOfficeParent =
                                    BindingViews.findChildViewById(view, 2131296668) as TextInputLayout?
                                if (flatOrOfficeParent != null) {
                                    missingId = 2131296673
                                    val floorInput =
                                        BindingViews.findChildViewById(view, 2131296673) as TextInputEditText?
                                    if (floorInput != null) {
                                        missingId = 2131296674
                                        val floorParent =
                                            BindingViews.findChildViewById(view, 2131296674) as TextInputLayout?
                                        if (floorParent != null) {
                                            missingId = 2131296729
                                            val intercomInput =
                                                BindingViews.findChildViewById(view, 2131296729) as TextInputEditText?
                                            if (intercomInput != null) {
                                                missingId = 2131296730
                                                val intercomParent =
                                                    BindingViews.findChildViewById(view, 2131296730) as TextInputLayout?
                                                if (intercomParent != null) {
                                                    missingId = 2131296895
                                                    val phoneInput = BindingViews.findChildViewById(
                                                        view,
                                                        2131296895
                                                    ) as PhoneTextInputEditText?
                                                    if (phoneInput != null) {
                                                        missingId = 2131296896
                                                        val phoneParent = BindingViews.findChildViewById(
                                                            view,
                                                            2131296896
                                                        ) as TextInputLayout?
                                                        if (phoneParent != null) {
                                                            missingId = 2131297093
                                                            val typeTitle = BindingViews.findChildViewById(
                                                                view,
                                                                2131297093
                                                            ) as FontableTextView?
                                                            if (typeTitle != null) {
                                                                val root = view as MaterialCardView
                                                                val binding = PhotoPicker(
                                                                    root, addressBlock, commentInput,
                                                                    flatOrOfficeInput, flatOrOfficeParent,
                                                                    floorInput, floorParent,
                                                                    intercomInput, intercomParent,
                                                                    phoneInput, phoneParent,
                                                                    typeTitle, 3
                                                                )
                                                                // In this mode the adapter passed to
                                                                // AddressViewHolder carries the three callbacks from
                                                                // the order constructor in its inflater, listener
                                                                // and extra slots.
                                                                return AddressViewHolder(this, binding)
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
                throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(missingId)
                )
            }

            // The radio list reuses the row layout of the language list. extra holds the id of the
            // selected station as a String.
            TYPE_RADIO -> {
                val binding = RadioItemBinding.inflate(
                    inflater as LayoutInflater,
                    parent
                )
                return RadioStationViewHolder(this, binding)
            }

            TYPE_COUNTRY_SELECT -> {
                // extra holds the activity itself. It owns the row holder here and is passed again
                // when flag bitmaps are loaded during binding.
                val activity = extra as SelectCountryActivity
                val view = (inflater as LayoutInflater).inflate(2131493034, parent, false)
                return CountryViewHolder(activity, view)
            }

            else -> {
                // Only TYPE_THEME reaches this branch, because the constructors set no other value
                // outside the named cases. It reuses the same radio row layout.
                val binding = RadioItemBinding.inflate(
                    inflater as LayoutInflater,
                    parent
                )
                return DriverOfferViewHolder(this, binding)
            }
        }
    }

    /**
     * Binding uses the same viewType switch and casts holder to the class created for that kind in
     * onCreateViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (this.viewType) {
            TYPE_CARD -> {
                val viewHolder = holder as DriverActionViewHolder
                val item = (items as ArrayList<*>)[position] as ActionType
                // Each ActionType ordinal 0..3 has its own icon and title. Any other ordinal
                // throws.
                when (item.ordinal) {
                    0 -> {
                        (viewHolder.binding.secondView as ImageView).setImageResource(2131231256)
                        (viewHolder.binding.thirdView as FontableTextView).setText(2131886303)
                    }

                    1 -> {
                        (viewHolder.binding.secondView as ImageView).setImageResource(2131231230)
                        (viewHolder.binding.thirdView as FontableTextView).setText(2131886264)
                    }

                    2 -> {
                        (viewHolder.binding.secondView as ImageView).setImageResource(2131231067)
                        (viewHolder.binding.thirdView as FontableTextView).setText(2131886169)
                    }

                    3 -> {
                        (viewHolder.binding.secondView as ImageView).setImageResource(2131231169)
                        (viewHolder.binding.thirdView as FontableTextView).setText(2131886321)
                    }

                    else -> throw NoWhenBranchMatchedException()
                }

                // listener is the HashMap from the card constructor. A row's mark shows only when
                // its ActionType maps to true, so a missing key and false both hide it; with an
                // empty map every mark is hidden.
                viewHolder.binding.firstView.visibility =
                    if ((listener as HashMap<*, *>)[item] == true) View.VISIBLE else View.GONE
            }

            TYPE_COUNTRY -> {
                val viewHolder = holder as CountryRadioViewHolder
                // Here items is Injector.languages. Because the check uses identity, only the very
                // CountryRepository instance held in extra is shown as checked.
                val item = (items as List<*>)[position] as CountryRepository
                val binding = viewHolder.binding
                (binding.title as FontableTextView).setText(item.displayName)
                (binding.radioButton as RadioButton).isChecked =
                    (viewHolder.adapter.extra as CountryRepository?) === item
            }

            TYPE_ORDER -> {
                val viewHolder = holder as AddressViewHolder
                val item = (items as ArrayList<*>)[position] as OrderDeliveryItem
                val binding = viewHolder.binding
                val root = binding.root as MaterialCardView
                val phoneInput = binding.phoneInput as PhoneTextInputEditText
                val floorParent = binding.floorParent as TextInputLayout
                val intercomParent = binding.intercomParent as TextInputLayout
                val flatOrOfficeParent = binding.flatOrOfficeParent as TextInputLayout
                val addressBlock = binding.addressBlock as AddressBlockBinding
                val numberView = addressBlock.numberView as FontableTextView
                val context = root.context
                val typeTitle = binding.typeTitle as FontableTextView
                val phone = item.phone
                // Start items get one title string and number colour, and every other item gets
                // the other pair. The number text comes from OrderFormatUtils.letterAt for
                // item.number.
                typeTitle.text = if (item.isStart) context.getString(2131887356) else context.getString(2131887354)
                numberView.setText(OrderFormatUtils.letterAt(context, item.number))
                numberView.setTextColor(
                    if (item.isStart) context.getColor(2131099779) else context.getColor(2131099780)
                )
                (addressBlock.titleView as FontableTextView).setText(item.title)
                (addressBlock.subtitleView as FontableTextView).setText(item.subtitle)
                // Detailed items show and fill the flat or office, intercom and floor fields.
                // Otherwise the three layouts are only hidden, and their inputs keep whatever text
                // a reused holder last had.
                if (item.isDetailed) {
                    flatOrOfficeParent.visibility = View.VISIBLE
                    (binding.flatOrOfficeInput as TextInputEditText).setText(item.flatOrOffice)
                    intercomParent.visibility = View.VISIBLE
                    (binding.intercomInput as TextInputEditText).setText(item.intercom)
                    floorParent.visibility = View.VISIBLE
                    (binding.floorInput as TextInputEditText).setText(item.floor)
                } else {
                    flatOrOfficeParent.visibility = View.GONE
                    intercomParent.visibility = View.GONE
                    floorParent.visibility = View.GONE
                }
                // A null phone and an empty phone both take the else branch. There, the
                // formatter's rawDigits is reset directly instead of the text simply being set.
                if (phone != null && phone.length > 0) {
                    phoneInput.setText(phone)
                } else {
                    // Clears the phone, leaving the mask placeholder when the mask is shown
                    val formatter = phoneInput.phoneFormatter
                    val textView = formatter.editText
                    // In both branches rawDigits is reset first. With the formatter enabled, the
                    // field is then filled with the template's phoneCode so the mask prefix stays
                    // visible; with it disabled, the field is left empty.
                    if (formatter.enabled) {
                        formatter.rawDigits = ""
                        textView.setText(formatter.template.phoneCode)
                    } else {
                        formatter.rawDigits = ""
                        textView.setText("")
                    }
                }
                (binding.commentInput as TextInputEditText).setText(item.comment)
            }

            TYPE_RADIO -> {
                val viewHolder = holder as RadioStationViewHolder
                val item = (items as ArrayList<*>)[position] as RadioStation
                // extra starts as "0" from the radio constructor and holds the selected station
                // id. The check compares String values with ==, not identity.
                val binding = viewHolder.binding
                val name = item.name
                val details = item.details
                // The details are appended in parentheses unless they are empty or exactly "-".
                // For example, name "Alpha" with details "FM" gives "Alpha (FM)", and details "-"
                // gives just "Alpha".
                val text = if (details.length > 0 && details != "-") "$name ($details)" else name
                (binding.title as FontableTextView).setText(text)
                (binding.radioButton as RadioButton).isChecked =
                    item.id == (viewHolder.adapter.extra as String?)
            }

            TYPE_COUNTRY_SELECT -> {
                val viewHolder = holder as CountryViewHolder
                val country = (items as ArrayList<*>)[position] as CountryPhoneCode
                // listener holds the language resolved at construction. Only CountryRepository.RU,
                // compared by identity, selects nameRu; any other value, including null, selects
                // nameEn.
                viewHolder.nameView.setText(
                    if ((listener as CountryRepository?) === CountryRepository.RU) country.nameRu else country.nameEn
                )
                // The code is shown with a leading plus, so a phoneCode of 44 is displayed as
                // "+44".
                viewHolder.codeView.setText("+" + country.phoneCode)
                // The flag bitmap is loaded through VehicleIconMapper.instance, using the activity
                // held in extra and the country's flag value.
                viewHolder.icon.setImageBitmap(
                    VehicleIconMapper.instance.loadFlag(extra as SelectCountryActivity, country.flag)
                )
            }

            else -> {
                val viewHolder = holder as DriverOfferViewHolder
                // In theme mode the rows come from the array in extra, not from items, and the
                // selected mode sits in listener. The adapter is read with a safe call, so a null
                // adapter leaves every mode unchecked.
                val mode = (extra as Array<*>)[position] as ThemeMode
                val binding = viewHolder.binding
                (binding.title as FontableTextView).setText(mode.titleRes)
                (binding.radioButton as RadioButton).isChecked =
                    (viewHolder.adapter?.listener as ThemeMode?) === mode
            }
        }
    }

    /**
     * Each count must match the source that onBindViewHolder indexes. The first five kinds read
     * items, and the theme list reads the array in extra.
     */
    override fun getItemCount(): Int {
        return when (viewType) {
            TYPE_CARD -> (items as ArrayList<*>).size
            TYPE_COUNTRY -> (items as List<*>).size
            TYPE_ORDER -> (items as ArrayList<*>).size
            TYPE_RADIO -> (items as ArrayList<*>).size
            TYPE_COUNTRY_SELECT -> (items as ArrayList<*>).size
            else -> (extra as Array<*>).size
        }
    }

    /**
     * Language list: the click dispatcher goes into listener, where onViewClick reads it back.
     * extra starts as the language resolved for this context.
     */
    constructor(
        context: LanguageSettingsActivity,
        on_click: FunctionDispatcher
    ) : this(
        TYPE_COUNTRY,
        LayoutInflater.from(context),
        on_click,
        Injector.languages,
        Injector.locales.resolveLanguage(context)
    )

    /**
     * Order list: no LayoutInflater is stored, which is why onCreateViewHolder inflates from the
     * parent. The three callbacks fill the inflater, listener and extra slots, and items starts
     * empty.
     */
    constructor(
        onAddressClick: AddressActionCallback,
        onCostDataChanged: FieldChangedListener,
        onContactFetch: AddressActionCallback
    ) : this(
        TYPE_ORDER,
        onAddressClick,
        onCostDataChanged,
        arrayListOf<OrderDeliveryItem>(),
        onContactFetch
    )

    /**
     * Theme list: the selected mode goes into listener and the click dispatcher into items. The
     * rows are a fixed array built from ThemeMode.all and stored in extra, which getItemCount also
     * reads.
     */
    constructor(context: ThemeSettingsActivity, selectedMode: ThemeMode, onItemClick: CallbackDispatcher2) : this(
        TYPE_THEME,
        LayoutInflater.from(context),
        selectedMode,
        onItemClick,
        ThemeMode.all.toTypedArray()
    )

    /**
     * Radio list: it starts with no stations and with "0" as the selected id, so no row is checked
     * unless a station's id equals "0".
     */
    constructor(context: RadiosSettingsActivity, on_click: RadiosClickCallback) : this(
        TYPE_RADIO,
        LayoutInflater.from(context),
        on_click,
        arrayListOf<RadioStation>(),
        "0"
    )

    /**
     * Card list: the map of shown marks and the action list both start empty. The card is kept in
     * extra so that row clicks reach it.
     */
    constructor(card: DriverCardView) : this(
        TYPE_CARD,
        LayoutInflater.from(card.context),
        hashMapOf<ActionType, Boolean>(),
        arrayListOf<ActionType>(),
        card
    )

    /**
     * Country-select list: listener holds the language resolved for the activity, which chooses
     * between the Russian and English country names during binding.
     */
    constructor(
        activity: SelectCountryActivity
    ) : this(
        TYPE_COUNTRY_SELECT,
        LayoutInflater.from(activity),
        Injector.locales.resolveCountryLanguage(activity),
        arrayListOf<Country>(),
        activity
    )

    /**
     * These values matter only as distinct keys for the when branches. TYPE_THEME is never named
     * in them, so it falls into each else branch.
     */
    private companion object {
        private const val TYPE_CARD = 0
        private const val TYPE_COUNTRY = 1
        private const val TYPE_ORDER = 2
        private const val TYPE_RADIO = 3
        private const val TYPE_COUNTRY_SELECT = 4
        private const val TYPE_THEME = 5
    }
}
