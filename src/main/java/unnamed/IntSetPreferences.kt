package unnamed

/** The options preference file ("tgfofop4o": the fixed options, `of`). */
typealias IntSetPreferences = OptionsPrefs
