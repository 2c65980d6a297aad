/*
 * Copies a WorkSpec's id and generation into a WorkGenerationalId.
 */
package unnamed

import androidx.work.impl.model.WorkSpec

fun WorkSpec.toSummary(): WorkGenerationalId {
	return WorkGenerationalId(id, generation)
}
