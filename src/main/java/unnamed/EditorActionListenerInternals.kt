package unnamed

/*
 * Library-internal kind moved out of EditorActionListener: the map SDK's directory search field
 * (kind 7), handled by its obfuscated member. The SDK's directory search (SearchLayout,
 * SearchViewModel, SearchInputView) is not in the tree and nothing in the app builds this kind.
 * This file stays out of the build (rule 3 on left-out.txt).
 */

import android.view.KeyEvent
import android.widget.TextView
import ru.alneria.sdk.directory.SearchInputView

fun EditorActionListener.onLibraryEditorAction(textView: TextView, actionId: Int, event: KeyEvent?): Boolean =
    SearchInputView.l(this.owner as SearchInputView, textView, actionId, event)
