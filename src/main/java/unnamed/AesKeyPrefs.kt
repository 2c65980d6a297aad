package unnamed

/** The stored AES key, its id and expiry, under the name the network crypto takes them by. */
typealias AesKeyPrefs = CryptoPreferences
