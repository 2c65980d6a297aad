package unnamed

/** The business cards' preference file ("tgfbcsp": per card, its secret word `scw<id>`), a named preference file like the others. */
typealias CardPreferencesStore = PreferenceStore
