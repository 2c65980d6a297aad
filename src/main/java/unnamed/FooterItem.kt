package unnamed

/** The last row of the route editor's list, after the stops. */
class FooterItem
