package unnamed

// Runs the owner's remote fetcher with the captured arguments
suspend fun deliveryCoroutine(
    owner: ChatDataSources,
    pageNumber: Long,
    pageSize: String
): Any? {
    // Only pageNumber and pageSize vary; the other arguments are fixed.
    return owner.driverChatRepository.sendMessageToDriver(
        0,
        1,
        pageNumber,
        0L,
        pageSize
    )
}
