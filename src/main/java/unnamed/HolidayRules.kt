package unnamed

/** The holiday-decoration rules that HolidayDecorationResolver takes; they need no inputs. */
class HolidayRules
