/*
 * Runs a Diffie-Hellman style exchange: it sends a base, a modulus and base^secret mod modulus,
 * then raises the server's reply B to the same secret and derives the AES key from that shared
 * value. On success the key, its id and its expiry replace the fields and are written to prefs,
 * and the old key is kept as previousKey. Every error is caught and logged, and keyGenerating is
 * cleared in all cases.
 */
package unnamed

import java.math.BigInteger
import java.security.SecureRandom

suspend fun NetworkCrypto.generateKey(): Boolean {
    var result = false
    try {
        val multi = MultiTypeHolder()
        val multiA = multi.extra as BigInteger
        val subA: String = multiA.toString()
        val prime: String = multi.generatePrime().toString()
        // The 512-bit secret is created once and kept in the holder, so both modPow calls use the
        // same exponent.
        if (multi.primary == null) {
            multi.primary = BigInteger.probablePrime(512, SecureRandom())
        }
        val publicKey = multiA.modPow(multi.primary as BigInteger, multi.generatePrime())
        val response = cryptoRepository.requestPublicKey(subA, prime, publicKey.toString())
        if (response.isOk()) {
            if (response.B.isNotEmpty() && response.keyId.isNotEmpty()) {
                keyRequestCount.set(0)
                val pubBig = BigInteger(response.B)
                if (multi.primary == null) {
                    multi.primary = BigInteger.probablePrime(512, SecureRandom())
                }
                val sharedBig = pubBig.modPow(multi.primary as BigInteger, multi.generatePrime())
                val hex = KeyDerivation.deriveKey(sharedBig.toString())
                previousKey = aesKey
                aesKey = hex
                prefs.aesKey = hex
                aesKeyId = response.keyId
                prefs.aesKeyId = response.keyId
                val now = System.currentTimeMillis()
                // updatedAt is read as seconds from now, so 3600 sets the expiry one hour past the
                // current time.
                val ttlMs = response.updatedAt * 1000
                keyExpiry = ttlMs + now
                prefs.aesKeyValidTo = ttlMs + now
                logger.log("NetworkCrypto", "generateKey OK")
                result = true
            }
            // A failure here is only logged; the key result is kept
            ServerManager.setCustomEndPoints(response.customEndPoints.filterIsInstance<EndpointQuery>())
        } else {
            logger.log("NetworkCrypto", "generateKey Err")
            keyRequestCount.incrementAndGet()
        }
    } catch (e: Throwable) {
        logger.log("NetworkCrypto", "generateKey " + e.message)
    }
    keyGenerating.set(false)
    return result
}
