package unnamed

/** The movers kind under the name PorterCountDialog reads it by (it is filled from DriverHelpType's name). */
typealias FieldType = DriverHelpType
