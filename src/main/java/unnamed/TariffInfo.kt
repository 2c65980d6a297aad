/*
 * Holds one tariff's id, name, description, ETA and availability as read-only values, with
 * equality and hashing that cover all five fields.
 */
package unnamed

class TariffInfo {
    val tariffId: Int
    val tariffName: String
    val tariffDescription: String
    val eta: EtaInfo
    val available: Boolean

    constructor(tariffId: Int, tariffName: String, tariffDescription: String, eta: EtaInfo, available: Boolean) {
        this.tariffId = tariffId
        this.tariffName = tariffName
        this.tariffDescription = tariffDescription
        this.eta = eta
        this.available = available
    }

    override fun equals(other: Any?): Boolean {
        // Two TariffInfo objects compare equal when all their fields are equal.
        return other != null && other is TariffInfo && tariffId == other.tariffId && tariffName == other.tariffName &&
            tariffDescription == other.tariffDescription && eta == other.eta && available == other.available
    }

    /**
     * Availability adds 1231 for true and 1237 for false, the same values
     * java.lang.Boolean.hashCode uses.
     */
    override fun hashCode(): Int {
        return (StringUtils.hashCombine(StringUtils.hashCombine(tariffId * 31, 31, tariffName), 31, tariffDescription) + eta
            .hashCode()) * 31 + (if (available) 1231 else 1237)
    }
}
