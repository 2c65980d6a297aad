/*
 * Builds the profile menu. rebuildItems filters ProfileMenuItem entries by app flavor, cached city
 * settings and payment availability, and onBindViewHolder fills each row's title, tinted icon,
 * section separator and badge. badgeCounts feeds the HISTORY and HELP badges, but changing it
 * notifies nothing, so rows show new counts only after a rebind. When useDynamicHeight is set,
 * onCreateViewHolder sizes rows from offsetStart and offsetEnd through computeItemHeight, and the
 * first height it settles on stays cached for the adapter's lifetime.
 */
package unnamed

import ru.seltetia.cydera.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Адаптер для меню
 */
class MenuAdapter(
    val context: Context,
    val paymentValidator: PaymentValidator,
    val appFeatures: AppFeatures,
    val citySettingsInteractor: CitySettingsManager,
    val on_click: ProfileMenuClickHandler,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rows in display order; only rebuildItems replaces them, and getItemCount and
     * onBindViewHolder read them by position.
     */
    val items: MutableList<ProfileMenuItem> = ArrayList()
    /**
     * Only HISTORY and HELP rows read this map; a missing key counts as 0.
     */
    val badgeCounts = HashMap<ProfileMenuItem, Int>()

    /**
     * Used for items whose tinted flag is set, colorDefault for the rest; both are resolved once
     * in init.
     */
    val colorSelected: Int
    val colorDefault: Int

    /**
     * Pixel bounds of the area the rows should fill; computeItemHeight uses only their difference,
     * so both stay 0 unless set before rows are created.
     */
    var offsetStart: Int = 0
    var offsetEnd: Int = 0

    val defaultItemHeight =
        context.resources.getDimensionPixelOffset(R.dimen.item_profile_menu_height_default)
    /**
     * Lower bound for a dynamic height, three quarters of the default: 100 px gives 100 - 25 = 75
     * px.
     */
    val minItemHeight = defaultItemHeight - defaultItemHeight / 4
    /**
     * Once set, computeItemHeight returns it as is, so offsets changed later do not affect new
     * rows.
     */
    var cachedItemHeight: Int? = null
    /**
     * Amount each recursion step takes off the height, 1 dp in pixels.
     */
    val itemHeightStep = DensityUtils.dpToPx(1F)
    /**
     * Off by default, so rows keep their layout height unless this is set before views are
     * created.
     */
    var useDynamicHeight = false

    /**
     * rebuildItems runs here, so items is already filled before any RecyclerView reads
     * getItemCount.
     */
    init {
        colorSelected = context.getColor(R.color.text_profile_menu_icon_active)
        colorDefault = context.getColor(R.color.text_profile_menu_icon_default)
        rebuildItems()
    }

    fun rebuildItems() {
        items.clear()
        // Visible items keep the ProfileMenuItem declaration order. The whole list is replaced, so every
        // row is rebound.
        val filtered = sequence {
            for (item in ProfileMenuItem.values()) {
                if (isVisible(item)) yield(item)
            }
        }.toList()
        items.addAll(filtered)
        notifyDataSetChanged()
    }

    private fun isVisible(
        item: ProfileMenuItem,
    ): Boolean = when (item) {
        // Hidden for two flavors and when cached settings ask to hide analytics; settings are read
        // through appFeatures, and a missing cache shows the item.
        ProfileMenuItem.ANALITYCS -> when {
            AppConfig.flavor == AppFlavor.NO_ANALYTICS_PRIMARY -> false
            AppConfig.flavor == AppFlavor.NO_ANALYTICS_SECONDARY -> false
            (appFeatures.citySettingsInteractor as CitySettingsManager).loadFromCache()?.hideAnalytics == true -> false
            else -> true
        }

        // Hidden when the vacancies link (the car subscription details) is null or empty.
        ProfileMenuItem.JOB_VACANCIES -> citySettingsInteractor.loadFromCache()?.carSubscriptionDetailsLink.isNullOrEmpty().not()
        // Shown when at least one PaymentType is available for the current service.
        ProfileMenuItem.PAYMENT -> PaymentType.values().any {
            paymentValidator.isAvailable(it, ActiveServiceTracker.currentServiceId, false)
        }
        ProfileMenuItem.BUSINESS_CARDS -> paymentValidator.isAvailable(
            PaymentType.BUSINESS_CARD,
            ActiveServiceTracker.currentServiceId,
            false
        )

        // Each become-driver variant shows only for its own default vehicle type and only with a
        // non-empty become_driver_link.
        ProfileMenuItem.BECOME_DRIVER -> {
            if (AppConfig.flavor.defaultService.vehicleType == VehicleType.TAXI)
                swap() != null
            else
                false
        }

        ProfileMenuItem.BECOME_DRIVER_GRUZ -> {
            if (AppConfig.flavor.defaultService.vehicleType == VehicleType.GRUZ)
                swap() != null
            else
                false
        }

        else -> true
    }

    /**
     * Null when settings, cache or link is missing, or when the link is empty.
     */
    private fun swap(): String? {
        val s = SessionHolder.citySettings?.loadFromCache()?.become_driver_link
        return s?.takeIf { it.isNotEmpty() }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val v = inflater.inflate(R.layout.item_profile_menu, parent, false)

        if (useDynamicHeight) {
            // A failure falls back to the default height and caches it, so later rows skip the
            // computation.
            val itemHeight = try {
                computeItemHeight(defaultItemHeight, 0)
            } catch (ex: Exception) {
                defaultItemHeight.also { cachedItemHeight = it }
            }
            // A non-positive height, or one under minItemHeight, leaves the inflated layout height
            // unchanged.
            if (itemHeight > 0 && itemHeight >= minItemHeight) {
                val lp = v.layoutParams
                lp.height = itemHeight
                v.layoutParams = lp
            }
        }

        return MenuRowViewHolder(this, v)
    }

    // Уменьшает высоту пункта, пока остаток доступной области не станет около половины пункта
    fun computeItemHeight(height: Int, deepness: Int): Int {
        // A cached height wins over the arguments, so only the first call computes anything.
        cachedItemHeight?.let { return it }

        // After 15 shrink steps without a match, the default height is cached and used.
        if (deepness >= 15) {
            cachedItemHeight = defaultItemHeight
            return defaultItemHeight
        }

        val requestedHeight = height
        // Fraction of a row left over when the area holds whole rows. Example: area 1000 px,
        // height 120: 1000 % 120 = 40, 40 / 120 ≈ 0.33, outside 0.45 to 0.55, so it retries one
        // step lower. With both offsets 0 the remainder is 0, so it reaches the depth limit and
        // caches the default.
        val remainder =
            (offsetEnd - offsetStart).toFloat() % requestedHeight.toFloat() / requestedHeight.toFloat()
        return if (remainder > 0.55F ||
            remainder < 0.45F) {
            computeItemHeight(height - itemHeightStep, deepness + 1)
        } else {
            cachedItemHeight = height
            height
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Null for the first row, so the first row never shows a separator.
        val prevItem: ProfileMenuItem? = if (position > 0) items.getOrNull(position - 1) else null

        when (holder) {
            is MenuRowViewHolder -> {
                val titleTextView = holder.titleView
                val iconImageView = holder.iconView
                val dividerView = holder.divider
                val badgeView = holder.badgeView

                // The JOB_VACANCIES title is a format string filled with the app title.
                titleTextView?.text = when (item) {
                    ProfileMenuItem.JOB_VACANCIES -> context.getString(
                        item.titleRes, ResourceHelper.getAppTitle(context)
                    )

                    else -> context.getString(item.titleRes)
                }

                iconImageView?.setImageResource(item.iconRes)
                iconImageView?.setColorFilter(if (item.tinted) colorSelected else colorDefault)

                // Shown where the section changes from the previous row; INVISIBLE keeps the
                // separator's space, unlike GONE.
                holder.separator?.visibility =
                    if (prevItem != null && prevItem.section != item.section) View.VISIBLE else View.INVISIBLE


                // Holders are reused across positions, so every row but HELP hides the divider
                // here.
                when {
                    item != ProfileMenuItem.HELP && dividerView != null -> {
                        dividerView.visibility = View.GONE
                    }
                }

                when {
                    // Counts above 99 show as 99+, so 150 shows 99+; zero or a missing entry hides
                    // the badge.
                    item == ProfileMenuItem.HISTORY -> {
                        val count = badgeCounts[item] ?: 0
                        when {
                            count > 0 -> {
                                badgeView?.visibility = View.VISIBLE
                                badgeView?.text = if (count <= 99)
                                    "$count" else "99+"
                            }

                            else -> {
                                badgeView?.visibility = View.GONE
                            }
                        }
                    }

                    // On HELP, badge and divider exclude each other: the divider shows only while
                    // there is no badge.
                    item == ProfileMenuItem.HELP -> {
                        val count = badgeCounts[item] ?: 0
                        when {
                            count > 0 -> {
                                badgeView?.visibility = View.VISIBLE
                                badgeView?.text = if (count <= 99)
                                    "$count" else "99+"

                                dividerView?.visibility = View.GONE
                            }

                            else -> {
                                badgeView?.visibility = View.GONE
                                dividerView?.visibility = View.VISIBLE
                            }
                        }
                    }

                    else -> {
                        // A reused holder may still carry a badge from a HISTORY or HELP row.
                        badgeView?.visibility = View.GONE
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int = items.size
}
