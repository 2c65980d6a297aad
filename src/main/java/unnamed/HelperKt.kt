/*
 * Top-level helpers. Some expand bit masks into default arguments, and some map small integer
 * codes to names or SVG attribute names to 1-based codes. Others build strings, wrap Kotlin
 * reflection, or read the booking time zone. applyBookingChanges pushes a whole booking into the
 * order interactor. It collects every form part it touches, emits them once, and then launches a
 * follow-up coroutine in the interactor's scope.
 */
package unnamed

import android.content.ContentProviderClient
import android.content.res.TypedArray
import android.drm.DrmManagerClient
import android.media.MediaDrm
import android.media.MediaMetadataRetriever
import java.util.TimeZone
import java.util.concurrent.ExecutorService
import kotlin.jvm.internal.Intrinsics
import kotlin.jvm.internal.PropertyReference1Impl
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KProperty1
import org.xml.sax.Attributes

// Bits of mask select the default values of the omitted arguments
fun applyDefault(view: MainView, point: GeoPoint2, flag: Boolean, mask: Int) {
    // Bit 2 replaces the float with -1.0F and bit 4 forces the flag to true; for example, mask 6
    // calls with (point, -1.0F, true), and mask 0 calls with (point, 17.0F, flag).
    view.showVariantPriceWithValue(point, if ((mask and 2) != 0) -1.0F else 17.0F, if ((mask and 4) != 0) true else flag)
}

/**
 * Tokens 1 to 10 map to their names; any other value returns the text "null", not a null
 * reference.
 */
fun jsonTokenName(token: Int): String {
    return when (token) {
        1 -> "BEGIN_ARRAY"
        2 -> "END_ARRAY"
        3 -> "BEGIN_OBJECT"
        4 -> "END_OBJECT"
        5 -> "NAME"
        6 -> "STRING"
        7 -> "NUMBER"
        8 -> "BOOLEAN"
        9 -> "NULL"
        10 -> "END_DOCUMENT"
        else -> "null"
    }
}

fun tlsModeName(mode: Int): String {
    return when (mode) {
        1 -> "TLS"
        2 -> "PLAINTEXT"
        else -> "null"
    }
}

fun directionName(direction: Int): String {
    return when (direction) {
        1 -> "INBOUND"
        2 -> "OUTBOUND"
        else -> "null"
    }
}

/**
 * A null name throws before matching, an unknown name throws IllegalArgumentException, and known
 * names map to 1, 2 or 3.
 */
fun parseGradientSpread(name: String?): Int {
    if (name == null) {
        throw NullPointerException("Name is null")
    }
    return when (name) {
        "pad" -> 1
        "reflect" -> 2
        "repeat" -> 3
        else -> throw IllegalArgumentException("No enum constant com.caverock.androidsvg.SVG.GradientSpread." + name)
    }
}

/**
 * Codes follow the listed order starting at 1, so "mm" gives 6 and "percent" gives 9.
 */
fun parseUnit(name: String?): Int {
    if (name == null) {
        throw NullPointerException("Name is null")
    }
    return when (name) {
        "px" -> 1
        "em" -> 2
        "ex" -> 3
        "in" -> 4
        "cm" -> 5
        "mm" -> 6
        "pt" -> 7
        "pc" -> 8
        "percent" -> 9
        else -> throw IllegalArgumentException("No enum constant com.caverock.androidsvg.SVG.Unit." + name)
    }
}

fun dismissPanel(view: NoPaymentsView) {
    view.updatePanel(false, null, 0.0F)
}

