package unnamed

/** The request could not be sent or its body could not be read, decrypted or parsed. */
class DownloadFailure(cause: Throwable) : ErrorResponse(cause) {
    val cause: Throwable
        get() = error
}
