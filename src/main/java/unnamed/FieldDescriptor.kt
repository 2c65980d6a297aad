/*
 * Describes one form field: its help type, its position, and whether it is required or hidden.
 */
package unnamed

class FieldDescriptor(val type: DriverHelpType, val position: Int, val isRequired: Boolean, val isHidden: Boolean)
