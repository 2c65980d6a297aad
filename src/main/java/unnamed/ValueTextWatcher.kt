/*
 * Watches a record's text field and, when the text converts to a value differing from
 * lastValue.element, posts a local FeatureToggleEvent for sink to host's handler.
 */
package unnamed

import android.text.Editable
import android.text.TextWatcher
import kotlin.jvm.internal.Ref
import kotlin.reflect.KClass

class ValueTextWatcher(
    val lastValue: Ref.ObjectRef<Any?>,
    val sink: FeatureItem,
    val host: RecordViewHolder
) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(newText: CharSequence, start: Int, before: Int, count: Int) {
        val handler = host.handler
        val inputText = newText.toString()
        // The expected value type is unset here, so no converted value results.
        val valueClass: KClass<*>? = null
        val value: Any? = if (valueClass == String::class) {
            inputText
        } else if (valueClass == Int::class) {
            inputText.toIntOrNull()
        } else {
            null
        }
        if (value != null && value != lastValue.element) {
            val event = FeatureToggleEvent(sink, value, UpdateSource.LOCAL)
            // Removing pending message 0 first means rapid edits leave only the latest event,
            // delivered 500 ms after the last change.
            handler.removeMessages(0)
            handler.sendMessageDelayed(handler.obtainMessage(0, event), 500L)
        }
    }
}
