package unnamed

/**
 * Wrapper under the names the tariff lists build it by: kind 6 is the fastest sheet's row binding
 * (card, check box, tariff block), kind 18 a row's price label (first and second price, demand).
 */
typealias ItemTariffBinding = Wrapper
