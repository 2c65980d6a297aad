package unnamed

/** The brand a build flavour belongs to; it picks the branded art, decor and texts. */
enum class Brand {
    CYDERA,
    ALT_BRAND,
    SELTETIA,
    EXTRA_BRAND,
    OTHER_BRAND,
    /** A brand offering several services, the water carrier among them; no flavour of this build has it. */
    MULTI_SERVICE
}
