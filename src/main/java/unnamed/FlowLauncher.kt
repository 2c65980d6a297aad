package unnamed

/** FlowUtils' launchIn(flow, scope), under the names the tariff sheet and the orders popup use. */
typealias FlowLauncher = FlowUtils

typealias FlowLaunchers = FlowUtils

typealias FlowLaunch = FlowUtils
