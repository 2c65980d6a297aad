package unnamed

import java.util.Locale

/**
 * The texts a DriverProfile shows, each built once on first access: kind 0 the driver's name,
 * kind 1 the car (colour, make and model), any other kind the rating with one decimal. Empty parts
 * are left out, so no double spaces appear.
 */
class DriverProfileLazyValue(private val profile: DriverProfile, private val kind: Int) : () -> String {
    override fun invoke(): String = when (kind) {
        0 -> listOf(profile.firstName, profile.secondName, profile.patronymic).filter { it.isNotEmpty() }.joinToString(" ")
        1 -> listOf(profile.carColor, profile.carBrand, profile.carModel).filter { it.isNotEmpty() }.joinToString(" ")
        else -> String.format(Locale.US, "%.1f", profile.rating)
    }
}
