package unnamed

/** What the network client decrypts replies and encrypts queries with (NetworkCrypto). */
interface DecryptorHolder
