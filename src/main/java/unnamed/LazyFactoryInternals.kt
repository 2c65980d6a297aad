package unnamed

/*
 * Kinds moved verbatim out of LazyFactory, which nothing in the app builds: kind 4 is the older
 * NTP clock's store (rule 2: TrueTime from the served library keeps the time now; it needs
 * OrderStateStore, which stands nowhere), kind 11 a library value holder (rule 3: the obfuscated
 * ValueHolder class that it constructs is not in the tree).
 */

internal fun LazyFactory.otherKind(kind: Int): Any? = when (kind) {
        4 -> OrderStateStore(
            SettingsTaskFactory(
                NetworkOverrides.ntpHosts(arrayListOf(
                    "time.google.com",
                    "0.ru.pool.ntp.org",
                    "1.ru.pool.ntp.org",
                    "ntp0.NL.net",
                    "ntp2.vniiftri.ru",
                    "ntp.ix.ru"
                )),
                14
            )
        )
        11 -> ValueHolder(0)
        else -> true
}
