package unnamed

/**
 * The userData a map object carries: named values, such as its tag under "map_object_tag".
 */
class MapTagHolder {
    val tags = HashMap<String, Any>()
}
