/*
 * Bottom sheet that edits the comment of the order being prepared. onCreate resolves the
 * interactor from the session router's app component, so it must run before onCreateView reads the
 * lateinit field. The input is filled from the shared bookingState draft. Both the keyboard Done
 * action and the save button run saveComment, which writes the draft back and closes the sheet.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText

/**
 * Dialog for entering/editing order comment.
 */
class CommentDialog : BaseBottomSheetDialogFragment() {

    lateinit var preparingOrderInteractor: PreparingOrderInteractor
    var commentInput: EditText? = null

    override fun getTheme(): Int = 2131951965

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        preparingOrderInteractor = (ComponentHolder.getAppComponent()
            .createSessionRouter()
            .appComponent as AppComponent)
            .preparingOrderInteractorProvider
            .get() as PreparingOrderInteractor
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        trackFragment()
        val view = inflater.inflate(2131493139, container, false)

        commentInput = view.findViewById(2131297362)
        commentInput?.let { input ->
            preparingOrderInteractor as PreparingOrderInteractorImpl
            // A null stored comment is shown as an empty field.
            input.setText(PreparingOrderInteractorImpl.bookingState.comment ?: "")
        }
        // Returns true only for Done, so other editor actions keep their default handling.
        commentInput?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                saveComment()
                true
            } else {
                false
            }
        }

        view.findViewById<View>(2131297277)?.setOnClickListener {
            saveComment()
        }

        // Closes the sheet without writing the comment.
        view.findViewById<View>(2131297241)?.setOnClickListener {
            dismiss()
        }

        return view
    }

    fun saveComment() {
        val interactor = preparingOrderInteractor
        // Null when the input view was not found.
        val comment = commentInput?.text?.toString()
        val interactorImpl = interactor as PreparingOrderInteractorImpl
        val draft = PreparingOrderInteractorImpl.bookingState
        // Only a changed comment marks the order field as modified.
        if (draft.comment != comment) {
            draft.comment = comment
            interactorImpl.emitChangeTypes(OrderField.COMMENT)
        }
        dismiss()
    }
}
