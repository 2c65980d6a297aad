package unnamed

/** Outcome of a server call: "status" (or "sts") 1 is OK, anything else is ERROR. */
enum class ResultStatus {
    OK,
    ERROR
}
