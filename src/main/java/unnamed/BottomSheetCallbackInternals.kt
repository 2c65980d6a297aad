package unnamed

import com.google.android.material.bottomsheet.BottomSheetDragHandleView

// Rule 3: kind 1 of BottomSheetCallback is material's BottomSheetDragHandleView sheet callback
// (it calls the view's private onBottomSheetStateChanged); nothing in the app builds it. Moved here
// verbatim from BottomSheetCallback.onStateChanged.
internal fun BottomSheetCallback.onDragHandleStateChanged(newState: Int) {
    when (kind) {
            1 -> {
                (target as BottomSheetDragHandleView).d(newState)
            }
    }
}
