/*
 * Builds the settings screen list once, in the constructor, as section headers followed by setting
 * rows, some of which appear only for certain flavors, city settings or language counts.
 * RecyclerView then renders it with two view types: headers bind only their text, while rows bind
 * an icon, a title, an optional subtitle computed per setting type, a divider and colors that
 * depend on whether the setting is enabled. After a value changes elsewhere, updateItem rebinds
 * the matching row.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.ui.activities.settings.AppSettingsActivity

class SettingsAdapter(
    private val context: AppSettingsActivity,
    private val clientInteractor: AuthSession,
    private val themeUtils: ThemeUtils,
    val onViewClick: ResponseMapper4
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rows use view type 1; section headers use 0.
     */
    private val rowViewType = 1

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    internal val items = ArrayList<SettingsListItem>()

    private val activeTextColor: Int = context.getColor(2131100798)

    /**
     * Reads the same color resource as activeTextColor.
     */
    private val activeHintColor: Int = context.getColor(2131100798)

    private val enabledIconColor: Int = context.getColor(2131099693)

    /**
     * Used for both the title and the subtitle of disabled rows.
     */
    private val disabledTextColor: Int = context.getColor(2131099692)

    private val disabledIconColor: Int = context.getColor(2131099691)

    private val removeColor: Int = context.getColor(2131099807)

    init {
        // List order is the on-screen order; a SectionHeaderItem starts each section.
        items.add(SectionHeaderItem(context.getString(2131886394)))
        items.add(TitledItem(SettingItemType.USER_PHONE_NUMBER, 2131231253, context.getString(2131886460)))
        items.add(TitledItem(SettingItemType.USER_NAME, 2131231337, context.getString(2131886441)))
        items.add(TitledItem(SettingItemType.USER_EMAIL, 2131231160, context.getString(2131886397)))
        val config = AppConfig.flavor
        // The radio row is shown for the SELTETIA type except JUSGO and NO_RADIO_BRAND.
        if (config.brand == Brand.SELTETIA && !(config == AppFlavor.JUSGO || config == (AppFlavor.NO_RADIO_BRAND))) {
            items.add(TitledItem(SettingItemType.FAVORITE_RADIO, 2131231189, context.getString(2131886402)))
        }
        items.add(SectionHeaderItem(context.getString(2131886395)))
        items.add(TitledItem(SettingItemType.USER_PASSWORD, 2131231144, context.getString(2131886454, ResourceHelper.getAppTitle(context))))
        // The black list row appears only when the cached city settings enable it; with no
        // settings or no cache it is left out.
        val session2 = SessionHolder.citySettings?.loadFromCache()
        if (session2?.enable_drivers_black_list == true) {
            items.add(TitledItem(SettingItemType.BLACK_LIST, 2131231336, context.getString(2131886392)))
        }
        items.add(SectionHeaderItem(context.getString(2131886393)))
        // The language row appears only when more than one language is available.
        if (Injector.languages.size > 1) {
            items.add(TitledItem(SettingItemType.APP_LANGUAGE, 2131231305, context.getString(2131886435)))
        }
        items.add(TitledItem(SettingItemType.APP_NOTIFICATIONS, 2131231064, context.getString(2131886444)))
        items.add(TitledItem(SettingItemType.APP_THEME, 2131231227, context.getString(2131886466)))
        items.add(TitledItem(SettingItemType.APP_SPECIAL_ABILITIES, 2131231303, context.getString(2131886462)))
        // The account removal row is always last, so its divider is always hidden.
        items.add(TitledItem(SettingItemType.REMOVE_ACCOUNT, 2131231203, context.getString(2131886274)))
    }

    fun updateItem(item: SettingItemType) {
        // Only the first titled row of that type is considered.
        val idx = items.indexOfFirst { it is TitledItem && it.item == item }
        if (idx != -1) {
            notifyItemChanged(idx)
        } else {
            // A type that has no row in the list, such as the omitted radio row, falls back to
            // refreshing everything.
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (items[position] is SectionHeaderItem) {
            0
        } else {
            rowViewType
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // A holder and item of mismatched kinds bind nothing.
        if (holder is TitledItemHolder && item is TitledItem) {
            // The field named position holds the icon drawable resource.
            holder.icon.setImageResource(item.position)
            holder.title.text = item.title
            // The divider shows only when the next row is also a setting, so the last row of each
            // section has none.
            holder.divider.visibility = if (items.getOrNull(position + 1) is TitledItem) View.VISIBLE else View.GONE
            val value = when (item.item) {
                SettingItemType.USER_PHONE_NUMBER -> {
                    val userId = clientInteractor.getUserId()
                    // With no user id the value is null and the subtitle is hidden.
                    userId?.let { PhoneNumberFormatter.formatWithCountryCode(it) }
                }

                SettingItemType.USER_NAME -> {
                    // The name subtitle is read from getRefreshToken; a null or empty value falls
                    // back to a placeholder string.
                    val r = clientInteractor.getRefreshToken()
                    if (r.isNullOrEmpty()) context.getString(2131886443) else r
                }

                SettingItemType.USER_EMAIL -> {
                    val accessToken = clientInteractor.getAccessToken()
                    if (accessToken.isNullOrEmpty()) context.getString(2131886399) else accessToken
                }

                SettingItemType.FAVORITE_RADIO -> {
                    val radio = clientInteractor.prefs.clientPreferredRadioName
                    if (radio.isNullOrEmpty()) context.getString(2131886403) else radio
                }

                SettingItemType.USER_PASSWORD -> {
                    context.getString(2131886458, ResourceHelper.getAppTitle(context))
                }

                SettingItemType.BLACK_LIST -> {
                    context.getString(2131886508)
                }

                SettingItemType.APP_LANGUAGE -> {
                    Injector.locales.resolveLanguage(context).displayName
                }

                SettingItemType.APP_NOTIFICATIONS -> {
                    context.getString(2131886452)
                }

                SettingItemType.APP_THEME -> {
                    context.getString(themeUtils.getSettingEntry().titleRes)
                }

                else -> null
            }

            // A null or empty value hides the subtitle instead of showing a blank line.
            if (!value.isNullOrEmpty()) {
                holder.subtitle.visibility = View.VISIBLE
                holder.subtitle.text = value
            } else {
                holder.subtitle.visibility = View.GONE
            }

            // Account removal is always drawn in removeColor, whatever its enabled flag says.
            if (item.item == SettingItemType.REMOVE_ACCOUNT) {
                holder.icon.setColorFilter(removeColor)
                holder.title.setTextColor(removeColor)
                holder.subtitle.setTextColor(removeColor)
            } else {
                // Other rows take enabled or disabled colors from their type's isEnabled flag.
                holder.icon.setColorFilter(if (item.item.isEnabled) enabledIconColor else disabledIconColor)
                holder.title.setTextColor(if (item.item.isEnabled) activeTextColor else disabledTextColor)
                holder.subtitle.setTextColor(if (item.item.isEnabled) activeHintColor else disabledTextColor)
            }
        } else if (holder is TextViewHolder2 && item is SectionHeaderItem) {
            holder.textView.text = item.text
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View type 0 gets a header holder; any other type gets a row holder, which also receives
        // this adapter.
        return if (viewType == 0) {
            TextViewHolder2(inflater.inflate(2131492978, parent, false))
        } else {
            TitledItemHolder(this, inflater.inflate(2131493037, parent, false))
        }
    }
}