// Bits of mask mark the arguments that take their default values
fun applyBookingChanges(
    repository: PreparingOrderInteractor,
    addresses: List<Address4>,
    tariffId: Int?,
    optionIds: Set<Int>?,
    deliveryHelp: DeliveryHelp?,
    payment: AddressInfo?,
    passenger: StringPair?,
    mask: Int
) {
    val selectedTariffId = if ((mask and 2) != 0) null else tariffId
    // When bit 4 is clear, optionIds must be non-null or the !! throws.
    val options: Set<Int> = if ((mask and 4) != 0) emptySet() else optionIds!!
    val help = if ((mask and 8) != 0) null else deliveryHelp
    val selectedPayment = if ((mask and 0x10) != 0) null else payment
    val selectedPassenger = if ((mask and 0x40) != 0) null else passenger

    val repositoryImpl = repository as PreparingOrderInteractorImpl

    val changedParts = hashSetOf<FormPart>()

    // An empty address list throws here; the first address is always the pick-up.
    repositoryImpl.setPickUpAddress(addresses.first(), silent = true)
    changedParts.add(FormPart.PICK_UP_ADDRESS)

    // With a single address the drop-off list is set to empty, which clears any earlier drop-offs.
    val listWithoutPickUp = if (addresses.size > 1) addresses.subList(1, addresses.size) else emptyList()
    repositoryImpl.updateDropOffAddresses(listWithoutPickUp, true)
    changedParts.add(FormPart.DROP_OFF_ADDRESSES)

    if (selectedTariffId != null) {
        // An id with no matching tariff leaves the current tariff unchanged and does not mark
        // TARIFF.
        val tariff = repositoryImpl.tariffsInteractor.findTariff(selectedTariffId)
        if (tariff != null) {
            repositoryImpl.selectTariff(tariff, force = true)
            changedParts.add(FormPart.TARIFF)
        }
    }

    val param = PreparingOrderInteractorImpl.bookingState

    // Options are written, and marked, only when they differ from the current booking state.
    if (param.options.optionIds != options) {
        repositoryImpl.setOptions(options, true)
        changedParts.add(FormPart.OPTIONS)
    }
    if (help != null) {
        val instructions = param.deliveryHelp
        // Delivery help is written directly onto the shared state and reported under OPTIONS;
        // because the parts are a set, adding OPTIONS twice has no effect.
        if (instructions != help) {
            param.deliveryHelp = help
            changedParts.add(FormPart.OPTIONS)
        }
    }

    val now = getTimeZoneParams(repositoryImpl)
    // The order date is always reset from the current zone and offset, whatever the mask holds.
    repositoryImpl.setOrderDate(now, true)
    changedParts.add(FormPart.DATE_TIME)

    if (selectedPayment != null) {
        repositoryImpl.setPayment(selectedPayment, true)
        // An explicit payment also clears the default payment.
        repositoryImpl.setDefaultPayment(null)
        changedParts.add(FormPart.PAYMENT)
    }
    if (selectedPassenger != null) {
        repositoryImpl.setPassenger(selectedPassenger, true)
        changedParts.add(FormPart.PASSENGER)
    }

    // Listeners receive one emission with all changed parts, after every setter has run.
    repositoryImpl.emitChanges(changedParts)

    CoroutineLauncher.launch(repositoryImpl.scope, null, null, EmitUnitCoroutine(repositoryImpl, null), 3)
}

/**
 * Statuses 1 to 3 are not final, 4 and 5 are final, and any other value throws.
 */
fun isFinalStatus(status: Int): Boolean {
    return when (status) {
        1, 2, 3 -> false
        4, 5 -> true
        else -> throw NullPointerException()
    }
}

/**
 * Codes 1 to 6 map to names; any other value throws.
 */
fun frameworkName(framework: Int): String {
    return when (framework) {
        1 -> "kotlin"
        2 -> "unity"
        3 -> "flutter"
        4 -> "unreal-engine"
        5 -> "godot"
        6 -> "react-native"
        else -> throw NullPointerException()
    }
}

fun concatLong(value: Long, prefix: String, suffix: String): String =
    StringBuilder(prefix).append(value).append(suffix).toString()

fun concatObject(value: Any?, prefix: String, suffix: String): String =
    StringBuilder(prefix).append(value).append(suffix).toString()

/**
 * The order is prefix, then middle, then the char, so ("a", 'c', "b") gives "abc".
 */
fun concatChar(prefix: String, last: Char, middle: String): String =
    StringBuilder(prefix).append(middle).append(last).toString()

fun appendAndGet(builder: StringBuilder, value: Long, suffix: String): String =
    builder.append(value).append(suffix).toString()

/**
 * Each argument is checked under its given name, which appears in the exception if that argument
 * is null.
 */
fun iteratorOf(sequence: Sequence<*>?, sequenceName: String, function: Function1<*, *>?, functionName: String): Iterator<*> {
    Intrinsics.checkNotNullParameter(sequence, sequenceName)
    Intrinsics.checkNotNullParameter(function, functionName)
    return sequence!!.iterator()
}

fun property1Of(owner: Class<*>, name: String, signature: String, flags: Int): KProperty1<*, *> =
    Reflection.property1(PropertyReference1Impl(owner, name, signature, flags))

/**
 * Zero is treated like a null value and throws with the given message.
 */
fun checkNotZero(value: Int, message: String) {
    if (value == 0) {
        throw NullPointerException(message)
    }
}

/**
 * If the two keys are equal, the second value overwrites the first.
 */
fun putPair(firstValue: Int, map: java.util.HashMap<String, Int>, firstKey: String, secondValue: Int, secondKey: String) {
    map[firstKey] = firstValue
    map[secondKey] = secondValue
}

fun getTimeZoneParams(repository: PreparingOrderInteractor): NearTime {
    val repositoryImpl = repository as PreparingOrderInteractorImpl
    val zone: TimeZone = repositoryImpl.timezoneProvider.currentZone()
    // The schedule offset is passed through unchanged.
    val offset = repositoryImpl.scheduleOffsetMinutes
    return NearTime(zone, 0, offset)
}
