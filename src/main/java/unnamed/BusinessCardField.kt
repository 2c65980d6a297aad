package unnamed

/** The input fields of the business card form that AddBusinessCardPresenter enables by mode. */
enum class BusinessCardField {
    COMPANY_NAME,
    INN,
    CARD_NUMBER,
    CODEWORD
}
