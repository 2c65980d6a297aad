package unnamed

import java.util.concurrent.atomic.AtomicInteger

/**
 * Собирает задачу с индексом [index] из массива через коллектор,
 * который отправляет результат в общий канал.
 * AtomicInteger считает, сколько задач уже завершилось.
 * Когда все задачи завершились, канал закрывается.
 */
class ParallelTaskRunner(
    private val tasks: Array<BY<Any?>>,
    private val index: Int,
    private val remaining: AtomicInteger,
    private val done: km<Any?>
) {
    suspend operator fun invoke() {
        try {
            tasks[index].a(
                IndexedEmitter(
                    done,
                    index
                )
            )
        } finally {
            // Runs in finally, so a failing or cancelled task still counts and the last one to
            // finish calls done.j(null).
            if (remaining.decrementAndGet() == 0) {
                done.j(null)
            }
        }
    }
}
