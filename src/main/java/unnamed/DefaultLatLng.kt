package unnamed

/**
 * The map point a search or an estimate centres on when no city of the user's is known: the
 * centre of Moscow (the point the price request's own example uses). The AVTOFLOT flavour has no
 * other point in the code, so it uses the same one.
 */
object DefaultLatLng {
    @JvmField
    val DEFAULT = GeoPoint2(55.751244, 37.618423)

    @JvmField
    val AVTOFLOT = DEFAULT
}
