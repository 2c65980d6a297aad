/*
 * Adapts a registry into a suspend callable that forwards each input to
 * ListenerRegistry.processInput.
 */
package unnamed

class ProcessInputLambda(private val processor: ListenerRegistry) {
    suspend operator fun invoke(input: SwitchDelegate) =
        ListenerRegistry.processInput(processor, input)
}
