package unnamed

/** The rating answer chip row, bound like every single-chip row. */
typealias ChipRowBinding = ChipItemBinding
