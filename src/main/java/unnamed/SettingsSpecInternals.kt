/*
 * Groups SettingsSpec extensions for several roles, two of them switched on the spec's kind: a
 * boot-time clock, scroll callbacks that do nothing, a factory that builds an object from a
 * DependencyContainer, and a supplier that reads one stored flag value. The companion builders
 * turn title, button and text specs into models. buildButtonModel starts from buildTitleBuilder's
 * holder and adds a button part only for a non-empty ButtonSpec.
 */
package unnamed

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import java.util.Objects

/*
 * Rule 3: the library roles R8 merged into SettingsSpec, moved here verbatim (overrides written as
 * extensions): a clock (TimeSource), scroll feedback callbacks, Firebase component factories (the ML Kit
 * reference cleaner among them), flag suppliers, and the in-app messaging button/text model builders.
 * Nothing in the app builds a SettingsSpec for these roles or calls these builders, and their types
 * (TimeSource, ScrollFeedbackListener, lF, ComponentCreator, the *Flags holders, TitleSpec, ButtonSpec,
 * ButtonModel, TextSpec) are not in the tree. This file stays out of the build.
 */

fun SettingsSpec.elapsedRealtime(): Long {
    // SystemClock.elapsedRealtime counts from boot, including deep sleep, and is not moved by
    // changes to the wall clock.
    return SystemClock.elapsedRealtime()
}

/**
 * Both scroll callbacks ignore their arguments.
 */
fun SettingsSpec.onScrollLimit(first: Int, second: Int, third: Int, flag: Boolean) {}

fun SettingsSpec.onScrollProgress(first: Int, second: Int, third: Int, fourth: Int) {}

fun SettingsSpec.create(container: DependencyContainer): Any {
    // Kinds other than 9, 12 and 19 all get a ContextComponent around the container's Context.
    when (kind) {
        9 -> {
            val primary = container.get(PrimaryDependency::class.java) as PrimaryDependency
            val secondary = container.get(SecondaryDependency::class.java) as SecondaryDependency
            return CombinedComponent(primary, secondary)
        }
        12 -> {
            val registered = container.setOf(RegisteredItem::class.java)
            return RegisteredItems(registered)
        }
        19 -> {
            val cleaner = ReferenceCleaner()
            val action = CleanupTask(4)
            val queue = cleaner.referenceQueue
            val references = cleaner.references
            references.add(TrackedReference(cleaner, queue, references, action))
            // The drainer is given the cleaner's own queue and reference list, so it works on the
            // same references the cleaner holds.
            val drainer = QueueDrainer(21, queue, references, false)
            // Background daemon thread that processes the reference queue
            val thread = Thread(drainer, "MlKitCleaner")
            // A daemon thread does not keep the JVM from exiting, so this thread never blocks
            // process shutdown.
            thread.isDaemon = true
            thread.start()
            return cleaner
        }
        else -> return ContextComponent(container.get(Context::class.java) as Context)
    }
}

fun SettingsSpec.supplyValue(): Any? {
    // Each kind calls its holder's supplier.get() before reading the flag and discards that
    // result. Kinds not listed here, such as 9 or 12, fall through to ExtraFlags.toggle.
    when (kind) {
        11 -> {
            FeatureFlagsHolder.supplier.get()
            return FeatureFlags.primaryToggle.get() as Boolean
        }
        13 -> {
            ConfigFlagsHolder.supplier.get()
            // toInt keeps only the low 32 bits, so a stored 4294967297L becomes 1.
            return (ConfigFlags.firstIntLimit.get() as Long).toInt()
        }
        14 -> {
            ConfigFlagsHolder.supplier.get()
            return (ConfigFlags.secondIntLimit.get() as Long).toInt()
        }
        15 -> {
            ConfigFlagsHolder.supplier.get()
            return ConfigFlags.firstLongValue.get() as Long
        }
        16 -> {
            ConfigFlagsHolder.supplier.get()
            return ConfigFlags.secondLongValue.get() as Long
        }
        17 -> {
            ConfigFlagsHolder.supplier.get()
            return ConfigFlags.thirdLongValue.get() as Long
        }
        18 -> {
            LongFlagsHolder.supplier.get()
            return LongFlags.longValue.get() as Long
        }
        20 -> {
            ConfigFlagsHolder.supplier.get()
            return (ConfigFlags.thirdIntLimit.get() as Long).toInt()
        }
        21 -> {
            ConfigFlagsHolder.supplier.get()
            return ConfigFlags.stringValue.get() as String?
        }
        22 -> {
            ConfigFlagsHolder.supplier.get()
            return (ConfigFlags.fourthIntLimit.get() as Long).toInt()
        }
        23 -> {
            ToggleFlagsHolder.supplier.get()
            return ToggleFlags.toggle.get() as Boolean
        }
        24 -> {
            FeatureFlagsHolder.supplier.get()
            return FeatureFlags.secondaryToggle.get() as Boolean
        }
        else -> {
            ExtraFlagsHolder.supplier.get()
            return ExtraFlags.toggle.get() as Boolean
        }
    }
}

fun SettingsSpec.Companion.buildButtonModel(tv: TitleSpec, b: ButtonSpec): ButtonModel {
    val builder = buildTitleBuilder(tv)
    // An empty ButtonSpec leaves the secondary part unset, and the model then has a null button.
    if(b != ButtonSpec.empty()) {
        var btnColor: String? = null
        var title: KeySource? = null

        if(!TextUtils.isEmpty(b.color))
            btnColor = b.color
        if(b.hasTextModel()) {
            val tv2 = b.textModel
            var color2: String? = null
            var text2: String? = null

            if(!TextUtils.isEmpty(tv2.text))
                text2 = tv2.text
            if(!TextUtils.isEmpty(tv2.color))
                color2 = tv2.color
            // The checks run in a fixed order: a text model without a color fails first, then a
            // button without a color, then a button with no text model. The text itself may stay
            // null.
            if(TextUtils.isEmpty(color2))
                throw IllegalArgumentException("Text model must have a color")
            title = KeySource(text2, color2!!)
        }
        if(TextUtils.isEmpty(btnColor))
            throw IllegalArgumentException("Button model must have a color")
        if(title == null)
            throw IllegalArgumentException("Button model must have text")
        builder.secondary = SourceTagKey(title, btnColor!!)
    }

    return ButtonModel(
        builder.primary as String?,
        builder.secondary as SourceTagKey?
    )
}

fun SettingsSpec.Companion.buildTextModel(tv: TextSpec): KeySource {
    var color: String? = null
    var text: String? = null
    if(!TextUtils.isEmpty(tv.color))
        color = tv.color
    if(!TextUtils.isEmpty(tv.text))
        text = tv.text
    // TextUtils.isEmpty treats null and "" alike, so a missing color and an empty one both throw.
    // The text is optional.
    if(TextUtils.isEmpty(color))
        throw IllegalArgumentException("Text model must have a color")
    return KeySource(text, color!!)
}

fun SettingsSpec.Companion.buildTitleBuilder(tv: TitleSpec): TaggedHolder {
    val builder = TaggedHolder(1, false)
    // An empty title leaves primary unset, and buildButtonModel then passes a null title.
    if(!TextUtils.isEmpty(tv.title)) {
        val value = tv.title
        if(!TextUtils.isEmpty(value)) {
            builder.primary = value
        }
    }
    return builder
}

fun SettingsSpec.Companion.toCharSequence(value: Any?): CharSequence {
    // A null value throws NullPointerException here. A value that is not a CharSequence is
    // converted with toString.
    Objects.requireNonNull(value)
    if (value is CharSequence) {
        return value
    }
    return value.toString()
}
