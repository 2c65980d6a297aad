package unnamed

class EndPoint(val endPoint: String) : AddressDetails2() {
    /**
     * Any string formatting of this object yields only the raw endPoint text.
     */
    override fun toString(): String {
        return endPoint
    }
}
