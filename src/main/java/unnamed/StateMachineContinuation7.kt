package unnamed

suspend fun stateMachineContinuation7(repository: OptionsRepository): Any? {
    // Always requests options with argument 0 and returns the untyped result.
    return repository.fetchOptions(0)
}
