package unnamed

/** A payment check's result under the name the auction payment code keeps it by. */
typealias PayResponse = PaymentResult
