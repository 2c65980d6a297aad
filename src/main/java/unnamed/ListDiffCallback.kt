package unnamed

/** DiffCallback under the name TariffsAdapter diffs its rows with (kind 1: its default, equal rows). */
typealias ListDiffCallback = DiffCallback
