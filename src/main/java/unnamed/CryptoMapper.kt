package unnamed

/** Parses the key exchange reply (see ResponseMapper kind 8). */
class CryptoMapper : ResponseParser()
