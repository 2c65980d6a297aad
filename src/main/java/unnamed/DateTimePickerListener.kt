package unnamed

/**
 * Marks the date-time picker that its wheels report value changes to; the wheel reads the
 * picker's columns directly.
 */
interface DateTimePickerListener
