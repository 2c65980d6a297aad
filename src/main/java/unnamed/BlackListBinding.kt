package unnamed

/** The merged view binding under the name the tariff, movers and options adapters use. */
typealias BlackListBinding = PaymentItemBinding
