package unnamed

/** The balance refill bonus rules of currency [id], valid from [date] (milliseconds). */
class BonusBucket(val id: Int, val date: Long) {
    val items = ArrayList<BonusRule>()

    override fun toString() = "id=$id, date=$date, items=$items"
}
