package unnamed

/** The value AppModule hands out as an InstanceFactory: a fresh, empty one on each get(). */
class ProvidedValue
