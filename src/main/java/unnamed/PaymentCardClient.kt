package unnamed

/** The payments API client (cards, blocks, payments) under the name its continuations use. */
typealias PaymentCardClient = Repository
