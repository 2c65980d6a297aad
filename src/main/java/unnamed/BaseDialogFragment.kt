package unnamed

import moxy.MvpBottomSheetDialogFragment

/** Base of the app's bottom-sheet dialogs with Moxy presenters; the dialog is material's BottomSheetDialog. */
open class BaseDialogFragment : MvpBottomSheetDialogFragment()
