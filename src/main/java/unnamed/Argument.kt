package unnamed

/** A row of the route editor's list that carries one stop of the route. */
abstract class Argument
