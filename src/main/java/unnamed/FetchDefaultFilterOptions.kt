package unnamed

suspend fun fetchDefaultFilterOptions(repository: OptionsRepository): Any? {
    // Always requests the options of the default filter and returns the untyped result.
    return repository.fetchOptions(Constants.DEFAULT_FILTER)
}
