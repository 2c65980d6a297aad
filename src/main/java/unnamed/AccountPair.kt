/*
 * Holds an optional DriverStatus paired with a required EtaInfo.
 */
package unnamed

class AccountPair(val profile: DriverStatus?, val eta: EtaInfo) {}
