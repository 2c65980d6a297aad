package unnamed

import java.util.UUID

/**
 * Makes the rand_id that card blocks and payments are sent with. PaymentsRepository keeps one id
 * until a payment gets an answer, so a repeat after a network failure is sent under the same id.
 */
class FetchResultMapper {
    fun newId(): String = UUID.randomUUID().toString()
}
