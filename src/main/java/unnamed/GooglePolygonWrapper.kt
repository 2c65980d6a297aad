package unnamed

/** A Google map polygon as MapPolygon: GooglePolygon, under the name the map wrapper and its click listener use. */
typealias GooglePolygonWrapper = GooglePolygon
