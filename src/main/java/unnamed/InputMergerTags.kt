package unnamed

/**
 * The prefixed tag is computed once, when the file is initialized.
 */
val tag: String = Analytics.tagWithPrefix("InputMerger")
