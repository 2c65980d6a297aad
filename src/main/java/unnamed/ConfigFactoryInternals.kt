/*
 * Extension functions give ConfigFactory several unrelated roles: resolving resource ids through
 * ResourceUtils, casting a value to a byte array, fixed stub answers, turning a settings JSON
 * object into SettingsResult3, assembling a ServiceBundle from a dependency container, and reading
 * one flag value picked by the factory's kind. The functions do not call each other, and
 * getValueByKind is the only one that reads factory state.
 */
package unnamed

import android.content.Context

import org.json.JSONObject

// Moved aside from ConfigFactory (rule 3): the library roles R8 merged into it (resource id
// resolvers, a byte-array mapper, a schema info source, Crashlytics settings parsing, a Firebase
// component factory and phenotype flag readers). Nothing in the app calls them; they need the
// interfaces ConfigFactory implemented (IdResolver, ValueMapper, SchemaInfoSource, IndexedCallback,
// PairLookup, SettingsParser, DependencyFactory, ValueSource) and ResourceUtils, SchemaInfo,
// SettingsResult3, Analytics, FeatureFlags2, ServiceBundle, AppHandle and the flag holders.


fun ConfigFactory.resolveId(context: Context, name: String, flag: Boolean): Int = ResourceUtils.resolveIdWithFlag(context, name, flag)

/**
 * A non-null input that is not a ByteArray makes the cast throw ClassCastException, while null
 * passes through as null.
 */
fun ConfigFactory.map(input: Any?): Any? = input as ByteArray?

fun ConfigFactory.resolveId(context: Context, name: String): Int = ResourceUtils.resolveId(context, name)

/**
 * Always throws, so no SchemaInfo is ever returned for any type.
 */
fun ConfigFactory.infoFor(type: Class<*>): SchemaInfo = throw IllegalStateException("This should never be called.")

fun ConfigFactory.onEvent(code: Int, payload: Any?) {}

fun ConfigFactory.lookup(first: String, second: String): String? = null

fun ConfigFactory.parseFromJson(spec: SettingsSpec, obj: JSONObject): SettingsResult3 {
    obj.optInt("settings_version", 0)
    val optInt1 = obj.optInt("cache_duration", 3600)
    val optDouble = obj.optDouble("on_demand_upload_rate_per_minute", 10.0)
    val optDouble1 = obj.optDouble("on_demand_backoff_base", 1.2)
    val optInt2 = obj.optInt("on_demand_backoff_step_duration_seconds", 60)
    // Without a session object the limit is read from an empty JSONObject, so it falls back to the
    // default 8.
    val eh = if (obj.has("session")) Analytics(
        obj.getJSONObject("session").optInt("max_custom_exception_events", 8)
    ) else
    Analytics(
        JSONObject().optInt("max_custom_exception_events", 8)
    )
    // Unlike session, features is required: getJSONObject throws JSONException when the key is
    // absent.
    val jsonObject2 = obj.getJSONObject("features")
    val i = FeatureFlags2(
        jsonObject2.optBoolean("collect_reports", true),
        jsonObject2.optBoolean("collect_anrs", false),
        jsonObject2.optBoolean("collect_build_ids", false)
    )
    // An explicit expires_at wins. Otherwise expiry is now plus cache_duration seconds in
    // milliseconds, so the default 3600 gives now + 3,600,000 ms. Multiplying by a Long keeps the
    // product from overflowing Int.
    val l = if (obj.has("expires_at")) {
        obj.optLong("expires_at")
    } else {
        System.currentTimeMillis() + optInt1 * 1000.toLong()
    }
    return SettingsResult3(l, eh, i, optDouble, optDouble1, optInt2)
}

/**
 * Each of the six dependencies is fetched by class and cast. A null or wrongly typed entry makes
 * its cast throw before the bundle is built.
 */
fun ConfigFactory.create(container: DependencyContainer): Any = ServiceBundle(
    container.get(AppHandle::class.java) as AppHandle,
    container.get(Context::class.java) as Context,
    container.get(BackgroundScheduler::class.java) as BackgroundScheduler,
    container.get(TokenStore::class.java) as TokenStore,
    container.get(InstallIdProvider::class.java) as InstallIdProvider,
    container.get(EventDispatcher::class.java) as EventDispatcher
)

fun ConfigFactory.supports(type: Class<*>): Boolean = false

/**
 * Each branch first calls its holder's supplier and discards the result, then reads one flag and
 * casts it. Kinds 12 and 17 and the fallback narrow a Long to Int. Kind 19 has no branch, so it
 * gets the fallback value.
 */
fun ConfigFactory.getValueByKind(): Any? = when (kind) {
    10 -> {
        FlagsHolderE.supplier.get()
        FlagKeysE.kind10Flag.read() as Long
    }
    11 -> {
        FlagsHolderA.supplier.get()
        FlagsHolderB.flag.read() as Boolean
    }
    12 -> {
        FlagsHolderE.supplier.get()
        (FlagKeysE.kind12Flag.read() as Long).toInt()
    }
    13 -> {
        FlagsHolderE.supplier.get()
        FlagKeysE.kind13Flag.read() as String?
    }
    14 -> {
        FlagsHolderE.supplier.get()
        FlagKeysE.kind14Flag.read() as Long
    }
    15 -> {
        FlagsHolderE.supplier.get()
        FlagKeysE.kind15Flag.read() as Long
    }
    16 -> {
        FlagsHolderE.supplier.get()
        FlagKeysE.kind16Flag.read() as Long
    }
    17 -> {
        FlagsHolderE.supplier.get()
        (FlagKeysE.kind17Flag.read() as Long).toInt()
    }
    18 -> {
        FlagsHolderF.supplier.get()
        FlagKeyF.flag.read() as Double
    }
    20 -> {
        FlagsHolderE.supplier.get()
        FlagKeysE.kind20Flag.read() as String?
    }
    21 -> {
        FlagsHolderE.supplier.get()
        FlagKeysE.kind21Flag.read() as String?
    }
    22 -> {
        FlagsHolderE.supplier.get()
        FlagKeysE.kind22Flag.read() as Boolean
    }
    23 -> {
        FeatureFlagsHolder.supplier.get()
        FeatureFlagKeys.flag.read() as Boolean
    }
    24 -> {
        ExtraFlagsHolder.supplier.get()
        ExtraFlagKeys.flag.read() as Boolean
    }
    else -> {
        FlagsHolderE.supplier.get()
        (FlagKeysE.defaultKindFlag.read() as Long).toInt()
    }
}
