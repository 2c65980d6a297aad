package unnamed

object AnalyticsAccess {

    /**
     * Exposes Analytics2.getInstance through this object.
     */
    fun getAnalytics(): Analytics2 {
        val analytics = Analytics2.getInstance()
        return analytics
    }
}
