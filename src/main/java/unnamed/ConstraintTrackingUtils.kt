/*
 * Builds the tracker's combined flow for one work spec, wraps it in FlowTransform with
 * TrackingLambda and then in FlowMapper, and returns FlowTerminals.first of the result, cast to
 * ConstraintsResult, as an Int.
 */
package unnamed

object ConstraintTrackingUtils {
    val TAG: String = tagWithPrefix("ConstraintTrkngWrkr")

    suspend fun runConstraintTrackingWork(tracker: TaggedDelegate2, workSpec: WorkSpecModel): Int {
        val constraintsFlow = tracker.buildCombinedPublisher(workSpec)
        val transformedFlow = FlowTransform(constraintsFlow, TrackingLambda(workSpec, null), 4)
        val resultFlow = FlowMapper(transformedFlow, 0)
        return (FlowTerminals.first(resultFlow) as ConstraintsResult).value
    }
}
