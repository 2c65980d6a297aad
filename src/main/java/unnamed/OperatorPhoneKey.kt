package unnamed

/** Which of the city's phone numbers to dial: the operator, the driver line, BK or OKK. */
enum class OperatorPhoneKey {
    OPERATOR,
    DRIVER,
    BK,
    OKK
}
