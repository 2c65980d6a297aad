/*
 * Depending on kind, one instance acts as a tariff check over an order interactor and a zone cache
 * (kind 14), a Long property delegate backed by SharedPreferences (kind 11), or a view binding
 * whose root is the card in target. The target and extra fields are shared by every role, and each
 * role casts them to the types it needs. Calling one role's method on an instance built for
 * another role fails at those casts.
 */
package unnamed

import androidx.viewbinding.ViewBinding
import android.content.Context
import android.content.SharedPreferences
import android.view.View
import com.google.android.material.card.MaterialCardView
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

// One class serves several unrelated roles; kind tells which one an instance plays.
// The library roles R8 merged into it are in DelegateHolderInternals.kt.
class DelegateHolder : ViewBinding, ReadWriteProperty<Any?, Any?> {

    @JvmField
    val kind: Int

    @JvmField
    var target: Any? = null

    @JvmField
    var extra: Any? = null

    constructor(kind: Int) {
        this.kind = kind
    }

    constructor(kind: Int, target: Any?, extra: Any?) {
        this.kind = kind
        this.target = target
        this.extra = extra
    }

    // Same as the three-argument form, but the two values arrive in the opposite order.
    constructor(kind: Int, extra: Any?, target: Any?, reversed: Boolean) {
        this.kind = kind
        this.extra = extra
        this.target = target
    }

    /**
     * isTariffValid reads the interactor from target and the cache from extra.
     */
    constructor(preparingOrderInteractor: PreparingOrderInteractor, truckSettingsInteractor: MoversZoneCache) {
        kind = 14

        target = preparingOrderInteractor
        extra = truckSettingsInteractor
    }

    /**
     * Both readPreference and writePreference use target as the preferences key.
     */
    constructor(store: PreferenceStore, name: String) {
        kind = 11

        extra = store
        target = name
    }

    /**
     * Id 2000000 always passes. Any other tariff fails only when the draft's phase is active, its
     * selection matches the tariff's category and service, the draft has no option for that id,
     * and the cache returns no settings or empty options.
     */
    fun isTariffValid(tariff: Tariff): Boolean {
        val code = tariff.id
        val service = tariff.service
        val interactor = target as PreparingOrderInteractor
        if (code != 2000000) {
            val k = interactor as PreparingOrderInteractorImpl
            val phase = k.getDraft().getPhase()
            val draft = k.getDraft()
            val selection = draft.getSelection()
            if (phase is ActiveOrderPhase &&
                (if (selection != null) (selection as ServiceSelectionImpl).category else null) === service.category &&
                (selection as ServiceSelectionImpl).service === service &&
                draft.findTariffOption(code) == null
            ) {
                val settings = (extra as MoversZoneCache).findSettings(k.getOrderParams(), code)
                if (settings == null || settings.options.isEmpty()) {
                    return false
                }
            }
        }
        return true
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): Any? = readPreference(property)

    /**
     * A missing key reads as 0L.
     */
    fun readPreference(property: KProperty<*>): Long = ((extra as PreferenceStore).preferences as SharedPreferences).getLong(
        target as String,
        0L
    )

    fun writePreference(property: KProperty<*>, value: Long) = ((extra as PreferenceStore).preferences as SharedPreferences).edit().putLong(
        target as String,
        value
    ).apply()

    /**
     * Any Number is narrowed to Long, so 2.7 is stored as 2.
     */
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Any?) = writePreference(property, (value as Number).toLong())

    override fun getRoot(): View = target as MaterialCardView
}
