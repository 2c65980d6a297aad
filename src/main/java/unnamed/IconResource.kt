package unnamed

/**
 * A list row's large icon, drawn from [target] (a tariff whose car image is loaded).
 */
class IconResource(val target: Any?)
