package unnamed

import android.os.Parcelable

/**
 * The tariff chosen for an order: the tariff [refId] of a service in a city, and the tariff and
 * service it stands for ([getParentId], [getParentService]; the same for a plain tariff).
 */
abstract class OrderData(
    private val dataRefId: Int,
    private val dataParentId: Int,
    private val dataService: ServiceType,
    private val dataParentService: ServiceType,
    private val dataCityId: Int,
    private val dataPayload: CarClass?,
) : Parcelable {

    open val refId: Int get() = dataRefId

    open val payload: CarClass? get() = dataPayload

    val id: Int get() = refId

    val cityCode: Int get() = getCityId()

    /** The city, as PriceCalculationManager.getOrderMoversPrice hands it to getMoversPrice. */
    val categoryId: Int get() = getCityId()

    open fun getCityId(): Int = dataCityId

    open fun getParentId(): Int = dataParentId

    open fun getService(): ServiceType = dataService

    open fun getParentService(): ServiceType = dataParentService

    fun cityId(): Int = getCityId()

    fun tariffId(): Int = refId

    fun id(): Int = refId

    val tariffId: Int get() = refId

    /** The id the taxi page matches this selection against a tariff's cachedHash by. */
    val cachedHash: Int get() = refId

    fun getServiceType(): ServiceType = getService()

    /** The tariff this one stands for (itself for a plain tariff). */
    val baseTariffId: Int get() = getParentId()

    fun serviceType(): ServiceType = getService()

    override fun equals(other: Any?): Boolean {
        if (other !is OrderData) return false
        return other.refId == refId && other.getParentId() == getParentId() && other.getService() == getService() &&
            other.getParentService() == getParentService() && other.getCityId() == getCityId() && other.payload == payload
    }

    override fun hashCode(): Int = ((refId * 31 + getParentId()) * 31 + getCityId()) * 31 + getService().hashCode()
}
