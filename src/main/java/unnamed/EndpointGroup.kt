package unnamed

/** An endpoint's origin under the name this caller takes it by. */
typealias EndpointGroup = EndpointType
