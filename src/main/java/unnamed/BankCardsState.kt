package unnamed

/** The bank cards' news on the internal payments bus: a card payment changed the balances (loadCards). */
class BankCardsState : InternalPaymentEvent("BankCardsInteractor")
