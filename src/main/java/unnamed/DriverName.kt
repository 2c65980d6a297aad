/*
 * Holds a driver's id and name parts.
 */
package unnamed

class DriverName(
    val driverId: String,
    val firstName: String,
    val secondName: String,
    val patronymic: String

) {
    /**
     * Built once, on first read, from each non-empty part followed by a newline; e.g. "Ann", "",
     * "Lee" gives "Ann\nLee\n".
     */
    val fullName: Lazy<String> = lazy {
        StringBuilder().apply {
            if (firstName.isNotEmpty())
                appendLine(firstName)
            if (secondName.isNotEmpty())
                appendLine(secondName)
            if (patronymic.isNotEmpty())
                appendLine(patronymic)
        }.toString()
    }
}
