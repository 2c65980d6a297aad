/*
 * True only for the very ViewState instance held, and never when that owner is loaded or a final
 * failure.
 */
package unnamed

class IsSameTargetFilter(val owner: ViewState) : suspend (ViewState?) -> Boolean {
    override suspend operator fun invoke(current: ViewState?): Boolean {
        if (owner is ViewStateLoaded || owner is FinalFailure) return false
        return current === owner
    }
}
