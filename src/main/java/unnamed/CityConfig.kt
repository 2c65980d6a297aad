/*
 * Pairs a set of city ids with the gateway info they share.
 */
package unnamed

class CityConfig(val cities: Set<Int>, val config: GatewayInfo)
