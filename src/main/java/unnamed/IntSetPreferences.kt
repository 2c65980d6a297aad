package unnamed

/** The options preference file ("tgfofop4o": the chosen options, `of`), a named preference file like the others. */
typealias IntSetPreferences = PreferenceStore
