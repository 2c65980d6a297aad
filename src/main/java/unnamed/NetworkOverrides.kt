package unnamed

/**
 * Settings that point the connectivity probe and the time servers somewhere else than their
 * defaults, for runs and tests on one machine: the system properties "tgf.probe.hosts"
 * ("host:port,host:port") and "tgf.ntp.hosts" ("host,host"). Unset, the defaults stay.
 */
object NetworkOverrides {
    @JvmStatic
    fun probeHosts(defaults: Array<Pair<String, Int>>): Array<Pair<String, Int>> {
        val value = System.getProperty("tgf.probe.hosts").orEmpty()
        val hosts = value.split(",").mapNotNull { entry ->
            val host = entry.substringBeforeLast(":", "").trim()
            val port = entry.substringAfterLast(":").trim().toIntOrNull()
            if (host.isEmpty() || port == null) null else Pair(host, port)
        }
        return if (hosts.isEmpty()) defaults else hosts.toTypedArray()
    }

    @JvmStatic
    fun ntpHosts(defaults: ArrayList<String>): ArrayList<String> {
        val hosts = System.getProperty("tgf.ntp.hosts").orEmpty().split(",").map { it.trim() }.filter { it.isNotEmpty() }
        return if (hosts.isEmpty()) defaults else ArrayList(hosts)
    }
}
