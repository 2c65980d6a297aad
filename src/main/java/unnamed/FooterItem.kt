package unnamed

/** The last row of the route editor's list, after the stops. */
class FooterItem

/** The same row under the name RouteEditAdapter checks for (it draws it with the header layout). */
typealias RouteHeaderItem = FooterItem
