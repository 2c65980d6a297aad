package unnamed

/**
 * A place name in one language: [code] is the language code (or "" when the source gave a single
 * name), [lang] the name in that language.
 */
class LocalizedName(val code: String, val lang: String)
