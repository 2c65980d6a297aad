package unnamed

/** A host (fragment, activity or application) that hands feature screens their dependencies by class. */
interface ComponentDependenciesProvider {
    val dependencies: Map<Class<*>, Any>
}

/** No host up the chain provides the dependencies a screen asks for. */
class DependencyProviderException(message: String) : RuntimeException(message)
