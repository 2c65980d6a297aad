package unnamed

class MoversTariffHelper(val tariffsInteractor: TariffManager) {
    fun getTariffCapacity(tariffId: Int, single: Boolean): Int? {
        // A single mover always has capacity 1; otherwise capacity comes from the tariff, or null
        // when getTariff returns null.
        return if (single) 1 else tariffsInteractor.getTariff(tariffId)?.capacity?.toInt()
    }

    companion object {
        /**
         * Clamps a positive mover count to the bounds of the movers type:
         * at least 1 for universal, at least 2 for takelaj, at most capMax for both.
         * Non-positive counts and other movers types are returned unchanged.
         */
        @JvmStatic
        fun clampForMoversType(moverCount: Int, capMax: Int, moversType: DriverHelpType): Int {
            var capMax: Int = capMax
            if (moverCount <= 0) return moverCount
            // A negative cap is raised to 0, so moverCount 5 with capMax -3 and a universal type
            // gives 0.
            if (capMax < 0) capMax = 0
            return if (moversType === DriverHelpType.UNIVERSAL) {
                if (moverCount < 1) 1 else if (moverCount <= capMax) moverCount else capMax
            } else if (moversType === DriverHelpType.TAKELAJ) {
                if (moverCount < 2) 2 else if (moverCount <= capMax) moverCount else capMax
            } else {
                moverCount
            }
        }
    }
}
