package unnamed

/** The get_driver_info reply's mapper: the receiver of ResponseMapper's kind 15. */
class DriverInfoMapper : ResponseParser()
