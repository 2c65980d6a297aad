package unnamed

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** Base of the app's plain bottom-sheet dialogs, without a presenter. */
open class BaseBottomSheetDialogFragment : BottomSheetDialogFragment()
