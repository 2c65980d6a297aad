package unnamed

import androidx.lifecycle.ViewModelProvider

/** Hands a ViewModelLazy the factory that builds its view model; kind names the screen. */
class FactoryProducer(private val factory: ViewModelProvider.Factory, val kind: Int) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = factory
}
