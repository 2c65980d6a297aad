/*
 * Turns server descriptions in two text formats into SecureKey objects. The list format holds
 * several colon-separated entries, separated by semicolons. The entry format holds one
 * comma-separated record with an encoding flag and a timestamp. Malformed input is skipped or
 * returns null rather than throwing.
 */
package unnamed

abstract class ServerListParser {

    companion object {
        @JvmStatic
        fun parseServerList(data: String): ArrayList<SecureKey> {
            val servers = ArrayList<SecureKey>()
            val entries = ArrayList<String>()
            // Kotlin's split with limit 0 keeps empty pieces, including trailing ones. An empty
            // input gives one empty piece, so the result is an empty list.
            entries.addAll(Regex(";").split(data, 0))
            val nonEmptyEntries = ArrayList<String>()

            var it = entries.iterator()
            while (it.hasNext()) {
                val entry = it.next()
                if (entry.isNotEmpty()) {
                    nonEmptyEntries.add(entry)
                }
            }

            it = nonEmptyEntries.iterator()

            while (it.hasNext()) {
                // Example: "host1:80:900:443;;host2:81:901" splits into three pieces, and the
                // empty one is dropped. host1 gives http port 80, tcp port 900 and https port 443.
                // host2 gives https "".
                val parts = it.next().split(":")
                if (parts.size >= 3) {
                    val url = parts[0]
                    val portHttp = parts[1]
                    val portTcp = parts[2]
                    val portHttps = if (parts.size >= 4) parts[3] else ""
                    if (url.isNotEmpty() && portHttp.isNotEmpty()) {
                        // The parser reorders the fields here: in the text the tcp port comes
                        // before https, but in SecureKey https comes before tcp. List entries are
                        // marked true and stamped with the current time.
                        servers.add(SecureKey(true, url, portHttp, portHttps, portTcp, System.currentTimeMillis()))
                    }
                }
            }
            return servers
        }

        @JvmStatic
        fun parseServerEntry(data: String): SecureKey? {
            if (data.isNotEmpty()) {
                val parts = data.split(",")
                // Fewer than six fields returns null, and any extra fields are ignored. The order
                // here is url, http, https, tcp, which differs from the list format.
                if (parts.size >= 6) {
                    val encoded = parts[0] == "1"
                    val url = parts[1]
                    val portHttp = parts[2]
                    val portHttps = parts[3]
                    val portTcp = parts[4]
                    val timestamp = parts[5]
                    // Only the flag value "1" sends the four string fields through
                    // TextCodec.decodeString2. A timestamp that is not a number, as in
                    // "0,host,80,443,900,x", falls back to the current time.
                    return SecureKey(false, if (encoded) TextCodec.decodeString2(url) else url, if (encoded) TextCodec.decodeString2(portHttp) else portHttp, if (encoded) TextCodec.decodeString2(portHttps) else portHttps, if (encoded) TextCodec.decodeString2(portTcp) else portTcp, timestamp.toLongOrNull() ?: System.currentTimeMillis())
                }
            }
            return null
        }
    }
}
