/*
 * Maps each Brand to a one-element list of SecureKey. The key's last argument is read from the
 * clock when this object is first initialized, so it differs between process runs.
 */
package unnamed

object ServerEndpoints {

    @JvmField
    val serverConfigs: Map<Brand, List<SecureKey>> = mapOf(
        Brand.SELTETIA to listOf(
            SecureKey(
                true,
                "n1d1Z1b1j1p1t1b1Z1n1Z1f1e1i1im1p1",
                "lkmo", "",
                "opq",
                System.currentTimeMillis()
            )
        ),
        Brand.CYDERA to listOf(
            SecureKey(
                true,
                "a1Y1e1a1X1q1c1im1p1",
                "noq", "",
                "mopq",
                System.currentTimeMillis()
            )
        )
    )
}
