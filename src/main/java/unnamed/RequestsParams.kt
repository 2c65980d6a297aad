/*
 * Supplies values for request builders: a per-install device key, a push type code chosen by app
 * flavor, the language code, and tariff lists filtered for the flavor. The device key is derived
 * once from a process-wide random UUID and stored in DeviceIdGenerator, and later calls return the
 * stored value. The @JvmName properties expose the same values under different JVM getter names,
 * so they do not clash with the get functions.
 */
package unnamed

import android.content.Context
import kotlin.random.Random
import kotlin.text.digitToIntOrNull
import ru.seltetia.cydera.GfApplication

open class RequestsParams(@JvmField val authPrefs: AuthPreferences) {

    // The property form the request builders read these by.
    val deviceHash: String
        @JvmName("getDeviceHashValue") get() = getDeviceHash()

    val gcmType: Int
        @JvmName("getGcmTypeValue") get() = getGcmType()

    val filteredTariffs: ArrayList<CarVehicleType>
        @JvmName("getFilteredTariffsValue") get() = getFilteredTariffs()

    fun getDeviceHash(): String {
        val deviceUuid = AppModule.getDeviceUuid()
        val cached: String? = DeviceIdGenerator.cachedDeviceKey
        // A non-empty cached key is returned without being recomputed.
        val deviceKey = if (cached != null && cached.isNotEmpty()) {
            cached
        } else {
            val uUid = randomUuid.value

            // The hash of the random UUID is the base of the key; its absolute value is widened to
            // Long before shifting.
            val hashKey = Math.abs(uUid.hashCode()).toLong()
            // The fourth character of the device UUID gives the number of random low bits
            val shift = if (deviceUuid.length >= 3) deviceUuid[3].digitToIntOrNull() ?: 0 else 0
            val lowBits = if (shift > 0) {
                // shl and or have equal precedence, so this evaluates as (hashKey shl shift) or
                // ((1 shl (shift - 1)) or nextBits(shift)); with hashKey 5 and shift 2 it gives 20
                // or (2 or r), which is 22 or 23.
                hashKey shl shift or (1 shl (shift - 1) or Random.Default.nextBits(shift)).toLong()
            } else {
                0L
            }

            val shifted = hashKey shl shift
            // When shift is 0 the low bits are 0 and the key is just the hash, for example "5".
            val generated = (shifted or lowBits).toString()
            DeviceIdGenerator.cachedDeviceKey = generated
            generated
        }
        return deviceKey
    }

    fun getGcmType(): Int {
        val type = AppConfig.flavor
        // The two store names compared differ, so the comparison is false and the flavor ordinals
        // 0 to 5 give 0, 6, 3, 9, 19 and 22.
        val isHuawei = "ruStore" == "huaweiAppGallery"

        return when (type.ordinal) {
            0 -> if (isHuawei) 2 else 0
            1 -> if (isHuawei) 8 else 6
            2 -> if (isHuawei) 5 else 3
            3 -> if (isHuawei) 11 else 9
            4 -> if (isHuawei) 21 else 19
            5 -> if (isHuawei) 24 else 22
            else -> throw IllegalArgumentException("Build.get_gcm_type $type not implemented")
        }
    }

    fun getPushConfigId(): String {
        val context: Context = GfApplication.appContext
        return Injector.locales.getLanguageCode(context)
    }

    fun getTariffsForVariant(): ArrayList<CarVehicleType> {
        return AppVariantUtils.filterByVariant(AppConfig.flavor)
    }

    fun getFilteredTariffs(): ArrayList<CarVehicleType> {
        val variant = AppConfig.flavor
        // The SELTETIA brand keeps only TAXI types, and every other brand keeps only GRUZ types,
        // both drawn from the flavor's full list.
        if (variant.brand == Brand.SELTETIA) {
            val fullList = AppVariantUtils.filterByVariant(variant)
            val filtered = ArrayList<CarVehicleType>()
            for (item in fullList) {
                if (item.vehicleType == VehicleType.TAXI) {
                    filtered.add(item)
                }
            }
            return filtered
        } else {
            val fullList = AppVariantUtils.filterByVariant(variant)
            val filtered = ArrayList<CarVehicleType>()
            for (item in fullList) {
                if (item.vehicleType == VehicleType.GRUZ) {
                    filtered.add(item)
                }
            }
            return filtered
        }
    }

    companion object {
        /** One random UUID per process, made on first use; the device key is derived from it. */
        private val randomUuid = lazy { RandomUuidFunction.RANDOM_UUID.invoke() }
    }
}
